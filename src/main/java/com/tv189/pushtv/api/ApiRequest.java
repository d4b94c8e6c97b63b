/*
 * Builds signed GET URLs for the login, update and error-log actions. Each public builder collects
 * name/value pairs, then passes them to signParams. signParams adds channelID, drops empty or
 * blank values, sorts by name, and appends time and an MD5 sign. The login and update URLs are
 * then joined to Constants.BASE_URL by buildUrl, while buildLogUrl joins its own URL.
 */
package com.tv189.pushtv.api;

import android.content.Context;
import android.text.TextUtils;

import com.tv189.pushtv.AppConfig;
import com.tv189.pushtv.AppContext;
import com.tv189.pushtv.MyApp;
import com.tv189.pushtv.config.Constants;
import com.tv189.pushtv.util.DateUtils;
import com.tv189.pushtv.util.DeviceUtils;
import com.tv189.pushtv.util.ListUtils;
import com.tv189.pushtv.util.Logger;
import com.tv189.pushtv.util.Md5Utils;
import com.tv189.pushtv.util.StringUtils;
import com.tv189.pushtv.util.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequest {

    public static final String TAG =  ApiRequest.class.getName();

    private List<NameValuePair >  params = new ArrayList<>();

    /**
     * The fixed login fields come first, the caller's extra pairs go next, then appid and devid.
     * Position does not affect the signature, because signParams sorts by name before signing.
     */
    public String buildLoginUrl(Context context, NameValuePair...args ){
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("ac","login"));
        pairs.add(new BasicNameValuePair("f", "tysxInit"));
        pairs.add(new BasicNameValuePair("terminal", DeviceUtils.getTerminalType()));
        pairs.add(new BasicNameValuePair("resolution", AppContext.getInstance().getScreenWidth()+"*"+AppContext.getInstance().getScreenHeight()));
        pairs.add(new BasicNameValuePair("os", DeviceUtils.getOsType()));
        pairs.add(new BasicNameValuePair("ver", DeviceUtils.getAppVersion(context)));
        pairs.add(new BasicNameValuePair("clienttype", "1"));
        pairs.add(new BasicNameValuePair("accessType", "20"));
        pairs.add(new BasicNameValuePair("pcode", "2"));
        // A null or empty varargs array adds nothing. A caller pair whose name repeats a fixed one
        // is kept as a second entry, not replaced.
        if(args != null && args.length > 0) {
            pairs.addAll(Arrays.asList(args));
        }
        pairs.add(new BasicNameValuePair("appid", Constants.APP_ID));
        pairs.add(new BasicNameValuePair("devid", Constants.DEV_ID));
        return buildUrl(signParams(pairs));
    }


    public String buildUpdateUrl(){
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("ac", "update"));
        pairs.add(new BasicNameValuePair("f", "updateApp"));
        pairs.add(new BasicNameValuePair("token", AppConfig.getInstance().getToken()));
        pairs.add(new BasicNameValuePair("appid", Constants.APP_ID));
        pairs.add(new BasicNameValuePair("clienttype", "1"));
        pairs.add(new BasicNameValuePair("appName", AppContext.getInstance().getContext().getPackageName()));
        pairs.add(new BasicNameValuePair("appids", Constants.APP_ID));
        pairs.add(new BasicNameValuePair("devid", Constants.DEV_ID));
        return buildUrl(signParams(pairs));
    }

    /**
     * 记录日志
     */
    public String buildLogUrl() {

        // A token, device uuid or IMSI that comes back empty is dropped by signParams rather than
        // sent blank.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ac", "writelog"));
        pairs.add(new BasicNameValuePair("f", "clientErrorLog"));
        pairs.add(new BasicNameValuePair("imisiId",  DeviceUtils.getImsi(MyApp.getInstance().getApplicationContext())));
        // errorTime carries only the day, for example 20240105, with no time of day.
        pairs.add(new BasicNameValuePair("errorTime", DateUtils.formatDate("yyyyMMdd")));
        pairs.add(new BasicNameValuePair("snId", AppConfig.getInstance().getDeviceUuid()));
        pairs.add(new BasicNameValuePair("appId", Constants.APP_ID));
        pairs.add(new BasicNameValuePair("devid", Constants.DEV_ID));
        pairs.add(new BasicNameValuePair("token", AppConfig.getInstance().getToken()));
        pairs.add(new BasicNameValuePair("ver", DeviceUtils.getAppVersion(MyApp.getInstance().getApplicationContext())));
        pairs.add(new BasicNameValuePair("terminalType",DeviceUtils.getTerminalType()));
        // This bypasses buildUrlWithParams: it always inserts "?" after BASE_URL and formats the
        // query with DeviceUtils.buildParamString(..., true) instead of UrlUtils.encodeParams.
        String url = Constants.BASE_URL + "?" + DeviceUtils.buildParamString(signParams(pairs), true);
        Logger.e(TAG, "Exception Log ,actionReport url:" + url);
        return url;

    }


    private String buildUrl(List<NameValuePair > pairs){
       return buildUrlWithParams(Constants.BASE_URL, pairs);
    }

    private String buildUrlWithParams(String baseUrl, List<NameValuePair> params){
        StringBuilder url = new StringBuilder();
        // If the base URL is empty or no pairs remain, the result is an empty string rather than a
        // bare base URL.
        if (!StringUtils.isEmpty(baseUrl) && !ListUtils.isEmpty(params)) {

            // When the base already holds a "?", the encoded pairs are appended straight after it
            // with no separator added here.
            if (baseUrl.contains("?")) {
                url.append(baseUrl).append(UrlUtils.encodeParams(params, true));
            } else {
                url.append(baseUrl).append("?").append(UrlUtils.encodeParams(params, true));
            }
        }
        Logger.d("the get ===" + url.toString());
        return url.toString();
    }

    // 去掉空参数，按名称排序，再追加 time 和 MD5 签名
    private List<NameValuePair> signParams(List<NameValuePair> params){

        // One timestamp serves both the signed string and the time pair sent in the URL, so the
        // server can recompute the same sign.
        String time = DateUtils.currentTimestamp();
        String sign = Constants.SIGN_KEY + "1" + Constants.APP_ID + "1" + time;
        sign = Md5Utils.md5(sign);
        // channelID is added before filtering and sorting, so it is covered by the sign like any
        // caller field.
        params.add(new BasicNameValuePair("channelID", "059998"));
        // Iterating from the end keeps the indices of unvisited items valid when an entry is
        // removed.
        for(int i = params.size() -1 ; i > -1; i--){

            NameValuePair p = params.get(i);
            if(TextUtils.isEmpty(p.getValue())){
                params.remove(p);
                continue;
            }

            // Removes values made only of whitespace, for example "  ", which pass the plain empty
            // check above.
            if((!TextUtils.isEmpty(p.getValue()) && TextUtils.isEmpty(p.getValue().trim()))){

                params.remove(p);
            }
        }
        Logger.d(TAG, "before sort: " + params.toString());
        // Names are compared case-sensitively by String.compareTo, so uppercase letters sort
        // before lowercase. For example, "ac", "channelID" and "f" come out in that order. The
        // sort is stable, so duplicate names keep their insertion order.
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair lhs, NameValuePair rhs) {
                return compareNames(lhs, rhs);
            }

            public int compareNames(NameValuePair n1, NameValuePair n2) {
                return n1.getName().compareTo(n2.getName());
            }
        });
        Logger.d(TAG, "after sort: " + params.toString());
        StringBuffer sb = new StringBuffer();
        // The string to hash is the sorted pairs, then "&time=<time>&", then SIGN_KEY with no
        // name, as in a=1&b=2&time=T&KEY.
        sb.append(DeviceUtils.buildParamString(params, false)).append("&");
        sb.append("time").append("=").append(time).append("&");
        sb.append(Constants.SIGN_KEY);
        String beforeSign = sb.toString();
        String afterSign = Md5Utils.md5(beforeSign);
        Logger.d(TAG, "after md5:" +afterSign);
        // time and sign are added after sorting, so they sit at the end of the list, and sign is
        // not part of its own input.
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("sign", afterSign));
        Logger.d(TAG, "the final list:" +params.toString());
        // The caller's list is modified in place and the same list is returned.
        return params;
    }
}
