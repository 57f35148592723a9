package com.melrevia.common.ui;

/**
 * Another name of {@link JsonUtils}.
 */
public class GsonUtils extends JsonUtils {

    protected GsonUtils() {
    }
}
