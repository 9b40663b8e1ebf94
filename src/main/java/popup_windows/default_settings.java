/*
 * Offers a centred, nearly screen-wide popup with two ways to restore default settings and a
 * cancel link. The popup is kept in a field so the shared menuClick listener can dismiss it. Each
 * link gets its own menuClick carrying a command key, and the two reset keys are passed unchanged
 * to MainActivity.main_menu_items_click.
 */
package popup_windows;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galverix.MainActivity;
import com.galverix.R;

import utils.functions;

public class default_settings {

    private Activity activity=null;
    /**
     * Replaced on every show call. When a listener fires, it dismisses whatever popup is stored
     * here at that moment.
     */
    private PopupWindow popup=null;
	
	public void show(Activity activity, functions func){
	    	
	    this.activity=activity;
	 
        // Size of the screen
        int width=Integer.parseInt(func.getScreenSize(activity).get("width").toString());
    
        LayoutInflater layoutInflater; LinearLayout viewGroup; View layout; 
        
        viewGroup = (LinearLayout) activity.findViewById(R.id.popup_default_settings);
         layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         layout = layoutInflater.inflate(R.layout.popup_default_settings, viewGroup);
        
         // Creating the PopupWindow
         popup = new PopupWindow(activity);
      
         popup.setAnimationStyle(R.style.PopupAnim_simple_fadeinout);
         popup.setContentView(layout);
         // Margin of 2 percent with integer division: width 1080 gives d = 20, so the popup is
         // 1060 pixels wide.
         int d=(width/100)*2;
         popup.setWidth(width-d);
         popup.setHeight(LayoutParams.WRAP_CONTENT);
         popup.setFocusable(true);
         
         
         popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
  
         
         
         TextView default_settings_btn = (TextView) layout.findViewById(R.id.default_settings_btn); 
         TextView default_settings_allsource_btn = (TextView) layout.findViewById(R.id.default_settings_allsource_btn);

         TextView cancel_btn = (TextView) layout.findViewById(R.id.cancel_btn); 
         
         // These keys must match the strings checked in menuClick.onClick. A key that matches none
         // of them makes its link do nothing.
         default_settings_btn.setOnClickListener(new menuClick("default_settings_base"));
         default_settings_allsource_btn.setOnClickListener(new menuClick("default_settings_all"));

         cancel_btn.setOnClickListener(new menuClick("cancel"));
        
	}
	
	
	 private class menuClick implements View.OnClickListener{ 
     
		 /**
		  * Command key given at construction and compared with equals in onClick.
		  */
		 String whice=""; 
  
         public menuClick(String whice){
          this.whice=whice; 
       }
     
        public void onClick(View v){ 
        
		     // The three checks are separate ifs, but the keys differ, so at most one branch runs
		     // per tap.
		     if (whice.equals("default_settings_base")){
		      
		    	 default_settings.this.popup.dismiss();
		    	 ((MainActivity) default_settings.this.activity).main_menu_items_click("default_settings_base");
		         
		     }

  if (whice.equals("default_settings_all")){
		      
		    	 default_settings.this.popup.dismiss();
		    	 ((MainActivity) default_settings.this.activity).main_menu_items_click("default_settings_all");
		         
		     }
		     
		// Cancel only closes the popup and sends nothing to the activity.
		if (whice.equals("cancel")){
		       default_settings.this.popup.dismiss();
		     }
	
    }}
}
