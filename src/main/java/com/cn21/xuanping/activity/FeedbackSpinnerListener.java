/*
 * Keeps FeedbackActivity's contact field in step with the chosen feedback type. The selected
 * position is stored as feedbackType in string form. Position 0 asks for a phone number, and any
 * other position asks for an email. The stored contact is shown only if it matches the chosen
 * format.
 */
package com.cn21.xuanping.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppUtils;

class FeedbackSpinnerListener implements AdapterView.OnItemSelectedListener {

    final FeedbackActivity activity;

    FeedbackSpinnerListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        activity.feedbackType = String.valueOf(pos);
        if ("0".equals(activity.feedbackType)) {
            activity.contactEdit.setHint(activity.context.getResources().getString(R.string.more_setting_feedback_your_phone));
            activity.contactEdit.setText(activity.contact);
            // A stored contact that fails the check, such as an email while phone is chosen,
            // leaves the field empty so only the hint shows.
            if (!AppUtils.isMobileNumber(activity.contact)) {
                activity.contactEdit.setText("");
            }
        } else {
            activity.contactEdit.setText(activity.contact);
            if (!AppUtils.isEmail(activity.contact)) {
                activity.contactEdit.setText("");
            }
            activity.contactEdit.setHint(activity.context.getResources().getString(R.string.more_setting_feedback_your_email));
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
