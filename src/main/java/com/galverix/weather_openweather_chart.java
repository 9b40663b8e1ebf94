/*
 * Shows a full-screen weather forecast chart: a newline- and semicolon-separated list from the
 * intent extras is parsed into one map per row, then drawn as temperature lines with rain bars on
 * a combined chart under a row of weather icons. The "whice" extra picks daily mode (min and max
 * temperature lines, weekday labels) or 3-hour mode (one temperature line, hour labels). onCreate
 * must call loadWeatherDatas before chartSett and weatherImagesSett, because both read the shared
 * vlist and chartSett uses the min and max it computes. The chart's top offset and the icon
 * panel's top padding are both a twelfth of the screen height, so the icons sit above the plot.
 */
package com.galverix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import utils.functions;

public class weather_openweather_chart extends FragmentActivity {

	/**
	 * Assigned in chartSett and filled by setData, so chartSett must run before anything else
	 * touches it.
	 */
	private CombinedChart mChart; 
	
	private String celsius="°";
	
	
	/**
	 * Chart mode, either "DailyChart" or "3hoursChart"; every parsing and labelling branch
	 * compares against these exact strings, and any other value matches no branch.
	 */
	private String whice;
	/**
	 * Holds one HashMap<String,String> per input row, in input order; a row's index is also the x
	 * position of its chart entries and of its icon.
	 */
	Vector vlist;
	
	/**
	 * Left-axis bounds in degrees: first the observed extremes, then widened by loadWeatherDatas
	 * before chartSett applies them.
	 */
	int min=0;
	int max=0;
	int fontsize=0;
	int wiconwidth=0;
	/**
	 * Set to 1 when any row's rain field is not the literal text "0"; because the test is on text,
	 * a value such as "0.0" also sets it.
	 */
	private byte needRain=0;
	private Context context; 
	int verticalLabelW;
	int screenH;
	int screenW;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	Bundle extras = getIntent().getExtras();
    	whice=extras.getString("whice");
    	// Only these two modes load the chart layout that the later findViewById calls rely on.
    	if (whice.equals("DailyChart") || whice.equals("3hoursChart")) setContentView(R.layout.weather_openweather_chart);
    	functions f=new functions();
    	HashMap sMetrics = f.getScreenSize(this);
    	this.screenH = Integer.parseInt(sMetrics.get("height").toString());
    	this.screenW = Integer.parseInt(sMetrics.get("width").toString());
    	String list=extras.getString("list");
    	// Both sizes scale with screen width, e.g. 1080 px gives a font size of 36 and an icon
    	// width of 90.
    	this.fontsize=this.screenW/30;
    	this.wiconwidth=this.screenW/12;
		this.verticalLabelW = 0;

    	// Parsing fills vlist, min and max, which chartSett (through setData) and
    	// weatherImagesSett then read.
    	loadWeatherDatas(list,f);
    	chartSett(); 
		weatherImagesSett(f);
    	
    	
}
    
    private void chartSett() {
        mChart = (CombinedChart) findViewById(R.id.chart1);
        // The top offset of one twelfth of the screen height reserves the strip where
        // weatherImagesSett places the icons with the same padding.
        mChart.setViewPortOffsets(0f, this.screenH/12, 0f, 0f);
        mChart.setDescription("");
        
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable value highlighting
        mChart.setHighlightEnabled(true);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable dragging, disable scaling
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);

        mChart.setPinchZoom(false);
        
        // The data is set first; the left axis is then pinned to the min and max from
        // loadWeatherDatas instead of following the data.
        setData();
        mChart.animateX(1000);
        
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        Legend l = mChart.getLegend();
        // The legend is hidden, so the styling below only shows if it is enabled again.
        l.setEnabled(false);
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(tf);
        l.setTextSize(11f);
        l.setTextColor(Color.WHITE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setTextSize(14f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(1);
        
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setTextSize(14f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        // Fixed bounds from loadWeatherDatas; setStartAtZero(false) stops the axis from being
        // forced to include zero.
        leftAxis.setAxisMaxValue(max);
        leftAxis.setAxisMinValue(min);
        leftAxis.setDrawGridLines(true);
    	leftAxis.setStartAtZero(false);
    	
        YAxis rightAxis = mChart.getAxisRight();
        // Rain bars are plotted against this hidden axis fixed at 0 to 100, so a bar's height is
        // its rain value as a share of 100; e.g. 5 mm fills 5 percent of the plot height.
        rightAxis.setEnabled(false);
        rightAxis.setTextSize(0f);
        rightAxis.setAxisMaxValue(100f);
        rightAxis.setStartAtZero(false);
        rightAxis.setAxisMinValue(0);
        rightAxis.setDrawGridLines(false);
    	
	}

	/**
	 * Parses list into vlist and computes the left-axis bounds. Fields are read by position after
	 * splitting on ';', so a row with too few fields throws ArrayIndexOutOfBoundsException, and
	 * temperatures must be integer text for Integer.parseInt. Row 0 seeds min and max, so no
	 * sentinel starting values are needed.
	 */
	private void loadWeatherDatas(String list,functions f) {

    	String[] rows=list.split("\n");
    	vlist = new Vector();

    	needRain=(byte)0;
    	for (int i = 0; i < rows.length; i++) {
    		String[] element=rows[i].split(";");
    		HashMap<String,String> map2 = new HashMap<String,String>();
    		if (this.whice.equals("DailyChart")) {
				map2.put("temp_min",element[0]);
				map2.put("temp_max",element[1]);
				map2.put("icon",element[2]);
				map2.put("date",element[3]);
				map2.put("dayOfWeekName",element[4]);
				map2.put("desc",element[5]);
				map2.put("rain",element[6]);
				
				if (!element[6].equals("0")) {this.needRain=(byte)1;}
				
				// the first entry initialises min/max
				int a=Integer.parseInt(element[0]);
				if (i==0 || a<this.min) this.min=a; 
				a=Integer.parseInt(element[1]);
				if (i==0 || a>this.max) this.max=a; 
				this.vlist.add(map2);
			}
    		if (this.whice.equals("3hoursChart")) {
    			map2.put("temp",element[0]);
    			map2.put("icon",element[1]);
    			map2.put("date",element[2]);
    			map2.put("time",element[3]);
    			map2.put("rain",element[4]);
    			
    			if (!element[4].equals("0")) {this.needRain=(byte)1;}
				
    			int a=Integer.parseInt(element[0]);
				if (i==0 || a<this.min) this.min=a; 
				if (i==0 || a>this.max) this.max=a; 
    			this.vlist.add(map2);
			}

    		}
					f.writeLog("needRain: "+this.needRain);
					f.writeLog("min/max: "+this.min+" / "+this.max);
    		// With rain the floor drops by 4 degrees instead of 1, which leaves more blank space
    		// below the lowest temperature line, where the bars rise from the bottom.
    		if (this.needRain==(byte)1) {
    			this.min=this.min-4;
    		} else {
    			this.min=this.min-1;
    		}
		// Headroom grows with the span after the floor change: e.g. daily min 3 and max 12 without
		// rain give min 2, span 10, headroom 4, max 16; a span of 17 or more gives 6.
		int headroom=2;
		if (this.max-this.min>8) headroom=4;
		if (this.max-this.min>16) headroom=6;
		this.max=this.max+headroom;
					f.writeLog("min/max: "+this.min+" / "+this.max);
	}
    
    
    /**
     * Fills imagesPanel with one icon per vlist row, each an equal share of the screen width, so
     * icon i sits above x position i. Height follows from width by a fixed ratio: 1080 px and 8
     * rows give w 135 and h round(112.57) = 113. Icon code X is looked up as the drawable ic_bw_X
     * in f.packageName; a code with no matching drawable gives id 0, and getDrawable then throws.
     */
    private void weatherImagesSett(functions f) {
    	
    	LinearLayout layout = (LinearLayout)this.findViewById(R.id.imagesPanel);
    	layout.setPadding(0, this.screenH/12, 0, 0);
		
		RelativeLayout llchart = (RelativeLayout)this.findViewById(R.id.llChart);
		
      for (int i = 0; i < this.vlist.size(); i++) {
    	  ImageView iv =  new ImageView(this);
    	  int w=this.screenW/vlist.size();
    	  int h=Math.round((float)w*0.8338762F);
    	  iv.setLayoutParams(new ViewGroup.LayoutParams(w,h));
    	  iv.setMaxHeight(20);
    	  iv.setMaxWidth(20);
    	  
		String icon=((HashMap<String, String>) this.vlist.get(i)).get("icon").toString();
		int resID =getResources().getIdentifier("ic_bw_"+icon , "drawable", f.packageName);
		Bitmap b=((BitmapDrawable) getResources().getDrawable(resID)).getBitmap();
		iv.setImageBitmap(b);
		layout.addView(iv);
    	
      }
    	
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.line, menu);
        return true;
    }


    /**
     * Builds the chart data from vlist: x labels, one or two temperature line sets on the left
     * axis and a rain bar set on the right axis, with every entry placed at its row index i.
     */
    private void setData() {

        int count = vlist.size();

        ArrayList<String> xVals = new ArrayList<String>();

        int a=0;
        ArrayList<Entry> lineValMin = new ArrayList<Entry>();
        ArrayList<Entry> lineValMax = new ArrayList<Entry>();
        ArrayList<BarEntry> barVal = new ArrayList<BarEntry>();
        byte hasRain=0;
        float b;
        for (int i = 0; i < count; i++) {
        	HashMap<String, ?> map = (HashMap<String, ?>) vlist.get(i);
        	if (this.whice.equals("DailyChart")) {
	        	String dayOfWeekName=map.get("dayOfWeekName").toString();
	        	// Full weekday names are cut to short labels so they fit; any name not listed
	        	// passes through unchanged.
	        	if (dayOfWeekName.equals("Hétfő")) dayOfWeekName="Hé";
	        	if (dayOfWeekName.equals("Kedd")) dayOfWeekName="Ke";
	        	if (dayOfWeekName.equals("Szerda")) dayOfWeekName="Sze";
	        	if (dayOfWeekName.equals("Csütörtök")) dayOfWeekName="Csü";
	        	if (dayOfWeekName.equals("Péntek")) dayOfWeekName="Pé";
	        	if (dayOfWeekName.equals("Szombat")) dayOfWeekName="Szo";
	            if (dayOfWeekName.equals("Vasárnap")) dayOfWeekName="Va";
	        	
	            xVals.add(dayOfWeekName);
	        	a=Integer.parseInt(map.get("temp_min").toString());
	        	lineValMin.add(new Entry((float) a, i));
	        	a=Integer.parseInt(map.get("temp_max").toString());
	        	lineValMax.add(new Entry((float) a, i));
			}
        	if (this.whice.equals("3hoursChart")) {
        		// The label is the first two characters of time, e.g. "15:00" becomes "15", so
        		// time must have at least two characters.
        		String d=map.get("time").toString().substring(0, 2);
        		xVals.add(d);
	        	a=Integer.parseInt(map.get("temp").toString());
	        	// Only the min list is filled in this mode, so the max line set is built empty.
	        	lineValMin.add(new Entry((float) a, i));
			}
        	b=Float.parseFloat(map.get("rain").toString());
        	barVal.add(new BarEntry(b, i));
        	// hasRain tests the parsed number, so "0.0" leaves it 0, while the text test in
        	// loadWeatherDatas counts that value as rain.
        	if (b>0f) {hasRain=1;}
        }

        
        LineDataSet lineSetMin = new LineDataSet(lineValMin, "Min (Celsius)");
        lineSetMin.setDrawCubic(true);
        lineSetMin.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineSetMin.setColor(ColorTemplate.getHoloBlue());
        lineSetMin.setCircleColor(Color.WHITE);
        lineSetMin.setLineWidth(2f);
        lineSetMin.setCircleSize(3f);
        lineSetMin.setFillAlpha(65);
        lineSetMin.setFillColor(ColorTemplate.getHoloBlue());
        lineSetMin.setHighLightColor(Color.rgb(244, 117, 117));
        lineSetMin.setDrawCircleHole(false);
       
        LineDataSet lineSetMax = new LineDataSet(lineValMax, "Max (Celsius)");
        lineSetMax.setDrawCubic(true);
        lineSetMax.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineSetMax.setColor(Color.RED);
        lineSetMax.setCircleColor(Color.WHITE);
        lineSetMax.setLineWidth(2f);
        lineSetMax.setCircleSize(3f);
        lineSetMax.setFillAlpha(65);
        lineSetMax.setFillColor(Color.RED);
        lineSetMax.setDrawCircleHole(false);
        lineSetMax.setHighLightColor(Color.rgb(244, 117, 117));

        ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>();
        lines.add(lineSetMin);
        lines.add(lineSetMax);
        
        
        BarData barData = new BarData();
        BarDataSet barSet = new BarDataSet(barVal, "Eső (mm)");
        if (hasRain != 0){
        	barSet.setColor(Color.rgb(60, 220, 78));
        	barSet.setValueTextColor(Color.rgb(60, 220, 78));
        } else {
        	// no rain at all: hide the bars and their values
        	barSet.setColor(Color.TRANSPARENT);
        	barSet.setValueTextColor(Color.TRANSPARENT);
        }
        
        barSet.setValueTextSize(10f);
        barSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        barData.addDataSet(barSet);
        
        
        
        // The line data and the combined data share the same xVals list, so line and bar entries
        // line up with the same labels.
        LineData lineData = new LineData(xVals,lines);
        lineData.setValueTextColor(Color.WHITE);
        lineData.setValueTextSize(9f);
        


    	CombinedData combineData = new CombinedData(xVals);
    	combineData.setData(lineData);
    	combineData.setData(barData);
    	mChart.setData(combineData);        
       
    }
    
    /**
     * Every menu item is reported as handled, and no action is taken.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    } 

   
}
