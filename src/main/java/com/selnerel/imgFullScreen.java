/*
 * Pages through the images named in the intent's "_files" list, one fragment per entry, and titles
 * the screen from "title". Each page is an imgFullScreenContent that receives its entry under the
 * "img" argument. Back steps to the previous page and only leaves the activity from the first
 * page.
 */
package com.selnerel;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.galverix.R;

import java.util.ArrayList;

import system.MySQLiteHelper;

import utils.MySQLfunction;

public class imgFullScreen extends FragmentActivity {
	private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Replaced in onCreate by the list size, which the adapter reports as the page count.
     */
    private int NUM_PAGES=5;
    
    private ArrayList<String> _files = new ArrayList<String>();
    
    MySQLiteHelper helper = null;
	SQLiteDatabase database = null;
	MySQLfunction f = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 setContentView(R.layout.imgfullscreen);
		 
		 Intent intent = getIntent();
		 
		 // Required extra: a missing list makes _files.size() throw.
		 _files = intent.getStringArrayListExtra("_files");
		 
		 String title = intent.getStringExtra("title");
		 NUM_PAGES = _files.size();
		 setTitle(title);
		 
		 mPager = (ViewPager) findViewById(R.id.pager);
		 FragmentManager fm = getSupportFragmentManager();
         mPagerAdapter = new ScreenSlidePagerAdapter(fm);
         mPager.setAdapter(mPagerAdapter);
	}
	
	// ограничение перелистывания
	@Override
	public void onBackPressed() {
		// On page 0, back exits the activity; otherwise it moves back one page, e.g. from 3 to 2.
		if(mPager.getCurrentItem()==0) {
			super.onBackPressed();
		}
		else {
			mPager.setCurrentItem(mPager.getCurrentItem()-1);
		}
	}
	
	public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter { // класс органищация постраничного выбора ФОТОК
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Fragment getItem(int position) { // конкретный ФРАГМЕНТ тоисть схема внешнего вида для отображения картинки
        	
        	// The adapter asks only for positions from 0 to getCount()-1, so this index stays
        	// inside _files.
        	String title = _files.get(position).toString();
        	System.out.println("getItem "+position+", "+title+"--------------");
        	
        	f = new MySQLfunction();
        	imgFullScreenContent ld = new imgFullScreenContent();
        	
        	Bundle bundle = new Bundle();
        	bundle.putString("img",title);
        	
        	// Passed as arguments so that FragmentStatePagerAdapter can recreate the page with the
        	// same image after its state is restored.
        	ld.setArguments(bundle);
        	
            return ld;
        }
    }
}
