/*
 * Builds a two-level picker inside this layout: one wheel lists cities and a second lists the
 * shops of whichever city is selected. initCityShopWheels fills both wheels and wires listeners on
 * the city wheel so that the shop wheel gets a fresh adapter when the city changes; the scrolling
 * flag holds back that rebuild while the city wheel is scrolling and does it once when scrolling
 * ends. The confirm and cancel buttons report the two selected indices, or a cancel, to the
 * listener given to setOnButtonClickLister, which has to be set before either button is clicked.
 */
package com.vallavex.qiye.Base.View.DataPicker;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vallavex.qiye.Base.View.DataPicker.Adapter.ArrayWheelAdapter;
import com.vallavex.qiye.bjfxzkyy.R;

import java.lang.ref.WeakReference;

/**
 * 城市-商场wheel view控制
 * 
 */
public class CityWheelViews extends RelativeLayout implements View.OnClickListener{
	private Context context;
	private WheelView wheelCity; // 城市wheel
	private WheelView wheelShop; // 商场wheel
	
	private Button btn_sure;
	private Button btn_cancel;
	
	private View cityShopView;
	
	/**
	 * Holds the most recent instance from getInst, shared across all calls and replaced each time
	 * a new instance is built.
	 */
	private static WeakReference<CityWheelViews> _inst = new WeakReference<CityWheelViews>(null);

	/**
	 * Returns the instance shared by calls from one activity. A call from another activity, or
	 * after the instance was freed, makes a new one from its arguments. It is held weakly, so a
	 * finished activity is not kept.
	 */
	public static synchronized CityWheelViews getInst (Activity context, AttributeSet attrs)
	{
		CityWheelViews inst = _inst.get();
		// The activity is compared by identity, so an instance built for one activity is never
		// handed to another.
		if (inst == null || inst.context != context) {
			inst = new CityWheelViews (context, attrs);
			_inst = new WeakReference<CityWheelViews>(inst);
		}
		return inst;
	}
	private CityWheelViews(Context context)
	{
		super(context);
		this.context = context;
		init();
	}
	public CityWheelViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		init();
	}

	private void init ()
    {
		// Inflated with no parent and then added as a child, so the layout's root attributes that
		// need a parent at inflation time are not applied.
		cityShopView = LayoutInflater.from(context).inflate(R.layout.city_shop_layout, null);
    	wheelCity = (WheelView)cityShopView.findViewById(R.id.wheelCity);
        wheelShop = (WheelView)cityShopView.findViewById(R.id.wheelShop);
        
        btn_sure = (Button)cityShopView.findViewById(R.id.btn_cityshop_sure);
        btn_sure.setOnClickListener(this);
        btn_cancel = (Button)cityShopView.findViewById(R.id.btn_cityshop_cancel);
        btn_cancel.setOnClickListener(this);
        
        addView(cityShopView);
    }

	/**
	 * cityShops needs one row per entry of cities, and currentCityItem indexes both; for example
	 * cities {"A","B"} with cityShops {{"a1","a2","a3"},{"b1"}} and currentCityItem 0 starts the
	 * shop wheel on a1, a2, a3.
	 */
	public void initCityShopWheels (String[] cities, final String[][] cityShops, int currentCityItem, int currentShopItem)
	{
		initCityShopWheel(wheelCity, 5, cities, 20, currentCityItem);
		initCityShopWheel(wheelShop, 5, cityShops[currentCityItem], 20, currentShopItem);
        
        wheelShop.setVisibleItems(5);
        
        wheelCity.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While the city wheel is scrolling, each intermediate city change is skipped so
				// the shop adapter is not rebuilt for every city passed over.
				if (!scrolling) {
					// The new shop selection is the middle entry, length / 2: 5 shops give index
					// 2, 4 shops give 2, 1 shop gives 0.
					initCityShopWheel(wheelShop, 5, cityShops[newValue], 20, cityShops[newValue].length / 2);
				}
			}
		});
        
        wheelCity.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Because changes during the scroll were skipped, the shop wheel is rebuilt here
				// from the city the wheel stopped on.
				initCityShopWheel(wheelShop, 5, cityShops[wheelCity.getCurrentItem()], 20, cityShops[wheelCity.getCurrentItem()].length / 2);
			}
		});
	}
	
	/**
	 * Written by the scrolling listener and read by the changing listener.
	 */
	protected boolean scrolling = false;
	
	/**
	 * Every call creates a new adapter, so the wheel's earlier items are fully replaced rather
	 * than updated.
	 */
	private void initCityShopWheel (WheelView wheel, int visibleItems, String[] data, int textSize, int currentItem)
	{
		wheel.setVisibleItems(visibleItems);
		
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, data);
		adapter.setTextSize(textSize);
		
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(currentItem);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
	}
	
	private OnButtonClickListener onButtonClickListener;
	
	public void setOnButtonClickLister (OnButtonClickListener onButtonClickListener)
	{
		this.onButtonClickListener = onButtonClickListener;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cityshop_sure)
		{
			int currentCityItem = wheelCity.getCurrentItem();
			int currentShopItem = wheelShop.getCurrentItem();
			onButtonClickListener.confirmClick(currentCityItem, currentShopItem);
		}
		else if (v.getId() == R.id.btn_cityshop_cancel)
		{
			onButtonClickListener.cancelClick();
		}
	}
	
	public interface OnButtonClickListener
	{
		public void confirmClick (int currentCityItem, int currentShopItem);
		public void cancelClick ();
	}
}
