/*
 * Reads the `mark_sources.txt` asset and groups consecutive lines by their first ';' field. It
 * then lists each group as "name (count)" below a fixed first row in a centered popup. `getMarks`
 * produces the groups; `sources_mark_popup` builds the row maps and hands them to the inner
 * adapter as an array. Tapping any row only closes the popup.
 */
package popup_windows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galverix.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class sources_mark_popup {
	private PopupWindow popup = null;

	/**
	 * Felugró ablak a forrásjelölések listájával.
	 * @param context
	 */
	public void sources_mark_popup(Context context){

		Activity activity = (Activity)context;

		Map[] entries = null;

		Vector<Map> rows= new Vector<Map>();

		HashMap<String, String> row = new HashMap<String, String>(2);
		// The first row is a fixed label and does not come from the file.
		row.put("name", "Összes elem");
		rows.add(row);

		Vector marks = getMarks(context);
		// `marks` is a Vector, not an array, so this prints a one-element list that wraps the
		// whole vector.
		System.out.println(Arrays.asList(marks));
		for (int i = 0; i < marks.size(); i++) {

			HashMap dict_item = (HashMap) marks.get(i);
			String name = dict_item.get("name").toString();
			String count = dict_item.get("count").toString();

			// A group "X" with a count of 3 is shown as "X (3)".
			String show_name = name+" ("+count+")";

			row = new HashMap<String, String>(2);
			row.put("name", show_name);
			rows.add(row);
		}

		// The adapter takes an array of maps, and each map must contain a "name" key.
		entries = rows.toArray(new Map[rows.size()]);
		//Show popup menu_item

		RelativeLayout popup_category_item_menu = (RelativeLayout)activity.findViewById(R.id.ll_popup_category_item_menu);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_list_menu, popup_category_item_menu);

		ListView lv = (ListView) popupView.findViewById(R.id.popup_category_item_list);
		designation_popup_ListAdapter adapter = new designation_popup_ListAdapter(context, R.id.popup_category_item_list);
		lv.setAdapter(adapter);

		// `notifyDataSetChanged`, called inside `upDateEntries`, makes the list pick up the
		// entries that arrive after `setAdapter`.
		adapter.upDateEntries(entries);

		popup = new PopupWindow(context);
		popup.setContentView(popupView);
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Counts consecutive lines of mark_sources.txt per mark (first ';' field).
	 */
	private Vector getMarks(Context context){
		// Counts runs of adjacent lines that share the same first field. Lines A, A, B, A give
		// A(2), B(1), A(1), so equal marks that are not adjacent are not merged. Blank lines are
		// skipped. The last run is added after the loop, so an empty file still yields one entry
		// with count 0. If opening the file fails, an empty vector is returned and the popup shows
		// only the fixed row.
		Vector marks = new Vector();

		try {
			InputStream is = context.getAssets().open("mark_sources.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line  = null;
			String currentMark = "";
			int count = 0;
			while ((line = reader.readLine()) != null) {
				if(line.trim().length() > 0){
					String [] fields = line.split(";");
					String mark = fields[0];
					// Before the first non-blank line, `currentMark` has no value, so the first
					// mark seen starts the first run.
					if(currentMark.length() == 0){
						currentMark = mark;
					}
					if(mark.equals(currentMark)){
						count++;
					}else{
						HashMap dict = new HashMap(2);
						dict.put("name", currentMark);
						dict.put("count", count);
						marks.add(dict);
						// The line that ended the previous run starts the new run, so its count
						// begins at 1, not 0.
						count = 1;
						currentMark = mark;
					}
				}
			}
			reader.close();
			HashMap dict = new HashMap(2);
			dict.put("name", currentMark);
			dict.put("count", count);
			// This records the final run, because the loop only records a run when a different
			// mark follows it.
			marks.add(dict);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return marks;
	}

	/**
	 * Popup ablak elem data adapter. A Map vektor a designation paraméterként megadott érékek alapján legyártja a megfelelő ListView PopUp menüt.
	 */
	private class designation_popup_ListAdapter extends BaseAdapter {

		private Context mContext = null;
		private LayoutInflater mLayoutInflater = null;

		/**
		 * Stays null until `upDateEntries` runs; `getCount` and `getItem` handle that case.
		 */
		private Map[] mEntries = null;

		private String category_name = null;

		public designation_popup_ListAdapter(Context context,
				int textViewResourceId) {

			mContext = context;
			mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {//VectorAdapter

			if(mEntries != null){
				return mEntries.length;//VectorAdapter
			}else{
				return 0;//VectorAdapter
			}
		}

		@Override
		public Object getItem(int position) {//VectorAdapter
			if (mEntries != null) {
				return mEntries[position];
			} else {
				return "";
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RelativeLayout layout;

			if (convertView == null) {

				// A row view is inflated only when there is none to reuse; otherwise the recycled
				// `convertView` is used.
				layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.popup_list_menu_item, parent, false);
			} else {

				layout = (RelativeLayout) convertView;
			}

			// The row's view id is set to its list position.
			layout.setId(position);

			// set element click events
			layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					popup.dismiss();
				}
			});

			// set props
			TextView tv = ((TextView)layout.findViewById(R.id.name));
			// `getView` runs only when `getCount` is above 0, and that needs a non-null
			// `mEntries`.
			tv.setText((mEntries[position].get("name").toString()));

			return layout;
		}

		/**
		 * Popup menü elemeinek listázása
		 * @param entries
		 */
		public void upDateEntries(Map[] entries){

			mEntries = entries;//VectorAdapter

			notifyDataSetChanged();
		}
	}
}
