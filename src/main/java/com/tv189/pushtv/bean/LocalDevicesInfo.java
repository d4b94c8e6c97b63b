/*
 * Mutable holder for six device description strings: title, Wi-Fi name, brand and model, IMEI, MAC
 * address and channel id. Each sits behind a plain getter and setter with no validation, so every
 * value stays null until it is set.
 */
package com.tv189.pushtv.bean;

public class LocalDevicesInfo {

    private String title;
    private String wifiName;
    private String buildBrandModel;
    private String imeiName;
    private String macAdress;
    private String channelId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getBuildBrandModel() {
        return buildBrandModel;
    }

    public void setBuildBrandModel(String buildBrandModel) {
        this.buildBrandModel = buildBrandModel;
    }

    public String getImeiName() {
        return imeiName;
    }

    public void setImeiName(String imeiName) {
        this.imeiName = imeiName;
    }

    /**
     * The accessor keeps the field's spelling, so the JavaBeans property name is macAdress.
     */
    public String getMacAdress() {
        return macAdress;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
