/*
 * Hosts a calendar screen with a weekly and a daily ViewPager. onCreate fills static screen-size,
 * typeface and current-date holders, and loads settings into a CalendarConfig that both pager
 * adapters share. It also attaches page-change and today-click listeners, each of which receives
 * this activity. Pager positions are set once, on the first window focus, and the year-month title
 * is written then. Picking a day of the week moves the shared date by the difference in days,
 * refreshes the daily pages, marks the day on the current weekly page and rewrites the title.
 */
package com.cn21.xuanping.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.calendar.adapter.DayPagerAdapter;
import com.cn21.xuanping.calendar.adapter.PagerAdapterBase;
import com.cn21.xuanping.calendar.adapter.WeekPagerAdapter;
import com.cn21.xuanping.calendar.model.CalendarConfig;
import com.cn21.xuanping.calendar.model.CalendarRepository;
import com.cn21.xuanping.calendar.page.CalendarCallback;
import com.cn21.xuanping.calendar.page.DayPage;
import com.cn21.xuanping.calendar.settings.CalendarSettings;
import com.cn21.xuanping.calendar.util.date.CalendarShift;
import com.cn21.xuanping.calendar.view.ActivityContentContainer;
import com.wbtech.ums.UmsAgent;

import java.util.Calendar;

public class CalendarActivity extends FragmentActivity implements CalendarCallback {
    /**
     * Guards the one-time pager setup in onWindowFocusChanged, so later focus changes leave the
     * pagers where the user moved them.
     */
    private boolean initialized;

    private CalendarRepository calendarSettings;
    private CalendarConfig calendarConfig;
    
    ViewPager dailyPager;
    ViewPager weeklyPager;
    
    PagerAdapterBase dailyAdapter;
    PagerAdapterBase weeklyAdapter;
    
    private TextView todayView;
    private TextView solarDateView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is added, so this call precedes
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity_layout);

        initDisplayAndFont();
        initViews();
        bindListeners();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        UmsAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        UmsAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !initialized) {
            initialized = true;
        	// Both pagers move to item 1 only after the window has focus and the adapters are
        	// attached in onCreate; the title is then filled from CalendarDate.
        	dailyPager.setCurrentItem(1);
            weeklyPager.setCurrentItem(1);
            updateDateTitle();
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    private void initDisplayAndFont() {
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
    	Display display = wm.getDefaultDisplay(); 
    	// Width and height go into static ScreenSizes fields, and the current time goes into
    	// CalendarDate, all before initViews builds the adapters.
    	ScreenSizes.width = display.getWidth();
    	ScreenSizes.height = display.getHeight();
    	
    	ScreenSizes.setTypeface(257,
    			Typeface.createFromAsset(this.getAssets(), "RobotoThin.ttf"));
    	
    	CalendarDate.setDate(Calendar.getInstance());
    }
    
    private void initViews() {
    	calendarSettings = CalendarSettings.load(this);
    	calendarConfig = CalendarPageFactory.create(calendarSettings);
    	
        weeklyPager = (ViewPager) findViewById(R.id.weekly_view_pager);
        // An offscreen limit of 2 keeps up to two pages on each side of the current one alive
        // instead of the default one.
        weeklyPager.setOffscreenPageLimit(2);
        weeklyAdapter = new WeekPagerAdapter(getSupportFragmentManager(), this, calendarConfig);
        weeklyPager.setAdapter(weeklyAdapter);

        dailyPager = (ViewPager) findViewById(R.id.daily_view_pager);
        dailyPager.setOffscreenPageLimit(2);
        dailyAdapter = new DayPagerAdapter(getSupportFragmentManager(), this, calendarConfig);
        dailyPager.setAdapter(dailyAdapter);
       
        contentContainer = (ActivityContentContainer) findViewById(R.id.content_container);
        todayView = (TextView) findViewById(R.id.head_view_txt_today);
        solarDateView = (TextView) findViewById(R.id.head_view_txt_solar_date);
    }
    
    ActivityContentContainer contentContainer;
    boolean pageIdle = true;
    private void bindListeners() {
    	dailyPager.setOnPageChangeListener(new DayPagerListener(this));
    	
    	weeklyPager.setOnPageChangeListener(new WeekPagerListener(this));
    	
    	todayView.setOnClickListener(new TodayClickListener(this));
    }
    
    final void updateDateTitle() {
    	Calendar calendar = CalendarDate.getDate();
    	
    	int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        
        String yearStr = String.valueOf(year);
        String monthStr = String.valueOf(month + 1);
        String mm = new String();
        // Calendar.MONTH is zero-based, so a month below 9 is a one-digit month number and gets a
        // leading zero: month 2 gives "03月", and month 10 gives "11月".
        if (month < 9) {
        	mm = "0";
		}
        String dataStr = new StringBuilder(mm).append(monthStr).append("月").toString();
        String solarDate = new StringBuilder().append(yearStr).append("年").append(dataStr).toString();
        
        solarDateView.setText(solarDate);
    }
    
    @Override
	public void onDaySelected(int day) {
		Calendar calendar = CalendarDate.getDate();

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and day is compared on that scale.
        // With the current date on day 3 and day 5 picked, delta is 2; with day 1 picked, delta is
        // -2.
        int selectedDay = calendar.get(Calendar.DAY_OF_WEEK);
        int delta = day - selectedDay;
        CalendarShift.shift(calendar, delta);
        
        // The adapter is given the shifted calendar and told its data changed, so the daily pages
        // are rebuilt around the new date.
        dailyAdapter.setDate(calendar);
        dailyAdapter.notifyDataSetChanged();

        DayPage page = (DayPage) weeklyAdapter.getPage(weeklyPager.getCurrentItem());
        // day - 1 turns the 1-based day of the week into the index passed to selectDay on the
        // weekly page at the pager's current item.
        page.selectDay(day - 1);
        updateDateTitle();
	}
}
