/*
 * Checks that the About screen's info line starts with the version name followed by a separator;
 * the assertion message is the whole line, so a failure shows what was displayed.
 */
package com.cn21.xuanping.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cn21.xuanping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsVersionNameFromManifest() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String info = ((TextView) activity.findViewById(R.id.more_setting_about_app_info)).getText().toString();
        assertTrue(info, info.startsWith("V1.0.0 | "));
    }
}
