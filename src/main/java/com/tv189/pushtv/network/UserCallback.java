/*
 * Adapts the OkHttp callback library to UserBean: parseNetworkResponse delegates to parseUserBean,
 * which reads the whole body as text and maps it with Gson.
 */
package com.tv189.pushtv.network;

import com.google.gson.Gson;
import com.tv189.pushtv.bean.UserBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class UserCallback extends Callback<UserBean> {

    public UserCallback() {
    }

    @Override
    public UserBean parseNetworkResponse(Response response, int id) throws IOException {
        return parseUserBean(response, id);
    }

    /**
     * Reads the body once. An empty body makes Gson return null, and malformed JSON makes it
     * throw.
     */
    public UserBean parseUserBean(Response response, int id) throws IOException {
        return new Gson().fromJson(response.body().string(), UserBean.class);
    }

}
