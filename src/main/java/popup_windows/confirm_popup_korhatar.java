/*
 * Shows a centred popup with an HTML warning text and Yes and No buttons, sized like the other
 * confirm popups. The arguments of show are copied into fields because the Yes listener reads them
 * after show has returned. The activity must be a MainActivity, because Yes casts it to call
 * selectSource or openPartnerCategories.
 */
package popup_windows;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galverix.MainActivity;
import com.galverix.R;

import utils.functions;

/**
 * Age warning shown before a source is opened. Confirming opens its news when the source has one
 * category, otherwise its category popup.
 */
public class confirm_popup_korhatar {
	 
   
    /**
     * These fields are overwritten by every show call, so the listeners see only the values from
     * the latest call.
     */
    private Activity activity=null;
    private String source="";
    private String category="";
    private String category_count="";
    private String image="";
    
	public void show(Activity activity, functions func, String source, String category, String category_count, String image){
      
	    this.source=source;
	    this.image=image;
	    this.category=category;
	    this.category_count=category_count;
	    
        this.activity=activity;
    
        // Size of the screen
        int width=Integer.parseInt(func.getScreenSize(activity).get("width").toString());
    
    	
        
      final PopupWindow popup;
        LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.ll_popup_confirm);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_confirm_korhatar, viewGroup);
        
      
        
        Button btn_yes=(Button)layout.findViewById(R.id.btn_yes);
        Button btn_no=(Button)layout.findViewById(R.id.btn_no);
        TextView txt1=(TextView)layout.findViewById(R.id.txt1);
     
        btn_yes.setText(func.getText("yes"));
        btn_no.setText(func.getText("no"));
        txt1.setText(Html.fromHtml(func.getText("warning_age18")), TextView.BufferType.SPANNABLE);
        
        
        
        // Creating the PopupWindow
        popup = new PopupWindow(activity);
          popup.setAnimationStyle(R.style.PopupAnim_simple_fadeinout);
         popup.setContentView(layout);
         // Margin of 2 percent with integer division: width 720 gives 720/100 = 7, so d = 14 and
         // the popup is 706 pixels wide.
         int d=(width/100)*2;
         popup.setWidth(width-d);
     
         popup.setHeight(LayoutParams.WRAP_CONTENT);
         popup.setFocusable(true);
         
         popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
         
         
     
   

         
         // Each button gets a third of the screen width, for example 240 of 720 pixels.
         int w1 = width/3;
         
         
         btn_yes.setWidth(w1);
         btn_no.setWidth(w1);

         
         btn_yes.setOnClickListener(new Button.OnClickListener(){

        @Override
        public void onClick(View v) {

            
        	
		// The popup is dismissed first, so it is gone before the activity opens the source.
		popup.dismiss();
		
		// The count is compared as text. Only exactly "1" opens the news list through
		// selectSource. Any other value, such as "2" or "01", opens the category list with the
		// source and its image.
		if (confirm_popup_korhatar.this.category_count.equals("1")){
			((MainActivity) confirm_popup_korhatar.this.activity).selectSource("load_partner_news", confirm_popup_korhatar.this.source, "news", "", "");    
	    } else ((MainActivity) confirm_popup_korhatar.this.activity).openPartnerCategories(confirm_popup_korhatar.this.source, confirm_popup_korhatar.this.image);
		
		
		}});
         
         btn_no.setOnClickListener(new Button.OnClickListener(){

		        @Override
		        public void onClick(View v) {
		
		        	
			        // No only closes the popup and leaves the source unopened.
			        popup.dismiss();
			
				}});
         
        

        
    }


}
