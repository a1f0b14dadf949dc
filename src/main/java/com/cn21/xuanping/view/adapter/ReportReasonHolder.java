/*
 * Caches a reason row's text view and its selection-mark view, found once per inflated row.
 */
package com.cn21.xuanping.view.adapter;

import android.view.View;
import android.widget.TextView;

class ReportReasonHolder {
	final ReportReasonAdapter owner;

	ReportReasonHolder(ReportReasonAdapter _owner) {
		super();
		this.owner = _owner;
	}

	TextView reasonText;
	View selectedMark;
}
