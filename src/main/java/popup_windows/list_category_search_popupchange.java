/*
 * Shows a focusable popup with two portal icons at the screen position of a given icon, or at the
 * top left corner when there is no icon. It logs that it opened and sends the chosen portal code
 * to MainActivity. show stores the activity in a field that the click handler reads later, so show
 * must run before any tap can be handled.
 */
package popup_windows;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galverix.MainActivity;
import com.galverix.R;

import utils.functions;

public class list_category_search_popupchange {	
    /**
     * Set by show and read in portalSelectClick.onClick, which casts it to MainActivity, so show
     * only works when called with that activity.
     */
    private Activity activity = null;
	public void show(Activity activity,ImageView img,functions func) {
		
        this.activity = activity;
        
		LinearLayout l1 = (LinearLayout) activity.findViewById(R.id.panel);
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The panel is passed only to supply layout parameters; attachToRoot is false, so the view
        // is not added to the panel and belongs to the PopupWindow alone.
        View popupView = layoutInflater.inflate(R.layout.list_category_search_portalchange, l1, false);
        PopupWindow popupWindow = new PopupWindow(activity);
        popupWindow.setAnimationStyle(R.style.PopupAnim_simple_fadeinout);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        
        // show the popup at the icon's position, or at the top left corner
        int[] location = new int[2];
        int x=0;
        int y=0;

        // Any exception while reading the position leaves x and y at 0, so the popup falls back to
        // the top left corner.
        try {
        if(img!=null) {
            img.getLocationOnScreen(location);

	        x = location[0];
	        y = location[1];
        }
        } catch(Exception e) {}
        // With NO_GRAVITY, x and y are absolute screen offsets: an icon at (300, 120) puts the
        // popup's top left corner at (300, 120), over the icon.
        popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, x, y);

        func.writeLog("list_category_search_popupchange");
        
        ImageView iv_hirstart = (ImageView) popupView.findViewById(R.id.iv_hirstart);
        // The byte codes are 1 for iv_hirstart and 2 for iv_youtube, and they are passed unchanged
        // to list_category_search_portalselect.
        iv_hirstart.setOnClickListener(new portalSelectClick((byte) 1,popupWindow));
        
        ImageView iv_youtube = (ImageView) popupView.findViewById(R.id.iv_youtube);
        iv_youtube.setOnClickListener(new portalSelectClick((byte) 2,popupWindow));
	}
	
    /**
     * Each instance holds one portal code and the popup it closes; onClick forwards the code first
     * and dismisses the popup afterwards.
     */
    public class portalSelectClick implements OnClickListener {
    	byte whice;
    	PopupWindow popup;
    	
    	public portalSelectClick(byte whice,PopupWindow popup) {
    		this.whice = whice;
    		this.popup = popup;    		
    	}
    	
		@Override
		public void onClick(View v) {
			((MainActivity) activity).list_category_search_portalselect(whice);
			popup.dismiss();
		}
    	
    }
	

   
}
