package com.brireren.mediarender.center;

/**
 * What the player screen plays. Gson fills it from a push's dlnaMediaModel by field name.
 */
public class DlnaMediaModel {
    private String url;
    private boolean vr;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isVr() {
        return vr;
    }

    public void setVr(boolean vr) {
        this.vr = vr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
