/*
 * Builds a date-and-time picker from five wheels for year, month, day, hour and minute.
 * initTimeWheels reads a "yyyy-MM-dd HH:mm" string, fills every wheel around that moment and
 * registers listeners so that changing the year or month resizes the day wheel to that month's
 * length. START_YEAR ties each year-wheel index to an actual year, so initTimeWheels must run
 * before the confirm button is used. Confirm turns the selected indices back into a string of the
 * same shape and passes it to the listener set with setOnButtonClickLister; cancel only notifies
 * it.
 */
package com.vallavex.qiye.Base.View.DataPicker;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vallavex.qiye.Base.View.DataPicker.Adapter.NumericWheelAdapter;
import com.vallavex.qiye.bjfxzkyy.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间-wheel view控制
 * 
 */
public class TimeWheelViews extends RelativeLayout implements View.OnClickListener{
	private Context context;
	private WheelView wv_year;			//年
	private WheelView wv_month;			//月
	private WheelView wv_day;			//日
	private WheelView wv_hours;			//时
	private WheelView wv_mins;			//分
	
	private Button btn_sure;
	private Button btn_cancel;
	
	private View timeView;
	
	/**
	 * Year shown at year-wheel index i is i + START_YEAR; END_YEAR is only the upper bound given
	 * to the year adapter.
	 */
	private int START_YEAR;
	private int END_YEAR;
	private static WeakReference<TimeWheelViews> _inst = new WeakReference<TimeWheelViews>(null);

	/**
	 * Returns the instance shared by calls from one activity. A call from another activity, or
	 * after the instance was freed, makes a new one from its arguments. It is held weakly, so a
	 * finished activity is not kept.
	 */
	public static synchronized TimeWheelViews getInst (Activity context, AttributeSet attrs)
	{
		TimeWheelViews inst = _inst.get();
		if (inst == null || inst.context != context) {
			inst = new TimeWheelViews (context, attrs);
			_inst = new WeakReference<TimeWheelViews>(inst);
		}
		return inst;
	}
	private TimeWheelViews(Context context)
	{
		super(context);
		this.context = context;
		init();
	}
	public TimeWheelViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		init();
	}

	private void init ()
    {
		timeView = LayoutInflater.from(context).inflate(R.layout.plug_datepicker_time, null);
		
		wv_year= (WheelView)timeView.findViewById(R.id.year);
		wv_month = (WheelView) timeView.findViewById(R.id.month);
		wv_day = (WheelView) timeView.findViewById(R.id.day);
		wv_hours = (WheelView) timeView.findViewById(R.id.hour);
		wv_mins = (WheelView) timeView.findViewById(R.id.mins);
        
        btn_sure = (Button)timeView.findViewById(R.id.btn_datetime_sure);
        btn_sure.setOnClickListener(this);
        btn_cancel = (Button)timeView.findViewById(R.id.btn_datetime_cancel);
        btn_cancel.setOnClickListener(this);
        addView(timeView);
    }

	/**
	 * 设置时间的显示
	 * @param currentTime
	 */
	public void initTimeWheels (String currentTime) {
		// Input must match this pattern, which is the same shape confirmClick produces. Other
		// input starts the wheels at the current time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dateInput = new Date();
		try {
			dateInput = sdf.parse(currentTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateInput);
		
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so it is already the index into the 1..12 month wheel:
		// March gives 2, which shows "3月".
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		// For a parsed year Y the wheel spans Y-3 to Y+8, twelve entries, and Y itself sits at
		// index 3.
		START_YEAR = year - 3;
		END_YEAR = year + 8;
		initTimeWheel(wv_year, START_YEAR, END_YEAR, null, "年", year - START_YEAR);
		initTimeWheel(wv_month, 1, 12, null, "月", month);
		// Runs after the year and month wheels have their current items, so the day wheel gets the
		// parsed month's length before the day is selected.
		updateDays(START_YEAR, wv_year, wv_month, wv_day);
		
		wv_day.setCyclic(true);
		// The day wheel starts at 1, so day 15 is index 14.
		wv_day.setCurrentItem(day - 1);
		
		// 时
		initTimeWheel(wv_hours, 0, 23, null, "时", hour);
        
        // "%02d" pads minutes to two digits, so 5 shows as "05"; hours use no format and show
        // unpadded.
        initTimeWheel(wv_mins, 0, 59, "%02d", "分", minute);
        
        // The listeners are registered only after the initial current items are set, so those
        // initial selections do not trigger a day-wheel rebuild.
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {  
            public void onChanged(WheelView wheel, int oldValue, int newValue) {  
            	updateDays(START_YEAR, wv_year,wv_month,wv_day);  
              
            }     
        }; 
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {  
        	public void onChanged(WheelView wheel, int oldValue, int newValue) {  
        		updateDays(START_YEAR, wv_year,wv_month,wv_day);  
        		
        	}     
        }; 
        
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
	}
	
	/**
	 * currentItem is an offset from minValue: for hours 0..23 it equals the hour, for months 1..12
	 * it is the month minus one.
	 */
	private void initTimeWheel(WheelView timeWheel , int minValue,int maxValue,String format,String label, int currentItem) {
		timeWheel.setViewAdapter(new NumericWheelAdapter(context, minValue, maxValue, format, label));// String格式化例子:"%02d" 2 Strring则返回 "02"       
		timeWheel.setCyclic(true);
		timeWheel.setCurrentItem(currentItem);
	}
	 /**
	  * Year and month come from the wheels' current indices; for example year index 3 with
	  * START_YEAR Y and month index 1 measures February of Y, giving 28 or 29 days for the new day
	  * adapter.
	  */
	 void updateDays(int startYear,WheelView year, WheelView month, WheelView day) {  
		 Calendar calendar = Calendar.getInstance();   
		 // 先置为1号，避免当天日期超出所选月份天数时月份溢出
		 calendar.set(Calendar.DATE, 1);
		 calendar.set(Calendar.YEAR, year.getCurrentItem() + startYear);  
		 calendar.set(Calendar.MONTH, month.getCurrentItem());
		 // getActualMaximum gives the real length of that month in that year, which is how leap
		 // years are handled.
		 int maxDays = calendar.getActualMaximum(Calendar.DATE);
		 day.setViewAdapter(new NumericWheelAdapter(context, 1, maxDays, null, "日"));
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
		if (v.getId() == R.id.btn_datetime_sure)
		{
			// The "00" pattern pads each field to two digits, so 7 becomes "07".
			String pattern = "00";
			DecimalFormat decimal = new DecimalFormat(pattern);
			// The year is rebuilt from START_YEAR, the same offset used when the year wheel was
			// filled.
			int year = wv_year.getCurrentItem() + START_YEAR;
			String month = decimal.format(wv_month.getCurrentItem() + 1);
			// Day and month indices are one less than the values shown, so 1 is added back before
			// formatting.
			String day = decimal.format(wv_day.getCurrentItem() + 1);
			String hours = decimal.format(wv_hours.getCurrentItem());
			String mins = decimal.format(wv_mins.getCurrentItem());
			
			// The string has the same shape that initTimeWheels parses, so a confirmed value can
			// be fed back in to reopen the picker on it.
			onButtonClickListener.confirmClick(year + "-" + month + "-" + day + " " + hours + ":" + mins);
		}
		else if (v.getId() == R.id.btn_datetime_cancel)
		{
			onButtonClickListener.cancelClick();
		}
	}
	
	public interface OnButtonClickListener
	{
		public void confirmClick (String dataTime);
		public void cancelClick ();
	}
}
