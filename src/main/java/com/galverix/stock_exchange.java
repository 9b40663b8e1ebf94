/*
 * Shows stock exchange rates in a table, plus five links to outside pages. onCreate wires the
 * links and the refresh icon, then loadDatas starts a startShowDatas task. Its constructor shows a
 * blocking progress dialog, doInBackground fetches a vector of rate maps through loadInfoItems,
 * and onPostExecute fills the UI and dismisses the dialog. The first map fills the BUX value and
 * change labels. Every later map becomes a four-column table row, with widths split 40/20/20/20
 * from the screen width.
 */
package com.galverix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

import utils.functions;
import utils.loadInfoItems;
import utils.loadRss;

public class stock_exchange extends Activity {
	private Context context = this;              
	private Activity activity = this;
	
	private functions func = new functions();
	private loadRss rssl = new loadRss();

	
	
	/**
	 * Shared by all five links: it tells them apart by the ids 0 to 4 assigned in onCreate and
	 * opens the chosen address in webviewer with url and source extras; any other id leaves url
	 * empty.
	 */
	View.OnClickListener pagesClk = new View.OnClickListener() {
		public void onClick(View view) {
			int id = view.getId();
			String url = "";
			
			if ( id == 0 ) {
				url = "http://bet.hu/";
			} else if ( id == 1 ) {
				url = "http://www.portfolio.hu/tozsde/";
			} else if ( id == 2 ) {
				url = "http://gazdasagiradio.hu/bux";
			} else if ( id == 3 ) {
				url = "http://www.napi.hu/arfolyamok";
			} else if ( id == 4 ) {
				url = "http://portfoliofinancial.hu/";
			}
			
			
			
			Intent in = new Intent(context, webviewer.class);
    		in.putExtra("url", url);
    		in.putExtra("source", "Stock exchange");
    		context.startActivity(in);				
		 }
    };	
	

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stock_exchanges);

		TextView arr1 = (TextView) findViewById(R.id.arrow1);
		arr1.setText("<");
		TextView arr2 = (TextView) findViewById(R.id.arrow2);
		arr2.setText(">");
		
		TextView lnk1 = (TextView) findViewById(R.id.lnk1);
		// Overwrites the layout id so pagesClk can map it; after this the view can no longer be
		// found by R.id.lnk1, and the same holds for the four links below.
		lnk1.setId(0);
		lnk1.setOnClickListener(this.pagesClk);

		TextView lnk2 = (TextView) findViewById(R.id.lnk2);
		lnk2.setId(1);
		lnk2.setOnClickListener(this.pagesClk);

		TextView lnk3 = (TextView) findViewById(R.id.lnk3);
		lnk3.setId(2);
		lnk3.setOnClickListener(this.pagesClk);

		TextView lnk4 = (TextView) findViewById(R.id.lnk4);
		lnk4.setId(3);
		lnk4.setOnClickListener(this.pagesClk);

		TextView lnk5 = (TextView) findViewById(R.id.lnk5);
		lnk5.setId(4);
		lnk5.setOnClickListener(this.pagesClk);
		
		// set background
		ImageView iw = (ImageView) findViewById(R.id.bg_img);
		
		this.func.setBackground(this.activity, "bg_stock_exchange", iw, this.func);
		
		// refresh
		ImageView imgRefresh = (ImageView) findViewById(R.id.img_refresh); 
		imgRefresh.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // Each tap starts a new task with its own progress dialog; that dialog is not
				 // cancelable, so it blocks the screen until the load ends.
				 loadDatas();
		    	 
			    	 // toast message
			    	 LayoutInflater inflater = getLayoutInflater();
			    	 inflater.inflate(R.layout.toast_entry_message,
		                              (ViewGroup) findViewById(R.id.toast_layout_root));
			     }
	    });
	
		this.loadDatas();
	}

	
	private void loadDatas() {
		new startShowDatas().execute();
	}
    
	class startShowDatas extends AsyncTask<String, Void, String> {
	    /**
	     * Built when the task object is constructed, so the constructor must run on the UI thread;
	     * loadDatas creates it from onCreate and from the refresh click.
	     */
	    private ProgressDialog dialog = new ProgressDialog(context);

	    private Vector rates = null;
	    
	    public startShowDatas() {
	        this.dialog.setMessage("Loading...");
	        this.dialog.setCancelable(false);
	        this.dialog.show();
	    }

	    @Override
	    protected String doInBackground(final String... args) {
	    	// Index 0 of the result is read as the BUX index and the remaining entries as
	    	// individual stocks, each map with name, price, changeFt and forgalom.
	    	this.rates = new loadInfoItems().load_stock_exchange_rate(context, func, "full", "&orderby=forgalom");
	        return "";
	    }

	    @Override
	    protected void onPostExecute(final String success) {
	    	int col1width = 0;
	    	int col2width = 0;
	    	int col3width = 0;
	    	int col4width = 0;	    	
	    	
	    	try {
		    	// Example: a 720-pixel-wide screen gives columns of 288, 144, 144 and 144 pixels;
		    	// if the width cannot be read, the dialog closes and labels and table stay as they
		    	// were.
		    	double w = Integer.parseInt(func.getScreenSize(activity).get("width").toString());
		    	col1width = (int) Math.round(w * 0.40);
		    	col2width = (int) Math.round(w * 0.20);
		    	col3width = (int) Math.round(w * 0.20);
		    	col4width = (int) Math.round(w * 0.20);
	    	} catch (Exception e) {
	    		this.dialog.dismiss();
	    		return;
	    	}
	    	
	    	try {
	    		
		        // A null or empty rates vector throws here; the outer catch then only closes the
		        // dialog, leaving labels and table unchanged.
		        HashMap itemData0 = (HashMap ) this.rates.get(0);

		    	String tname = itemData0.get("name").toString();
		    	String tprice = itemData0.get("price").toString();
		    	String tchangeFt = itemData0.get("changeFt").toString();
		    	String tforgalom = itemData0.get("forgalom").toString();
		    	
		    	// The sign of the change picks the colour: above 0 green, below 0 red, exactly 0
		    	// grey; this value also seeds tempValue for the row loop.
		    	float tempValue = Float.parseFloat(tchangeFt);
		    	String chColor = "#9c9a9c";
		    	if ( tempValue > 0 ) chColor = "#70c656";
		    	if ( tempValue < 0 ) chColor = "#ef4444";
		    	
		    	TextView tv1 = (TextView) findViewById(R.id.bux_value);
		    	TextView tv2 = (TextView) findViewById(R.id.bux_change);

		    	String html1 = "BUX: <font color='"+chColor+"'>"+tprice+"</font> Ft";		    	
		    	String html2 = "Változás: <font color='"+chColor+"'>"+tchangeFt+"</font> Ft";		    				    			    	
		    	tv1.setText(Html.fromHtml(html1), TextView.BufferType.SPANNABLE);
		    	tv2.setText(Html.fromHtml(html2), TextView.BufferType.SPANNABLE);
		    	
		    	TableLayout table = (TableLayout)findViewById(R.id.table);
		    	
		    	// clear old values
				table.removeAllViews();

				// The header cells are looked up after the table is emptied, so they must sit
				// outside it in the layout; otherwise the lookup returns null and the catch ends
				// the update.
				TextView hcol1 = (TextView) findViewById(R.id.hcol1);
				hcol1.setWidth(col1width);
				TextView hcol2 = (TextView) findViewById(R.id.hcol2);
				hcol2.setWidth(col2width);
				TextView hcol3 = (TextView) findViewById(R.id.hcol3);
				hcol3.setWidth(col3width);
				TextView hcol4 = (TextView) findViewById(R.id.hcol4);
				hcol4.setWidth(col4width);
				
		    	TextView c1, c2, c3, c4;
		    	
				// first row (the BUX index) is skipped
				for (int i = 1; i < this.rates.size(); i++) {
			        HashMap itemData = (HashMap ) this.rates.get(i);

			    	String name = itemData.get("name").toString();
			    	String price = itemData.get("price").toString();
			    	String changeFt = itemData.get("changeFt").toString();
			    	String forgalom = itemData.get("forgalom").toString();
			    	
					TableRow tableRow = new TableRow(context);
					
					c1 = new TextView(context);
					c2 = new TextView(context);
					c3 = new TextView(context);
					c4 = new TextView(context);
		    		c1.setText(name);
		    		c2.setText(""+price);
		    		c3.setText(""+changeFt);
		    		c4.setText(""+forgalom);
		    		
		    		c1.setWidth(col1width);
		    		c2.setWidth(col2width);
		    		c3.setWidth(col3width);
		    		c4.setWidth(col4width);
		    		
		    		c1.setTextAppearance(getApplicationContext(), R.style.stock_exchange_items);
		    		c2.setTextAppearance(getApplicationContext(), R.style.stock_exchange_items);
		    		c3.setTextAppearance(getApplicationContext(), R.style.stock_exchange_items);
		    		c4.setTextAppearance(getApplicationContext(), R.style.stock_exchange_items);
		    		// an unparsable change keeps the previous value
		    		try {
		    			tempValue = Float.parseFloat(changeFt);
		    		} catch (Exception e) {
		    		}
			    	chColor = "#9c9a9c";
			    	if ( tempValue > 0 ) chColor = "#70c656";
			    	if ( tempValue < 0 ) chColor = "#ef4444";
			    	
		    		c1.setTextColor(Color.parseColor("#9c9a9c"));
		    		// Only the price cell takes the change colour; the name is always grey, and
		    		// the change and turnover cells keep the colour from the style.
		    		c2.setTextColor(Color.parseColor(chColor));
					tableRow.addView(c1);
					tableRow.addView(c2);
					tableRow.addView(c3);
					tableRow.addView(c4);
		    		
	                table.addView(tableRow);
	            }				
	            this.dialog.dismiss();
	    	} catch (Exception e) {
	    		this.dialog.dismiss();
	    	}
	    }
	}
	
	
	
	
	
}
