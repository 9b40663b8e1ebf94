/*
 * Hosts a swipeable pager of weather pages whose count and tab letters depend on the
 * "weather_type" session value: "OMSZ" gives five pages, and any other value gives four with the
 * fifth tab hidden. Each tab ImageView jumps to its page, and a page change recolors the labels so
 * the current one is yellow. The adapter builds a weathers_content fragment per position, passing
 * the session value and a 1-based page number. NUM_PAGES must be set before the adapter is
 * attached, since getCount reads it.
 */
package com.galverix;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import utils.functions;

public class weathers extends FragmentActivity {
    /**
     * The number of pages to show.
     */
    private int NUM_PAGES = 5;
    /**
     * The pager widget.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;
    private functions func = null;

    /**
     * Session value read once in onCreate; it is compared with "OMSZ" in onCreate and in
     * setLabelColor, and handed to every fragment.
     */
    private String whice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weathers);

        func = new functions();

        whice = func.getSession(this, "weather_type");

        ImageView p1 = (ImageView) findViewById(R.id.p1);
        p1.setOnClickListener(new selectWeatherPage(0));
        ImageView p2 = (ImageView) findViewById(R.id.p2);
        p2.setOnClickListener(new selectWeatherPage(1));
        ImageView p3 = (ImageView) findViewById(R.id.p3);
        p3.setOnClickListener(new selectWeatherPage(2));
        ImageView p4 = (ImageView) findViewById(R.id.p4);
        p4.setOnClickListener(new selectWeatherPage(3));
        ImageView p5 = (ImageView) findViewById(R.id.p5);

        // p5 gets a listener only in OMSZ mode; otherwise it is hidden below and has no click
        // handler.
        if (whice.equals("OMSZ")) {
            NUM_PAGES = 5;
            p5.setOnClickListener(new selectWeatherPage(4));
        }
        else
            NUM_PAGES = 4;

        TextView t1 = (TextView) findViewById(R.id.t1);
        TextView t2 = (TextView) findViewById(R.id.t2);
        TextView t3 = (TextView) findViewById(R.id.t3);
        TextView t4 = (TextView) findViewById(R.id.t4);
        TextView t5 = (TextView) findViewById(R.id.t5);

        if (whice.equals("OMSZ")) {
            t1.setText("A");
            t2.setText("E");
            t3.setText("R");
            t4.setText("V");
            t5.setText("U");
        }
        else {
            t5.setVisibility(View.GONE);
            p5.setVisibility(View.GONE);
            t1.setText("E");
            t2.setText("I");
            t3.setText("H");
            t4.setText("F");
        }

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);

        FragmentManager fm = getSupportFragmentManager();
        mPagerAdapter = new ScreenSlidePagerAdapter(fm);
        mPager.setAdapter(mPagerAdapter);

        // Page 0 is shown first, so its label is highlighted before any page change happens.
        setLabelColor(0);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Requests a garbage collection each time a swipe settles, after
                // FragmentStatePagerAdapter may have released off-screen fragments.
                if (state == ViewPager.SCROLL_STATE_IDLE) System.gc();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                setLabelColor(arg0);
            }
        });

    }

    /**
     * Click handler bound to a fixed 0-based page index given at construction.
     */
    public class selectWeatherPage implements android.widget.ImageView.OnClickListener {
        private int page = 0;

        public selectWeatherPage(int p) {
            page = p;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(page);
        }
    }

    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        /**
         * Builds a new fragment for each request, converting the 0-based position to a 1-based
         * "page" string; e.g. position 0 becomes "1".
         */
        @Override
        public Fragment getItem(int position) {
            func.writeLog("PAGE1: " + position);

            Fragment fragment = new weathers_content();

            Bundle arguments = new Bundle();
            arguments.putString("whice", whice);
            arguments.putString("page", Integer.toString(position + 1));
            fragment.setArguments(arguments);

            return fragment;
        }

    }

    /**
     * Colors the label at index active yellow and all the others white. t5 is touched only in OMSZ
     * mode, where it is visible, and an index outside 0 to 4 leaves every label white.
     */
    private void setLabelColor(int active) {
        TextView t1 = (TextView) findViewById(R.id.t1);
        TextView t2 = (TextView) findViewById(R.id.t2);
        TextView t3 = (TextView) findViewById(R.id.t3);
        TextView t4 = (TextView) findViewById(R.id.t4);
        TextView t5 = (TextView) findViewById(R.id.t5);
        t1.setTextColor(android.graphics.Color.parseColor(active == 0 ? func.getColor("yellow") : func.getColor("white")));
        t2.setTextColor(android.graphics.Color.parseColor(active == 1 ? func.getColor("yellow") : func.getColor("white")));
        t3.setTextColor(android.graphics.Color.parseColor(active == 2 ? func.getColor("yellow") : func.getColor("white")));
        t4.setTextColor(android.graphics.Color.parseColor(active == 3 ? func.getColor("yellow") : func.getColor("white")));
        if (whice.equals("OMSZ"))
            t5.setTextColor(android.graphics.Color.parseColor(active == 4 ? func.getColor("yellow") : func.getColor("white")));
    }

}
