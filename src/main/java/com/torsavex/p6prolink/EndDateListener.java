/*
 * Date-picker callback that writes the picked day into the detail screen's actual end field,
 * formatted with that screen's displayDateFormat.
 */
package com.torsavex.p6prolink;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class EndDateListener implements DatePickerDialog.OnDateSetListener {

	final kris_04_4_TaskDetail detail;

	EndDateListener(final kris_04_4_TaskDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {
		Calendar selectedDate = Calendar.getInstance();
		// Hour, minute and second are zeroed so only the chosen day matters; monthOfYear arrives
		// zero-based from DatePicker, as Calendar expects, e.g. 0 is January.
		selectedDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
		this.detail.actualEndField.setText(this.detail.displayDateFormat.format(selectedDate.getTime()));
	}
}
