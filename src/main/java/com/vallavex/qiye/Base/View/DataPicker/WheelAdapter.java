package com.vallavex.qiye.Base.View.DataPicker;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    
    /**
     * 项目个数
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * 获取项目
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * 获取最大项目的长度
     * Gets maximum item length.
     * @return the maximum item length
     */
    public int getMaximumLength();
}
