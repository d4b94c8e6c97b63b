/*
 * Unit checks on request building and version logic, run on Robolectric for an application
 * Context. The first test takes apart a signed login URL and recomputes its MD5 sign from the
 * parameters and Constants.SIGN_KEY. The second checks VersionUtils comparisons at different
 * depths, a lookup of a package that is not installed, and how UpdateBean reads its update mode
 * from JSON.
 */
package com.tv189.pushtv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tv189.pushtv.bean.UpdateBean;
import com.tv189.pushtv.config.Constants;
import com.tv189.pushtv.util.VersionUtils;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void signedUrlsDropBlanksSortByNameAndEndWithTimeAndTheMd5Sign() throws Exception {
        // The extra parameters are one that is whitespace only, one that is empty, and one whose
        // value has a space and an ampersand, to exercise dropping and encoding.
        String url = new ApiRequest().buildLoginUrl(RuntimeEnvironment.getApplication(),
                new BasicNameValuePair("blank", "  "), new BasicNameValuePair("empty", ""),
                new BasicNameValuePair("Zone", "a b&c"));
        assertTrue(url, url.startsWith(Constants.BASE_URL + "?"));
        List<String> names = new ArrayList<>();
        StringBuilder signed = new StringBuilder();
        String time = null;
        String sign = null;
        // Each query pair is split at its first equals sign and URL-decoded. Every pair except
        // time and sign is appended, in URL order, to the string the sign must cover.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String name = pair.substring(0, pair.indexOf('='));
            String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
            names.add(name);
            if (name.equals("time")) {
                time = value;
            } else if (name.equals("sign")) {
                sign = value;
            } else {
                signed.append(signed.length() == 0 ? "" : "&").append(name).append('=').append(value);
            }
        }
        // The value must be form-encoded, with the space as a plus and the ampersand as %26, and
        // Zone may stand first or later in the query.
        assertTrue(url, url.contains("&Zone=a+b%26c&") || url.contains("?Zone=a+b%26c&"));
        assertFalse(names.contains("blank") || names.contains("empty"));
        assertEquals(List.of("time", "sign"), names.subList(names.size() - 2, names.size()));
        List<String> sorted = new ArrayList<>(names.subList(0, names.size() - 2));
        sorted.sort(String::compareTo);
        // The signed parameters must already be in String.compareTo order, which sorts by
        // character code.
        assertEquals(sorted, names.subList(0, names.size() - 2));
        // Zone comes first because compareTo ranks upper-case 'Z' (90) below any lower-case
        // letter, such as 'a' (97).
        assertEquals("Zone", names.get(0));
        // The time value is a 14-digit timestamp.
        assertTrue(time.matches("\\d{14}"));
        // The signed text is the sorted name=value pairs, then &time=<time>, then an ampersand and
        // the key. Its MD5 in lower-case hex, zero-padded to 32 characters, must equal the sign
        // parameter.
        signed.append("&time=").append(time).append('&').append(Constants.SIGN_KEY);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);

        String log = new ApiRequest().buildLogUrl();
        assertTrue(log, log.startsWith(Constants.BASE_URL + "?") && log.contains("ac=writelog") && log.contains("&sign="));
    }

    @Test
    public void aVersionIsNewerByItsFirstLevelNumbers() {
        assertTrue(VersionUtils.isNewerVersion("1.2.3", "1.2.4", 3));
        // The last argument is the number of leading levels compared, so 1.2.3 and 1.2.4 count as
        // equal at two levels.
        assertFalse(VersionUtils.isNewerVersion("1.2.3", "1.2.4", 2));
        // Levels compare as numbers, not text: 10 > 9, so 1.10 is newer than 1.9.
        assertTrue(VersionUtils.isNewerVersion("1.9", "1.10", 2));
        assertFalse(VersionUtils.isNewerVersion("2.0.0", "1.9.9", 3));
        assertFalse(VersionUtils.isNewerVersion("1.2.3", "1.2.3", 3));
        // An empty current version counts as older than any real version.
        assertTrue(VersionUtils.isNewerVersion("", "0.0.1", 3));
        assertEquals(null, VersionUtils.getPackageInfo(RuntimeEnvironment.getApplication(), "not.installed"));

        UpdateBean release = new Gson().fromJson("{\"appName\":\"com.tv189.pushtv\",\"version\":\"99.0.0\",\"isupdate\":3}",
                UpdateBean.class);
        // An isupdate of 3 makes manualUpdate true, and switching to UPDATE_OPTIONAL makes it
        // false.
        assertTrue(release.manualUpdate());
        release.setIsupdate(UpdateBean.UPDATE_OPTIONAL);
        assertFalse(release.manualUpdate());
    }
}
