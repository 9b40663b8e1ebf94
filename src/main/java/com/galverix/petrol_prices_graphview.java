/*
 * Plots a petrol and diesel price history as two lines on one chart and shows a current-price HTML
 * line under it. onCreate starts startShowDatas, whose constructor shows a progress dialog that
 * cannot be cancelled. Its background step fetches the history and the price line through
 * loadInfoItems, and onPostExecute dismisses the dialog and calls setData. setData turns each
 * history map into chart points, derives a whole-number y range and passes it to chartSett, which
 * looks up and configures mChart before setData gives it the data. The dialog field is shared with
 * onDestroy so that a dialog still open is dismissed.
 */
package com.galverix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import utils.functions;
import utils.loadInfoItems;

public class petrol_prices_graphview extends Activity {
	/**
	 * Activity reference used by the inner task for the dialog and for loadInfoItems.
	 */
	private Context context = this;
	private functions func = new functions();
	private CombinedChart mChart;
	/**
	 * Created by the task constructor and kept here so that onDestroy can reach it.
	 */
	private ProgressDialog dialog = null;

	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.petrol_prices_graphview);
	  new startShowDatas().execute();
	}

	// A load still running when the screen goes takes its dialog along.
	@Override
	protected void onDestroy() {
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
	}
    
    /**
     * Turns a price bound into an int axis limit; intValue truncates, so for positive values
     * "down" floors (398.7 → 398) and "up" adds one first (412.5 → 413.5 → 413), which gives a
     * whole-number maximum one unit of headroom (410.0 → 411).
     */
    private int getRoundValue(Double v, String type) {
    	v = (type.equals("up")) ? (v + 1) : v;
    	v = (type.equals("down")) ? v : v;
    	return v.intValue();
    }
	
	/**
	 * Each map in v must hold "petrol", "diesel" and "month" strings; a comma decimal separator is
	 * turned into a dot before parsing, e.g. "412,5" → 412.5.
	 */
	private void setData(Vector v, String petrol_prices_line) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        
        HashMap map = new HashMap();
        
        Float petrol = (float) 0;
        Float diesel = (float) 0;
        Double max_value = 0.0;
        Double min_value = 0.0;
        
        // Any parse or chart error is printed and the rest of the method is skipped, so the chart
        // data and the current_values text may stay unset.
        try {
        	 for (int i = 0; i < v.size(); i++) {
    			 map = (HashMap) v.get(i);
    			 
    			 petrol = Float.parseFloat(map.get("petrol").toString().replace(",", "."));
                 diesel = Float.parseFloat(map.get("diesel").toString().replace(",", "."));

                 // The list index is the x position, so point i lines up with the label at xVals
                 // index i added in the second loop.
                 yVals1.add(new Entry(petrol, i));
                 yVals2.add(new Entry(diesel, i));
             }
        	 
        	 for (int i = 0; i < v.size(); i++) {
     			 map = (HashMap) v.get(i);
                 
                 Double pv = Double.parseDouble(map.get("petrol").toString().replace(",", "."));
                 Double dv = Double.parseDouble(map.get("diesel").toString().replace(",", "."));
                 
                 if (max_value < pv) max_value = pv;
                 // Zero means no minimum yet, so the first price seen always becomes min_value;
                 // the range spans both fuels, e.g. petrol 410.2 and diesel 405.9 give min 405.9,
                 // max 410.2 and an axis from 405 to 411.
                 if (min_value > pv || min_value == 0) min_value = pv;
                 
                 if (max_value < dv) max_value = dv;
                 if (min_value > dv || min_value == 0) min_value = dv;
                 
                 xVals.add(map.get("month").toString());
             }
        	 
        	 // With an empty v both bounds stay 0, so the axis runs from 0 to 1.
        	 int minval = getRoundValue(min_value, "down");
        	 int maxval = getRoundValue(max_value, "up");
        	 
        	 // Must run before mChart.setData below, because chartSett is where mChart is assigned
        	 // from the layout.
        	 chartSett(minval, maxval);
        	 
			 // Both series use the left axis; with empty labels and the legend disabled, the two
			 // fuels differ on screen only by their blue and orange colours.
			 LineDataSet set1 = new LineDataSet(yVals1, "");
			 set1.setAxisDependency(YAxis.AxisDependency.LEFT);
			 set1.setColor(Color.parseColor(func.getColor("blue")));
			 set1.setCircleColor(Color.parseColor(func.getColor("white")));
			 set1.setCircleSize(0f);
			 set1.setFillAlpha(65);
			 set1.setLineWidth(1f);
			 set1.setDrawCircleHole(false);
			 
			 LineDataSet set2 = new LineDataSet(yVals2, "");
			 set2.setAxisDependency(YAxis.AxisDependency.LEFT);
			 set2.setColor(Color.parseColor(func.getColor("orange")));
			 set2.setCircleColor(Color.parseColor(func.getColor("white")));
			 set2.setCircleSize(0f);
			 set2.setFillAlpha(65);
			 set2.setLineWidth(1f);
			 set2.setDrawCircleHole(false);
			 
			 ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			 dataSets.add(set1);
			 dataSets.add(set2);
			 
			 LineData d = new LineData(xVals, dataSets);
		     d.setValueTextColor(Color.WHITE);
		     d.setValueTextSize(9f);
		        
		     // The line data is wrapped in a CombinedData built on the same x labels, the data
		     // type CombinedChart takes.
		     CombinedData data = new CombinedData(xVals);
		     data.setData(d);
		        
		     mChart.setData(data);     
		     
		     TextView current_values = (TextView) findViewById(R.id.current_values);
		     current_values.setText(Html.fromHtml(petrol_prices_line), TextView.BufferType.SPANNABLE); 
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	private void chartSett(int minval, int maxval) {
	    mChart = (CombinedChart) findViewById(R.id.chart1);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(false);
        mChart.animateX(1000);
        
        // The font is loaded from the app's assets each time this method runs.
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf"); 
        
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(1);
        
        func.writeLog("minval: " + minval + ", maxval: " + maxval);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setTypeface(tf);
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.WHITE);
        // The axis is fixed to the rounded range and does not start at zero, so the lines fill the
        // chart height.
        leftAxis.setAxisMaxValue((float) maxval);
        leftAxis.setAxisMinValue((float) minval);
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawGridLines(true);
        
        // The right axis is hidden but still given the same range.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setTextSize(12f);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setAxisMaxValue((float) maxval);
        rightAxis.setAxisMinValue((float) minval);
        leftAxis.setDrawGridLines(true);
	}
	
	/**
	 * The dialog is created and shown in the constructor, so the task must be constructed on the
	 * UI thread. onPostExecute dismisses it, or onDestroy when the screen goes first.
	 */
	class startShowDatas extends AsyncTask<String, Void, String> {
		private Vector v = null;
		private String petrol_prices_line = "";
		
		public startShowDatas() {
		  dialog = new ProgressDialog(context);
	      dialog.setMessage("Loading...");  
	      dialog.setCancelable(false);
	      dialog.show();
	    }

		@Override
		protected String doInBackground(String... args) {
		  loadInfoItems ldi = new loadInfoItems();
		  // Runs off the UI thread; both results are stored in fields that onPostExecute reads
		  // once this step returns.
		  v =  ldi.load_petrol_prices(context, func);
		  // The map returned for "color" must hold a "petrol_prices" entry; its string is shown as
		  // HTML in current_values.
		  petrol_prices_line =  ldi.petrol_prices(context, func, "color").get("petrol_prices").toString();
		  
		  return "";
		}
		
	    @Override
	    protected void onPostExecute(String result) {	
	            // The dialog closes first; setData then configures and fills the chart on the UI
	            // thread.
	            dialog.dismiss();
	            setData(v, petrol_prices_line);
        }   	
	}
}
