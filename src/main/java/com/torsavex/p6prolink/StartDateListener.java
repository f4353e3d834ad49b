/*
 * Date-picker callback that writes the picked day into the detail screen's actual start field,
 * formatted with that screen's displayDateFormat.
 */
package com.torsavex.p6prolink;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class StartDateListener implements DatePickerDialog.OnDateSetListener {
	final kris_04_4_TaskDetail detail;

	StartDateListener(final kris_04_4_TaskDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {

		Calendar selectedDate = Calendar.getInstance();
		// Hour, minute and second are zeroed so only the chosen day matters; monthOfYear is
		// zero-based from DatePicker, matching Calendar, e.g. 11 is December.
		selectedDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

		this.detail.actualStartField.setText(this.detail.displayDateFormat.format(selectedDate.getTime()));
	}
}
