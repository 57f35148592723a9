package com.melrevia.common.ui;

/**
 * Another name of {@link JsonUtils}.
 */
public class JsonHelper extends JsonUtils {

    protected JsonHelper() {
    }
}
