package com.tv189.pushtv.config;

/**
 * The operator's API: its address and the keys ApiRequest signs every request with.
 */
public class Constants {
    public static final String BASE_URL = "http://api.media.example/api";
    public static final String APP_ID = "115020310073";
    public static final String DEV_ID = "000001";
    public static final String SIGN_KEY = "pushtv-sign-key";
}
