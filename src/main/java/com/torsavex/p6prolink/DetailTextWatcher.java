package com.torsavex.p6prolink;

import android.text.Editable;
import android.text.TextWatcher;

class DetailTextWatcher implements TextWatcher {

	final kris_04_4_TaskDetail detail;

	DetailTextWatcher(kris_04_4_TaskDetail detailFrag) {
		this.detail = detailFrag;
	}

	/**
	 * Checks actualStartField whichever edit fires this. The length check rejects an empty string
	 * even if isValidDate accepts it.
	 */
	public void afterTextChanged(Editable s) {
		// A valid, non-empty actual start enables the completion fields;
		// otherwise they are disabled and the end date and complete pct are cleared
		if (this.detail.isValidDate(detail.actualStartField.getText().toString())
				&& detail.actualStartField.getText().toString().length() > 0) {
			this.detail.enableCompletionFields();
		} else {
			this.detail.disableCompletionFields();
			// This runs on every invalid edit, so a partly typed start date also wipes the end
			// date and the percent.
			this.detail.actualEndField.setText(null);
			this.detail.completePctField.setText(null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
