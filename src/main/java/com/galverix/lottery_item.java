/*
 * Shows the results of one lottery game, chosen by the "type" string in the launching intent's
 * extras. onCreate stores that type and starts startThread, which fetches the latest draw and a
 * history list through loadInfoItems off the UI thread. Its onPostExecute fills the header area
 * with the latest draw's numbers and a three-column prize table. It then puts a caption row in
 * front of the history and hands the list to ListAdapter for the list view. The type field, set
 * once in onCreate, decides which number slots and table rows every later step fills or hides.
 */
package com.galverix;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

import utils.functions;
import utils.loadInfoItems;
import utils.loadRss;

public class lottery_item extends Activity {
	private functions func = new functions();
	/**
	 * Game key read from the intent; the code handles "otos", "hatos", "joker", "skandinav" and
	 * "eurojackpot", and both the background task and the adapter read it.
	 */
	private String type = "";
	/**
	 * Content container; it is made visible only at the end of onPostExecute, after both fetches
	 * succeeded and all views are filled.
	 */
	LinearLayout lottery_content = null;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.lottery_item);
	  
	  lottery_content = (LinearLayout) findViewById(R.id.lottery_content);
	  
	  // The launching intent must carry a "type" string extra; it is stored before the task starts
	  // because the task and the adapter both read it.
	  Bundle bundle = getIntent().getExtras();
	  this.type = bundle.getString("type"); 
	  func.writeLog("lottery/type: " + this.type);
	  
	  // The activity is passed as Context so the task can hand it to loadInfoItems and later to
	  // the adapter.
	  new startThread(this).execute();
	}

    /**
     * Loads data in doInBackground and fills views in onPostExecute; the two results pass between
     * these phases through the fields below, which stay null when loading fails.
     */
    class startThread extends AsyncTask<String, Void, String> {	 
        Context context = null;
        Vector lotteryList = null;
        HashMap lottery = null;

        public startThread(Context contextVal) {
            this.context = contextVal;  	    
        }

		@Override
		protected String doInBackground(String... args) {	
           loadInfoItems ldi = new loadInfoItems();
           
           try {
        	   // The first map of the result for "1" is taken as the latest draw, with keys type,
        	   // week, pulling_date, numbers and prizes; the result for "100" is the history list.
        	   // Any exception leaves one or both fields null, so onPostExecute then updates
        	   // nothing.
        	   this.lottery = (HashMap) ldi.lottery(context, func, type, "1").get(0);
        	   this.lotteryList = ldi.lottery(context, func, type, "100");
           } catch (Exception e) {  }

			return "";
		}
		
		@Override
		protected void onPostExecute(String result) { 
			// Both fetches must have succeeded; otherwise no view is filled and lottery_content is
			// never made visible.
			if ((this.lottery != null) && (this.lotteryList != null)) { 
			    // Both values are semicolon-separated strings; the indexes below need at least 5
			    // numbers for every type (6 for hatos and joker, 8 for eurojackpot, 14 for
			    // skandinav) and at least 8 prize entries (10 for joker, 24 for eurojackpot), or
			    // an ArrayIndexOutOfBoundsException is thrown.
			    String[] numbers = this.lottery.get("numbers").toString().split(";");
			    String[] prizes = this.lottery.get("prizes").toString().split(";");

		        TextView title = (TextView) findViewById(R.id.title);  
		        TextView subtitle1 = (TextView) findViewById(R.id.subtitle1);
		        TextView subtitle2 = (TextView) findViewById(R.id.subtitle2);
		        
		        TextView lottery_number1 = (TextView) findViewById(R.id.lottery_number1);
		        TextView lottery_number2 = (TextView) findViewById(R.id.lottery_number2);
		        TextView lottery_number3 = (TextView) findViewById(R.id.lottery_number3);
		        TextView lottery_number4 = (TextView) findViewById(R.id.lottery_number4);
		        TextView lottery_number5 = (TextView) findViewById(R.id.lottery_number5);
		        TextView lottery_number6 = (TextView) findViewById(R.id.lottery_number6);
		        TextView lottery_number7 = (TextView) findViewById(R.id.lottery_number7);
		        TextView lottery_number8 = (TextView) findViewById(R.id.lottery_number8);
		        
		        TextView lottery_number21 = (TextView) findViewById(R.id.lottery_number21);
		        TextView lottery_number22 = (TextView) findViewById(R.id.lottery_number22);
		        TextView lottery_number23 = (TextView) findViewById(R.id.lottery_number23);
		        TextView lottery_number24 = (TextView) findViewById(R.id.lottery_number24);
		        TextView lottery_number25 = (TextView) findViewById(R.id.lottery_number25);
		        TextView lottery_number26 = (TextView) findViewById(R.id.lottery_number26);
		        TextView lottery_number27 = (TextView) findViewById(R.id.lottery_number27);
			    
		        RelativeLayout item1_6 = (RelativeLayout) findViewById(R.id.item1_6);
		        RelativeLayout item1_7 = (RelativeLayout) findViewById(R.id.item1_7);
		        RelativeLayout item1_8 = (RelativeLayout) findViewById(R.id.item1_8);
		        LinearLayout circle_line2 = (LinearLayout) findViewById(R.id.circle_line2);
			    
		        // The title is HTML: the game name in the orange colour, then the week and the
		        // draw date; SPANNABLE keeps the styled text.
		        title.setText(Html.fromHtml("<font color='" + func.getColor("orange") + "'>" + this.lottery.get("type").toString() + " lottó</font>, " + this.lottery.get("week").toString() + ". játékhét, " + this.lottery.get("pulling_date").toString() + "-i sorsolás"),  TextView.BufferType.SPANNABLE);
		        
		        // Every game shows at least five numbers; the type blocks below fill any further
		        // slots.
		        lottery_number1.setText(numbers[0]);
		        lottery_number2.setText(numbers[1]);
		        lottery_number3.setText(numbers[2]);
		        lottery_number4.setText(numbers[3]);
		        lottery_number5.setText(numbers[4]);
		        
		        TextView tvline11 = (TextView) findViewById(R.id.tvline11);
		        TextView tvline12 = (TextView) findViewById(R.id.tvline12);
		        TextView tvline13 = (TextView) findViewById(R.id.tvline13);
		        
		        // Labels go into the first column, even prize entries into the second, odd ones into the third
		        String labels = "";
		        // Each column is one HTML string with one row per "<br>"; these first four rows
		        // are common to all types, and joker and eurojackpot append more rows to both
		        // columns so that the rows stay aligned with the labels.
		        String prizesLeft = prizes[0] + "<br>";
		        prizesLeft += prizes[2] + "<br>";
		        prizesLeft += prizes[4] + "<br>";
		        prizesLeft += prizes[6] + "<br>";
		        String prizesRight = prizes[1] + "<br>";
		        prizesRight += prizes[3] + "<br>";
		        prizesRight += prizes[5] + "<br>";
		        prizesRight += prizes[7] + "<br>";
		        
			    // otos: five numbers, so slots 6 to 8, the second number line and both subtitles
			    // are hidden; four table rows labelled 5 to 2.
			    if (type.equals("otos")) { 
			        subtitle1.setVisibility(View.GONE);
			        subtitle2.setVisibility(View.GONE);
			        item1_6.setVisibility(View.GONE);
			        item1_7.setVisibility(View.GONE);
			        item1_8.setVisibility(View.GONE);
			        circle_line2.setVisibility(View.GONE);
			        
			        labels += "5<br>";
			        labels += "4<br>";
			        labels += "3<br>";
			        labels += "2<br>";
			    }
			    
			    // hatos: six numbers in one line, so slots 7 and 8 and the second line are hidden;
			    // four rows labelled 6 to 3.
			    if (type.equals("hatos")) {			    	
			        subtitle1.setVisibility(View.GONE);
			        subtitle2.setVisibility(View.GONE);
			        lottery_number6.setText(numbers[5]);
			        
			        item1_7.setVisibility(View.GONE);
			        item1_8.setVisibility(View.GONE);
			        circle_line2.setVisibility(View.GONE);
			        
			        labels += "6<br>";
			        labels += "5<br>";
			        labels += "4<br>";
			        labels += "3<br>";
			    }
			    
			    // joker: the same number layout as hatos, plus a fifth table row labelled 2 that
			    // takes prizes[8] and prizes[9].
			    if (type.equals("joker")) {		  
			        subtitle1.setVisibility(View.GONE);
			        subtitle2.setVisibility(View.GONE);
			        lottery_number6.setText(numbers[5]);
			        
			        item1_7.setVisibility(View.GONE);
			        item1_8.setVisibility(View.GONE);
			        circle_line2.setVisibility(View.GONE);
                    
			        labels += "6<br>";
			        labels += "5<br>";
			        labels += "4<br>";
			        labels += "3<br>";
			        labels += "2<br>";
			        prizesLeft += prizes[8] + "<br>";
			        prizesRight += prizes[9] + "<br>";
			    }
			    
			    // skandinav shows two lines of seven numbers under the two subtitles:
			    // numbers[0..6] in the first line and numbers[7..13] in the slots of circle_line2;
			    // only slot 8 is hidden.
			    if (type.equals("skandinav")) {	
			    	subtitle1.setText("Gépi húzás");
			    	subtitle2.setText("Kézi húzás");
				    lottery_number6.setText(numbers[5]);
				    lottery_number7.setText(numbers[6]);
				    
				    item1_8.setVisibility(View.GONE);

			    	lottery_number21.setText(numbers[7]);
			    	lottery_number22.setText(numbers[8]);
			    	lottery_number23.setText(numbers[9]);
			    	lottery_number24.setText(numbers[10]);
			    	lottery_number25.setText(numbers[11]);
			    	lottery_number26.setText(numbers[12]);
			    	lottery_number27.setText(numbers[13]);
			    	
			        labels += "7<br>";
			        labels += "6<br>";
			        labels += "5<br>";
			        labels += "4<br>";
			    }
			    
			    // eurojackpot puts numbers[0..7] into slots 1 to 8 and hides the second number
			    // line; its twelve labelled rows take the four common prize pairs plus eight more
			    // from prizes[8] to prizes[23].
			    if (type.equals("eurojackpot")) {  
			        subtitle1.setVisibility(View.GONE);
			        subtitle2.setVisibility(View.GONE);
			        lottery_number6.setText(numbers[5]);
				    lottery_number7.setText(numbers[6]);
				    lottery_number8.setText(numbers[7]);
				    
				    item1_8.setVisibility(View.GONE);
	                circle_line2.setVisibility(View.GONE);
				    
			        labels += "5+2 találat<br>";
			        labels += "5+1 találat<br>";
			        labels += "5+0 találat<br>";
			        labels += "4+2 találat<br>";
			        labels += "4+1 találat<br>";
			        labels += "4+0 találat<br>";
			        labels += "3+2 találat<br>";
			        labels += "3+1 találat<br>";
			        labels += "2+2 találat<br>";
			        labels += "3+0 találat<br>";
			        labels += "1+2 találat<br>";
			        labels += "2+1 találat<br>";
			        
			        prizesLeft += prizes[8] + "<br>";
			        prizesLeft += prizes[10] + "<br>";
			        prizesLeft += prizes[12] + "<br>";
			        prizesLeft += prizes[14] + "<br>";
			        prizesLeft += prizes[16] + "<br>";
			        prizesLeft += prizes[18] + "<br>";
			        prizesLeft += prizes[20] + "<br>";
			        prizesLeft += prizes[22] + "<br>";
			        
			        prizesRight += prizes[9] + "<br>";
			        prizesRight += prizes[11] + "<br>";
			        prizesRight += prizes[13] + "<br>";
			        prizesRight += prizes[15] + "<br>";
			        prizesRight += prizes[17] + "<br>";
			        prizesRight += prizes[19] + "<br>";
			        prizesRight += prizes[21] + "<br>";
			        prizesRight += prizes[23] + "<br>";
			    }
			    
			    // Strip the trailing "<br>"
			    tvline11.setText(Html.fromHtml(labels.substring(0, labels.length() - 4)),  TextView.BufferType.SPANNABLE);
			    // Each string ends in a four-character "<br>": for otos, labels
			    // "5<br>4<br>3<br>2<br>" (20 chars) becomes "5<br>4<br>3<br>2". labels is
			    // non-empty only when type matched one of the five blocks above.
			    tvline12.setText(Html.fromHtml(prizesLeft.substring(0, prizesLeft.length() - 4)),  TextView.BufferType.SPANNABLE);
			    tvline13.setText(Html.fromHtml(prizesRight.substring(0, prizesRight.length() - 4)),  TextView.BufferType.SPANNABLE);
			    
			    new loadRss();
                             
                // Header row shown as the first list entry
                HashMap<String, String> headerRow = new HashMap<String, String>(2);
                
                // The caption row has the same keys as a data row, so getView draws it with the
                // same code: week holds the column caption, numbers 1 to 7 caption the number
                // columns, and prizes[0] "N" captions the win column; the numbers string splits
                // into 16 entries.
                headerRow.put("type", "");
                headerRow.put("week", "Hét/húz.dat");
                headerRow.put("pulling_date", "");
                headerRow.put("numbers", "1;2;3;4;5;6;7;0;0;0;0;0;0;0;0;0;");
                headerRow.put("prizes", "N;0;0;0;0;0;0;0;0;0;0;0;0;0;0;");

                // Inserted at index 0 of the fetched Vector itself, so adapter position 0 is
                // always this caption row; getView relies on that for skandinav.
                this.lotteryList.add(0, headerRow);
                
                ListView listView = (ListView) findViewById(R.id.list);

    		    // The adapter keeps the reference to lotteryList; upDateEntries then tells the
    		    // list view to redraw.
    		    ListAdapter adapter = new ListAdapter(this.context, R.id.list);
    		    adapter.upDateEntries(this.lotteryList);
    		    listView.setAdapter(adapter);
    		    
    		    lottery_content.setVisibility(View.VISIBLE);
			}
		}   	
    }	
   
    /**
     * Draws each history map as one row: week, draw date, the game's numbers and prizes[0] in the
     * win column.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private Vector mEntries = null;

        public ListAdapter(Context context, int row) {
    	    mContext = context;        
    	    mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
    	    // With no entries the list has zero rows, and getItem returns an empty string instead
    	    // of a map.
    	    return (mEntries != null) ? mEntries.size() : 0;  	
        }

        @Override
        public Object getItem(int position) {
    	    return (mEntries != null) ? mEntries.get(position) : "";
        }

        @Override
        public long getItemId(int position) {
    	    // Row ids are not distinguished; every row reports 0.
    	    return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
    	    // A recycled row keeps its earlier visibility settings; since type is fixed for the
    	    // whole activity, every row hides the same columns, so none need resetting.
    	    LinearLayout rowView = convertView == null ? (LinearLayout) mLayoutInflater.inflate(R.layout.lottery_list_item,parent,false) : (LinearLayout) convertView;
          
            HashMap<String, String> entry = (HashMap<String, String>) mEntries.get(position);
        
            // Each entry needs "numbers" and "prizes" with semicolon-separated values, plus "week"
            // and "pulling_date".
            String[] numbers = entry.get("numbers").toString().split(";");
            String[] prizes = entry.get("prizes").toString().split(";");
            
    	    TextView col1 = (TextView) rowView.findViewById(R.id.col1);
    	    TextView col2 = (TextView) rowView.findViewById(R.id.col2);
    	    TextView col3 = (TextView) rowView.findViewById(R.id.coln1);
    	    TextView col4 = (TextView) rowView.findViewById(R.id.coln2);
    	    TextView col5 = (TextView) rowView.findViewById(R.id.coln3);
    	    TextView col6 = (TextView) rowView.findViewById(R.id.coln4);
    	    TextView col7 = (TextView) rowView.findViewById(R.id.coln5);
    	    TextView col8 = (TextView) rowView.findViewById(R.id.coln6);
    	    TextView col9 = (TextView) rowView.findViewById(R.id.coln7);
    	    TextView colwin = (TextView) rowView.findViewById(R.id.colwin);
          
            col1.setText(entry.get("week").toString());
            col2.setText(entry.get("pulling_date").toString());
          
            // Single-line games: numbers[0..4] go to coln1 to coln5; otos hides coln6 and coln7,
            // hatos and joker fill coln6 and hide coln7, and eurojackpot fills both from
            // numbers[5] and numbers[6].
            if (type.equals("otos") || type.equals("hatos") || type.equals("joker") || type.equals("eurojackpot")) {
        	    col3.setText(numbers[0]);
        	    col4.setText(numbers[1]);
        	    col5.setText(numbers[2]);
        	    col6.setText(numbers[3]);
        	    col7.setText(numbers[4]);
        	    
        	    if (type.equals("otos")) {
        		    col8.setVisibility(View.GONE);
        		    col9.setVisibility(View.GONE);
        	    }
        	    
        	    if (type.equals("hatos")) {
        		    col9.setVisibility(View.GONE);
        		    col8.setText(numbers[5]);
        	    }

        	    if (type.equals("joker")) {
        		    col9.setVisibility(View.GONE);
        		    col8.setText(numbers[5]);
        	    }
        	    
        	    if (type.equals("eurojackpot")) {
        		    col8.setText(numbers[5]);
        		    col9.setText(numbers[6]);
        	    }
          }
          
          if (type.equals("skandinav")) {
        	  String c3 = "", c4 = "", c5 = "", c6 = "", c7 = "", c8 = "", c9 = "";
	          // Position 0 is the caption row from onPostExecute, so it shows only the seven
	          // captions; data rows stack the two lines of numbers, e.g. coln1 shows numbers[0]
	          // and numbers[7] joined by a newline.
	          if (position == 0) {
	        	  c3 = numbers[0];
	        	  c4 = numbers[1];
	        	  c5 = numbers[2];
	        	  c6 = numbers[3];
	        	  c7 = numbers[4];
	        	  c8 = numbers[5];
	        	  c9 = numbers[6];
	          } else {
	        	  c3 = numbers[0] + "\n" + numbers[7];
                  c4 = numbers[1] + "\n" + numbers[8];
                  c5 = numbers[2] + "\n" + numbers[9];
                  c6 = numbers[3] + "\n" + numbers[10];
                  c7 = numbers[4] + "\n" + numbers[11];
                  c8 = numbers[5] + "\n" + numbers[12];
                  c9 = numbers[6] + "\n" + numbers[13];
	          }
	          col3.setText(c3);
        	  col4.setText(c4);
        	  col5.setText(c5);
        	  col6.setText(c6);
        	  col7.setText(c7);
        	  col8.setText(c8);
        	  col9.setText(c9);

          }
          
	      // Only the first prize entry is shown per row; for the caption row this is "N".
	      colwin.setText(prizes[0]);
      
          return rowView;
        }    
          
        /**
         * Replaces the list reference and asks the attached list view to redraw.
         */
        public void upDateEntries(Vector newlist) {
    	    mEntries = newlist;
    	    notifyDataSetChanged();
    	}
    }
}
