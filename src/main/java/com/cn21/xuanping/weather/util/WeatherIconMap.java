/*
 * Maps weather code strings to drawable resource ids, filled once in a static initializer when the
 * class loads. A lookup is a plain map read, and an unknown code gives null rather than a default
 * icon, so callers must check the result before using it as a resource id.
 */
package com.cn21.xuanping.weather.util;

import com.cn21.xuanping.R;

import java.util.HashMap;
import java.util.Map;

public class WeatherIconMap {

    /**
     * Only the static block writes to this private map, so after class loading every read sees the
     * same 49 entries.
     */
    private static Map<String, Integer> iconResources = new HashMap<String, Integer>();
    static {
        //天气代码跟资源图片的map
        iconResources.put("1001", R.drawable.weather_sunshine);
        // Several codes share one drawable, e.g. 1005, 1007, 1009 and 1014 all give
        // weather_middlerain, so the map cannot be inverted to recover a code from an icon.
        iconResources.put("1002", R.drawable.weather_cloudy);
        iconResources.put("1003", R.drawable.weather_overcastsky);
        iconResources.put("1004", R.drawable.weather_rainshower);
        iconResources.put("1005", R.drawable.weather_middlerain);
        iconResources.put("1006", R.drawable.weather_heavyrain);
        iconResources.put("1007", R.drawable.weather_middlerain);
        iconResources.put("1008", R.drawable.weather_heavyrain);
        iconResources.put("1009", R.drawable.weather_middlerain);
        iconResources.put("1010", R.drawable.weather_heavyrain);
        iconResources.put("1011", R.drawable.weather_freezingrain);
        iconResources.put("1012", R.drawable.weather_thundershowe);
        iconResources.put("1013", R.drawable.weather_spit);
        iconResources.put("1014", R.drawable.weather_middlerain);
        iconResources.put("1015", R.drawable.weather_heavyrain);
        iconResources.put("1016", R.drawable.weather_rainstorm);
        iconResources.put("1017", R.drawable.weather_thundershowerandhailstone);
        iconResources.put("1018", R.drawable.weather_rainstorm);
        iconResources.put("1019", R.drawable.weather_rainstorm);
        iconResources.put("1020", R.drawable.weather_downpour);
        iconResources.put("1021", R.drawable.weather_extraordinaryrainstorm);
        iconResources.put("1022", R.drawable.weather_rainstorm);
        iconResources.put("1023", R.drawable.weather_downpour);
        iconResources.put("1024", R.drawable.weather_extraordinaryrainstorm);
        iconResources.put("1025", R.drawable.weather_downpour);
        iconResources.put("1026", R.drawable.weather_extraordinaryrainstorm);
        iconResources.put("1027", R.drawable.weather_snowshower);
        // 1028 and 1042 both map to weather_scouther, and 1043 and 1044 both map to weather_fog.
        iconResources.put("1028", R.drawable.weather_scouther);
        iconResources.put("1029", R.drawable.weather_moderatesnow);
        iconResources.put("1030", R.drawable.weather_heavysnow);
        iconResources.put("1031", R.drawable.weather_heavysnowfall);
        iconResources.put("1032", R.drawable.weather_moderatesnow);
        iconResources.put("1033", R.drawable.weather_heavysnow);
        iconResources.put("1034", R.drawable.weather_heavysnowfall);
        iconResources.put("1035", R.drawable.weather_moderatesnow);
        iconResources.put("1036", R.drawable.weather_heavysnow);
        iconResources.put("1037", R.drawable.weather_heavysnowfall);
        iconResources.put("1038", R.drawable.weather_moderatesnow);
        iconResources.put("1039", R.drawable.weather_heavysnow);
        iconResources.put("1040", R.drawable.weather_heavysnowfall);
        iconResources.put("1041", R.drawable.weather_rainandsnowmixed);
        iconResources.put("1042", R.drawable.weather_scouther);
        iconResources.put("1043", R.drawable.weather_fog);
        iconResources.put("1044", R.drawable.weather_fog);
        iconResources.put("1045", R.drawable.weather_haze);
        iconResources.put("1046", R.drawable.weather_sandstorm);
        iconResources.put("1047", R.drawable.weather_floatingdust);
        iconResources.put("1048", R.drawable.weather_blowingsand);
        // 1046 and 1049 use two different drawables, weather_sandstorm and weather_sandstorm1.
        iconResources.put("1049", R.drawable.weather_sandstorm1);
    }

    //返回的是包装类
    public static Integer getIconResource(String weatherId){
        // Keys are exact strings, so "1001" matches but "01001" or "1050" gives null. Unboxing
        // that null straight into an int would throw NullPointerException.
        return iconResources.get(weatherId);
    }
}
