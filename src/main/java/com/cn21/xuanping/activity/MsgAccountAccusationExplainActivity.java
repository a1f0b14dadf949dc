/*
 * The caller must start this for a result and read "explainText" when the result is RESULT_OK. The
 * activity keeps no state beyond its EditText.
 */
package com.cn21.xuanping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn21.xuanping.R;

/**
 * 举报说明 页面. Shows the "explain" extra for editing; the sure button returns the text as
 * "explainText" with RESULT_OK, back returns RESULT_CANCELED.
 */
public class MsgAccountAccusationExplainActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText explainEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_account_accusation_explain_layout);

		findViewById(R.id.msg_account_accusation_explain_back_iv).setOnClickListener(this);
		findViewById(R.id.msg_account_accusation_explain_sure_tv).setOnClickListener(this);

		explainEdit = (EditText) findViewById(R.id.msg_account_accusation_explain_et);
		String explain = getIntent().getStringExtra("explain");
		if (explain != null) {
			explainEdit.setText(explain);
			// Puts the cursor after the prefilled text so typing continues at the end. A missing
			// extra leaves the field empty.
			explainEdit.setSelection(explain.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_account_accusation_explain_back_iv:
			// RESULT_CANCELED is also the default, so the system back key, which finishes without
			// calling setResult, reports the same result.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.msg_account_accusation_explain_sure_tv:
			Intent data = new Intent();
			// The text is returned untrimmed and may be empty.
			data.putExtra("explainText", explainEdit.getText().toString());
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
