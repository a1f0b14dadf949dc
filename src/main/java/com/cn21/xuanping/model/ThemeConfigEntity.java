/*
 * Plain, non-Serializable holder for a theme's look: six text-color strings plus Bitmap objects
 * for three desktop background layers and four icons.
 */
package com.cn21.xuanping.model;

import android.graphics.Bitmap;

public class ThemeConfigEntity {

    public String timeTextColor;
    public String dateTextColor;
    public String weaterhTextColor;
    public String userNameTextColor;
    public String chargeTextColor;
    public String flowTextColor;

    public Bitmap desktopBackgroundAboveBitmap;
    public Bitmap desktopBackgroundBlow2Bitmap;
    public Bitmap desktopBackgroundBlowBitmap;

    public Bitmap iconWeatherBitmap;
    public Bitmap iconChargeBitmap;
    public Bitmap iconFlowBitmap;

    public Bitmap iconBlow2Bitmap;
}
