/*
 * Mutable holder of display settings with preset defaults, such as full alpha, a 30-second
 * interval and an empty url.
 */
package com.dordevel.ffadsdk.common;

public class DisplayConfig {
    public int alpha = 255;
    public int red = 255;
    public int blue = 255;
    public int showMode = 1;
    public int closeable = 0;
    public int clickable = 0;
    public int autoPlay = 0;
    public int loop = 1;
    public int intervalSeconds = 30;
    public int count = 0;
    public int index = 0;
    public String url = "";
}
