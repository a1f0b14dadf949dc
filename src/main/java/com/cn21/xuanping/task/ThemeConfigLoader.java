/*
 * Manages the widget's skin. applyTheme unzips a theme archive into a private theme directory,
 * records its path as the current theme in preferences and broadcasts a widget refresh. loadTheme
 * builds a ThemeConfigEntity from the unpacked images and theme.xml colors, or from built-in
 * drawables and white text when the stored theme is "-1". init must run first: it sets the theme
 * directory that unzipping and loading use, and it stores "-1" while the key_is_first_install
 * preference is false. A single shared instance holds the directory and the current theme path.
 */
package com.cn21.xuanping.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.data.ZipUtils;
import com.cn21.xuanping.model.ThemeConfigEntity;
import com.cn21.xuanping.widget.Cn21WidgetProvider_trans;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeConfigLoader {

    private static final String TAG = ThemeConfigLoader.class.getSimpleName();
    private static ThemeConfigLoader instance = null;

    private final String aboveBgFileName = "widget_trans_bg_above.png";

    private final String belowBgFileName = "widget_trans_bg_below.png";

    private final String below2BgFileName = "widget_trans_bg_below2.png";

    private final String msgIconFileName = "widget_msg.png";

    private final String configFileName = "theme.xml";

    private final String elementTag = "element";

    private final String nameAttr = "name";

    private final String timeColorKey = "time_text_color";

    private final String dateColorKey = "date_text_color";

    private final String weatherColorKey = "weather_text_color";

    /**
     * Path of the theme being applied or loaded; saveCurrentTheme persists this field, not a
     * parameter, so it must be set first.
     */
    private String currentTheme;

    /**
     * Ends with a separator, so file names are appended directly; null until init runs.
     */
    private String themeDir = null;

    private ThemeConfigLoader() {
    }

    /**
     * Reference size that scaleBitmap divides the real size by.
     */
    private final float designWidth = 1280.f;

    private final float designHeight = 720.f;

    /**
     * Returns null when src is empty or when decoding or scaling throws; a missing file makes
     * decodeFile return null, and the exception this causes in scaleBitmap is caught too. An
     * OutOfMemoryError is also caught, after a garbage collection request.
     */
    private Bitmap decodeScaledBitmap(Context context, String src) {
        Bitmap ret = null;
        try {
            if (!TextUtils.isEmpty(src)) {
                ret = BitmapFactory.decodeFile(src);
                ret = scaleBitmap(ret, context.getResources().getDisplayMetrics().heightPixels, context.getResources().getDisplayMetrics().widthPixels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Scales by realWidth / 1280 and realHeight / 720, e.g. 1920 and 1080 give 1.5 on both axes,
     * with filtering turned on by the last argument of createBitmap.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float realWidth, float realHeight) {

        Matrix matrix = new Matrix();

        float scaleWidth = realWidth / designWidth;

        float scaleHeight = realHeight / designHeight;

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return resizeBitmap;

    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static ThemeConfigLoader getInstance() {
        if (instance == null) {
            instance = new ThemeConfigLoader();
        }
        return instance;
    }

    /**
     * Returns an empty map when the file is missing. Only the first attribute of each element is
     * read, and it must be "name" in any case. Its text becomes the value, and a repeated name
     * keeps the last value.
     */
    private Map<String, String> parseConfigXml(String filePath) throws IOException,
            XmlPullParserException {

        File configFile = new File(filePath);
        if (configFile.exists()) {
            Map<String, String> elements = new HashMap<String, String>();
            InputStream inputStream = new FileInputStream(filePath);

            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = pullParserFactory.newPullParser();

            xmlPullParser.setInput(inputStream, "UTF-8");
            // The loop stops at END_DOCUMENT; only START_TAG events do any work.
            int evenType = xmlPullParser.getEventType();

            while (evenType != XmlPullParser.END_DOCUMENT) {
                switch (evenType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xmlPullParser.getName();

                        if (tag.equalsIgnoreCase(elementTag)) {
                            String attrName = xmlPullParser.getAttributeName(0);
                            String attrValue = xmlPullParser.getAttributeValue(0);
                            if (attrName.equalsIgnoreCase(nameAttr)) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, which next() below then moves past.
                                String innerValue = xmlPullParser.nextText();
                                elements.put(attrValue, innerValue);
                            }
                        }
                        break;
                }
                evenType = xmlPullParser.next();

            }
            if (inputStream != null) {
                inputStream.close();
            }
            return elements;
        }
        return new HashMap<String, String>();
    }

    private void saveCurrentTheme() {
        Preferences.putString("key_more_theme_current_theme", currentTheme);
    }

    /**
     * Returns 0 when themePath already equals the stored theme, 1 after unpacking, saving and
     * broadcasting, and 2 when unzip throws ZipException or IOException; in the error case the
     * preference keeps the previous theme.
     */
    public int applyTheme(String themePath, Context context) {
        // Set before the comparison so that saveCurrentTheme below stores this path.
        this.currentTheme = themePath;
        // 判断要应用的皮肤是否为当前皮肤
        String currTheme = getCurrentTheme();
        String newTheme = themePath;

        if (newTheme.equals(currTheme)) {

            return 0;
        }
        File newThemeFile = new File(themePath);
        int result = 1;
        try {
            // Unpacks into themeDir, where loadThemeFromFiles later looks for its fixed file
            // names.
            ZipUtils.unzip(newThemeFile, themeDir);
            saveCurrentTheme();
            // Sent only after the path is saved, so anything that reads the preference on refresh
            // sees the new theme.
            Cn21WidgetProvider_trans.sendRefreshBroadcast(context);
        } catch (ZipException e) {
            e.printStackTrace();
            result = 2;
        } catch (IOException e) {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }

    public void init(Context context) {
        // Files live in a theme folder under the app's private files directory.
        themeDir = context.getFilesDir().getPath() + File.separator + "theme"
                + File.separator;
        File themeFile = new File(themeDir);
        if (!themeFile.exists())
            themeFile.mkdirs();
        // While key_is_first_install is false or unset, each init resets the stored theme to -1,
        // the default marker.
        if (!Preferences.getBoolean("key_is_first_install", false)) {
            currentTheme = "-1";
            saveCurrentTheme();
        }
    }

    public String getCurrentTheme() {
        return Preferences.getString("key_more_theme_current_theme",
                null);
    }

    /**
     * Only the preference changes; unpacked files stay in themeDir and are ignored while -1 is
     * stored.
     */
    public void resetToDefault(Context context) {
        currentTheme = "-1";
        saveCurrentTheme();
        Cn21WidgetProvider_trans.sendRefreshBroadcast(context);
    }

    public ThemeConfigEntity loadTheme(Context context) {
        currentTheme = getCurrentTheme();
        // -1 selects the built-in theme; any other stored value means the unpacked files in
        // themeDir are used, whatever path it names.
        if (!currentTheme.equals("-1")) {
            return loadThemeFromFiles(context);
        } else {
            return loadDefaultTheme(context);
        }
    }

    private ThemeConfigEntity loadThemeFromFiles(Context context) {
        try {
            ThemeConfigEntity themeConfig = new ThemeConfigEntity();
            // A missing image file leaves its bitmap null rather than failing the whole theme.
            themeConfig.desktopBackgroundAboveBitmap = decodeScaledBitmap(context, themeDir + aboveBgFileName);
            themeConfig.desktopBackgroundBlow2Bitmap = decodeScaledBitmap(context, themeDir + below2BgFileName);
            themeConfig.desktopBackgroundBlowBitmap = decodeScaledBitmap(context, themeDir + belowBgFileName);
            themeConfig.iconBlow2Bitmap = decodeScaledBitmap(context, themeDir + msgIconFileName);

            // Keys absent from theme.xml, or a missing theme.xml, leave their colors null. A parse
            // or read error returns null for the whole theme.
            Map<String, String> elements = parseConfigXml(themeDir + configFileName);
            themeConfig.timeTextColor = elements.get(timeColorKey);
            themeConfig.dateTextColor = elements.get(dateColorKey);
            themeConfig.weaterhTextColor = elements.get(weatherColorKey);

            return themeConfig;
        } catch (XmlPullParserException | IOException e) {
            return null;
        }
    }

    /**
     * Always built from bundled drawables, with the same white value for all three text colors.
     */
    private ThemeConfigEntity loadDefaultTheme(Context context) {
        ThemeConfigEntity themeConfig = new ThemeConfigEntity();
        themeConfig.desktopBackgroundAboveBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_trans_bg_above);
        themeConfig.desktopBackgroundBlow2Bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_trans_bg_below2);
        themeConfig.desktopBackgroundBlowBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_trans_bg_below);
        themeConfig.iconBlow2Bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.widget_trans_msg);

        themeConfig.timeTextColor = context.getResources().getString(R.color.white);
        themeConfig.dateTextColor = context.getResources().getString(R.color.white);
        themeConfig.weaterhTextColor = context.getResources().getString(R.color.white);

        return themeConfig;
    }

}
