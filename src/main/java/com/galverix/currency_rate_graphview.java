/*
 * Shows a line chart of one currency's rate in HUF over a chosen number of values, with two
 * spinners to pick the currency and the length of the series. Each spinner change and the initial
 * setup go through showGrid, which counts its calls and starts the background task startShowDatas
 * only from the third call on. The task fetches a map of rate series through loadInfoItems while a
 * progress dialog is shown. setData then finds the bounds, styles the chart through chartSett and
 * plots the points. Tapping the MNB label opens webviewer on the URL from functions.getURL("mnb").
 */
package com.galverix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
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
import java.util.List;
import java.util.Vector;

import utils.functions;
import utils.loadInfoItems;
import utils.loadRss;

public class currency_rate_graphview extends Activity{
	private CombinedChart mChart;

    private functions func=new functions();
    /**
     * Number of values requested for the series; the interval spinner sets it to period1, period2,
     * period3 or three times period3, so 31, 60, 365 or 1095.
     */
    private int values_num=31;
    private int period1=31;
    private int period2=60;
    private int period3=365;
	private String currency="EUR";
	/**
	 * The activity itself, kept so the inner task and the click listener can build dialogs and
	 * intents.
	 */
	private Context context=this;
	/**
	 * Axis bounds that setData writes and chartSett then reads, so they must be set before
	 * chartSett runs.
	 */
	private int minval=0;
	private int maxval=0;
	/**
	 * Count of showGrid calls; it only grows, so every call after the first two starts a load.
	 */
	private int loadnumb=0;
	private ProgressDialog dialog= null;

	// A load still running when the screen goes takes its dialog along.
	@Override
	protected void onDestroy() {
		if (dialog != null) dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currency_rate_graphview);
        ImageView bg_pic=(ImageView) findViewById(R.id.bg_img);
        func.setBackground(this, "bg_currency_rate_horizontal2", bg_pic, func);

        Spinner spCurrency = (Spinner) findViewById(R.id.spCurrency);
        // Spinner Drop down elements
        List<String> Currencylist = new ArrayList<String>();
        Currencylist.add("EUR - euro");
        Currencylist.add("CHF - svájci frank");
        Currencylist.add("USD - USA dollár");
        Currencylist.add("GBP - angol font");
        Currencylist.add("RUB - orosz rubel");
        Currencylist.add("CNY - kínai jüan");

        ArrayAdapter<String> currencydataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Currencylist);
		// Drop down layout style
		currencydataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
     	// attaching data adapter to spinner
		spCurrency.setAdapter(currencydataAdapter);
		// Setting the listener before setSelection(0) means the initial selection also reaches
		// showGrid and counts toward loadnumb.
		spCurrency.setOnItemSelectedListener(new sp_currency());
	    spCurrency.setSelection(0);

        Spinner spIntervall = (Spinner) findViewById(R.id.spIntervall);
        List<String> Intervallist = new ArrayList<String>();
        Intervallist.add("1 hónap");
        Intervallist.add("2 hónap");
        Intervallist.add("1 év");
        Intervallist.add("3 év");

        ArrayAdapter<String> IntervalldataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Intervallist);
        // Drop down layout style
        IntervalldataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // attaching data adapter to spinner
        spIntervall.setAdapter(IntervalldataAdapter);
        spIntervall.setOnItemSelectedListener(new sp_intervall());
        spIntervall.setSelection(0);

        TextView mnb=(TextView)findViewById(R.id.tv_MNB);
        // The label's id is replaced with 100, and clickCurrency matches on that number, so the
        // two must stay equal.
        mnb.setId(100);

        mnb.setOnClickListener(clickCurrency);

        func.writeLog("controller.showGrid");
        showGrid(currency, values_num);
	}

	// loads only from the third call on (onCreate and the two initial spinner selections come first)
	private void showGrid(String currency, int values_num){
        loadnumb++;
        if(loadnumb>2){
            // The task copies the currency and count it was given, but setData reads the
            // activity's own fields when the result comes back.
            new startShowDatas(currency, values_num).execute();
        }
	}
	
	class startShowDatas extends AsyncTask<String, Void, String> {
	    private String currency="";
	    private int values_num=0;
        private utils.loadRss lRss=new utils.loadRss();
        private HashMap hmCurrencies=null;

	    public startShowDatas(String currency, int values_num){
	        this.currency=currency;
	        this.values_num=values_num;
            // The dialog is shown when the task is built on the UI thread and dismissed in
            // onPostExecute, or in onDestroy when the screen goes first.
            dialog= new ProgressDialog(context);
	        dialog.setMessage("Loading...");
	        dialog.setCancelable(false);
	        dialog.show();
        }
	    /**
	     * Runs off the UI thread; the urls argument is unused, and the result is kept in
	     * hmCurrencies for onPostExecute because the return value carries nothing.
	     */
	    protected String doInBackground(String... urls) {
            hmCurrencies=new loadInfoItems().load_currency_rate(context, func, Integer.toString(values_num));
	        return "";
	    }
	
	    protected void onPostExecute(String mUrl) {
            // Runs on the UI thread, so setData may touch views here; the dismiss follows even if
            // setData fails, since setData catches its own errors.
            setData(hmCurrencies);
			dialog.dismiss();
	    }
	}
	/**
	 * Get the rounded value bigger or less than the value set (up or down)
	 * @param in
	 * @param up_down
	 * @return
	 */
	private int getRoundValue(Double in, String up_down){
		// Adding 1 and then truncating gives the bound above, and "down" only truncates: 312.45
		// gives 313 when rounded up, and 308.7 gives 308 when rounded down.
		if(up_down.equals("up"))in=in+1;
		if(up_down.equals("down"));
		return in.intValue();
	}


	private void setData(HashMap hmCurrencyData) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		// Any exception, such as no series for the currency or a value that won't parse, is caught
		// and dropped, so the rest of the update is skipped and the chart keeps what it showed.
		try{
		// The loaded map is keyed by the currency code, such as "EUR", and each entry in the
		// vector holds a "value" and a "date".
		Vector<HashMap<String, Object>> vCurrency=(Vector<HashMap<String, Object>>)hmCurrencyData.get(currency);
		
		func.writeLog("values_num: "+values_num);
		Double max=0.0;
		Double min=0.0;
		
		//get the minimal end maximal value of set
		for(int i = 0; i < vCurrency.size(); i++){
			HashMap item=(HashMap)vCurrency.get(i);
			// Values arrive with a comma as the decimal mark and are switched to a point before
			// parsing.
			Double val=Double.parseDouble(item.get("value").toString().replace(",","."));
			if(max<val) max=val;
			// A min of 0 counts as not set yet, so the first value is taken whatever it is; 310.5,
			// 308.2 and 312.9 give a min of 308.2 and a max of 312.9.
			if(min>val||min==0)min=val;
		}
		
		//rounded set the max and min values max=up, min=down
		minval=this.getRoundValue(min, "down");
		// Both bounds must be known before chartSett reads them, so with the numbers above the
		// left axis runs from 308 to 313.
		maxval=this.getRoundValue(max, "up");
		
		//set the chart properites
		chartSett();
		
		//get values from sorted object
		float val=0;
		int iCounter=0;
		// Walks the vector from its last entry to its first, so the last entry gets x index 0;
		// when the loop ends, val holds the value of entry 0.
		for(int i =(vCurrency.size()-1); i >= 0 ; i--){
			HashMap item=(HashMap)vCurrency.get(i);
			val=Float.parseFloat(item.get("value").toString().replace(",","."));
			// The long label drops the first five characters of the date, and the short one keeps
			// characters 2 to 6.
			String date = ((item.get("date").toString()).substring(5));
			String date_short = ((item.get("date").toString()).substring(2, 7));
			yVals.add(new Entry(val, iCounter));
			
				//put the corect date if bigger than 2 months size
				if(values_num>this.period2){ date=date_short;}
			
			// For the 1-year and 3-year counts, which exceed period2, the short label is used.
			xVals.add(date);
			
			iCounter++;
			}
		
		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Color.parseColor(func.getColor("blue")));
        set1.setCircleColor(Color.parseColor(func.getColor("white")));
        set1.setCircleSize(0f);
        set1.setFillAlpha(65);
        set1.setLineWidth(1f);
        set1.setDrawCircleHole(false);

        // create a data object with the datasets
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(set1);
        LineData d = new LineData(xVals, sets);
  
        d.setValueTextColor(Color.WHITE);
        d.setValueTextSize(9f);
        
        //set data
        CombinedData data = new CombinedData(xVals);
        data.setData(d);
		mChart.setData(data);

		TextView idCurrency=(TextView)findViewById(R.id.tv_current_value);
		// The value shown as current is the one left in val, which comes from the vector's first
		// entry.
		idCurrency.setText(Html.fromHtml(currency+" = <font color='"+func.getColor("white")+"'>"+val+"</font>"+" HUF"), TextView.BufferType.SPANNABLE);
		}catch(Exception err){}
	}
	View.OnClickListener clickCurrency=new View.OnClickListener()
		{
		public void onClick(View v)
			{
			// Only the view whose id was set to 100 in onCreate opens the page.
			if(v.getId()==100){
				Intent intent=new Intent(context, webviewer.class);
				intent.putExtra("url", func.getURL("mnb"));
				intent.putExtra("source", "MNB");
				context.startActivity(intent);
				}
			}
		};
	public class sp_currency  implements AdapterView.OnItemSelectedListener
		{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
			func.writeLog(parent.getItemAtPosition(position).toString());
			// Positions follow the order of Currencylist, so a new currency needs an entry there
			// and a matching line here.
			if(position==0)currency="EUR";
			if(position==1)currency="CHF";
			if(position==2)currency="USD";
			if(position==3)currency="GBP";
			if(position==4)currency="RUB";
			if(position==5)currency="CNY";
			func.writeLog("sp_currency.showGrid: "+position);
			showGrid(currency, values_num);
			}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		}
	public class sp_intervall  implements AdapterView.OnItemSelectedListener
		{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
			// Positions follow the order of Intervallist, so position 3 asks for 365 × 3 = 1095
			// values.
			if(position==0)values_num=period1;
			if(position==1)values_num=period2;
			if(position==2)values_num=period3;
			if(position==3)values_num=period3*3;
			func.writeLog("sp_intervall.showGrid: "+position);
			showGrid(currency, values_num);
			}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		}

	private void chartSett(){

        // mChart is assigned only here, so chartSett must run before setData calls mChart.setData.
        mChart = (CombinedChart) findViewById(R.id.chart1);
        mChart.setDescription("");

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        mChart.setNoDataTextDescription("You need to provide data for the chart.");
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.animateX(1000);
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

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
        // Fixed bounds from setData, with setStartAtZero(false) below, keep the axis on the
        // rounded range instead of stretching it down to zero.
        leftAxis.setAxisMaxValue(maxval);
        leftAxis.setAxisMinValue(minval);
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setTextSize(12f);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setAxisMaxValue(maxval);
        rightAxis.setAxisMinValue(minval);

        leftAxis.setDrawGridLines(true);
		}
	}
