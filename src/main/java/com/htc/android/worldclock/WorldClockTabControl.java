/*
 * Hosts the clock app's five tabs (DeskClock, WorldClock, AlarmClock, Stopwatch, Timer) as
 * intent-backed tab content, with the tab switch bar pinned to the bottom of a RelativeLayout.
 * onCreate builds the views and always adds the desk clock tab. If that tab is the start tab and
 * Global.PREVIEW_IMAGE is set, the other four tabs, the saver views and the tint view wait for
 * checkRemainTabsAndSavers. Tab changes, lifecycle callbacks and setWakeLock toggle window flags
 * so keep-screen-on and the keyguard-related flags apply only while the desk clock tab is current.
 * Keyboard-related configuration changes hide the content and post a Handler message that runs
 * resetLayout, which resizes the tab bar and notifies registered TabCallbacks.
 */
package com.htc.android.worldclock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.htc.android.worldclock.htclog.HtcLog;
import com.htc.res.HtcResources;
import com.htc.widget.TabSwitchActivity;
import com.htc.widget.TabSwitchHost;

import java.util.ArrayList;
import java.util.Locale;

public class WorldClockTabControl extends TabSwitchActivity {
	private static final String TAG = "WorldClockTabControl";
	/**
	 * Tab tags are also the values of the WORLDCLOCK_ACTION intent extra, so a caller picks the
	 * start tab by passing one of these strings.
	 */
	public static final String TAB_DESKCLOCK = "0";
	public static final String TAB_WORLDCLOCK = "1";	
	public static final String TAB_ALARM = "2";
	public static final String TAB_STOPWATCH = "3";	
	public static final String TAB_TIMER = "4";			
    public static final String WORLDCLOCK_ACTION = "worldclock_action";
    private static final String SCREEN_DIMMED = "screen_dimmed";
    private static final String SCREEN_SAVER_MODE = "screen_saver_mode";
    /**
     * The only message code UIHandler acts on; it is posted both immediately and with a 500 ms
     * delay.
     */
    private final int UPDATE_RESET_LAYOUT = 1793;	
    private static final boolean localLOGV = true;
	
	/**
	 * Replaced in setTabs by TAB_DESKCLOCK, or by the intent's extra when one is present.
	 */
	private String mLastTab = TAB_WORLDCLOCK;
	private TabSwitchHost mTabHost;
	/**
	 * Read by doDim: true hides the tabs, makes the window fullscreen and shows the tint overlay.
	 */
	public boolean mDimmed = false;
	/**
	 * One row of three drawable ids per tab, in tab order (row 0 desk clock through row 4 timer),
	 * passed as the three indicator drawables.
	 */
	private int[][] mResId = ResUtils.tabControl_res();
	/**
	 * One-element array, so the reference returned by getTouching reflects later touch events
	 * rather than a copied boolean.
	 */
	private boolean[] mTouching = {false};
	/**
	 * True while the mask from Global.getWakeLockFlag is on the window, so disableKeyguard and
	 * enableKeyguard each change flags once per transition.
	 */
	private boolean mDisableKeyguard = false;
	/**
	 * Mirrors whether FLAG_KEEP_SCREEN_ON is set; disableKeyguard does nothing while this is
	 * false.
	 */
	private boolean mWakeLock = false;
	/**
	 * Set on a keyboard change or when the keyboard is exposed; only a full resetLayout clears it.
	 */
	private boolean mHardwarekeyboardChanged = false;

	private int mHardKeyboardHidden;
	/**
	 * True once a reset message is queued; further configuration changes then push that message
	 * back 500 ms instead of queuing another.
	 */
	private boolean mResetLayout = false;
	private RelativeLayout mMainView;
	private View mTabSwitch;      
	private final Handler mUIHandler = new UIHandler();
    private long mLastUpdateTime;
	private View mTintView;
	private int mOrientation;
	private View mSwitchWidget;
	/**
	 * True when only the desk clock tab exists and the rest still await checkRemainTabsAndSavers.
	 */
	private boolean mFirstTab = false;
	private boolean mDestroyed = false;
	/**
	 * Compared in setTabCallback to detect a rotation that happened before a tab registered its
	 * callback.
	 */
	private int mOnCreateOrientation;
	/**
	 * Kept so addRemainTabs can tell the Timer content that the timer tab was requested.
	 */
	private String mIntentTab;
	
	/**
	 * Filled by setTabCallback; both loops over it iterate a clone, so a callback that registers
	 * another mid-loop cannot break the iteration.
	 */
	private ArrayList<TabCallback> mTabCallbackList = new ArrayList<TabCallback>();
	private InitSaverCallback mInitSaverCallback;
	
	/**
	 * Implemented by tab content: onReset rebuilds its layout with the given title bar drawable;
	 * onCloseMenu closes any open menu when the tab changes.
	 */
	interface TabCallback {
		void onReset(Drawable titleBar);
		void onCloseMenu();
	}

	/**
	 * Invoked from checkRemainTabsAndSavers after the saver views have been added.
	 */
	interface InitSaverCallback {
		void onInitSaver();
	}
	
	private TabSwitchHost.OnTabChangeSpecialListener mTabListener = new TabSwitchHost.OnTabChangeSpecialListener() {
		
		
		@Override
		public void onTabBeforeChange(String tabId) {
			
		}
		
		@Override
		public void onTabChanged(String tabId) {
			// set keyguard while to change tab
			updateKeyguardStatus();	
			closeMenu();
		}
	};
	
	private class UIHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			HtcLog.traceFunc();
			switch (msg.what) {
			case UPDATE_RESET_LAYOUT:
				resetLayout();
				// Cleared even when resetLayout only reposted a delayed retry, so the next
				// configuration change queues a fresh immediate message.
				mResetLayout = false;
				break;
			}

		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		HtcLog.traceFunc();
		super.onCreate(savedInstanceState);
				
        //use locale and metric
        Configuration configSys = Resources.getSystem().getConfiguration();
        configSys.locale = Locale.getDefault();
        DisplayMetrics dmSys = Resources.getSystem().getDisplayMetrics();
        Resources.getSystem().updateConfiguration(configSys, dmSys);        
        
        Resources res = getResources();        
        Configuration configApp = res.getConfiguration();
        mOnCreateOrientation = configApp.orientation;
        // initViews must run before setTabs, which shows or hides mSwitchWidget.
        initViews();
        setTabs();
	}
	
	/**
	 * Builds the root with only the tab bar, bottom-aligned at the tabcontrol_height dimension,
	 * and records orientation and keyboard state as the baseline for later configuration changes.
	 */
	private void initViews(){
		HtcLog.traceFunc();
        Context context = null;
        try {
			context = HtcResources.getContext(this);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure only a warning is logged and context stays null.
			HtcLog.w(e.toString());
		}
        // tab switch layout and its switch widget, taken from the HTC resource context
        mTabSwitch = LayoutInflater.from(context).inflate(33751172, null, false);
        
		mSwitchWidget = mTabSwitch.findViewById(34144605);
        mMainView = new RelativeLayout(this);
        Resources res = getResources();
        RelativeLayout.LayoutParams lpTab = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.tabcontrol_height));
        lpTab.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        mMainView.addView(mTabSwitch, lpTab);        
        setContentView(mMainView);
        
        Configuration config = res.getConfiguration();
        mOrientation = config.orientation;
        mHardKeyboardHidden = config.hardKeyboardHidden;
	}

	/**
	 * Adds a full-size saver layout and then a tint view, both GONE; later children stack above
	 * the tab bar, and the tint view is the overlay that setWindowTint fades in and out.
	 */
	public void addSavers(){
		HtcLog.traceFunc();
		RelativeLayout.LayoutParams lpFill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View saver = LayoutInflater.from(this).inflate(R.layout.desk_clock_saver, null, false);
		saver.setVisibility(View.GONE);

		mTintView = new View(this);
		// Black with alpha 0xE0, which is 224 of 255, about 88% opaque.
		mTintView.setBackgroundColor(0xE0000000);
		mTintView.setClickable(false);
		mTintView.setVisibility(View.GONE);

		mMainView.addView(saver, lpFill);
		mMainView.addView(mTintView, lpFill);		
	}
	
	@Override
	protected void onStart() {
		HtcLog.traceFunc();
		super.onStart();
		// Reapplies the keyguard state for the current tab whenever the activity becomes visible;
		// onStop undoes it.
		updateKeyguardStatus();
	}

	@Override
	protected void onStop() {
		HtcLog.traceFunc();
		enableKeyguard();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		HtcLog.traceFunc();
		mDestroyed = true;
		// Drops any pending reset so resetLayout never runs after destruction.
		mUIHandler.removeMessages(UPDATE_RESET_LAYOUT);
		enableKeyguard();
		super.onDestroy();		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		HtcLog.traceFunc();
		super.onNewIntent(intent);
		HtcLog.d("onNewIntent");
		String lastTab = intent.getStringExtra(WORLDCLOCK_ACTION);
		HtcLog.d("onNewIntent, lastTab = " + lastTab);
		// A desk clock request reaching a running instance finishes this activity and starts
		// NightClock in a new task instead of switching tabs.
		if(lastTab != null && lastTab.equals(TAB_DESKCLOCK)){
			finish();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mainIntent.setClassName("com.htc.android.worldclock", "com.htc.android.worldclock.NightClock");
	        startActivity(mainIntent);				
		}
	}

	/**
	 * Example: extra "2" sets mLastTab to "2", all tabs are added and the alarm tab is selected;
	 * with no extra, mLastTab stays "0" and the desk clock tab is selected.
	 */
	private void setTabs() {		
		HtcLog.traceFunc();
		mTabHost = getTabHost();
		Resources res = getResources();
		String lastTab = getIntent().getStringExtra(WORLDCLOCK_ACTION);
		mIntentTab = lastTab;
		mLastTab = TAB_DESKCLOCK;
		// keep the saver mode of the caller
		Intent deskclock_Intent = new Intent(this, DeskClock.class);
		// The dimmed and saver-mode extras are forwarded to DeskClock only when the caller asked
		// for the desk clock tab.
		if (lastTab != null && lastTab.equals(TAB_DESKCLOCK)) {
			deskclock_Intent.putExtra(SCREEN_DIMMED, getIntent().getBooleanExtra(SCREEN_DIMMED, false));
	        deskclock_Intent.putExtra(SCREEN_SAVER_MODE, getIntent().getBooleanExtra(SCREEN_SAVER_MODE, false));
		}
        mTabHost.addTab(mTabHost.newTabSpec(TAB_DESKCLOCK)
                                   .setIndicator(res.getString(R.string.desk_clock_caption),
                                           res.getDrawable(mResId[0][0]),
                                           res.getDrawable(mResId[0][1]),
                                           res.getDrawable(mResId[0][2])
                                        )
                                   .setContent(deskclock_Intent));
                            
        if (lastTab != null) {
            mLastTab = lastTab;
        }
            
        // add the remaining tabs later for a faster first window of the application
        if (mLastTab.equals(TAB_DESKCLOCK) && Global.PREVIEW_IMAGE) {
        	mFirstTab = true;
        	mSwitchWidget.setVisibility(View.INVISIBLE);
        } else {
            loadSettings();
            addRemainTabs();
        }

        mTabHost.setCurrentTabByTag(mLastTab);
        // Attached after the initial selection; the first tab's keyguard state is applied from
        // onStart instead.
        mTabHost.setOnTabChangedListener(mTabListener);
    }
	
	/**
	 * Adds tabs 1 to 4 in order from rows 1 to 4 of mResId, then shows the switch widget.
	 */
	public void addRemainTabs() {
		HtcLog.traceFunc();
		if (!mDestroyed) { //prevent add tab after exit
			Resources res = getResources();
			mTabHost.addTab(mTabHost.newTabSpec(TAB_WORLDCLOCK)
									   .setIndicator(res.getString(R.string.world_clock_caption),
											   res.getDrawable(mResId[1][0]),
											   res.getDrawable(mResId[1][1]),
											   res.getDrawable(mResId[1][2])
											)
									   .setContent(new Intent(this, WorldClock.class)));        
	
	        mTabHost.addTab(mTabHost.newTabSpec(TAB_ALARM)
	                                   .setIndicator(res.getString(R.string.alarm_caption),
	                                           res.getDrawable(mResId[2][0]),
	                                           res.getDrawable(mResId[2][1]),
	                                           res.getDrawable(mResId[2][2])
	                                        )
	                                   .setContent(new Intent(this, AlarmClock.class)));
	        
	        mTabHost.addTab(mTabHost.newTabSpec(TAB_STOPWATCH)
	                                   .setIndicator(res.getString(R.string.stopwatch_caption),
	                                           res.getDrawable(mResId[3][0]),
	                                           res.getDrawable(mResId[3][1]),
	                                           res.getDrawable(mResId[3][2])
	                                        )
	                                   .setContent(new Intent(this, Stopwatch.class)));
	                            
			Intent timerIntent = new Intent(this, Timer.class);
			// The Timer content gets a boolean extra keyed by the timer tag only when the launch
			// intent named the timer tab.
			if (TAB_TIMER.equals(mIntentTab)) {
				timerIntent.putExtra(TAB_TIMER, true);
			}
	        mTabHost.addTab(mTabHost.newTabSpec(TAB_TIMER)
	                .setIndicator(res.getString(R.string.timer_caption),
	                        res.getDrawable(mResId[4][0]),
	                        res.getDrawable(mResId[4][1]),
	                        res.getDrawable(mResId[4][2])
	                     )
	                .setContent(timerIntent));	
	        
	        mSwitchWidget.setVisibility(View.VISIBLE);
		}
	}

    /**
     * A touch-down or a move marks the tab bar as touched; only onTabTouchUp clears it.
     */
    public void onTabTouchDown() {
        	mTouching[0] = true;
    }
 
    public void onTabTouchUp() {
        	mTouching[0] = false;
    }
  
    public void onTabTouchMove() {
        	mTouching[0] = true;
    }
    
    public boolean[] getTouching(){
    	HtcLog.traceFunc();
    	return mTouching;
    }

	/**
	 * On the desk clock tab, the keyguard mask is added only if the wake lock is on. On any other
	 * tab, keep-screen-on is dropped, then enableKeyguard runs directly, because setWakeLock
	 * returns early when mWakeLock is already false.
	 */
	private void updateKeyguardStatus(){
		HtcLog.traceFunc();
		if(getTabHost().getCurrentTabTag().equals(TAB_DESKCLOCK)){
			disableKeyguard();
		}else{			
			setWakeLock(false);
			enableKeyguard();
		}
	}

	//close any menu panel
	private void closeMenu(){
		HtcLog.traceFunc();
		ArrayList<TabCallback> cbList = (ArrayList<TabCallback>)mTabCallbackList.clone();
		for(TabCallback cb : cbList){
			cb.onCloseMenu();
		}
	}

	/**
	 * FLAG_DIM_BEHIND is always added. mDimmed chooses hidden tabs, fullscreen and dimAmount 0.5,
	 * or visible tabs, no fullscreen and 0.2. Nothing changes when no tabs view is found.
	 */
	public void doDim(boolean fadeInOut){
		HtcLog.traceFunc();
		View tabs = findViewById(android.R.id.tabs);
		if (tabs != null) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			if (mDimmed) {
				tabs.setVisibility(View.INVISIBLE);
				winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				winParams.dimAmount = 0.5f;
			} else {
				tabs.setVisibility(View.VISIBLE);
				winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				winParams.dimAmount = 0.2f;
			}
			setWindowTint(mDimmed, fadeInOut);
			win.setAttributes(winParams);
		}
	}

	/**
	 * Dimming shows the tint view at once. Undimming leaves it visible until mUnDimAnimListener
	 * sets it GONE at animation end. animation false picks the instant variants, and nothing
	 * happens before addSavers creates the view.
	 */
	public void setWindowTint(boolean dim, boolean animation){
		HtcLog.traceFunc();
		if(mTintView != null){
			if(dim){
				mTintView.setVisibility(View.VISIBLE);
				mTintView.startAnimation(AnimationUtils.loadAnimation(this, animation ? R.anim.dim : R.anim.dim_instant));
			}else{				
				Animation animUndim = AnimationUtils.loadAnimation(this, animation ? R.anim.undim : R.anim.undim_instant);
				animUndim.setAnimationListener(mUnDimAnimListener);
				mTintView.startAnimation(animUndim);
			}
		}
		
	}
	
	private Animation.AnimationListener mUnDimAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			HtcLog.traceFunc();
			if(mTintView != null)				
				mTintView.setVisibility(View.GONE);		
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			HtcLog.traceFunc();
		}

		@Override
		public void onAnimationStart(Animation animation) {
			HtcLog.traceFunc();
		}
	
   	};
	/** Sets the screen into full screen mode, i.e. hide the tabs */
	public void setFullScreen() {
		// Tabs stay hidden and the window fullscreen until doDim runs with mDimmed false.
		HtcLog.traceFunc();
		View tabs = findViewById(android.R.id.tabs);
		if (tabs != null) {
			tabs.setVisibility(View.INVISIBLE);
			
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(winParams);
		}
	}
	
	public void setWakeLock(boolean enable){
		HtcLog.traceFunc();
		// TabControl only controlls DeskClock's keyguard
		if((enable && !getTabHost().getCurrentTabTag().equals(TAB_DESKCLOCK)) ||
				mWakeLock == enable)
			return;

		mWakeLock = enable;
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (enable)
			winParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		else
			winParams.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		win.setAttributes(winParams);
		
		if(mWakeLock)
			disableKeyguard();
		else
			enableKeyguard();
		
	}

	/**
	 * Requires mWakeLock. It is synchronized with enableKeyguard so the check-and-set of
	 * mDisableKeyguard happens as one step.
	 */
	private synchronized void disableKeyguard(){
		HtcLog.traceFunc();
		if(!mWakeLock)
			return;
		if (!mDisableKeyguard){
			mDisableKeyguard = true;
	        Window win = getWindow();
        	WindowManager.LayoutParams winParams = win.getAttributes();
        	winParams.flags |= Global.getWakeLockFlag();
        	win.setAttributes(winParams);
		}
	}

	private synchronized void enableKeyguard() {
		HtcLog.traceFunc();
		// Clears the dismiss-keyguard, show-when-locked and turn-screen-on flags only if
		// disableKeyguard had added its mask; keep-screen-on is left to setWakeLock.
		if (mDisableKeyguard) {
			mDisableKeyguard = false;
			Window win = getWindow();
	        WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;            
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        	win.setAttributes(winParams);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		HtcLog.traceFunc();
		super.onConfigurationChanged(newConfig);		
		// Triggered when the hidden state differs from the last one seen or the keyboard is
		// exposed; until a full reset clears the flag, every later configuration change also goes
		// through a reset.
		if(mHardKeyboardHidden != newConfig.hardKeyboardHidden || newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
			mHardwarekeyboardChanged = true;
		mHardKeyboardHidden = newConfig.hardKeyboardHidden;
		
		if(mHardwarekeyboardChanged){
			// hide the content until the layout has been reset
        	View view = findViewById(android.R.id.content);
			view.setVisibility(View.INVISIBLE);
			// Example: two changes in quick succession; the first queues an immediate message, and
			// if the second arrives before that message is handled, it is replaced by one due 500
			// ms later.
			if (mResetLayout) {
				mUIHandler.removeMessages(UPDATE_RESET_LAYOUT);
				mUIHandler.sendEmptyMessageDelayed(UPDATE_RESET_LAYOUT, 500);
			} else {
				mResetLayout = true;
				mUIHandler.sendEmptyMessage(UPDATE_RESET_LAYOUT);
			}
		}
	}

	/**
	 * Reshows the content if orientation is unchanged. Otherwise it allows one full reset per 500
	 * ms, resizes the tab bar for the new configuration, gives each callback one shared title bar
	 * drawable and records the orientation. Example: last full reset at 1000 ms, call at 1300 ms
	 * with a new orientation: retry posted for about 1800 ms.
	 */
	public synchronized void resetLayout(){
		HtcLog.traceFunc();
		// to avoid each tab control it's own layout, we reset layout here
		
		Resources res = getResources();
		Configuration config = res.getConfiguration();
        int orientation = config.orientation;
        int hardKeyboardHidden = config.hardKeyboardHidden;
        
        // orientation unchanged: only show the content again
        if(mOrientation == orientation) {
        	View view = findViewById(android.R.id.content);
        	view.setVisibility(View.VISIBLE);
        	return;
        }
        
        // Math.abs makes a clock set backwards also count as recent.
        if(Math.abs(System.currentTimeMillis() - mLastUpdateTime) <= 500){
        	HtcLog.d("to prevent heavy update");
        	mUIHandler.sendEmptyMessageDelayed(UPDATE_RESET_LAYOUT, 500);
        	return;
        }
        mLastUpdateTime = System.currentTimeMillis();
				
		ViewGroup.LayoutParams lpTab = mTabSwitch.getLayoutParams();		
		lpTab.height = res.getDimensionPixelSize(R.dimen.tabcontrol_height);
		HtcLog.d("resetlayout, lpTab.height =" + lpTab.height);
	    mTabSwitch.setLayoutParams(lpTab);
	    	    
		Drawable titleBar = ResUtils.drawable_common_title_bar(WorldClockTabControl.this);
		ArrayList<TabCallback> cbList = (ArrayList<TabCallback>)mTabCallbackList.clone();
		for(TabCallback cb : cbList){
			cb.onReset(titleBar);
		}
        // Updated only after the callbacks ran, so a throttled retry still sees the orientation
        // difference.
        mOrientation = orientation;
		mHardwarekeyboardChanged = false;
		View view = findViewById(android.R.id.content);
		view.setVisibility(View.VISIBLE);
		
	}
	
	public void setTabCallback(TabCallback tabCallback){
		HtcLog.traceFunc();
		mTabCallbackList.add(tabCallback);
		// orientation changed since onCreate: schedule a layout reset
        Resources res = getResources();        
        Configuration config = res.getConfiguration();
        int new_orientation = config.orientation;
        if(new_orientation != mOnCreateOrientation){
        	mOrientation = mOnCreateOrientation;
        	mUIHandler.sendEmptyMessageDelayed(UPDATE_RESET_LAYOUT, 500);
        }
	}
	
	public void setInitSaverCallback(InitSaverCallback initSaverCallback){
		HtcLog.traceFunc();
		mInitSaverCallback = initSaverCallback;
	}
	
	/**
	 * Finishes a deferred startup: adds the remaining tabs if setTabs deferred them, adds the
	 * saver and tint views on every call, notifies the saver callback, then removes the window
	 * background.
	 */
	public void checkRemainTabsAndSavers(){
		HtcLog.traceFunc();
		
		if(mFirstTab){
			mFirstTab = false;
			loadSettings();
			addRemainTabs();
		}
		
		addSavers();
		if(mInitSaverCallback != null){
			mInitSaverCallback.onInitSaver();
		}
		
		Window w = getWindow();
		w.setBackgroundDrawable(null);		
	}
	
	/**
	 * One-time import, run only while the preference flag is unset: the week start day is read and
	 * stored as an integer. A non-numeric value is skipped, but the flag is still set, so the
	 * import is not retried.
	 */
	private void loadSettings(){
		HtcLog.traceFunc();
		if(!PreferencesUtil.getLoadSettings(this)){
			SettingsReader sr = new SettingsReader(getContentResolver());
			// get week start
			String weekstart = sr.getStartWeekDay();
			if(weekstart!=null){
				try {
					PreferencesUtil.setStartWeekDay(this, Integer.valueOf(weekstart));
		        } catch (NumberFormatException e) {
		        }
			}
			
			PreferencesUtil.setLoadSettings(this, true);
		}
	}
}
