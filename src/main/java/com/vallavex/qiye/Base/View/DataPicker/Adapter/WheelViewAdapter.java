package com.vallavex.qiye.Base.View.DataPicker.Adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一个适配器interface，更适应于wheel的项目
 */
public interface WheelViewAdapter {
    
    /**
     * 获取wheel项目的个数
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * 获取wheel项目中的描述
     * @param index the item index
     * @param convertView 可复用的视图
     * @param parent 父控件，这个项目将显示
     * @return 项目视图
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取wheel空的项目，例如：如果用户通过循环wheel到开始或者结束，
     * 但是没有项目可以显示
     * @param convertView 可复用的视图
     * @param parent 父控件，这个项目将显示
     * @return 项目视图
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {link #registerDataSetObserver}.
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
