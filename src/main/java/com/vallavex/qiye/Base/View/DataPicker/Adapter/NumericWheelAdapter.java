package com.vallavex.qiye.Base.View.DataPicker.Adapter;

import android.content.Context;

/**
 * Wheel adapter over the numbers minValue..maxValue. Item i shows minValue + i, formatted with
 * format when given (e.g. "%02d" turns 7 into "07"), followed by label when given.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String format;
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, String label) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.label = label;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return label != null ? text + label : text;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
