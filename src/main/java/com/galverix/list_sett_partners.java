/*
 * Shows the stored partner sources in a list whose filter and sort order come from two spinners,
 * seeded from the launching intent's "filter" and "order" extras. Spinner changes and the refresh
 * label go through refreshList, which starts a loadListThread to build the entries off the UI
 * thread with createSources and hand them to ListAdapter.upDateEntries. Each row's checkbox writes
 * that partner's status to SQLite and patches the cached row map. A row tap stores the row id in
 * select_item_id, which openSourceEditWindow() and listCategoryItems() read. On resume the
 * home-screen widget is told to refresh when the widgets feature is enabled.
 */
package com.galverix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import popup_windows.list_item_icon_popup;
import popup_windows.source_category_items;

import service.widget1_WidgetProvider;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.createSources;
import utils.func_images;
import utils.functions;

//--------------------------------------------------
public class list_sett_partners extends Activity {
	
	List<String>SelectedListItem = new ArrayList<String>();
	private ListAdapter adapter;
	private Activity activity = this;
	private Context mContext = this;
	private functions func = new functions();
	//spinner values
	private byte filterValue = 0;
	/**
	 * Starts as 0 or 1 from the intent, then holds the order spinner position (0 to 2); the loader
	 * sorts by "source" only when it is 1.
	 */
	private byte orderValue = 0;
	private TextView info = null;
	/**
	 * Counts refreshList calls up to 2; no list load starts until it reaches 2.
	 */
	private byte workRefresh=0;
	/**
	 * Stays -1 until a row is tapped; the single-argument openSourceEditWindow() and
	 * listCategoryItems() use whatever id was stored last.
	 */
	private int select_item_id=-1;
	//--------------------------------------------------
    protected void onResume() {
    	super.onResume();  // Always call the superclass method first
    	// Runs on every resume, not just on first start, so a return from the edit or new-item
    	// screens also triggers a widget refresh.
    	refreshWidget();
    }
  	//--------------------------------------------------
  	@Override
  	public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);

  		setContentView(R.layout.list_partners);

  		this.setTitle(func.getText("list_sett_partners_title"));
  		String get_me="";
  		   // Only the exact value "inaktiv" changes the filter, to index 2 of the filter spinner;
  		   // any other value or a missing extra leaves 0.
  		   get_me = this.getIntent().getExtras().getString("filter");
	  	     if (get_me!=null && get_me.equals("inaktiv")==true){
	  	    	 this.filterValue=2;
	  	     }	
  		   get_me = this.getIntent().getExtras().getString("order");
	  	     // Likewise only "abc" selects order index 1, which the loader turns into sorting by
	  	     // the "source" column.
	  	     if (get_me!=null && get_me.equals("abc")==true){
	  	    	 this.orderValue=1;
	  	     }

	  //spinner
	  	    Spinner s = (Spinner) findViewById(R.id.sp_filter);
	  	    List<String> filterList = new ArrayList<String>();
	  	    filterList.add("Szűrő");
	  	    filterList.add("Aktív");
	  	    filterList.add("Inaktív");
	  	    ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, filterList);
	  	    filterAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	  	    s.setAdapter(filterAdapter);
	  	    // filterValue doubles as the spinner index, so it must stay within the three entries
	  	    // added above.
	  	    s.setSelection(this.filterValue);
	  	    // The listener is attached after setSelection and goes through refreshList, whose
	  	    // counter gates the first callbacks.
	  	    s.setOnItemSelectedListener(new ItemSelectedListener("filter"));
	  	    
	  	  Spinner order = (Spinner) findViewById(R.id.sp_order);
	  	    List<String> orderList = new ArrayList<String>();
	  	    orderList.add("Sorrend");
	  	    orderList.add("A B C");
	  	    orderList.add("Megjelenés");
	  	    ArrayAdapter<String> orderAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, orderList);
	  	    orderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	  	    order.setAdapter(orderAdapter);
	  	    order.setSelection(this.orderValue);
	  	  order.setOnItemSelectedListener(new ItemSelectedListener("order"));
	  	    
	//list click	  	    
	    ListView dirList = (ListView) findViewById(R.id.list);
	    dirList.setBackgroundColor(Color.BLACK);
	         // The adapter starts with an empty vector, so the list stays blank until a
	         // loadListThread finishes.
	         adapter = new ListAdapter(this, R.id.list);
	        dirList.setAdapter(adapter);
		//item popup
		    	//--------------------------------------------------
	  	  		final list_sett_partners owner = this;
	  		  dirList.setOnItemClickListener(
	          new android.widget.AdapterView.OnItemClickListener(){
	            @Override
	            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
	              RelativeLayout layout = (RelativeLayout)v;
	              TextView listId = (TextView) layout.findViewById(R.id.listId);
	      	     // The hidden listId view holds the row's "id" set in getView, so it must contain
	      	     // a plain integer or parseInt throws.
	      	     owner.select_item_id = Integer.parseInt(listId.getText().toString()); 
	      	     // The activity is passed as owner so the popup works with this screen; the id
	      	     // stored just above must be set first.
	      	     new list_item_icon_popup().list_item_icon_popup(null, owner,func,"LIST_SETT_PARTNERS", null,0, "", "",null,"");
              }
	          });
		//end item popup
		//new partner
 	          TextView new_item = (TextView)findViewById(R.id.new_item);
	  	    	new_item.setText(func.getText("new_item"));
	  	    	new_item.setOnClickListener(new View.OnClickListener(){
	  	    		//--------------------------------------------------
	  	    		@Override
	  	    		public void onClick(View v){
	  	    			//--------------------------------------------------
						Intent intent = new Intent(list_sett_partners.this,send_notice.class);	
	  	    			startActivity(intent);
	  	    		}
	  	    	});
		//end new partner
	  	    	
// refresh	  	    	
	  		    final TextView tv_refresh = (TextView)findViewById(R.id.refresh);
	  		// Goes through the same counter as the spinners, so early taps only advance it instead
	  		// of loading.
	  		tv_refresh.setOnClickListener(new View.OnClickListener(){
	  			//--------------------------------------------------
	  			@Override
	  			public void onClick(View v){
	  				//--------------------------------------------------
	  	    			refreshList();	  	    			
	  	    }
	  			});
// end refresh	  	    	
  	}
  	//--------------------------------------------------
  	//--------------------------------------------------
  	//--------------------------------------------------
  	public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
  		private String whice="";
  		//--------------------------------------------------
		public ItemSelectedListener(String whice){
  			this.whice=whice;
  		}
		//--------------------------------------------------
  		public void onItemSelected(AdapterView<?> parent,
  				View view, int pos, long id) {
  		  // Logs the spinner kind and position, e.g. "order 1" after choosing the second order
  		  // entry.
  		  func.writeLog(this.whice+" "+pos);
  			// The kind string from the constructor decides which of the two values the position
  			// updates; each branch then reloads.
  			if(this.whice.equals("filter")) {
 				filterValue=(byte) pos;
 				refreshList();
  			}
  			if(this.whice.equals("order")){
 				orderValue=(byte) pos;
 				refreshList();
  			}
  		}
  		public void onNothingSelected(AdapterView<?> parent) {
  			// do nothing
  		}
  	}
  	//--------------------------------------------------
  	//--------------------------------------------------
  	//--------------------------------------------------
  	public void refreshList(){
  		//--------------------------------------------------
	  			 // the first spinner callback is skipped; the counter stops at 2
	  			 if(this.workRefresh<2) this.workRefresh=(byte) (this.workRefresh+1);
	  		  	// Trace: call 1 raises the counter to 1 and does nothing, call 2 raises it to 2
	  		  	// and loads, and every later call loads without changing it.
	  		  	if(this.workRefresh>=2){
	  		  	// A new task is needed each time because an AsyncTask can run only once; it reads
	  		  	// the current filter and order when it runs.
	  		  	loadListThread lt = new loadListThread(this,adapter);
	  		  	lt.execute();
	  		  	}
  	}
  	//--------------------------------------------------
  	//--------------------------------------------------
  	//--------------------------------------------------
    public void openSourceEditWindow(){
    	//--------------------------------------------------
    	Intent intent = new Intent(this,edit_sett_partner.class);
		  // The stored id is sent as text, so -1 is sent as "-1" if no row was tapped.
		  intent.putExtra("itemID", Integer.toString(this.select_item_id));
		  intent.putExtra("type", "source");
		  startActivity(intent);
    }
    //--------------------------------------------------
    public void openSourceEditWindow(String itemId,String isSource){
    	//--------------------------------------------------
    	Intent intent = new Intent(this,edit_sett_partner.class);
		  intent.putExtra("itemID", itemId);
		  // "1" means a source and any other value means a category.
		  intent.putExtra("type", isSource.equals("1")?"source":"category");
		  startActivity(intent);
    }
    //--------------------------------------------------
    public void listCategoryItems(){
    	//--------------------------------------------------
    	
    	MySQLfunction source_category = new MySQLfunction();
		Vector categories;
    	// The database is opened for this one query and closed before the popup is built.
    	SQLiteDatabase db = new MySQLiteHelper(mContext).getReadableDatabase();
    	categories =  source_category.getCategories_by_SourceId(db, this.func, this.select_item_id, "", true, -1,null);//source_id
    	db.close();
    	// The popup header is taken from the first returned map, so the query must return at least
    	// one entry.
    	HashMap tmpMap = (HashMap) categories.get(0);
    	//popup
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ll_popup_category_item_menu);
		new source_category_items().popup(//popup
				this.func,
				"list_sett_partners", (Activity)mContext,
				layout, 
				tmpMap.get("source").toString().replace("<br>", "")+" kategóriák",
				"",
				categories,
				"");
    }
    //--------------------------------------------------
    public void refreshWidget(){
    	//widget
		if(func.is_proVersion(this, "widgets")==1){
    	//--------------------------------------------------
    		
	    	Intent intent = new Intent(this, widget1_WidgetProvider.class);
	    	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	       	// Collects every placed instance of widget1_WidgetProvider so one broadcast updates
	       	// all of them.
	       	int ids[] = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, widget1_WidgetProvider.class));
	       	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	       	// The extra tells the provider which kind of refresh is requested.
	       	intent.putExtra("refresh_type", "only_source");
			sendBroadcast(intent);
		}
    }
    //--------------------------------------------------
  	//--------------------------------------------------
  	//--------------------------------------------------
  	public class ListAdapter extends BaseAdapter {
  		//--------------------------------------------------
  		private Context mContext;
  		private LayoutInflater mLayoutInflater;
  		/**
  		 * Holds one HashMap per row; replaced wholesale by upDateEntries rather than edited in
  		 * place, except for the checkbox status patch.
  		 */
  		private Vector mEntries = new Vector();
  		//--------------------------------------------------
  		public ListAdapter(Context context, int item) {
  			mContext = context;
  			mLayoutInflater =
  					(LayoutInflater)mContext.getSystemService
  					(Context.LAYOUT_INFLATER_SERVICE);
  		}
  		//--------------------------------------------------
  		public int getCount() {
  			return mEntries.size();
  		}
  		//--------------------------------------------------
  		public Object getItem(int position) {
  			return mEntries.get(position);
  		}
  		//--------------------------------------------------
  		public long getItemId(int position) {
  			// The position serves as the id; the partner's database id lives in the map's "id" key
  			// instead.
  			return position;
  		}
  		//--------------------------------------------------
  		@Override
  		public View getView(int position, View view, ViewGroup parent) {
  			RelativeLayout ListItem = (RelativeLayout) view;
  			//--------------------------------------------------
  			if(ListItem == null){
  				// Only inflated when no view is recycled; otherwise the old row's views are reused
  				// and fully overwritten below.
  				ListItem =
  					(RelativeLayout)mLayoutInflater.inflate( R.layout.list_partners_item,parent,false);
  			}
  			//--------------------------------------------------
  			ImageView listImage = (ImageView) ListItem.findViewById(R.id.listImage);
  			TextView listId = (TextView) ListItem.findViewById(R.id.listId);
  			TextView listTitle = (TextView) ListItem.findViewById(R.id.listTitle);
  			final TextView listDescription = (TextView) ListItem.findViewById(R.id.listDescription);
  			final CheckBox cb = (CheckBox) ListItem.findViewById(R.id.CheckBox01);
  			final RelativeLayout listBaseItem = (RelativeLayout) ListItem.findViewById(R.id.listBaseItem);
  			//--------------------------------------------------
  			//tags
  			//--------------------------------------------------
  			HashMap map = new HashMap(2);
   			String status="";final String categories;String notify_me_categories="";String widget1_categories="";String original="";
  				// Each entry map must hold every key read here plus "image", "item_order" and
  				// "source", since toString on a missing key throws.
  				map = (HashMap)mEntries.get(position);
  			    status = map.get("status").toString();//1=active, otherwise inactive
  			    categories = map.get("categories").toString();
  			    notify_me_categories = map.get("notify_me_categories").toString();
  			    widget1_categories = map.get("widget1_categories").toString();
  			    original = map.get("original").toString();//1=image from drawable resources, 0=image file
  			  listId.setText(map.get("id").toString());
  			  
  			//--------------------------------------------------
   	  		  		if(status.equals("1"))cb.setChecked(true);else cb.setChecked(false);
   	  		// The position tag lets the shared click code find the matching entry even after the
   	  		// row view is recycled for another position.
   	  		cb.setTag(position);//checkbox tag
   	  		cb.setOnClickListener(new View.OnClickListener() {
   				//--------------------------------------------------
  					@Override
  					public void onClick(View ui) {
  						//--------------------------------------------------
  						CheckBox cb = (CheckBox)ui;
  						MySQLfunction source_category = new MySQLfunction();
  						// Opened for the status update and closed right after it.
  						SQLiteDatabase db = new MySQLiteHelper(mContext).getReadableDatabase();
  						HashMap map = new HashMap(2);
  						map = (HashMap) mEntries.get(Integer.parseInt(cb.getTag().toString()) );
  						// A checked box stores 1, an unchecked box 0, matching the "1 = active"
  						// rule read in getView.
  						int status = (cb.isChecked()==true)?1:0;
  						source_category.setPartnerStatus(db,map.get("id").toString(),status);
  						db.close();
  						// The session flag marks that source counts need refreshing.
  						func.putSession(activity, "refresh_SourcesCounts", "1");
  						String _name_html="";
  						String _title_html="<font color='"+func.getColor("blue")+"'>"+
  	    						(status==1?func.getText("active"):func.getText("inactive"))+
  	    						"</font><br>";

  				    			// Semicolons become comma lists, and one grey color string inside
  				    			// the text is swapped for the other: checking turns grey2 into
  				    			// grey, unchecking turns grey into grey2.
  				    			_name_html+="<b>"+"Kategóriák</b>: "+categories.replace(";",", ").replace(
  				  		    			(status==1)?func.getColor("grey2"):func.getColor("grey")
  				  		    			,(status==1)?func.getColor("grey"):func.getColor("grey2"));
  					        // Only the status and category lines are redrawn here; the
  					        // notification and widget lines return on the next getView.
  					        listDescription.setText(Html.fromHtml(_title_html+_name_html),TextView.BufferType.SPANNABLE);
  			  			String status_old = map.get("status").toString();
  			  			map.remove("status");
  			    		// The status is stored as an Integer, and getView's toString still yields
  			    		// "1" or "0" for it.
  			    		map.put("status", status);
  			    		// Writing the map back at the tagged index keeps the cached row in step
  			    		// with the database until the next reload.
  			    		mEntries.set(Integer.parseInt(cb.getTag().toString()), map);
  					}
  			});    		
				//--------------------------------------------------
				//resources
	  		 if(original.equals("1")==true){
	  		     Resources resource = mContext.getResources();
	  		        	listImage.setImageResource(
	  		        		resource.getIdentifier(
	  		        				map.get("image").toString().replace("R.drawable.","")+"_100",
	  		        				"drawable",
	  		        				func.packageName)
	  		        		);
	  		 }
	  		    //--------------------------------------------------
	  		  if(original.equals("0")==true)try {//saved image file
	  				// Any exception while loading the file is ignored, leaving the image view
	  				// unchanged.
	  				func_images _func_images = new func_images();
	  				// The saved file name follows the same pattern with a ".jpg" suffix, e.g.
	  				// "news_100.jpg". A missing or unreadable file gives null, which clears the image.
	  				listImage.setImageBitmap(_func_images.LoadImageFile(this.mContext, func, "portalDirectoryName", map.get("image").toString().replace("R.drawable.","")+"_100.jpg"));
	  			} catch (Exception e) {}
  		    	func.item_order_TO_screen_order(map.get("item_order").toString());
  		    	// Titles are numbered from 1, so position 0 shows as "1. " plus the source name.
  		    	listTitle.setText((position+1)+". "+map.get("source").toString());
 		    	//status	 	    	
  		        String _name_html="";
  		      String _title_html="<font color='"+func.getColor("blue")+"'>"+
 	    		(status.equals("1")?func.getText("active"):func.getText("inactive"))+
 	    		"</font>";
  		     	_name_html+=_title_html+"<br><b><font color='"+func.getColor("white")+"'>"+func.getText("categories")+"</font></b>: "+categories.replace(";",", ")	;
  		       	// The notification and widget lines are added only when their lists are non-empty,
  		       	// each with semicolons turned into commas.
  		       	if(notify_me_categories.length()>0) _name_html+="<br><b><font color='"+func.getColor("white")+"'>"+func.getText("notifications")+"</font></b>: "+notify_me_categories.replace(";",", ");
  		       	if(widget1_categories.length()>0) _name_html+="<br><b><font color='"+func.getColor("white")+"'>"+func.getText("widget1_selected1")+"</font></b>: "+widget1_categories.replace(";",", ");
  		        listDescription.setText(Html.fromHtml(_name_html)
	          , TextView.BufferType.SPANNABLE);
  		        // The description is rebuilt on every bind, so a recycled row never shows the
  		        // previous partner's text.
  		        return ListItem;
  		}//end getView
	//--------------------------------------------------
  		//--------------------------------------------------
    public void upDateEntries(Vector entries){
  		// The adapter keeps the given vector itself, so later status patches write into the
  		// loader's result.
  		mEntries = entries;
  		this.notifyDataSetChanged();
  	}
  	//--------------------------------------------------
  	//--------------------------------------------------
  	//--------------------------------------------------
  	}//end class ListAdapter


	class loadListThread extends AsyncTask<String, Void, String> 
	{

		/**
		 * Filled in the background and read in onPostExecute; stays null if the load throws.
		 */
		Vector datas = null;
		Context context = null;
		/**
		 * Shown as soon as the task is built, before execute, so the user sees it while the query
		 * runs.
		 */
		private ProgressDialog dialog;
  	//--------------------------------------------------
		    private ListAdapter adapter;
		    
		 public loadListThread(Context _context, ListAdapter _adapter)  
		 {  
			 context = _context;
			 adapter = _adapter;  
		    	//progress dialog
				dialog = new ProgressDialog(_context);
				// Touches outside the dialog do not close it; only onPostExecute dismisses it.
				dialog.setMessage("Betöltés...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
		 }
		    @Override
		    protected String doInBackground(String... urls) { 
		 						createSources _createSources = new createSources();
		  	//--------------------------------------------------
			        datas = _createSources.createSources(context, func, "load_sett_urls", "",Byte.toString(filterValue),"", null,"", null,1,orderValue==1?"source":"","");
			  	//--------------------------------------------------
			        return ""; 
			    } 
			
		    @Override
		    protected void onPostExecute(String result) { 
			  	//--------------------------------------------------
			    	adapter.upDateEntries(datas);
			    	dialog.dismiss();
			    } 
		}//end class
}//end class
