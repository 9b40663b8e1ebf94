/*
 * Shows categories as a grid in a ListView fragment, with a search field above them. onCreateView
 * reads the stored orientation so that tablets in orientation 2 use six columns instead of three,
 * then loadCategories builds the category array once and hands it to ListAdapter. Each adapter row
 * renders either the row whose first entry is func.aktualis_es_erdekes, as a block of text links
 * from its semicolon-separated sources plus search buttons, or up to colNumber image boxes filled
 * by setItemBox. Clicks and the Enter key all end in MainActivity.selectSource, or in a popup when
 * a category has several sources. searchPortal, which search_portal_select changes, decides which
 * portal the search uses.
 */
package com.galverix;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import popup_windows.list_category_search_popupchange;
import popup_windows.source_category_items;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.createSources;
import utils.functions;

public class list_category extends Fragment {
	private View rootView;
	private PopupWindow popup = null;
	private ListView listv = null;

	Map[] categories = null;

	private functions func = new functions();
	private short img_resolution = 100;
	private byte searchPortal =1; //1-hírstart. 2-youtube

	/**
	 * Entries per adapter row: 3 by default, 6 on tablets whose stored orientation is 2; getCount
	 * and getView both depend on it.
	 */
	private byte colNumber = 3;
	/**
	 * Index of the next entry to draw, set by getView from the row: the aktuális row (row 0) holds
	 * three entries, every other row colNumber.
	 */
	private int itemPosition = 0;
	private byte[] lines;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.list_category, container, false);
		
		Activity activity = getActivity();

		listv = (ListView) rootView.findViewById(R.id.list);
		rootView.findViewById(R.id.search_view).setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN makes one Enter press start one search instead of two,
				// since the key also sends an up event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
					((MainActivity) getActivity()).selectSource("load_partner_news", searchPortal == 1 ? "hírstart" : "YouTube", "news", ((EditText) v).getText().toString(), "");
				return false;
			}
		});

		functions func = new functions();
		MySQLfunction sqlf = new MySQLfunction();

		final MySQLiteHelper helper = new MySQLiteHelper(activity);
		SQLiteDatabase db = helper.getReadableDatabase();

		
		HashMap rec = sqlf.loadBaseSettings(db, func, functions.isTablet(activity.getApplicationContext()));
		db.close();
		byte orientation = Byte.parseByte(rec.get("orientation").toString());
		
		if(functions.isTablet(activity)) {
			// Non-tablets, and tablets in any other orientation, keep the default of three
			// columns.
			if(orientation==2) colNumber=6;
		}
		
		//fill widgets
		
		loadCategories(((MainActivity) getActivity()).func);

		Map wSize = func.getScreenSize(getActivity());
		
		if(Integer.parseInt(wSize.get("width").toString())>=1080) {
			img_resolution = 100;
		} else {
			img_resolution = 100;			
		}

		return rootView;
	}
	
	public void loadCategories(functions func) {
		try {
			itemPosition=0;
			createSources cs = new createSources();
			// The category array is built only on the first call; later calls reuse it and only
			// rebuild the adapter.
			if(categories==null)
				categories = cs.createCategory(getActivity(), func, "list",((MainActivity) getActivity()).getvdinamicSources());
			
			lines = new byte[categories.length];
		for(int x=0; x<categories.length; x++) lines[x]=0;
		
			ListAdapter adapter = new ListAdapter(getActivity(), R.id.list);
			adapter.upDateEntries(categories);
	
			listv.setAdapter(adapter);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private class ListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mLayoutInflater;
		private Map[] mEntries = null;

		public ListAdapter(Context context, int textViewResourceId) {
			this.mContext = context;
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Rounds up, so partial rows still show, e.g. 10 entries with 3 columns give 3 + 1 = 4
			// rows.
			return (mEntries.length / colNumber) + (mEntries.length % colNumber==0?0:1);
		}

		public Object getItem(int position) {
			return (mEntries != null) ? mEntries[position] : "";
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			RelativeLayout item = null;
				if (convertView == null) {
					item = (RelativeLayout) mLayoutInflater.inflate(
							R.layout.list_category_item_v2, parent, false);
	
					viewHolder = new ViewHolder();
					
				} else {
					item = (RelativeLayout) convertView;
					viewHolder = (ViewHolder) item.getTag();
				}
				
				LinearLayout currentLine = (LinearLayout) item.findViewById(R.id.currentLine);
				LinearLayout categoryLine = (LinearLayout) item.findViewById(R.id.categoryLine);
				LinearLayout ll_currentContainer = (LinearLayout) item.findViewById(R.id.currentContainer);
				
				// Index of the row's first entry if every row held colNumber entries, e.g. row 2
				// with 3 columns gives 6; it is used only to test for the aktualis_es_erdekes row.
				int firstEntry = 0+(colNumber*position);
				// Row 0 starts at 0 and row n starts at colNumber*(n-1)+3, e.g. row 2 with 6
				// columns starts at entry 9.
				itemPosition = Math.max(0, colNumber*(position-1)+3);
				if(mEntries[firstEntry].get("name").toString().equals(func.aktualis_es_erdekes)) {
					((TextView) item.findViewById(R.id.categoryCurrTitle)).setTextColor(Color.parseColor(func.getColor("yellow")));
					currentLine.setVisibility(View.VISIBLE);
					categoryLine.setVisibility(View.GONE);
					
				    // A recycled row may still hold link views from an earlier bind, so they are
				    // cleared before adding new ones.
				    ll_currentContainer.removeAllViews();
				    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				    
				    String categoryData = mEntries[firstEntry].get("sources").toString();
				    // Pieces are placed three per inflated view in tv1, tv2, tv3, e.g. 7 pieces
				    // give 3 views with only tv1 set in the last one.
				    String[] categoryArr = categoryData.split(";");
				    int current=0;
				    
				    while(current<categoryArr.length)	 {
				    	View v = vi.inflate(R.layout.list_category_item_dim_tv, null);
				    	if(current<categoryArr.length) {
				    		
				    		TextView tv = (TextView) v.findViewById(R.id.tv1);
				    		// A piece whose text is exactly "hide" hides its TextView, but it
				    		// still receives text and a click listener.
				    		hideCurrentTv(tv, categoryArr[current]);
				    		
						     tv.setText(Html.fromHtml(categoryArr[current]),TextView.BufferType.SPANNABLE);
				    	
						     setCurrentLinkClick(tv,categoryArr[current]);
						     current++;
				    	}
				    	if(current<categoryArr.length) {
				    		 TextView tv = (TextView) v.findViewById(R.id.tv2);
				    		 hideCurrentTv(tv, categoryArr[current]);
				    		 
						     tv.setText(Html.fromHtml(categoryArr[current]),TextView.BufferType.SPANNABLE);
						     setCurrentLinkClick(tv,categoryArr[current]);
						     current++;
				    	}
				    	if(current<categoryArr.length) {
				    		 TextView tv = (TextView) v.findViewById(R.id.tv3);
				    		 hideCurrentTv(tv, categoryArr[current]);
				    		 
						     tv.setText(Html.fromHtml(categoryArr[current]),TextView.BufferType.SPANNABLE);
						     setCurrentLinkClick(tv,categoryArr[current]);
						     current++;
				    	}
					     ll_currentContainer.addView(v);
				    }
				    
				    // With one piece or none (splitting an empty string gives one) the whole link
				    // line is hidden.
				    if(categoryArr.length<=1) currentLine.setVisibility(View.GONE);
					
				    //Search
				    ImageView iv_portal_select =  (ImageView) item.findViewById(R.id.search_portal_select);
				    iv_portal_select.setOnClickListener(new searchBtnsLisener(func, "portal_select", iv_portal_select));
				    
				    ImageView iv_search_clear =  (ImageView) item.findViewById(R.id.search_clear);
				    iv_search_clear.setOnClickListener(new searchBtnsLisener(func, "search_clear", null));
				    
				  //categorys
				    itemPosition = itemPosition + 3;
				} else {
					currentLine.setVisibility(View.GONE);
					categoryLine.setVisibility(View.VISIBLE);
					
					// Fills three boxes from itemPosition to itemPosition+2; in six-column mode
					// the next three boxes follow after itemPosition has moved on by 3.
					setItemBox(item, mEntries, itemPosition + 0, R.id.item1, (ImageView) item.findViewById(R.id.img1), R.id.img1, (TextView) item.findViewById(R.id.textView1),position);
					setItemBox(item, mEntries, itemPosition + 1, R.id.item2, (ImageView) item.findViewById(R.id.img2), R.id.img2, (TextView) item.findViewById(R.id.textView2),position);
					setItemBox(item, mEntries, itemPosition + 2, R.id.item3, (ImageView) item.findViewById(R.id.img3), R.id.img3, (TextView) item.findViewById(R.id.textView3),position);
					itemPosition = itemPosition + 3;
					if(colNumber == 6) {
						setItemBox(item, mEntries, itemPosition + 0, R.id.item4, (ImageView) item.findViewById(R.id.img4), R.id.img4, (TextView) item.findViewById(R.id.textView4),position);
						setItemBox(item, mEntries, itemPosition + 1, R.id.item5, (ImageView) item.findViewById(R.id.img5), R.id.img5, (TextView) item.findViewById(R.id.textView5),position);
						setItemBox(item, mEntries, itemPosition + 2, R.id.item6, (ImageView) item.findViewById(R.id.img6), R.id.img6, (TextView) item.findViewById(R.id.textView6),position);
						
						itemPosition = itemPosition + 3;
					}
				    else {
						((RelativeLayout) item.findViewById(R.id.item4)).setVisibility(View.GONE);
						((RelativeLayout) item.findViewById(R.id.item5)).setVisibility(View.GONE);
						((RelativeLayout) item.findViewById(R.id.item6)).setVisibility(View.GONE);
						
				    }					
				}
			
			return item;
		}

		public void upDateEntries(Map[] entries) {
			mEntries = entries;
			notifyDataSetChanged();
		}

	}
	
	public void setItemBox(RelativeLayout item, Map[] entries, int entrieNumber, int idItem, ImageView img, int idImg, TextView text, int position) {
		// Indexes past the end clear the box's image, text and click handler but leave the box
		// visible, e.g. 10 entries in row 3 with 3 columns fill entry 9 and blank the next two.
		if(entries.length>entrieNumber) 
		{ 
			// The drawable name is the entry's "img" value plus the "_100" suffix, looked up in
			// func.packageName.
			int resID = getResources().getIdentifier(
					entries[entrieNumber].get("img").toString()+"_100",
					"drawable", func.packageName);
		
			img.setImageResource(resID);
			text.setText(contTitle(entries[entrieNumber].get("name").toString()).toUpperCase());

			
			setCategoryBoxClick( (RelativeLayout) item.findViewById(idItem), entries[entrieNumber].get("name").toString(), entries[entrieNumber].get("sources").toString());
		}
		else {
			//hide
			img.setImageBitmap(null);
			item.findViewById(idItem).setOnClickListener(null);
			text.setText("");
		}
	
	    
	}
	
	
	public void selectItem() {
		// Builds a fresh view for row 0 and clicks it. This is not the view on screen, so the list
		// itself is also moved to row 0.
		listv.getAdapter().getView(0, null, null).performClick();
		listv.setSelection(0);
	}
	
	private void setCategoryBoxClick(RelativeLayout item, final String fname,final String fsources) {
	    item.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		
	    		String[] sources = fsources.split(";");
	    		// A category with a single source opens its news directly; otherwise a popup lists
	    		// its sources.
	    		if(sources.length==1) {
	    			((MainActivity) getActivity()).selectSource("load_category_news","",fname,"","");
	    		}
	    		else {
	    			RelativeLayout rl_menu = (RelativeLayout) rootView.findViewById(R.id.ll_popup_category_item_menu);
	    			new source_category_items().popup(new functions(), "list_category", getActivity(), rl_menu, fname, fsources, null, "");
	    		}
			}
		});
	}
	
	private void setCurrentLinkClick(final TextView item, final String fcategory) {
	    item.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
				((MainActivity) getActivity()).selectSource("load_category_news","hírstart",fcategory,"","");
			}
		});
	}
	
	private String contTitle(String title) {

		// Shortens this one category name so it fits in a box before it is uppercased.
		title = title.replace("Gastronómia", "Gastro");
		
		return title;
	}
	
	private void hideCurrentTv(TextView tv, String text) {
		if(text.equals("hide")) tv.setVisibility(View.GONE);
	}
	
	private class searchBtnsLisener implements View.OnClickListener {
		/**
		 * Holds "search_clear" or "portal_select"; onClick picks the action from it.
		 */
		String whice = "";
		ImageView iv_portal_select;
		
		public searchBtnsLisener(functions func, String whice, ImageView iv_portal_select) {
			this.whice = whice;
			this.iv_portal_select = iv_portal_select;
		}
				
		public void onClick(View v) {
			if(whice.equals("search_clear")) clearSearchEdit();
			if(whice.equals("portal_select")) new list_category_search_popupchange().show(getActivity(), iv_portal_select, func);	
		}
		
		
	}
	
	/**
	 * Changes the portal used by the Enter search and clears the field so the hint matches the new
	 * portal.
	 */
	public void search_portal_select(byte portal) {
		searchPortal = portal;
		clearSearchEdit();
	}
	
	private void clearSearchEdit() {
		EditText et = (EditText) rootView.findViewById(R.id.search_view);
		et.setText("");
		
		// Only portals 1 and 2 set a hint; any other value leaves the previous hint in place.
		if(searchPortal==1) et.setHint("Hírstart kereső");
		if(searchPortal==2) et.setHint("Youtube kereső");

	}
	
	private class ViewHolder {
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		public ImageView img5;
		public ImageView img6;
	}

}
