/*
 * Caches the name, remaining-amount and total-amount texts and the progress bar of one allowance
 * row.
 */
package com.cn21.xuanping.view.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

public class SuitRemainHolder {

	final SuitRemainAdapter owner;
	public SuitRemainHolder(SuitRemainAdapter _owner) {
		super();
		this.owner = _owner;
	}
	
	TextView nameText;
	TextView decimalText;
	TextView totalText;
	ProgressBar progressBar;
}
