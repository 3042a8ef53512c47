package com.vallavex.qiye.Base.View.DataPicker;

/**
 * Wheel changed listener interface
 *
 */
public interface OnWheelChangedListener {
	
	/**
	 * 调停器 ： 在改变的过程中
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
