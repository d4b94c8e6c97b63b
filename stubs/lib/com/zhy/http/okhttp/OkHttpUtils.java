package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils, not served by any registry here):
 * holds the OkHttp 3 client that every request runs on and starts the GET and form POST builders.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    /**
     * Installs the client every later request runs on.
     */
    public static synchronized void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * The installed client, or a default one when none was installed.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
