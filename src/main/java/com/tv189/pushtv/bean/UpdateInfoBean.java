/*
 * Response subtype that carries a nested UpdateBean as apkInfo and a successCb string; both are
 * plain fields with no logic.
 */
package com.tv189.pushtv.bean;

public class UpdateInfoBean extends Response {
    private UpdateBean apkInfo;
    private String successCb;

    public UpdateBean getApkInfo() {
        return apkInfo;
    }

    public void setApkInfo(UpdateBean apkInfo) {
        this.apkInfo = apkInfo;
    }

    public String getSuccessCb() {
        return successCb;
    }

    public void setSuccessCb(String successCb) {
        this.successCb = successCb;
    }
}
