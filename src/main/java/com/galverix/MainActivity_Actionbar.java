/*
 * Wraps the host activity's action bar so the main screen can switch to tab navigation, add three
 * text tabs and drive a ViewPager from them. Callers set the activity, call createAB, then
 * setTabs. The shared listener moves the pager to the tapped tab's position, so the pager must be
 * set before a tab is selected.
 */
package com.galverix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

public class MainActivity_Actionbar {
	private Activity mContext = null;
	private ActionBar actionBar;
	private ViewPager viewpager;
	
	private list_news listNews;
	private list_category listCategory;
	private list_gridview_partners listPartners;
	
	public void setActivity(Activity mContext) {
		this.mContext = mContext;
	}
	
	public void setViewPager(ViewPager viewpager)
	{
		this.viewpager = viewpager;
	}
	
	/**
	 * Reads the bar from the activity given to setActivity, so that call must come first. Only
	 * style 1 hides the title and home area and switches to tab mode; any other value stores the
	 * bar but leaves it unchanged.
	 */
	public void createAB(int a_actionBarStyle)
    {
    	actionBar = mContext.getActionBar();
    	
    	if (a_actionBarStyle == 1)
    	{	
	    	actionBar.setDisplayShowTitleEnabled(false);
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setHomeButtonEnabled(false);
	        
	        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);//Tabbed navigation
    	}
    }
	
	/**
	 * Relies on createAB having run, since actionBar is only assigned there.
	 */
	public void setSelectedNavigationItem(int position)
	{
		actionBar.setSelectedNavigationItem(position);
	}
	
	public void setObjs(list_news listNews,
			list_category listCategory,
			list_gridview_partners listPartners)
	{
		this.listNews = listNews;
		this.listCategory = listCategory;
		this.listPartners = listPartners;
	}
	
	/**
	 * One listener serves every tab and only selection acts. The tab's index is used as the page
	 * index, so the third tab smoothly scrolls the pager to page 2.
	 */
	ActionBar.TabListener tabListener = new ActionBar.TabListener(){

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			//Tab clicks switch the pager to the selected page
			viewpager.setCurrentItem(tab.getPosition(), true);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
		
	};
	
	/**
	 * The order of the addTab calls fixes which page each tab selects through tabListener.
	 */
	public void setTabs(FragmentManager fragmentManager)
	{
		actionBar.addTab(actionBar.newTab().setText("Hírek").setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setText("Források").setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setText("Kategoriák").setTabListener(tabListener));
	}
	
	public void Hide()
	{
		actionBar.hide();
	}
}
