/*
 * Shows a centered, focusable popup whose title and body are rendered from HTML, and only its
 * close button dismisses it. The popup is held in a local final variable captured by the button
 * listener, so the caller gets no handle to close it.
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

import com.galverix.R;

import utils.functions;

public class warning_popup {
	private Activity activity = null;

	public void show(Activity activity, functions func,
			String title, String text){

		this.activity = activity;

		int screen_width = Integer.parseInt(func.getScreenSize(activity).get("width").toString());

		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout warning_box = (LinearLayout)activity.findViewById(R.id.ll_warning_box);
		View popupView = layoutInflater.inflate(R.layout.popup_warning, warning_box);

		// `final` lets the close-button listener capture the popup; nothing else keeps a reference
		// to it.
		final PopupWindow popup = new PopupWindow(activity);
		popup.setAnimationStyle(R.style.PopupAnim_simple_fadeinout);

		popup.setContentView(popupView);
		// The margin is 3%: 720 gives 7*3 = 21, so the popup is 699 wide.
		popup.setWidth((screen_width - ((screen_width / 100)*3)));
		popup.setHeight(LayoutParams.WRAP_CONTENT);

		popup.setFocusable(true);

		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		//TextView
		TextView title_view = (TextView) popupView.findViewById(R.id.title);
		title_view.setText(Html.fromHtml(title),TextView.BufferType.SPANNABLE);//a HTML-ben kódolt szöveg miatt kell

		//TextView
		TextView text_view = (TextView) popupView.findViewById(R.id.text);
		// The body is parsed with `Html.fromHtml` like the title, so markup in `text` is rendered
		// rather than shown as raw tags.
		text_view.setText(Html.fromHtml(text),TextView.BufferType.SPANNABLE);

		Button btn_close = (Button) popupView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}



}
