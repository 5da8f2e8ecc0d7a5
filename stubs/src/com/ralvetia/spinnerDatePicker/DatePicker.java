package com.ralvetia.spinnerDatePicker;

/**
 * Stand-in for the spinner date picker view of the Ralvetia library: only its type is named (by
 * OnDateChangedListener).
 */
public class DatePicker {
}
