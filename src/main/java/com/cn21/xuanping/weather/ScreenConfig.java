/*
 * Static screen size and enable flag; WeatherMainActivity fills in the size.
 */
package com.cn21.xuanping.weather;

public class ScreenConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static boolean enabled = true;
}
