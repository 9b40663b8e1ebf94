/*
 * Asks the user to confirm leaving the app and passes the answer to the host activity as a menu
 * command. On API level 10 and below a plain AlertDialog with Yes and No is used. Newer systems
 * get a centred, nearly screen-wide PopupWindow, which also has rate and send-to links. Every
 * action reaches the activity by casting it to MainActivity and calling main_menu_items_click, so
 * show must be given that activity.
 */
package popup_windows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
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

public class confirm_popup_exit {
	 
   
    /**
     * Set by each show call and read later by the click listeners, which run after show has
     * returned.
     */
    private Activity activity=null;
    
    
    
	public void show(Activity activity, final functions func){
      
	    
	    this.activity=activity;
	    
	    
	    // The dialog shown on these old releases carries only the title text and the two answers,
	    // with no rate or send-to links.
	    if (Build.VERSION.SDK_INT<=10){
	    	
	    	
	    	
		    new AlertDialog.Builder(this.activity)
	        .setTitle("")
	        .setMessage(func.getText("exit_confirm_title"))
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setPositiveButton(func.getText("yes"), new DialogInterface.OnClickListener() {

	            // Yes sends "exit". No has no listener, so the dialog just closes.
	            public void onClick(DialogInterface dialog, int which) {
	            
	            ((MainActivity) confirm_popup_exit.this.activity).main_menu_items_click("exit");

	            
	            
	            }

	        })
	        .setNegativeButton(func.getText("no"), null)
	        
	        .show();
			
			
		     
	    	
	    }else{
        // Size of the screen
        // The width must come back as an integer string, or parsing throws before any popup is
        // built.
        int width=Integer.parseInt(func.getScreenSize(activity).get("width").toString());
    
    	
        
      final PopupWindow popup;
        LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.ll_popup_confirm);
        
        
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_confirm, viewGroup);
        
      
       
        TextView title =(TextView) layout.findViewById(R.id.title);
        TextView message =(TextView) layout.findViewById(R.id.message1);
        
        Button btn_yes=(Button)layout.findViewById(R.id.btn_yes);
        Button btn_no=(Button)layout.findViewById(R.id.btn_no);
        TextView btn_share=(TextView)layout.findViewById(R.id.btn_share);
        TextView btn_send_me=(TextView)layout.findViewById(R.id.btn_send_me);
        
        title.setText(func.getText("exit_confirm_title"));
        // The comment text is parsed as HTML, so markup in the translated string is rendered as
        // spans. The title is set as plain text.
        message.setText(Html.fromHtml(func.getText("exit_confirm_comment")), TextView.BufferType.SPANNABLE);
        btn_yes.setText(func.getText("yes"));
        btn_no.setText(func.getText("no"));


        // The send-me link is labelled "send to" and sends "notice_to_me". The share link is
        // labelled "rate it" and sends "rate".
        btn_send_me.setText(func.getText("send to"));
        btn_share.setText(func.getText("rate it"));
        
        
        
        
        // Creating the PopupWindow
        popup = new PopupWindow(activity);
          popup.setAnimationStyle(R.style.PopupAnim_simple_fadeinout);
         popup.setContentView(layout);
         // Leaves a margin of 2 percent of the screen width, using integer division: width 1080
         // gives 1080/100 = 10, so d = 20 and the popup is 1060 pixels wide.
         int d=(width/100)*2;
         popup.setWidth(width-d);
      
     
         popup.setHeight(LayoutParams.WRAP_CONTENT);
         popup.setFocusable(true);
         
         // The popup is shown before its listeners exist, but they are attached later in this same
         // call on the UI thread, so they are in place before a tap can be handled.
         popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
         
         

         btn_share.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
         btn_send_me.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
         
     
         
         // Each answer button gets a third of the full screen width, for example 360 of 1080
         // pixels.
         int w1 = width/3;
         
         
         btn_yes.setWidth(w1);
         btn_no.setWidth(w1);

         
         
         btn_yes.setOnClickListener(new Button.OnClickListener(){

        @Override
        public void onClick(View v) {

        // Each handler dismisses the popup before sending its command, so the popup does not stay
        // over whatever the activity does next.
        popup.dismiss();
        ((MainActivity) confirm_popup_exit.this.activity).main_menu_items_click("exit");
        
        
        }});
         

         
         btn_no.setOnClickListener(new Button.OnClickListener(){

		        @Override
		        public void onClick(View v) {

		        // No only closes the popup and sends nothing to the activity.
		        popup.dismiss();
		        
		        
		        }});
         
         
         btn_share.setOnClickListener(new Button.OnClickListener(){

		        @Override
		        public void onClick(View v) {

		        popup.dismiss();
		        ((MainActivity) confirm_popup_exit.this.activity).main_menu_items_click("rate");
		        
		        
		        }});

         
         btn_send_me.setOnClickListener(new Button.OnClickListener(){

		        @Override
		        public void onClick(View v) {

		        popup.dismiss();
		        ((MainActivity) confirm_popup_exit.this.activity).main_menu_items_click("notice_to_me");
		        
		        
		        }});
         


         
    	}   
	    
        
        
    }


}
