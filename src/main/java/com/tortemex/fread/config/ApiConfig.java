/*
 * Base address for the blockchain API, computed once at class load through ServerSetting.url.
 */
package com.tortemex.fread.config;

public class ApiConfig {

    public final static String API_BASE_URL = ServerSetting.url("https://openapi.bookapp.example/dandan");
}
