/*
 * Single-method callback handed the picker plus year, month and day as ints.
 */
package com.ralvetia.spinnerDatePicker;

public interface OnDateChangedListener {
	void onDateChanged(DatePicker picker, int year, int month, int day);
}
