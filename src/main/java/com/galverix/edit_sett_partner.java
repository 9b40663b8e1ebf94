/*
 * Shows one partnerUrls record, whose id comes from the "itemID" intent extra, for editing, and
 * saves the changes. onCreate loads the record once through loadPartner, fills the widgets and
 * builds a position spinner from the "load_sett_urls" source list. The "type" extra ("source" or
 * "category") decides which widgets are shown and what Save writes. Save writes through one
 * database connection, also resets notify_me and reruns checkActiveNotice when the "share" pro
 * check returns 1, then sets the refresh_SourcesCounts session flag and finishes with RESULT_OK.
 */
package com.galverix;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.createSources;
import utils.functions;

public class edit_sett_partner extends Activity {
	private MainActivity ob;
	/**
	 * Parsed from the "itemID" string extra and used as the row id in the update where clauses; a
	 * missing or non-numeric extra makes parseInt throw in onCreate.
	 */
	private int itemId = 0;
	/**
	 * Source name of the loaded record; in "source" mode the status update matches every
	 * partnerUrls row with this name, not only itemId.
	 */
	private String source="";
	/**
	 * Either "source" or "category"; any other value runs neither branch in onCreate or in Save,
	 * so Save then writes only the share block.
	 */
	private String type="";
	private int spinner_status = 0;
	final MySQLiteHelper helper = new MySQLiteHelper(this);

	/**
	 * Zero-based spinner index, first set from the record's item_order and then overwritten by
	 * CustomOnItemSelectedListener on each selection.
	 */
	private int sp_position = -1;
	private int orig_position = -1;
	private String orig_source ="";
	private Spinner spinner2 = null;
	private functions func = new functions();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_sett_partner);
		
		setTitle(func.getText("edit_sett_partners_title"));
		
		TextView tv =  (TextView) findViewById(R.id.tv_positions);
		tv.setText(func.getText("positions"));
		
		RelativeLayout rl_widget1 = (RelativeLayout) findViewById(R.id.rl_widget1);

		
		tv =  (TextView) findViewById(R.id.tv_widget1);
		tv.setText(func.getText("partner_sett_widget1"));
		
		CheckBox cb_widget1 = (CheckBox) findViewById(R.id.cb_widget1);
	
		Intent i = getIntent();
		
		 itemId = Integer.parseInt(i.getStringExtra("itemID"));
		 type = i.getStringExtra("type");
		 
		SQLiteDatabase db = helper.getReadableDatabase();
		MySQLfunction sqlf = new MySQLfunction();
		HashMap rec = sqlf.loadPartner(db, itemId);
		
		db.close();
		
		source = rec.get("source").toString();
		String category3 = rec.get("category3").toString();
		
		EditText editText1 = (EditText) findViewById(R.id.source);
		EditText editText2 = (EditText) findViewById(R.id.url);
		CheckBox cb = (CheckBox) findViewById(R.id.cb_partner_status);
		LinearLayout ll_position = (LinearLayout) findViewById(R.id.ll_position);
		TextView tv_status = (TextView) findViewById(R.id.tv_status);

		
		TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
		
		// Joins source and category3 for display only, e.g. "Sport" and "Football" give "Sport -
		// Football", while an empty category3 gives just "Sport"; the field is disabled so it
		// cannot be edited.
		editText1.setText(source+(category3.length()>0?" - ":"")+category3);
		editText1.setEnabled(false);
		editText2.setText(rec.get("url").toString());
		// Only the exact string "1" counts as enabled; any other stored status leaves the box
		// unchecked.
		boolean checked = rec.get("status").toString().equals("1") ? true : false;;
		cb.setChecked(checked);
		
		
		if(type.equals("source")) {
			editText2.setVisibility(View.GONE);
			// When the "share" pro check returns 0, the status label is replaced with an
			// explanatory text; otherwise the layout's own label stays.
			if(func.is_proVersion(this, "share")==0) tv_status.setText(func.getText("source_enable1"));
			
			tv_comment.setVisibility(View.VISIBLE);
			tv_comment.setText(Html.fromHtml(func.getText("resource_setting_comment")),TextView.BufferType.SPANNABLE);
		}
		if(type.equals("category")) {
			ll_position.setVisibility(View.GONE);
			if(func.is_proVersion(this, "share")==0) tv_status.setText(func.getText("source_enable2"));
			
			tv_comment.setVisibility(View.GONE);
		}
		
		
		
		
		//Spinner
		 createSources cs = new createSources();
		Vector sItems = cs.createSources(this, func, "load_sett_urls", "", "0", "", null, "",null,1,"", "");

	      	spinner2 = (Spinner) findViewById(R.id.sp_position);
		
	      List<String> spinnerArray =  new ArrayList<String>();
		
	      for(int x=0; x<sItems.size(); x++) {
						HashMap sItem = new HashMap(2) ;
						sItem = (HashMap)sItems.get(x);
						// Each label is "<screen order> - <source>", e.g. "3 - Sport"; both the
						// selection listener and Save parse this format at the first " - ".
						spinnerArray.add(func.item_order_TO_screen_order(sItem.get("item_order").toString())+" - "+sItem.get("source").toString());
				}
	      
	      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerArray);
	      adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	      spinner2.setAdapter(adapter);
		
	      spinner2.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		
		
		this.orig_source = rec.get("source").toString();
		// Screen order is one-based while spinner indices are zero-based, so screen order 3
		// becomes index 2.
		this.orig_position = func.item_order_TO_screen_order(rec.get("item_order").toString())-1;
		
		sp_position = func.item_order_TO_screen_order(rec.get("item_order").toString())-1;
		spinner2.setSelection(func.item_order_TO_screen_order(rec.get("item_order").toString())-1);
		
		//widget1
		if(func.is_proVersion(this, "widgets")==0) {
			rl_widget1.setVisibility(View.GONE);
		}
		else {
			rl_widget1.setVisibility(View.VISIBLE);
			// Records without a widget1_selected1 value are treated as "0", so the box starts
			// unchecked.
			String wid1Selected1 = rec.get("widget1_selected1")!=null?rec.get("widget1_selected1").toString():"0";
			cb_widget1.setChecked(wid1Selected1.equals("1")?true:false);
		}
		
		
		//save
		Button btn1 =  (Button) findViewById(R.id.btnSave);
		btn1.setText(func.getText("Save"));
		// Kept as a named reference because inside the anonymous listener "this" is the listener,
		// not the Activity needed by is_proVersion and putSession.
		final edit_sett_partner activaty = this;
		
	    btn1.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	  	    	SQLiteDatabase db = helper.getReadableDatabase();
	  	    	
	  	    	CheckBox cb_partner_status = (CheckBox) findViewById(R.id.cb_partner_status);
	  	    	CheckBox cb_widget1 = (CheckBox) findViewById(R.id.cb_widget1);
	  	    	
	  	    	int status = cb_partner_status.isChecked()?1:0;
	  	    	int wid1_selected1 = cb_widget1.isChecked()?1:0;
	  	    	
		        if (type.equals("source")) {
		    		//status save
		   		 db.execSQL("update partnerUrls set status=? where source=?", new Object[]{status, source});
		        	 //sorting
		    		String spValue = spinner2.getSelectedItem().toString();
					// Takes the text after the first " - ", e.g. "2 - Sport" gives "Sport", which
					// is the source name the user picked as the new position.
					String newSourceName = spValue.substring(spValue.indexOf(" - ")+3);
					
					// changeOrder runs only when a different source was chosen; picking the
					// record's own entry leaves the order untouched.
					if(!orig_source.equals(newSourceName)) {
						//sorting
						sqlf.changeOrder(db, func, orig_source, newSourceName);
					}
				}
	    		if (type.equals("category")) {
	    			//status and url save
	    			EditText editText2 = (EditText) findViewById(R.id.url);
	    			ContentValues cv = new ContentValues();
	    					cv.put("url",editText2.getText().toString());
	    					cv.put("status",status);	
	    					cv.put("widget1_selected1",wid1_selected1);	
	    					
	    				// Unlike the source branch, this update targets only the single row whose
	    				// id is itemId.
	    				db.update("partnerUrls", cv, "id="+itemId, null);
		        }
	    		
	    		// Applies to both types: notify_me is reset to 0 and the widget flag is written
	    		// again before the active notifications are recomputed.
	    		if (func.is_proVersion(activaty, "share") == 1) {
	    			ContentValues cv = new ContentValues();
	    			cv.put("notify_me",0);
	    			cv.put("widget1_selected1",wid1_selected1);	
	    			
					db.update("partnerUrls", cv, "id="+itemId, null);
					
					//setNotification	
					MySQLfunction sqlf = new MySQLfunction();
					sqlf.checkActiveNotice(activaty, db,func);
					
				}
	    		
	    		db.close();
	    		func.putSession(activaty, "refresh_SourcesCounts", "1");
	    		
	    		// Save and Cancel both return RESULT_OK, so the caller cannot tell them apart by
	    		// result code.
	    		setResult(RESULT_OK);
				finish();
			}
		});
	    
	    Button btn2 =  (Button) findViewById(R.id.btnClick2);
	    btn2.setText(func.getText("cancel"));
	    btn2.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		setResult(RESULT_OK);
				finish();
			}
		});

	}
	
	public void setOb(MainActivity ob) {
		this.ob = ob;
	}
	
	// get the selected dropdown list value
	public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
			 
	  /**
	   * Reads the number before the first " - " of the label, e.g. "4 - Sport" gives sp_position
	   * 3; this listener also fires after the initial setSelection.
	   */
	  public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		  
		  String sname = parent.getItemAtPosition(pos).toString();
		  
		  String sPos = sname.substring(0,sname.indexOf(" - "));
		  sp_position = Integer.parseInt(sPos)-1;
	  }

	public void onNothingSelected(AdapterView<?> parent) {
		
		}
			 
	}

}
