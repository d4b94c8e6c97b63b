package com.tv189.pushtv.bean;

/**
 * The crash log as it is reported.
 */
public class ErrorLogBean {
    private String errorInfo;

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
