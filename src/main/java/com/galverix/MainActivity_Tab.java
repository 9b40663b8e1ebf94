/*
 * Builds the main screen's tab strip in a TabHost, keeps it in step with a ViewPager, and opens or
 * closes a sliding side menu. start must run first: it stores the activity, pager, panel and
 * helper, then wires the tabs and the menu button. Tab touches and setSelectedNavigationItem push
 * the pager to the matching index, while a tab change recolours the tab image. The isExpanded
 * flag, set by openMenu and closeMenu, decides which of the two the menu button calls.
 */
package com.galverix;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;

import system.CollapseAnimation;
import system.ExpandAnimation;

import utils.functions;

public class MainActivity_Tab {
	private TabHost mTabHost = null;
	private Activity mContext = null;
	private ViewPager viewpager;
	
	private functions func;
	
	/**
	 * True while the side menu is open; the menu button reads it to choose between opening and
	 * closing.
	 */
	public boolean isExpanded;
	private byte isVisible_searchPanel = 0;
	RelativeLayout slidingPanel;
	private int panelWidth;
	private int init;
	
	//a_init:		1= első init (tabok generálás)
	public void start(final Activity a_mContext,
			final ViewPager a_viewPager,
			functions a_func,
			RelativeLayout a_slidingPanel,
			int a_panelWidth, int a_init, boolean a_isVisible_searchPanel)
	{
		this.viewpager = a_viewPager;
		this.mContext = a_mContext;
		this.init = a_init;

		mTabHost = (TabHost)mContext.findViewById(android.R.id.tabhost);
		this.slidingPanel = a_slidingPanel;
		this.panelWidth = a_panelWidth;
		this.func = a_func;
		
		setupTabs(a_func, a_isVisible_searchPanel);
		
		setupImgMainMenu();
	}
	
	public void setViewPager(ViewPager a_viewPager)
	{
		this.viewpager = a_viewPager;
	}
	
	private void setupTabs(functions func, boolean a_isVisible_searchPanel) 
	{
	    mTabHost.setup(); // you must call this before adding your tabs!

	    // Tabs are only created when init is 1. The loop below still touches three tab widget
	    // children, so for other values the host must already hold at least three tabs.
	    if (init == 1)
	    {
		    mTabHost.addTab(newTab(func.getText("main_menu_news"), 1,
		    		R.id.tab_1, 1, a_isVisible_searchPanel));
		    mTabHost.addTab(newTab(func.getText("main_menu_sources"), 2,
		    		R.id.tab_2, 2, a_isVisible_searchPanel));
		    mTabHost.addTab(newTab(func.getText("main_menu_categories"), 2,
		    		R.id.tab_2, 3, a_isVisible_searchPanel));
	    }

	    for (int i=0; i < 3; i++) {
	      final int s_tabIndex = i;
	      mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
	          @Override
			public boolean onTouch(View v, MotionEvent event) {
	              // Only the finger-up event moves the pager. Returning false leaves the touch
	              // unconsumed, so the TabHost still runs its own tab switch.
	              if (event.getAction() == MotionEvent.ACTION_UP)
	              {
	            	  viewpager.setCurrentItem(s_tabIndex, true);
	              }
	              return false;
	          }
	      });   
	     }
	    
	    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				
				@Override
				public void onTabChanged(String tabId) {
					functions func = new functions();
					func.writeLog("tabId: " + tabId);
					
					ImageView img_tab = (ImageView)mContext.findViewById(R.id.tab_img);
					// The tab tag from newTab arrives here as tabId. The news tag tints the image
					// with a colour derived from the stored temperature, and Integer.parseInt
					// throws if that session value is not a whole number. Every other tab gets a
					// fixed grey.
					if (tabId.equals("HÍREK"))
					{
				  		String currColor = func.getTemperatureColor(Integer.parseInt(func.getSession(mContext,
				  				"temperature_now_number"))); 
				  		
				  		int color = Color.parseColor(currColor);
						if (img_tab != null)
						{
							img_tab.setColorFilter(color);
						}  
					}
					else
					{
						int color = Color.parseColor("#9c9a9c");
						if (img_tab != null)
						{
							img_tab.setColorFilter(color);
						} 
					}
				}
			});
	}
	
	/* For building menu */
	private void setupImgMainMenu()
	{
		ImageView img_Main_menu_button = (ImageView)mContext.findViewById(R.id.img_main_menu_button);
				
		img_Main_menu_button.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	if (!isExpanded)
	            {
	        		// The cast requires the hosting activity to be MainActivity, which supplies
	        		// the source counts for the menu.
	        		openMenu(((MainActivity) mContext).number_of_sources,
	        				((MainActivity) mContext).active_number_of_sources);
	            }
	            else
	            {
	            	closeMenu();
	            }
	        }
	    	});
		
		if (func.isWriteLog)
			img_Main_menu_button.setOnLongClickListener(new View.OnLongClickListener() {
		        @Override
		        public boolean onLongClick(View v) {
					// Returning true consumes the long press, so it does not also trigger the
					// click. This listener is only attached when func.isWriteLog is set.
					return true;
		        }
		    	});
	}
	
	public void openMenu(short a_number_of_sources,
			short a_active_number_of_sources)
	{	
		// The menu content is rebuilt on every open and the scroll view reset to its top, so each
		// open shows fresh data from the start.
		MainActivity_menu menu = new MainActivity_menu();
		menu.initInfoline(mContext, func, "");
		menu.initMenus(mContext, func, a_number_of_sources, a_active_number_of_sources);
		
		ScrollView vScroll = (ScrollView) mContext.findViewById(R.id.menu_scroll);
    	vScroll.scrollTo(0, vScroll.getTop());
    	
    	isExpanded = true;
    	
    	RelativeLayout rlCloseMenuLayout = (RelativeLayout)mContext.findViewById(R.id.rlCloseMenuLayout);
    	new ExpandAnimation(400, slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.85f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, rlCloseMenuLayout, null);
    	
    	rlCloseMenuLayout.setVisibility(View.VISIBLE);
	}
	
	public void closeMenu()
	{	
		isExpanded = false;
		
		RelativeLayout rlCloseMenuLayout = (RelativeLayout)mContext.findViewById(R.id.rlCloseMenuLayout);
		// Mirrors the open animation with the 0.85 and 0.0 offsets swapped, then hides the close
		// overlay.
		new CollapseAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.85f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, rlCloseMenuLayout);
    	
    	rlCloseMenuLayout.setVisibility(View.GONE);
	}
	
	public void closeMenuWithoutAnim()
	{
		// Puts the panel back immediately by zeroing both margins. The cast requires the panel to
		// sit inside a FrameLayout.
		FrameLayout.LayoutParams buttonMarginLayoutParams = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
		buttonMarginLayoutParams.rightMargin = 0;
		buttonMarginLayoutParams.leftMargin = 0;
		slidingPanel.setLayoutParams(buttonMarginLayoutParams);
	}
	
	private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId, int a_layoutTabItem, boolean a_isVisible_searchPanel) { 
	    @SuppressWarnings("deprecation")
	    View tabIndicator = null;
	    // A custom indicator is only inflated when dark_light is 1, with the layout picked by
	    // a_layoutTabItem (1 to 3). Otherwise the indicator stays null.
	    if (func.dark_light == 1)
	    {
		    if (a_layoutTabItem == 1)
		    {
		    	tabIndicator = mContext.getLayoutInflater().inflate(R.layout.activity_main_tab_item1, null);
		    }
		    if (a_layoutTabItem == 2)
		    {
			    tabIndicator = mContext.getLayoutInflater().inflate(R.layout.activity_main_tab_item2, null);
		    }
		    if (a_layoutTabItem == 3)
		    {
			    tabIndicator = mContext.getLayoutInflater().inflate(R.layout.activity_main_tab_item3, null);
		    }
	    }
 
	    TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
	    tabSpec.setIndicator(tabIndicator);
	    tabSpec.setContent(tabContentId);
	    return tabSpec;
	}
	
	public void setSelectedNavigationItem(int position)
	{
		// Sets both the tab host and the pager, so the two stay on the same index when selection
		// comes from code rather than a touch.
		mTabHost.setCurrentTab(position);
		viewpager.setCurrentItem(position, true);
	}
}
