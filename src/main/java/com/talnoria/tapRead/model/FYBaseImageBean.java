/*
 * Holds default image dimensions: 100 by 150 dp, converted to pixels.
 */
package com.talnoria.tapRead.model;

import com.melrevia.common.ui.CommonUtils;

public class FYBaseImageBean {
    public int width = CommonUtils.dp2px(100f);
    public int height = CommonUtils.dp2px(150f);
}
