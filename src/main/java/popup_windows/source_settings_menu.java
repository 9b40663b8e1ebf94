/*
 * Shows a centered popup with three source-selection options and a cancel option. Each option gets
 * a `menuClick` listener that carries a fixed key. When clicked, the listener closes the popup and
 * passes a matching action name to `MainActivity.main_menu_items_click`. The activity is stored in
 * a field so the listeners can reach it, and it must be a `MainActivity`.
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

public class source_settings_menu {
	private PopupWindow popup = null;
	private Activity activity = null;

	public void show(Activity activity, functions func){

		// `menuClick` reads this field when clicked, so it must be set before any listener can
		// fire.
		this.activity = activity;

		int screen_width = Integer.parseInt(func.getScreenSize(activity).get("width").toString());

		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout source_settings_menu_box = (LinearLayout)activity.findViewById(R.id.popup_source_settings_menu);
		View popupView = layoutInflater.inflate(R.layout.popup_source_settings_menu, source_settings_menu_box);


		popup = new PopupWindow(activity);
		popup.setAnimationStyle(R.style.PopupAnim_simple_fadeinout);

		popup.setContentView(popupView);
		// The width keeps a 2% margin: 720 gives 7*2 = 14, so the popup is 706 wide.
		popup.setWidth((screen_width - ((screen_width / 100)*2)));
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		//TextView
		TextView sources_settings_default_sources_btn = (TextView) popupView.findViewById(R.id.sources_settings_default_sources_btn);
		TextView sources_settings_allsources_btn = (TextView) popupView.findViewById(R.id.sources_settings_allsources_btn);
		TextView sources_settings_manual_sources_btn = (TextView) popupView.findViewById(R.id.sources_settings_manual_sources_btn);

		TextView sources_settings_cancel_btn = (TextView) popupView.findViewById(R.id.cancel_btn);


		// The keys here must match the strings that `menuClick.onClick` compares against, or the
		// tap does nothing.
		sources_settings_default_sources_btn.setOnClickListener(new menuClick("default_sources"));
		sources_settings_allsources_btn.setOnClickListener(new menuClick("allsources"));
		sources_settings_manual_sources_btn.setOnClickListener(new menuClick("manual_sources"));

		sources_settings_cancel_btn.setOnClickListener(new menuClick("cancel"));

	}



	/**
	 * Maps its key to an action and closes the popup first. "manual_sources" goes to
	 * "partners_settings", "allsources" to "default_sources_all", "default_sources" to
	 * "default_sources_base", and "cancel" only closes the popup. An unknown key does nothing.
	 */
	private class menuClick implements View.OnClickListener{
		String whice = null;
		public menuClick(String whice) {
			this.whice = whice;
		}

		@Override
		public void onClick(View v) {
			// The checks are separate if statements, but the keys are distinct, so at most one
			// branch runs per click.
			if(whice.equals("manual_sources")){
				popup.dismiss();
				((MainActivity) activity).main_menu_items_click("partners_settings");
			}
			if(whice.equals("allsources")){
				popup.dismiss();
				((MainActivity) activity).main_menu_items_click("default_sources_all");
			}
			if(whice.equals("default_sources")){
				popup.dismiss();
				((MainActivity) activity).main_menu_items_click("default_sources_base");
			}
			if(whice.equals("cancel")){
				popup.dismiss();
			}
			
		}//onClick end
		
	}


}//class end
