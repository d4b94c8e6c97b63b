/*
 * Turns a list of name/value pairs into a query-style string, with optional UTF-8 form encoding of
 * the values only.
 */
package com.tv189.pushtv.util;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlUtils {
    /**
     * Joins the pairs as name=value with &, the values URL-encoded (UTF-8) when encode is true.
     */
    public static String encodeParams(List<NameValuePair> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            // The separator goes before every pair except the first, so an empty list gives "" and
            // a single pair gets no "&".
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value becomes empty, so a pair ("a", null) gives "a=".
            String value = p.getValue() == null ? "" : p.getValue();
            if (encode) {
                try {
                    // Form encoding turns spaces into "+" and reserved characters into escapes,
                    // e.g. "x y&z" becomes "x+y%26z". Names are appended unencoded.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, so this only converts the checked exception.
                    throw new IllegalStateException(e);
                }
            }
            sb.append(p.getName()).append("=").append(value);
        }
        return sb.toString();
    }
}
