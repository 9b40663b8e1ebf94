/*
 * Shows the partner sources as a grid made from a ListView, where each list row holds
 * NUM_OF_COLUMNS cells taken from one flat vector of entries. onCreateView inflates the layout and
 * calls start, which reads the column count, grouping mode and visual type from the SQLite
 * settings, sizes the cells, and then calls loadSources. loadSources builds the entry vector and
 * hands it to ListImageAdapter. When entries are grouped, it pads them with nulls and records
 * category header rows; when inactive sources exist, it appends an add-source tile. For each row
 * the adapter fills cells position*NUM_OF_COLUMNS+i, using image cells through setLineAsync or
 * text tiles through setLine_fast. Taps are routed by partnerOnClickListener.
 */
package com.galverix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import popup_windows.confirm_popup_korhatar;
import popup_windows.fast_sources_settings;
import popup_windows.source_category_items;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.createSources;
import utils.func_images;
import utils.func_openUrl;
import utils.functions;

/**
 * The fields below are shared by start, loadSources and the adapter, so the column count and cell
 * width must be set before the adapter draws any row.
 */
public class list_gridview_partners extends Fragment {
	private ListView listView;
	private GridView gridView; 
	private View rootView;
	/**
	 * Sets how many cells each list row holds, and is used as the divisor for the row count, the
	 * cell width and every flat index. Both item layouts have ids for eighteen cells only, so
	 * values above 18 cannot be shown.
	 */
	private byte NUM_OF_COLUMNS = 4;
	/**
	 * Holds -1 until loadSources computes the row count; getCount returns it as is.
	 */
	private short NUM_OF_ROW = -1; 
	/**
	 * Gives the side in pixels of each square cell, which InitilizeGridLayout derives from the
	 * screen width.
	 */
	private int columnWidth = 0;
	/**
	 * Used as the numeric suffix that picks the size variant of bundled drawables such as "_50" or
	 * "_100".
	 */
	private short img_resolution = 200;
	private Context context = null;
	/**
	 * Values 1 and 3 select the image layout, with 3 also showing source names under the images,
	 * while 2 selects the text-tile layout. A value that fails to parse keeps the previous one.
	 */
	private byte visual_TYPE = 1;
	/**
	 * Each element is a map of "row" to a list row index and "title" to a category name; it is
	 * built only when grid_group is 2.
	 */
	private Vector vseparate = null;
	private byte grid_group = 1;
	/**
	 * Becomes 1 once the featured panel has been filled, so later calls to loadSources leave the
	 * panel and its listener alone.
	 */
	private byte featured_news_panel_visible = 0;
	
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflation must come first, because start and loadSources look up views inside rootView.
        rootView = inflater.inflate(R.layout.list_gridview_parents, container, false);
        
        // Passes an empty search and no preloaded vector, so the sources are fetched through
        // createSources.
        start(((MainActivity)getActivity()).func, "", null);
        ImageView ivsettings = (ImageView) rootView.findViewById(R.id.grid_settings_ic);
        // Opens the fast sources settings dialog when the settings icon is tapped.
        ivsettings.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				fast_sources_settings dialog = new fast_sources_settings();
				dialog.show(getActivity(), new functions());
			}
		});
        
        setAppearance();
        
        return rootView;
    }
    
    /**
     * Reads the settings and applies them to the fields before building the grid. The database is
     * opened and closed here, and the order matters: the column count must be parsed before
     * InitilizeGridLayout divides by it.
     */
    public void start(functions func, String search, Vector preloaded){
		context = getActivity();
		
		MySQLfunction msql = new MySQLfunction();
		MySQLiteHelper dbhelper = new MySQLiteHelper(getActivity());
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		HashMap settings = msql.loadBaseSettings(db, search, func, functions.isTablet(context));
		db.close();
		
		// Falls back to 6 columns when the key is absent. A value that is present but not a number
		// makes Byte.parseByte throw, and this call does not catch it.
		NUM_OF_COLUMNS = Byte.parseByte(settings.get("partners_grid_column_number")!=null?settings.get("partners_grid_column_number").toString():"6");
		// Has no fallback, so the setting must be present and numeric; 2 turns on grouping by
		// category.
		grid_group = Byte.parseByte(settings.get("gridsourcecat").toString());
		try {
			visual_TYPE = Byte.parseByte(settings.get("partners_grid").toString());
		} catch (Exception e) {}
		
		// The view with id grid_view is cast to ListView, and each of its rows lays out one row of
		// grid cells.
		listView = (ListView)rootView.findViewById(R.id.grid_view);
		InitilizeGridLayout(func);
					
		loadSources(func, search, preloaded);
    }
    
    
    /**
     * Fills the featured news panel on the first call only, then builds the flat entry vector,
     * with optional category padding and an optional add-source tile, and installs a new adapter.
     * It can be called again with a search string or with a preloaded vector.
     */
    public void loadSources(functions func, String search, Vector preloaded){
    	
    	// featured news panel
    	final SharedPreferences DefPref = context.getApplicationContext().getSharedPreferences(
                "HirpPref", Context.MODE_PRIVATE);
    	// Kept final so that the click listener below can read the split fields.
    	final String[] arr;
    	// The stored value is semicolon-separated. Field 0 is the open type, 1 is a source or
    	// category name, 2 is an HTML title and 3 is a url or list argument, so it must hold at
    	// least four fields once it is non-empty.
    	String data = DefPref.getString("featured_news", "");
    	if(data.length()>0 && featured_news_panel_visible==0){
    		featured_news_panel_visible = 1;
    		RelativeLayout rlfeatured_news_panel = (RelativeLayout) rootView.findViewById(R.id.featured_news_panel);
    		rlfeatured_news_panel.setVisibility(View.VISIBLE);
    		TextView tvfeatured_news_title = (TextView) rootView.findViewById(R.id.featured_news_title);
    		arr = data.split(";");
    		tvfeatured_news_title.setText(Html.fromHtml(arr[2]), TextView.BufferType.SPANNABLE);
    		tvfeatured_news_title.setOnClickListener(new View.OnClickListener() {
    			@Override public void onClick(View v) {
    				String opentype = arr[0];
    				String url = arr[3];
    				// An "article" tap records the click and opens the url, and a "list" tap
    				// selects category news. Any other type does nothing.
    				if(opentype.equals("article")){
    					func_openUrl openurl = new func_openUrl();
    					functions func = new functions();    					
    					openurl.saveArticleClick(func, ((MainActivity)getActivity()).versionCode, arr[2], "", arr[1], "", "", "", url, "");
    					openurl.openUrl(getActivity(), new functions(), url, "", "", "");
    				}
    				if(opentype.equals("list"))
    					((MainActivity)context).selectSource("load_category_news", arr[1], arr[3], "", "");
    			}
    		});
    	}
    	
		createSources creates = new createSources();
		Vector vdata; 
		// A preloaded vector is used directly, so the padding and the add-source tile below are
		// inserted into the caller's own vector.
		if(preloaded!=null)
			vdata = preloaded;
		else
			vdata = creates.createSources(getActivity(), func, "load_partners", "", "", search, null, "", null, grid_group, "", "");
		vseparate = null;
		// In grouped mode, each category must start on a new row. A header is recorded for every
		// category change, but none for the first category, because oldcategory is seeded from the
		// first entry.
		if(grid_group==2){
			vseparate = new Vector();
			Vector vcategory = creates.createGridSourcesCategory(context, func);
			String oldcategory = "";
			for(int i=0; i<vdata.size(); i++){
				HashMap map = (HashMap) vdata.get(i);
				if(oldcategory.length()==0) {
					oldcategory = map.get("gridsourcecatid").toString();
				}
				// Its only effect is to require the entry to have a "source" value; the result is
				// discarded.
				map.get("source").toString();
				
				// A different category id at index i means that a new group starts at this entry.
				if(oldcategory.equals(map.get("gridsourcecatid").toString())==false){				
					// pad the last row of the previous category with empty cells
					int left = i%NUM_OF_COLUMNS;
					if(left!=0){
						for(int j=left; j<NUM_OF_COLUMNS; j++){
							vdata.add(i, null);						
						} 
						// Moves i onto the shifted entry, so that the loop's increment continues
						// with the entry after it and does not scan the inserted nulls.
						i += NUM_OF_COLUMNS-left; 
					}
					HashMap mapnew = new HashMap(2);
					// Gives the list row where the new category's first entry now sits; getView
					// compares it with its position.
					mapnew.put("row", i/NUM_OF_COLUMNS);
					String categoryname = "";
					// Takes the name from the first [id, name] pair in vcategory whose id matches.
					// If none matches, the title stays empty.
					for(int j=0; j<vcategory.size() && categoryname.length()==0; j++){
						String[] category = (String[]) vcategory.get(j);
						if(category[0].equals(map.get("gridsourcecatid").toString()))
							categoryname = category[1];
					}
					mapnew.put("title", categoryname);
					vseparate.add(mapnew);
				}
				oldcategory = map.get("gridsourcecatid").toString();
			}
		}
		
		short inactive_count = 0;
		MySQLfunction msql = new MySQLfunction();
		MySQLiteHelper dbhelper = new MySQLiteHelper(getActivity());
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		inactive_count = msql.getInaktiveSources(db);
		db.close();
		
		
		// Appends a tile after all real entries, without padding. Its "original" of 1 makes it
		// load the bundled drawable ic_addsource, and its source value makes the click handler
		// open the partner settings.
		if(inactive_count>0){
			HashMap add = new HashMap();
			add.put("original", 1);
			add.put("tile_text", "+");
			add.put("source", "sett_source_add");
			add.put("count", "1");
			add.put("url", "sett_source_add");
			add.put("image", "ic_addsource");		
			vdata.add(add);
		}
		
		try {
			final ListImageAdapter listImageAdapter = new ListImageAdapter(getActivity(), func, R.id.list);
			listImageAdapter.upDateEntries(vdata);
			// Rounds up: 10 entries in 4 columns give 2 + 1 = 3 rows. This must run before
			// setAdapter, because getCount reads it.
			NUM_OF_ROW = (short) (vdata.size()/NUM_OF_COLUMNS+(vdata.size()%NUM_OF_COLUMNS>0?1:0));
			listView.setAdapter(listImageAdapter);
			// Installs a scroll listener that does nothing, replacing any listener set earlier.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override public void onScrollStateChanged(AbsListView view, int scrollState) { }
				@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
			});			
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }
    
	/**
	 * Picks img_resolution and columnWidth from the screen width and NUM_OF_COLUMNS.
	 */
	private void InitilizeGridLayout(functions func) {
		        
		getResources();
		// Expects the returned map to hold a numeric "width" entry; that width is used in pixels.
		HashMap screen = func.getScreenSize(getActivity());
		int screenwidth = Integer.parseInt(screen.get("width").toString()); 
		
		// Traced case by case, the result is 50 when 100 times the column count exceeds 60% of the
		// screen width, or when there are 8 or more columns; otherwise it is 100. For example, 4
		// columns on a 480 screen gives 400/480 ≈ 0.83, so the result is 50, while on a 1080
		// screen it is 0.37, so it stays 100.
		img_resolution = 100;
		if(img_resolution*NUM_OF_COLUMNS/(double)screenwidth>0.6)
			img_resolution = 100; 
		if(img_resolution*NUM_OF_COLUMNS/(double)screenwidth>0.6)
			img_resolution = 50;
		if(NUM_OF_COLUMNS>=6 && img_resolution>70) 
			img_resolution = 100; 
		if(NUM_OF_COLUMNS>=8 && img_resolution>50) 
			img_resolution = 50; 
		
		// Uses integer division and leaves a 2 pixel gap per cell: a 1080 width with 4 columns
		// gives 270 - 2 = 268.
		columnWidth = Integer.parseInt(screen.get("width").toString())/NUM_OF_COLUMNS-2;
	}
	
	
	/**
	 * Decodes one bundled drawable by name off the UI thread. The image view's tag is checked both
	 * before decoding and before applying the result, so a view that has since been given another
	 * icon is not overwritten.
	 */
	class itemImageLoad extends AsyncTask<String, Void, Bitmap> {	// Async image loader ****************************************
		
		ImageView imageView;
		Resources res;
		functions func; 
		String iconname;
				
		public itemImageLoad(ImageView imageView, Resources res, functions func, String iconname) {		// Constructor
		    this.imageView = imageView; this.res = res; this.iconname = iconname; this.func = func;
		}
 
		@Override protected Bitmap doInBackground(String... params) { 
			Bitmap bmp = null;
			// Looks the name up among the drawables of the package held by func.packageName.
			int id = getResources().getIdentifier(iconname, "drawable", func.packageName);
		    if (imageView.getTag().equals(iconname)) 
		    	bmp = BitmapFactory.decodeResource(res, id);
		    return bmp;
		}
 		@Override protected void onPostExecute(Bitmap result) {
 		    if (imageView.getTag().equals(iconname) && result!=null) 
                imageView.setImageBitmap(result);		        
 		}
 	}
	
	
	/**
	 * Serves one list item per grid row over the shared flat entry vector. getCount reports
	 * NUM_OF_ROW, not the number of entries.
	 */
	public class ListImageAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mLayoutInflater;
		private Vector mEntries = null;
		/**
		 * Taken from the fragment when the adapter is created, so the fragment must be attached at
		 * that time.
		 */
		Resources res = getResources();
		functions func = null;
		
		public ListImageAdapter(Context context, functions func, int simpleListItem) {  
			mContext = context;
			this.func = func;
			mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
 
		@SuppressWarnings("rawtypes")
		@Override
		public Object getItem(int position) {
			// Indexes the flat vector directly with the given position, and returns an empty
			// string when no entries have been set.
			return (mEntries != null) ? mEntries.get(position) : "";
		}
 
		@Override
		public long getItemId(int position) {
			return 0;
		}
 
		@Override
		public int getCount() {
			return NUM_OF_ROW;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout itemView = null;
 
			// A recycled row is reused as is, so its header, images and listeners are reset or
			// overwritten below.
			if(convertView == null){	
				if(visual_TYPE==1 || visual_TYPE == 3)
					itemView = (LinearLayout) mLayoutInflater.inflate(R.layout.list_gridview_parents_item, parent, false);
				else
					itemView = (LinearLayout) mLayoutInflater.inflate(R.layout.list_gridview_parents_item_fast, parent, false);
			}
			else itemView = (LinearLayout)convertView;
			
			// The header is hidden first, because a recycled row may still show the header of
			// another row. It is shown again only if vseparate holds an entry for this position.
			if(grid_group==2){
				RelativeLayout rltitle = (RelativeLayout) itemView.findViewById(R.id.llTitle);
				LinearLayout llcontent = (LinearLayout) itemView.findViewById(R.id.llContent);
				rltitle.setVisibility(View.GONE);
				String title = ""; boolean hasTitle = false;
				for(int i=0; i<vseparate.size() && hasTitle==false; i++){
					HashMap map = (HashMap) vseparate.get(i);
					if(Integer.parseInt(map.get("row").toString())==position){
						title = map.get("title").toString();
						hasTitle = true;
					}
				}
				if(hasTitle==true){
					TextView tvtitle = (TextView) itemView.findViewById(R.id.tvTitle);
					tvtitle.setText(title);
					rltitle.setVisibility(View.VISIBLE);
				}
			}
			
			// Clears every cell's bitmap at once, so that a recycled row does not show old images
			// while the background load runs.
			if(visual_TYPE==1 || visual_TYPE==3){
				int imgKoztes = -1;
				for(int i=0; i<NUM_OF_COLUMNS; i++){
					if(i==0) imgKoztes = R.id.imageView1;
					if(i==1) imgKoztes = R.id.imageView2;
					if(i==2) imgKoztes = R.id.imageView3;
					if(i==3) imgKoztes = R.id.imageView4;
					if(i==4) imgKoztes = R.id.imageView5;
					if(i==5) imgKoztes = R.id.imageView6;
					if(i==6) imgKoztes = R.id.imageView7;
					if(i==7) imgKoztes = R.id.imageView8;
					if(i==8) imgKoztes = R.id.imageView9;
					if(i==9) imgKoztes = R.id.imageView10;
					if(i==10) imgKoztes = R.id.imageView11;
					if(i==11) imgKoztes = R.id.imageView12;
					if(i==12) imgKoztes = R.id.imageView13;
					if(i==13) imgKoztes = R.id.imageView14;
					if(i==14) imgKoztes = R.id.imageView15;
					if(i==15) imgKoztes = R.id.imageView16;
					if(i==16) imgKoztes = R.id.imageView17;
					if(i==17) imgKoztes = R.id.imageView18;
					
					ImageView ivcell = (ImageView) itemView.findViewById(imgKoztes);
					ivcell.setImageBitmap(null);
				}
				// Starts a new task for each call. The task reads entries position*NUM_OF_COLUMNS
				// onward and writes the result into this itemView when it finishes.
				new setLineAsync(itemView, position, mEntries, func, res, visual_TYPE).execute(); 	
			}
			
			// Text tiles need no image decoding, so they are filled at once on the UI thread.
			if(visual_TYPE==2){
				setLine_fast(itemView, position, mEntries, func, res);
			}
			
			return itemView;
		}
		
		/**
		 * Only stores the reference and does not refresh the list, so it must be called before
		 * setAdapter, as loadSources does.
		 */
		public void upDateEntries(Vector mEntries) {
			this.mEntries = mEntries;
		}
 
		/**
		 * Decodes one row's images in doInBackground and applies them in onPostExecute on the UI
		 * thread. The two arrays pass per-cell results between these steps.
		 */
		private class setLineAsync extends android.os.AsyncTask<String, String, String>{
			/**
			 * Both arrays have 18 slots, matching the cell ids, so a column count above 18 would
			 * index past them.
			 */
			private Bitmap bmps[] = new Bitmap[18];
			private String[] names = new String[18];
			private Vector mEntries = null;
			private int position = 0;
			private Resources res = null;
			private functions func = null;
			private LinearLayout itemView = null;
			private byte visual_TYPE = 0;
			
			public setLineAsync(LinearLayout itemview, int position, Vector mEntries, functions func, Resources res, byte visual_TYPE){
				this.mEntries = mEntries;
				this.position = position;
				this.res = res;
				this.func = func;
				this.itemView = itemview;
				this.visual_TYPE = visual_TYPE;
			}
			
			@Override
			protected String doInBackground(String... params) {
				func_images images = new func_images();
				for(int i=0; i<NUM_OF_COLUMNS; i++){
					Bitmap image = null; 
					String id = null; String name = ""; 
					// Maps a cell to its flat index: row 2, cell 1 with 4 columns gives 9.
					final int but_id = position*NUM_OF_COLUMNS + i;
					
					if(mEntries.size()>but_id){
						HashMap map = (HashMap)mEntries.get(but_id);  
						// A null entry is category padding and is left as an empty cell.
						if(map==null){
							bmps[i] = null;
							names[i] = "";
						}
						else{		
							id = map.get("original").toString();
							name = map.get("source").toString();
						
							// Entries with original "1", or with that literal source name, use a
							// bundled drawable. "R.drawable.x" at resolution 100 becomes the name
							// "x_100". Other entries load "x_100.jpg" through func_images, and any
							// exception leaves the cell blank.
							if(id.equals("1") || name.equals("Hírportálok")){
								try {
									image = BitmapFactory.decodeResource(res, getResources().getIdentifier(map.get("image").toString().replace("R.drawable.", "")+"_"+img_resolution, "drawable", func.packageName));
								} catch (Exception e) {
									image = null; 
								}
							} else {
								try {
									image =  images.LoadImageFile(context, func, "portalDirectoryName", map.get("image").toString().replace("R.drawable.", "")+"_100.jpg");
								} catch (Exception e) {
									image = null; 
								}
							}
							bmps[i] = image;
							names[i] = name;
						}	
					} else {
						bmps[i] = null;
						names[i] = "";
					}
				}				
				return null;
			}
			
			@Override
			protected void onPostExecute(String result){
				for(int i=0; i<NUM_OF_COLUMNS; i++){
					final int but_id = position*NUM_OF_COLUMNS + i;
									
					int imgKoztes = -1; int txtKoztes = -1;
					// Only the last pass counts, so after the loop the ids are those of cell i.
					for(int j=0; j<i+1; j++){
						if(j==0) { imgKoztes = R.id.imageView1; txtKoztes = R.id.tv1; }
						if(j==1) { imgKoztes = R.id.imageView2; txtKoztes = R.id.tv2; }
						if(j==2) { imgKoztes = R.id.imageView3; txtKoztes = R.id.tv3; }
						if(j==3) { imgKoztes = R.id.imageView4; txtKoztes = R.id.tv4; }
						if(j==4) { imgKoztes = R.id.imageView5; txtKoztes = R.id.tv5; }
						if(j==5) { imgKoztes = R.id.imageView6; txtKoztes = R.id.tv6; }
						if(j==6) { imgKoztes = R.id.imageView7; txtKoztes = R.id.tv7; }
						if(j==7) { imgKoztes = R.id.imageView8; txtKoztes = R.id.tv8; }
						if(j==8) { imgKoztes = R.id.imageView9; txtKoztes = R.id.tv9; }
						if(j==9) { imgKoztes = R.id.imageView10; txtKoztes = R.id.tv10; }
						if(j==10) { imgKoztes = R.id.imageView11; txtKoztes = R.id.tv11; }
						if(j==11) { imgKoztes = R.id.imageView12; txtKoztes = R.id.tv12; }
						if(j==12) { imgKoztes = R.id.imageView13; txtKoztes = R.id.tv13; }
						if(j==13) { imgKoztes = R.id.imageView14; txtKoztes = R.id.tv14; }
						if(j==14) { imgKoztes = R.id.imageView15; txtKoztes = R.id.tv15; }
						if(j==15) { imgKoztes = R.id.imageView16; txtKoztes = R.id.tv16; }
						if(j==16) { imgKoztes = R.id.imageView17; txtKoztes = R.id.tv17; }
						if(j==17) { imgKoztes = R.id.imageView18; txtKoztes = R.id.tv18; }
					}
					ImageView ivcell = (ImageView) itemView.findViewById(imgKoztes);
					
					// Every cell, even an empty one, is resized so that the row keeps its square
					// grid.
					ivcell.getLayoutParams().height = columnWidth;
					ivcell.getLayoutParams().width = columnWidth;
					// Only cells whose image loaded can be tapped; a cell whose image failed stays
					// visible but inert.
					if(mEntries.size()>but_id && bmps[i]!=null){
						ivcell.setOnClickListener(new partnerOnClickListener(func, mEntries, but_id));
					} else {
						ivcell.setOnClickListener(null);
					}					
					ivcell.setImageBitmap(bmps[i]);
					
					// Only visual type 3 reveals the name views; types 1 and 3 share the same
					// layout.
					if(visual_TYPE==3){
						TextView tvname = (TextView) itemView.findViewById(txtKoztes);
						tvname.setVisibility(View.VISIBLE);
						tvname.setText(names[i]);
					}
				}
			}
			
			protected void onPreExecute(int position){
				
			}
		}	
	}
	
	/**
	 * Fills one row of text tiles on the UI thread, using the same flat indexing as the image
	 * rows.
	 */
	private void setLine_fast(LinearLayout itemView, int position, Vector mEntries, functions func, Resources res){
		for(int i=0; i<NUM_OF_COLUMNS; i++){
			int blockKor = -1, txtKor = -1;
			if(i==0) { blockKor = R.id.tile1; txtKor = R.id.item1; }
			if(i==1) { blockKor = R.id.tile2; txtKor = R.id.item2; }
			if(i==2) { blockKor = R.id.tile3; txtKor = R.id.item3; }
			if(i==3) { blockKor = R.id.tile4; txtKor = R.id.item4; }
			if(i==4) { blockKor = R.id.tile5; txtKor = R.id.item5; }
			if(i==5) { blockKor = R.id.tile6; txtKor = R.id.item6; }
			if(i==6) { blockKor = R.id.tile7; txtKor = R.id.item7; }
			if(i==7) { blockKor = R.id.tile8; txtKor = R.id.item8; }
			if(i==8) { blockKor = R.id.tile9; txtKor = R.id.item9; }
			if(i==9) { blockKor = R.id.tile10; txtKor = R.id.item10; }
			if(i==10) { blockKor = R.id.tile11; txtKor = R.id.item11; }
			if(i==11) { blockKor = R.id.tile12; txtKor = R.id.item12; }
			if(i==12) { blockKor = R.id.tile13; txtKor = R.id.item13; }
			if(i==13) { blockKor = R.id.tile14; txtKor = R.id.item14; }
			if(i==14) { blockKor = R.id.tile15; txtKor = R.id.item15; }
			if(i==15) { blockKor = R.id.tile16; txtKor = R.id.item16; }
			if(i==16) { blockKor = R.id.tile17; txtKor = R.id.item17; }
			if(i==17) { blockKor = R.id.tile18; txtKor = R.id.item18; }
			
			LinearLayout block = (LinearLayout) itemView.findViewById(blockKor);
			TextView tvitem = (TextView) itemView.findViewById(txtKor);
			block.getLayoutParams().height = columnWidth;
			block.getLayoutParams().width = columnWidth;
			int but_id = position*NUM_OF_COLUMNS + i;
			
			if(mEntries.size()>but_id){
				HashMap map = (HashMap) mEntries.get(but_id);  
				// A null entry is padding, so it gets blank text and no click handler.
				if(map==null){
					tvitem.setText(Html.fromHtml(""), TextView.BufferType.SPANNABLE);
					block.setOnClickListener(null);
				}
				else {
					map.get("original").toString();
					map.get("source").toString();
					// Concatenating with an empty string turns the parsed HTML into a plain String
					// before it is set.
					tvitem.setText(""+Html.fromHtml(map.get("tile_text").toString()), TextView.BufferType.SPANNABLE);
					block.setOnClickListener(new partnerOnClickListener(func, mEntries, but_id));
					
					// scale the tile text with the number of columns
					int fontsize = -1;
					// Moves the font size by one dip per column away from 6: 8 columns give 9, and
					// 4 columns give 13. At exactly 6 columns fontsize stays -1, and the layout's
					// own size is kept.
					if(NUM_OF_COLUMNS>6) fontsize = 11 - (NUM_OF_COLUMNS-6);
					if(NUM_OF_COLUMNS<6) fontsize = 11 + (6-NUM_OF_COLUMNS);
					if(fontsize!=-1){						
						tvitem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsize);
					}
				}
			} else {
				tvitem.setText("");
				block.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Fills one row of image cells synchronously. It uses the same rule as setLineAsync for
	 * bundled versus file images, but cells past the end of the entries get an empty placeholder
	 * drawable.
	 */
	private void setLine(LinearLayout itemView, int position, Vector mEntries, functions func, Resources res){
		for(int i=0; i<NUM_OF_COLUMNS; i++){
			int imgKoztes = -1;
			if(i==0) imgKoztes = R.id.imageView1;
			if(i==1) imgKoztes = R.id.imageView2;
			if(i==2) imgKoztes = R.id.imageView3;
			if(i==3) imgKoztes = R.id.imageView4;
			if(i==4) imgKoztes = R.id.imageView5;
			if(i==5) imgKoztes = R.id.imageView6;
			if(i==6) imgKoztes = R.id.imageView7;
			if(i==7) imgKoztes = R.id.imageView8;
			if(i==8) imgKoztes = R.id.imageView9;
			if(i==9) imgKoztes = R.id.imageView10;
			if(i==10) imgKoztes = R.id.imageView11;
			if(i==11) imgKoztes = R.id.imageView12;
			if(i==12) imgKoztes = R.id.imageView13;
			if(i==13) imgKoztes = R.id.imageView14;
			if(i==14) imgKoztes = R.id.imageView15;
			if(i==15) imgKoztes = R.id.imageView16;
			if(i==16) imgKoztes = R.id.imageView17;
			if(i==17) imgKoztes = R.id.imageView18;
			
			ImageView ivcell = (ImageView) itemView.findViewById(imgKoztes);
			ivcell.getLayoutParams().height = columnWidth;
			ivcell.getLayoutParams().width = columnWidth;
			int but_id = position*NUM_OF_COLUMNS + i;
			func_images images = new func_images();
			
			// Expects a non-null map here, because padding nulls are not checked before the keys
			// are read.
			if(mEntries.size()>but_id){
				HashMap map = (HashMap) mEntries.get(but_id);
				String id = map.get("original").toString();
				String name = map.get("source").toString();
				Bitmap image;
				if(id.equals("1") || name.equals("Hírportálok")){
					image = BitmapFactory.decodeResource(res, getResources().getIdentifier(map.get("image").toString().replace("R.drawable.", "")+"_"+img_resolution, "drawable", func.packageName));
				} else {
					image = null;
					try {
						image = images.LoadImageFile(context, func, "portalDirectoryName", map.get("image").toString().replace("R.drawable.", "")+"_100.jpg");
					} catch (Exception e) {}
				}
				ivcell.setImageBitmap(image);
				ivcell.setOnClickListener(new partnerOnClickListener(func, mEntries, but_id));
			} else {
				// empty placeholder matching the current image resolution
				if(img_resolution==50) imgKoztes = R.drawable.ic_empty_50;
				if(img_resolution==70) imgKoztes = R.drawable.ic_empty_70;
				if(img_resolution==100) imgKoztes = R.drawable.ic_empty_100;
				if(img_resolution==200) imgKoztes = R.drawable.ic_empty_200;
				ivcell.setImageBitmap(BitmapFactory.decodeResource(res, imgKoztes));
				ivcell.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Remembers the shared entry vector and one flat index, so the tapped entry is read when the
	 * tap happens.
	 */
	public class partnerOnClickListener implements View.OnClickListener {
		  private Vector mEntries = null;
		  private int pos = -1;
		  private functions func = null; 

		  // constructor
		  public partnerOnClickListener(functions func, Vector mEntries, int pos) {
			  this.mEntries = mEntries;
			  this.func = func;
			  this.pos = pos;
		  }

		  @SuppressWarnings("static-access") @Override
		  public void onClick(View v) {
			  HashMap map = (HashMap) mEntries.get(pos);
			  
			  // The add-source tile is checked first because its count is "1", which would
			  // otherwise send it down the direct-open path.
			  if(map.get("source").toString().equals("sett_source_add")){
				  ((MainActivity)context).main_menu_items_click("partners_settings_popup");				  
			  } else if(func.decide(context, "age18", map.get("source").toString(), "", "", "")==1){
				  	confirm_popup_korhatar dialog = new confirm_popup_korhatar();
	   		   		dialog.show(getActivity(), func, map.get("source").toString(), "", map.get("count").toString(), map.get("image").toString());
			  } else if(map.get("count").toString().equals("1") && !map.get("source").toString().equals("Hírportálok")){
				  
				  	String url = map.get("url").toString();
				  	// Urls prefixed "webpage:" are logged with a "yyyy.MM.dd HH:mm:ss" timestamp
				  	// and opened in a browser view. The prefix is 8 characters long, so
				  	// substring(8) leaves the address.
				  	if(url.startsWith("webpage:")){	
				  		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				  		new func_openUrl().saveArticleClick(func, ((MainActivity)getActivity()).versionCode, "Main Page", "", map.get("source").toString(), "news", "", sdf.format(new Date()), url, "");
						url = url.substring(8);
						new func_openUrl().openUrl(getActivity(), func, url, map.get("source").toString(), "", "");
					} else {
						((MainActivity)getActivity()).selectSource("load_partner_news", map.get("source").toString(), "news", "", "");
					}
			  } else {
	    		  	categoryPopup(func, map.get("source").toString(), map.get("image").toString());
	    	    }
		  }
	}

	/**
	 * Reads the source's categories from the database together with the activity's dynamic
	 * sources, closes the database, and shows them in the popup container inside rootView.
	 */
	public void categoryPopup(functions func, String source, String image) {
		MySQLfunction msql = new MySQLfunction();
		MySQLiteHelper dbhelper = new MySQLiteHelper(getActivity());
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Vector vcategory = msql.getCategories_by_SourceId(db, func, -1, source, false, 1, ((MainActivity)getActivity()).getvdinamicSources());
		db.close();
		source_category_items sci = new source_category_items();
		sci.popup(func, "list_gridview_partners", (MainActivity)getActivity(), (RelativeLayout)rootView.findViewById(R.id.ll_popup_category_item_menu), source, "", vcategory, image);
	}
	
	/**
	 * Has one image slot for each of the eighteen possible cells, matching the cell ids in the
	 * item layouts.
	 */
	private class ViewHolder { 
		public ImageView image1 = null ;
		public ImageView image2 = null ;
		public ImageView image3 = null ;
		public ImageView image4 = null ;
		public ImageView image5 = null ;
		public ImageView image6 = null ;
		public ImageView image7 = null ;
		public ImageView image8 = null ;
		public ImageView image9 = null ;
		public ImageView image10 = null ;
		public ImageView image11 = null ;
		public ImageView image12 = null ;
		public ImageView image13 = null ;
		public ImageView image14 = null ;
		public ImageView image15 = null ;
		public ImageView image16 = null ;
		public ImageView image17 = null ;
		public ImageView image18 = null ;	
	}
	
	private void setAppearance(){
		
	}

}
