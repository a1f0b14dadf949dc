/*
 * onCreate reads the saved contact, wires the back and submit buttons to one shared click
 * listener, and fills the contact-type spinner from a string array. FeedbackSpinnerListener keeps
 * feedbackType in step with the spinner. submit checks the text first, then checks the contact
 * against the chosen type; on success it saves the contact, sends one analytics event and closes.
 */
package com.cn21.xuanping.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.data.ToastUtil;
import com.wbtech.ums.UmsAgent;

/**
 * 意见反馈. The user picks a contact type (position 0 phone, otherwise email), gives the contact
 * and the text. No feedback URL exists, so the text goes to the analytics SDK; the contact is kept
 * for the next time.
 */
public class FeedbackActivity extends BaseActivity {

	/**
	 * Set to this in onCreate, and null before then.
	 */
	Context context;

	/**
	 * Spinner position as a string, set by FeedbackSpinnerListener.
	 */
	String feedbackType = "0";

	/**
	 * The contact saved by the last sent feedback; "" if none.
	 */
	String contact;

	/**
	 * Package-visible, unlike the other two views, so other code in this package can reach it.
	 */
	EditText contactEdit;
	private EditText contentEdit;
	private Spinner typeSpinner;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_back_iv:
				finish();
				break;
			case R.id.feedback_submit_btn:
				submit();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The contact must fit the selected type; the text must not be empty.
	 */
	final void submit() {
		// Both inputs are trimmed, so text made only of whitespace counts as empty, and leading or
		// trailing spaces never reach the checks or the saved contact.
		String text = contentEdit.getText().toString().trim();
		String contactText = contactEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.more_setting_feedback_content_empty));
			return;
		}
		// Only "0" means phone; any other value, such as "1", goes to the email check. Each failed
		// check shows its own toast and returns before anything is saved.
		if ("0".equals(feedbackType)) {
			if (!AppUtils.isMobileNumber(contactText)) {
				ToastUtil.showShortToast(this, getResources().getString(R.string.more_setting_feedback_your_phone));
				return;
			}
		} else if (!AppUtils.isEmail(contactText)) {
			ToastUtil.showShortToast(this, getResources().getString(R.string.more_setting_feedback_your_email));
			return;
		}
		contact = contactText;
		// Saved under the same key that onCreate reads back into contact. There it only chooses
		// the spinner's starting type.
		Preferences.putString("key_feedback_contact", contact);
		// The event value is the contact, one space, then the text.
		UmsAgent.onEvent(this, "feedback", contact + " " + text);
		ToastUtil.showShortToast(this, getResources().getString(R.string.more_setting_feedback_thanks));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		context = this;
		contact = Preferences.getString("key_feedback_contact", "");

		ImageView backView = (ImageView) findViewById(R.id.head_back_iv);
		backView.setOnClickListener(clickListener);
		((TextView) findViewById(R.id.head_title)).setText(R.string.more_setting_feedback);
		findViewById(R.id.head_right_txt).setVisibility(View.INVISIBLE);

		contentEdit = (EditText) findViewById(R.id.feedback_content_et);
		contactEdit = (EditText) findViewById(R.id.feedback_contact_et);
		findViewById(R.id.feedback_submit_btn).setOnClickListener(clickListener);

		typeSpinner = (Spinner) findViewById(R.id.feedback_contact_type_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.more_setting_feedback_contact_types, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new FeedbackSpinnerListener(this));
		// A saved email address opens on the email type, anything else on phone.
		if (AppUtils.isEmail(contact)) {
			// Position 1 is the email type. The selection reaches FeedbackSpinnerListener, which
			// sets feedbackType from it.
			typeSpinner.setSelection(1);
		}
	}

}
