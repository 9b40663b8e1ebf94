/*
 * Shows a centered loading popup that holds a message line and an interrupt control, sized from
 * the screen width that `functions` reports. `show` stores the popup and the message view in
 * fields, so it must run before `setMessage` or `dismiss`. Both of those methods act on that
 * stored state.
 */
package popup_windows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galverix.R;

import utils.functions;

public class loading {

	private Activity activity = null;
	private TextView tvmessage = null;
	PopupWindow popup = null;

	public void show(Activity activity, functions func){

		this.activity = activity;

		int screen_width = Integer.parseInt(func.getScreenSize(activity).get("width").toString());

		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout loading_layout = (LinearLayout)activity.findViewById(R.id.loading_box);
		View popupView = layoutInflater.inflate(R.layout.popup_loading, loading_layout);

		@SuppressWarnings("unused")
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		popup = new PopupWindow(activity);
		popup.setAnimationStyle(R.style.PopupAnim_simple_fadeinout);
		
		popup.setContentView(popupView);
		// The margin is 3% of the width, using integer division: a width of 1080 gives 1080/100 =
		// 10, times 3 is 30, so the popup is 1050 wide.
		popup.setWidth((screen_width - ((screen_width / 100)*3)));
		popup.setHeight(LayoutParams.WRAP_CONTENT);

		// The popup is not focusable, so key input stays with the activity underneath while it is
		// shown.
		popup.setFocusable(false);

		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		popup.setOutsideTouchable(true);

		popup.setTouchable(false);

		// The message view is kept in a field so that `setMessage` can change the text after the
		// popup is already on screen.
		tvmessage = ((TextView)popupView.findViewById(R.id.message));

		TextView interruptBtn = ((TextView) popupView.findViewById(R.id.interruptBtn));
		interruptBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This refers to the `popup` field, which is assigned before the listener is
				// attached.
				popup.dismiss();
			}
		});

	}

	/**
	 * Függvény a megadott string megjelenítésére.
	 * 
	 * @param message A megjelenítendő string.
	 */
	public void setMessage(String message){
		// This throws a NullPointerException if `show` has not run yet, because `tvmessage` is
		// still null.
		tvmessage.setText(message);
	}

	/**
	 * Függvény a felugró ablak bezárására.
	 */
	public void dismiss(){
		// This also needs `show` to have run first, because otherwise `popup` is null.
		popup.dismiss();
	}

}
