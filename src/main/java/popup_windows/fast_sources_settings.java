/*
 * Shows a bottom popup for editing the source grid's base settings. show loads the stored values
 * from SQLite through MySQLfunction, checks the three radio groups and positions the column
 * spinner from them, then attaches the listeners. CustomOnItemSelectedListener keeps the chosen
 * column text in a shared field, and OrientationCheckedListener toggles a warning.
 * bSaveOnClickListener reads the radios back and writes everything on Save. The database helper,
 * radioStanding and the original orientation are set in show, so the listeners rely on show having
 * run. showMemory builds an HTML text of memory and device figures and stands apart from the
 * popup.
 */
package popup_windows;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galverix.MainActivity;
import com.galverix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.functions;
import utils.functionsDiffVer;

public class fast_sources_settings {
	private Activity activity = null;
	MySQLiteHelper helper = null;
	/**
	 * Text of the selected spinner item; it stays empty until the spinner listener reports a
	 * selection.
	 */
	private String sp_partnerGridColumnNumber="";
	/**
	 * Orientation as loaded in show. The checked listener compares against it to show the warning,
	 * and Save compares against it to choose which MainActivity call follows.
	 */
	private int orig_orientation=0;
	private TextView tv_orientation_warning = null;
	private RadioButton radioStanding = null;
	
    public void show(Activity activity,functions func)
    {
    	this.activity=activity;
    	HashMap screenSize= func.getScreenSize(this.activity);
    	int popup_width = Integer.parseInt(screenSize.get("width").toString());
    	int total_height = Integer.parseInt(screenSize.get("height").toString());
    	
    	LinearLayout fastpopupBox = (LinearLayout) this.activity.findViewById(R.id.fast_sources_settings_box);
    	
    	LayoutInflater inflater = (LayoutInflater) this.activity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.popup_fast_sources_settings,fastpopupBox );
    	
    	TextView tv1 = (TextView) layout.findViewById(R.id.tv_column_num);
    	tv1.setText(func.getText("base_sett_column_num"));
    	
    	tv_orientation_warning = (TextView) layout.findViewById(R.id.tv_orientation_warning);
    	tv_orientation_warning.setText(func.getText("base_sett_warning_orientation"));
    	
    	 helper = new MySQLiteHelper(this.activity);
 		 SQLiteDatabase db=helper.getReadableDatabase();
         // A key missing from the returned map leaves the default chosen below for that setting.
         HashMap base_settings = new MySQLfunction().loadBaseSettings(db,func,functions.isTablet(this.activity));
         db.close();
         
         Boolean any_news_support = false;
         
         	
         
    	 // The value becomes 1 only when the stored value is exactly "1", so a missing or unknown
    	 // value counts as 2.
    	 int orientation =  2;
    	 if (base_settings.get("orientation")!=null){
    		 if (base_settings.get("orientation").toString().equals("1")) orientation=1;
    	 }
		 
    	 RadioButton radioLying = null;
    	 RadioGroup rg3 = (RadioGroup) layout.findViewById(R.id.radioGroup3);
		 radioStanding = (RadioButton) layout.findViewById(R.id.radioStandings);
		 radioStanding.setText(func.getText("orientation_standing"));
		 radioLying = (RadioButton) layout.findViewById(R.id.radioLying);
		 radioLying.setText(func.getText("orientation_lying"));
		 
		 if (orientation==1) rg3.check(radioStanding.getId());
		 if (orientation==2) rg3.check(radioLying.getId());
		 rg3.setOnCheckedChangeListener(new OrientationCheckedListener()); 
		 
		 orig_orientation=orientation;
    	 
    	 	// without a stored value the grid mode starts from the orientation value
    	 	int partnersGrid = orientation;
	    	 // Only "1", "2" or "3" replace the default. For example, no stored value with
	    	 // orientation 1 checks the icon option.
	    	 if (base_settings.get("partners_grid")!=null){
	    			if (base_settings.get("partners_grid").toString().equals("1")) partnersGrid= 1;
	    			if (base_settings.get("partners_grid").toString().equals("2")) partnersGrid= 2;
	    			if (base_settings.get("partners_grid").toString().equals("3")) partnersGrid= 3;
	    	 }
         	String column_number="";
    	    
    	    	
	    		RadioGroup rg1 = (RadioGroup) layout.findViewById(R.id.radioGroup1);
	    		  RadioButton r1 = (RadioButton) layout.findViewById(R.id.radioIkon);
	    		  r1.setText(func.getText("source_grid_group_ikon"));
	    		  RadioButton r2 = (RadioButton) layout.findViewById(R.id.radioText);
	    		  r2.setText(func.getText("source_grid_group_text"));  
	    		  RadioButton r3 = (RadioButton) layout.findViewById(R.id.radioBoth);
	    		  r3.setText(func.getText("source_grid_group_both"));
	    		  if (partnersGrid==1 ) rg1.check(r1.getId());
	    		  if (partnersGrid==2 ) rg1.check(r2.getId());
	    		  if (partnersGrid==3 ) rg1.check(r3.getId());
	    		  
	    	 	
	    	 
	    	 	// Category is 2 unless the stored value is exactly "1".
	    	 	int gridCategory = 2;
		    	 if (base_settings.get("gridsourcecat")!=null){
		    			if (base_settings.get("gridsourcecat").toString().equals("1")) gridCategory= 1;
		    	 }
	    	 	RadioGroup rg2 = (RadioGroup) layout.findViewById(R.id.radioGroup2);
	    	 	  RadioButton r21 = (RadioButton) layout.findViewById(R.id.radioContinuous);
	    	 	  r21.setText(func.getText("source_grid_group_item1"));
	    		  RadioButton r22 = (RadioButton) layout.findViewById(R.id.radioCategory);  
	    		  r22.setText(func.getText("source_grid_group_item2"));
	    		  if (gridCategory==1 ) rg2.check(r21.getId());
	    		  if (gridCategory==2 ) rg2.check(r22.getId());
	    		  
	    		  
	     	    	if (base_settings.get("partners_grid_column_number")!=null) column_number=base_settings.get("partners_grid_column_number").toString(); else column_number="0";
	     	    	
	     	    	Spinner spColumnCount = (Spinner) layout.findViewById(R.id.sp_column_count); 
	     	    	List columnCounts = new ArrayList();
	     	    	// Items are the strings "4" to "18", 15 entries, so the position is the count
	     	    	// minus 4: a stored "6" selects position 2.
	     	    	for (int i=4;i<19;i++)
	     	    		columnCounts.add(""+i);
	     	    	
	     	    	
	     	    	ArrayAdapter adapterColumnCount = new ArrayAdapter(this.activity, 
	     	                    R.layout.spinner_item, columnCounts);
	     	    	adapterColumnCount.setDropDownViewResource(R.layout.spinner_dropdown_item);
	     	    	spColumnCount.setAdapter(adapterColumnCount);
	     	    	
	     	    	// The listener is attached before setSelection, so the selection made below
	     	    	// reports through the same listener that fills sp_partnerGridColumnNumber.
	     	    	spColumnCount.setOnItemSelectedListener(
	     	    			new CustomOnItemSelectedListener("column_count"));
	     	    	
	     	    	// the list starts at 4 columns
	     	    	spColumnCount.setSelection(Integer.parseInt(column_number)-4);
	   
	    		  
	    		  
	    		  
			DisplayMetrics metrics = new DisplayMetrics();
			 activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		     int width = metrics.widthPixels;
		     int height = metrics.heightPixels;
	    		  
	    		
	    		  
		final PopupWindow pp = new PopupWindow(this.activity);
		pp.setAnimationStyle(R.style.PopupAnimation_slide);
		pp.setContentView(layout);
		pp.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		pp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pp.setFocusable(true);
		pp.showAtLocation(layout, Gravity.BOTTOM,0, 0);
		
		
		
		Button btnSave = (Button) layout.findViewById(R.id.btnSave);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		Button btnFurther = (Button) layout.findViewById(R.id.btnFurther);
		
			// All three buttons share one listener class and differ only by the action string;
			// each one closes pp itself.
			btnSave.setOnClickListener(new bSaveOnClickListener("Save",btnSave,layout,pp,func));
			btnCancel.setOnClickListener(new bSaveOnClickListener("Cancel",btnCancel,layout,pp,func));
			btnFurther.setOnClickListener(new bSaveOnClickListener("Further",btnFurther,layout,pp,func));
		
    }

    /**
     * Requests a GC, then reports system available memory, the total from functionsDiffVer and the
     * threshold, each divided by 1024. It adds runtime heap total and free, the ANDROID_ID, model
     * and SDK level, joined with <br> for HTML display. Any exception returns an empty string.
     */
    public String showMemory(Context con){
		try
		{
    	System.gc();
		
		functionsDiffVer fDiffVer = new functionsDiffVer();
    	
	    Runtime r = Runtime.getRuntime();
	    
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();  
		((ActivityManager)con.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo( memoryInfo );
		
		long availableMegs = memoryInfo.availMem / 1024;
		long totalMem = fDiffVer.getTotalMem(memoryInfo) / 1024;
		long threshold = memoryInfo.threshold / 1024;
		
		// percentage of available memory, 0 when the total is unknown
		double availablePercent = 0;
		// For example, available 1000000 of 3000000 gives 33.3333…, which the five-character cut
		// below turns into "33.33"; a value like "25.0" stays whole.
		if (totalMem != 0) availablePercent = ( (double) availableMegs / (double)totalMem )*100;
		
    	String availablePercentText=""+availablePercent;
    	if (availablePercentText.length()>5) availablePercentText= availablePercentText.substring(0,5);
    	
		long totalMemory = r.totalMemory() / 1024;
		long freeMemory = r.freeMemory() / 1024;
		
        String deviceId = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);  
		String output = " availMem: "+availableMegs+", total: "+totalMem+", Low:"+availablePercentText+"%<br>"+ 
				" threshold: "+ threshold+"<br>"+
				" Total: "+totalMemory+", free: "+freeMemory+"<br>"+
				"deviceId "+ deviceId +", "+Build.MODEL+",sdk: "+Build.VERSION.SDK_INT;
		
		
		return output;
		
		}catch (Exception e){
			return "";
		}
		
	}
    
	/**
	 * One listener per button; whice selects the Save, Cancel or Further branch. Save relies on
	 * the outer helper and orig_orientation set in show.
	 */
	public class bSaveOnClickListener implements OnClickListener{
		
		private functions func=null;
		private View layout;
		private PopupWindow popup=null;
		private Button btn;
		private String whice="";
		
		public bSaveOnClickListener(String whice, Button btn, View layout, PopupWindow popup, functions func){
			this.func=func;
			this.layout=layout;
			this.popup=popup;
			this.whice=whice;
			this.btn=btn;
		}
		
		public void onClick(View v) {
		
			if (whice.equals("Save")==true) {
			
				
				// partnersGrid stays 0 if none of the three buttons is checked; when several are
				// checked, the last one tested wins.
				int partnersGrid = 0;
				RadioButton rb = (RadioButton) layout.findViewById(R.id.radioIkon); 
				if ( rb.isChecked() )  partnersGrid=1;
				rb = (RadioButton) layout.findViewById(R.id.radioText); 
				if ( rb.isChecked() )  partnersGrid=2;
				rb = (RadioButton) layout.findViewById(R.id.radioBoth); 
				if ( rb.isChecked() )  partnersGrid=3;
				
				int gridCategory=2;
				RadioButton rbContinuous = (RadioButton) layout.findViewById(R.id.radioContinuous); 
				// Category and orientation each depend on one button: continuous gives 1, else 2;
				// standing gives 1, else 2.
				if ( rbContinuous.isChecked() ) gridCategory=1; else gridCategory=2;
				
				int orientation = 1;
	    		 RadioButton rbStanding = (RadioButton) layout.findViewById(R.id.radioStandings); 
	    		 if (rbStanding.isChecked()==false) orientation=2;
	    		
				MySQLfunction msf = new MySQLfunction();
				
		 		// helper exists only after show. The settings are written and the database closed
		 		// before the popup is dismissed and MainActivity is called.
		 		SQLiteDatabase db=helper.getReadableDatabase();
				// sp_partnerGridColumnNumber holds the spinner item text, such as "6", as set by
				// CustomOnItemSelectedListener.
				msf.setBaseSettings_fast_sources_popup(db,sp_partnerGridColumnNumber,partnersGrid,gridCategory,orientation);  
		 			db.close();
		 			popup.dismiss();
		 			// A changed orientation takes the "exit_with_message" path instead of
		 			// refreshing the grid.
		 			if (orig_orientation!=orientation) ((MainActivity)activity).main_menu_items_click("exit_with_message");
		 			else{
		 				((MainActivity)activity).refreshPartnersGrid();
		 			}
			
			}
			if (whice.equals("Cancel")==true) {
				popup.dismiss();
			}
			if (whice.equals("Further")==true) {
				popup.dismiss();
				((MainActivity)activity).main_menu_items_click("partners_settings_popup"); 
			}
			
		}
	}
	
	public class CustomOnItemSelectedListener implements OnItemSelectedListener {
	  
		private String whice="";
		
	  public CustomOnItemSelectedListener(String whice) {
        
		  this.whice=whice;
		  
	  }
	  
  /**
   * Only the "column_count" instance stores a value. It keeps the item text rather than the
   * position, so position 2 stores "6".
   */
  public void onItemSelected(AdapterView<?> parent,
			        View view, int position, long id) {
	  
	  if ( whice.equals("column_count") ){
		  sp_partnerGridColumnNumber = parent.getItemAtPosition(position).toString();
	  }
	  
	  
	 }
	  
  public void onNothingSelected(AdapterView<?> arg0) {
	  
  }
 }
	
	/**
	 * Shows the warning only while the checked orientation differs from orig_orientation; checking
	 * the original again hides it.
	 */
	public class OrientationCheckedListener implements RadioGroup.OnCheckedChangeListener
	  {

	   @Override
	   public void onCheckedChanged(RadioGroup group, int checkedId) 
	   {
	    	int orientation = 2;
			if (radioStanding.isChecked()) orientation=1;
			tv_orientation_warning.setVisibility((orig_orientation!=orientation)?View.VISIBLE:View.GONE);
	   }

	  }
	
}
