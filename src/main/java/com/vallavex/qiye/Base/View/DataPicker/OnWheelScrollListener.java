package com.vallavex.qiye.Base.View.DataPicker;

/**
 * 滚轮滚动监听
 */
public interface OnWheelScrollListener {
    
    /**
     * 调停器 ：滚轮开始滚动
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 调停器：滚轮滚动结束
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
