package com.vallavex.qiye.Base.View.DataPicker;

/**
 * Wheel clicked listener interface
 *
 */
public interface OnWheelClickedListener {
    
    /**
     * 调停器：wheel 项目单击
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
