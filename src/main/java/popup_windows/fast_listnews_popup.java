/*
 * Slides up a bottom popup for editing two list settings, the font size step and the one- or
 * two-column appearance, plus a reload shortcut. show reads the current values from the SQLite
 * base settings and keeps both the originals and working copies in fields. It wires two spinners
 * whose ItemSelectedListener rewrites the working copies from the chosen position. Save compares
 * the working and original values. Only when they differ does it write them back through the same
 * helper and ask MainActivity to refresh. Cancel just closes, and reload refreshes without saving.
 */
package popup_windows;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class fast_listnews_popup {

	private Activity activity = null;
	private functions func = null;
	/**
	 * Opened in show and reused by the Save listener to get a database for writing.
	 */
	MySQLiteHelper helper = null;

	/**
	 * Working font step, from -1 to +4, updated by the spinner. The orig_ copy keeps the loaded
	 * value for the change check.
	 */
	private byte sp_font_size = 0;
	private byte orig_sp_font_size = 0;

	/**
	 * Holds the stored value, 1 or 2, until the spinner listener replaces it with the zero-based
	 * position, 0 or 1.
	 */
	private byte sp_appearance_type = 0;
	private byte orig_sp_appearance_type = 0;

	private String message = "";

	public void show(Activity activity, final functions func, String message) {

		this.activity = activity;
		this.func = func;
		this.message = message;

		// Size of the screen
		int screen_width = Integer.parseInt(this.func.getScreenSize(this.activity).get("width").toString());

		final PopupWindow popup;
		LinearLayout viewGroup = (LinearLayout) this.activity
				.findViewById(R.id.fast_newslist_settings_box);
		LayoutInflater layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popup_fast_newslist_settings,
				viewGroup);

		// Label
		TextView sett_font_size = (TextView) layout.findViewById(R.id.tv_font_size);
		sett_font_size.setText(this.func.getText("base_sett_font_size"));

		// Font Size
		MySQLfunction msf = new MySQLfunction();
		this.helper = new MySQLiteHelper(this.activity);
		// This database is closed as soon as the settings are loaded. Save opens another one from
		// the same helper.
		SQLiteDatabase db = this.helper.getReadableDatabase();

		HashMap baseSettings = msf.loadBaseSettings(db,
				this.func, functions.isTablet(this.activity));

		db.close();

		// A missing key counts as step 0, which is "normal". A stored value that is not a number
		// makes parseByte throw.
		this.sp_font_size = Byte
				.parseByte(baseSettings.get("font_size") != null ? baseSettings.get(
						"font_size").toString() : "0");
		this.orig_sp_font_size = this.sp_font_size;

		Spinner fontSizeSpinner = (Spinner) layout.findViewById(R.id.sp_font_size);
		// Position p stands for step p - 1, so the list must stay in this order: position 0 is -1,
		// position 1 is normal, position 5 is +4.
		List<String> available_fontsizes = new ArrayList<String>();
		available_fontsizes.add("-1");
		available_fontsizes.add("normal");
		available_fontsizes.add("+1");
		available_fontsizes.add("+2");
		available_fontsizes.add("+3");
		available_fontsizes.add("+4");

		ArrayAdapter<String> adapter_fontsizes = new ArrayAdapter<String>(
				this.activity, R.layout.spinner_item, available_fontsizes);

		adapter_fontsizes.setDropDownViewResource(R.layout.spinner_dropdown_item);

		fontSizeSpinner.setAdapter(adapter_fontsizes);
		fontSizeSpinner.setOnItemSelectedListener(new ItemSelectedListener("font_size"));
		// Step 0 selects position 1, "normal"; step +2 selects position 3.
		fontSizeSpinner.setSelection(this.sp_font_size + 1);

		// Appearance Type (Newslist)
		this.sp_appearance_type = Byte
				.parseByte(baseSettings.get("appearance_type") != null ? baseSettings
						.get("appearance_type").toString() : "1");
		this.orig_sp_appearance_type = this.sp_appearance_type;

		Spinner appearanceTypeSpinner = (Spinner) layout
				.findViewById(R.id.sp_appearance_type);
		List<String> available_appearnaces = new ArrayList<String>();
		available_appearnaces.add(this.func.getText("col1"));
		available_appearnaces.add(this.func.getText("col2"));

		ArrayAdapter<String> adapter_appearnaces = new ArrayAdapter<String>(
				this.activity, R.layout.spinner_item, available_appearnaces);

		adapter_appearnaces
				.setDropDownViewResource(R.layout.spinner_dropdown_item);

		appearanceTypeSpinner.setAdapter(adapter_appearnaces);
		appearanceTypeSpinner
				.setOnItemSelectedListener(new ItemSelectedListener("appearance_type"));
		// Stored value 1 selects col1 at position 0, and stored value 2 selects col2 at position
		// 1.
		appearanceTypeSpinner.setSelection(this.sp_appearance_type - 1);

		// Creating the PopupWindow
		popup = new PopupWindow(this.activity);
		popup.setAnimationStyle(R.style.PopupAnimation_slide);
		popup.setContentView(layout);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);

		popup.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

		Button btnSave = (Button) layout.findViewById(R.id.btnSave);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		ImageView reload = (ImageView) layout.findViewById(R.id.listRefreshButton);

		// The session's current temperature number is parsed as an int and mapped to a color
		// string. A missing or non-numeric session value throws here, after the popup is shown but
		// before its buttons get listeners.
		int c = Color.parseColor(this.func.getTemperatureColor(Integer
				.parseInt(this.func.getSession(this.activity, "temperature_now_number"))));

		btnSave.setTextColor(c);
		btnCancel.setTextColor(c);
		reload.setColorFilter(c);

		btnCancel.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();

			}
		});

		reload.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();

				((MainActivity) fast_listnews_popup.this.activity).main_menu_items_click("refresh");

			}
		});

		btnSave.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Check modified settings and modify values
				if (fast_listnews_popup.this.orig_sp_font_size != fast_listnews_popup.this.sp_font_size
						|| fast_listnews_popup.this.orig_sp_appearance_type != fast_listnews_popup.this.sp_appearance_type + 1) {

					MySQLfunction msf = new MySQLfunction();
					SQLiteDatabase db = fast_listnews_popup.this.helper.getReadableDatabase();
					// Both values are written as text in the form they were loaded: the font as
					// the signed step ("-1" to "4") and the appearance as position plus one ("1"
					// or "2").
					msf.setBaseSettings_fast_newslist_popup(
							db,
							Byte.toString(fast_listnews_popup.this.sp_font_size),
							Integer.toString(fast_listnews_popup.this.sp_appearance_type + 1));
					db.close();

					// Reload whole content
					((MainActivity) fast_listnews_popup.this.activity).main_menu_items_click("refresh");

				}

				// Dismissed whether or not anything was saved.
				popup.dismiss();

			}
		});

	}

	/**
	 * One listener class serves both spinners. The key given to the constructor decides which
	 * working value a selection updates.
	 */
	public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

		private String whice = "";

		public ItemSelectedListener(String s) {
			this.whice = s;

		}

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			if (this.whice.equals("font_size")) {
				// Turns the position into a step: position 0 gives -1, position 3 gives +2.
				fast_listnews_popup.this.sp_font_size = (byte) (pos - 1);
			}

			if (this.whice.equals("appearance_type")) {
				// Kept zero-based here; Save adds one before comparing and writing.
				fast_listnews_popup.this.sp_appearance_type = (byte) (pos);
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

}
