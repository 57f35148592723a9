/*
 * String helpers for URLs. getBaseUrl trims a URL down to its scheme, host and first slash.
 * encodeParam leaves printable ASCII strings and non-string values as they are and URL-encodes any
 * string holding another character.
 */
package app.download.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {
    private static UrlUtils instance;

    public static UrlUtils getInstance() {
        if (instance == null) {
            synchronized (UrlUtils.class) {
                if (instance == null) {
                    instance = new UrlUtils();
                }
            }
        }
        return instance;
    }

    private UrlUtils() {
    }

    public static String getBaseUrl(String url) {
        String head = "";
        int index = url.indexOf("://");
        if (index != -1) {
            head = url.substring(0, index + 3);
            url = url.substring(index + 3);
        }
        index = url.indexOf("/");
        if (index != -1) {
            url = url.substring(0, index + 1);
        }

        return head + url;
    }



    public static Object encodeParam(Object s) {
        if (s == null) {
            // Null becomes the four-letter string "null", not a null reference.
            return "null";
        }
        if (s instanceof String) {
            // Newlines are dropped before the check, so the stripped string is what returns when
            // no encoding is needed.
            String input = ((String) s).replace("\n", "");
            s = input;
            int length = input.length();
            for (int i = 0; i < length; i++) {
                char c = input.charAt(i);
                // Codes 32 to 126 are printable ASCII. The first character outside that range,
                // such as a tab or carriage return, makes the whole string be URL-encoded as UTF-8
                // and returned at once.
                if (c > 31 && c < 127) {
                    // nop
                } else {
                    try {
                        return URLEncoder.encode(input, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            }
        }
        return s;
    }


}
