package com.melrevia.common.utils;

import com.melrevia.common.ui.Base64Util;

/**
 * Another name of {@link Base64Util}.
 */
public class CodecUtils extends Base64Util {

    protected CodecUtils() {
    }
}
