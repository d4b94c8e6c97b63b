package com.tv189.pushtv.bean;

/**
 * A remote key as the portal page gets it: {"event":"left"}.
 */
public class SendJs {
    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
