package com.tortemex.fread.config;

/**
 * The one setting that moves the app to another backend: the Java system property
 * {@code fread.server}, e.g. {@code http://127.0.0.1:8123}. When it is set, {@link #url(String)}
 * swaps the scheme://host[:port] of a URL the code builds for the setting and keeps the rest (path
 * and query). When it is unset or blank every URL stays the code's own. The hosts read it once,
 * when their class is initialised, so the property must be set before that.
 */
public final class ServerSetting {

    public static final String PROPERTY = "fread.server";

    private ServerSetting() {
    }

    /** The configured server without a trailing slash, or null when the property is unset or blank. */
    public static String server() {
        String value;
        try {
            value = System.getProperty(PROPERTY);
        } catch (SecurityException e) {
            return null;
        }
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        value = value.trim();
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Returns defaultUrl with its scheme://host[:port] replaced by the setting, e.g.
     * "https://openapi.bookapp.example/dandan" becomes "http://127.0.0.1:8123/dandan" and
     * "https://api.example/" becomes "http://127.0.0.1:8123/". A URL without "://" is returned as is.
     */
    public static String url(String defaultUrl) {
        String server = server();
        if (server == null || defaultUrl == null) {
            return defaultUrl;
        }
        int schemeEnd = defaultUrl.indexOf("://");
        if (schemeEnd < 0) {
            return defaultUrl;
        }
        int hostStart = schemeEnd + 3;
        int restStart = defaultUrl.length();
        for (int i = hostStart; i < defaultUrl.length(); i++) {
            char c = defaultUrl.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                restStart = i;
                break;
            }
        }
        return server + defaultUrl.substring(restStart);
    }
}
