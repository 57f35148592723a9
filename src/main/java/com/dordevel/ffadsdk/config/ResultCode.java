/*
 * On and off status values: 1 for on and 0 for off.
 */
package com.dordevel.ffadsdk.config;

public class ResultCode {
    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 0;

}
