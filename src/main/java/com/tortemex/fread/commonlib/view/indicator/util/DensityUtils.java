package com.tortemex.fread.commonlib.view.indicator.util;

/**
 * The same conversions as {@link com.tortemex.fread.commonlib.view.indicator.utils.DensityUtils},
 * under the package name some screens import.
 */
public class DensityUtils extends com.tortemex.fread.commonlib.view.indicator.utils.DensityUtils {
}
