/*
 * LinearLayout that, on each layout pass whose bounds changed, sizes its label and amount text
 * views from the screen height rather than its own bounds. It also gives the amount the same
 * AppConfig typeface ChargeDashboardContainer uses.
 */
package com.cn21.xuanping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppConfig;

public class ChargeSuitRemainContainer extends LinearLayout {

    public ChargeSuitRemainContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            // At screenHeight 1920 the label is 63 px high with 42.24 px text and the amount is
            // 259 px high with 180.48 px text.
            int height = AppConfig.screenHeight;

            TextView chargeSuitRemainChargeLabelTv = (TextView) findViewById(R.id.charge_suit_remain_charge_label_tv);
            // The cast to LinearLayout.LayoutParams needs both text views to have a LinearLayout
            // parent.
            LayoutParams layoutParams = (LayoutParams) chargeSuitRemainChargeLabelTv.getLayoutParams();
            layoutParams.height = (int) (height * 0.033f);
            chargeSuitRemainChargeLabelTv.setLayoutParams(layoutParams);
            chargeSuitRemainChargeLabelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.022f);
            // Padding is zeroed so the fixed height holds only the text.
            chargeSuitRemainChargeLabelTv.setPadding(0, 0, 0, 0);

            TextView chargeSuitRemainChargeTv = (TextView) findViewById(R.id.charge_suit_remain_charge_tv);
            chargeSuitRemainChargeTv.setTypeface(AppConfig.getTypeface(257));
            layoutParams = (LayoutParams) chargeSuitRemainChargeTv.getLayoutParams();
            layoutParams.height = (int) (height * 0.135f);
            chargeSuitRemainChargeTv.setLayoutParams(layoutParams);
            chargeSuitRemainChargeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.094f);
            chargeSuitRemainChargeTv.setPadding(0, 0, 0, 0);
        }
    }
}
