/*
 * Shows a scrolling list of paid features and one button whose role depends on purchase state.
 * onCreate builds eight entries as maps with title, img and desc keys, hands them to the inner
 * ListAdapter, and asks functions.is_proVersion whether the app is already bought. While purchased
 * is 0, the button opens the purchase page through func_openUrl. Once purchased is 1, whether from
 * that check or from showFinishWindows("all"), the same button returns RESULT_OK and closes the
 * screen. The listener reads the field at click time, so it never has to be registered again.
 */
package com.galverix;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

import popup_windows.warning_popup;

import utils.func_openUrl;
import utils.functions;

public class purchase_pro_version extends Activity {
	/**
	 * Activity used to open the purchase page and show the popup; setActivity can replace it,
	 * otherwise it is this screen.
	 */
	private Activity a = this;
	private functions func = new functions();
	private int purchased = 0;
	private ListView listv = null;					

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.purchase_pro_version);		
		
		// Each element is a HashMap read by ListAdapter.getView, which calls toString on all three
		// keys, so each entry needs title, img and desc set to non-null values.
		Vector entrys = new Vector();
		
		HashMap entry1 = new HashMap(2);
		entry1.put("title", "1. WIDGET");
		entry1.put("img", "hirppro_01");
		entry1.put("desc", "");
		entrys.add(entry1);  				

		HashMap entry2 = new HashMap(2);
		entry2.put("title", "2. Valutaárfolyamok");
		entry2.put("img", "hirppro_02");
		entry2.put("desc", "");
		entrys.add(entry2);  				

		HashMap entry3 = new HashMap(2);
		entry3.put("title", "3. Tőzsdei árfolyamok");
		entry3.put("img", "hirppro_03");
		entry3.put("desc", "Az adatokok 15 perces késleltetéssel jelennek meg!");
		entrys.add(entry3);  				

		HashMap entry4 = new HashMap(2);
		entry4.put("title", "4. Lottószámok");
		entry4.put("img", "hirppro_04");
		// desc is rendered with Html.fromHtml, so the <br> tags become line breaks; an empty desc
		// hides the description view of that row.
		entry4.put("desc", "Elérhető:<br>1. Ötös lottó<br>2. Hatos lottó<br>3. Skandináv<br>4. Joker<br>5. Euro Jackpot");
		entrys.add(entry4);  				

		HashMap entry5 = new HashMap(2);
		entry5.put("title", "5. Cikk megosztás, 6. Cikk mentés");
		entry5.put("img", "hirppro_05");
		entry5.put("desc", "Elérhető: cikkek jobb alsó sarkában található kis nyíl (vagy a mellette lévő narancsszínü portál felírat) megnyomásával jutunk el az adott hírrel végezhető műveletekhez."+
						   "Mentett cikkekket a főmenü/Mentett cikkek menüpont alatt találhatjuk meg.");
		entrys.add(entry5);  				

		HashMap entry6 = new HashMap(2);
		entry6.put("title", "7. Pártok népszerűsége");
		entry6.put("img", "hirppro_06");
		entry6.put("desc", "");
		entrys.add(entry6);  				
		
		HashMap entry7 = new HashMap(2);
		entry7.put("title", "8. Átlag benzinár alakulás");
		entry7.put("img", "hirppro_08");
		entry7.put("desc", "");
		entrys.add(entry7);  				

		HashMap entry8 = new HashMap(2);
		entry8.put("title", "TOVÁBB");
		// An empty img name makes getView hide the picture, so this closing entry is text only.
		entry8.put("img", "");
		entry8.put("desc", "+ REKLÁMMENTES felület<BR>+ folyamatos fejlődéshez támogatás");
		entrys.add(entry8);  				

		this.purchased = this.func.is_proVersion(this, "app");
		// change_button only swaps the labels; it neither sets purchased again nor shows the
		// thank-you popup.
		if ( this.purchased == 1 ) this.showFinishWindows("change_button");
					
		// purchase button (closes the window once purchased)
		LinearLayout btn = (LinearLayout) findViewById(R.id.btn_purchase1);
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The purchase page opens only when all three checks pass; a click that fails any
				// of them while purchased is still 0 does nothing.
				if ( purchased == 0  &&
						a != null && 
						func.buy_pro_version == 0 )  {
					new func_openUrl().openUrl(a, func, "#galverix_pro_google_play_url", "", "", "");
				}
				if ( purchased == 1 ) {
					setResult(RESULT_OK);
					finish();						
				}
			}
		});

		this.listv = (ListView) findViewById(R.id.list);
		ListAdapter listAdapterJSON = new ListAdapter(this, R.id.list);
		// getView reads mEntries without a null check; this works because getCount reports 0 until
		// upDateEntries has supplied the vector.
		listAdapterJSON.upDateEntries(entrys);		
		listv.setAdapter(listAdapterJSON);
	}

	public void setActivity(Activity a) {
		this.a = a;
	}
	
	// show finish windows
	public void showFinishWindows(String type) {					
		// type "all" does everything "change_button" does (hide the purchase label, show the exit
		// label), then marks the purchase and thanks the user; any other type does nothing.
		if (type.equals("all") || type.equals("change_button") 
				) {
			TextView btnp = (TextView) findViewById(R.id.tv_purchase1);
			TextView btne = (TextView) findViewById(R.id.tv_exit1);
			btnp.setVisibility(View.GONE);
			btne.setVisibility(View.VISIBLE);
		}
		if (type.equals("all")) {
			// Setting the field here makes the next click on the button finish the screen instead
			// of opening the purchase page.
			this.purchased = 1;
			new warning_popup().show(a, this.func, 
					"Sikeres Vásárlás",
					"Köszönöm hogy megvásárolta a PRO verziót. Remélem tetszenek a plusz funkciók."+
					"<br>Amennyiben kérdésed, észrevételed van, továbbra is várom leveled."+
					"<br><br>További kellemes hírböngészést." 
					);
		}
	}

	private class loadImg extends AsyncTask<String, String, String> {
		int resID;
		ImageView imageView;
		String imgName;
		
		public loadImg(ImageView imageView, String imgName) {
			this.imgName = imgName;
			this.imageView = imageView;
		}
		
		protected void onPreExecute(int resID) {

		}

		@Override
		protected String doInBackground(String... args) {
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
		}
	 
	}	
	
	/**
	 * Adapter over the vector of feature maps; getView inflates a fresh row on every call and does
	 * not reuse inView.
	 */
	private class ListAdapter extends BaseAdapter{

		private Vector mEntries = null;
		private Context mContext;
		private LayoutInflater mLayoutInflater;
	 
		public ListAdapter(Context context, int r) {
			this.mContext = context;          
			this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	 		 
		}
		
		public int getCount() {  
			return (mEntries != null ? mEntries.size() : 0);
		}

		public Object getItem(int position) {						
	 		return (mEntries != null ? mEntries.get(position) : "");
	 	}

		public long getItemId(int position) { 
			return 0;
		}
	 	
 		/**
 		 * Keeps the vector by reference and triggers a redraw, so later changes to the same vector
 		 * appear on the next redraw.
 		 */
 		public void upDateEntries(Vector entries) {
	 		mEntries = entries;	 
	 		notifyDataSetChanged();
	 	}
	 
		public View getView(int pos, View inView, ViewGroup parent) {
		   LinearLayout entry = (LinearLayout)mLayoutInflater.inflate(R.layout.purchase_pro_version_list_item, parent, false);
		   TextView title = (TextView)entry.findViewById(R.id.title); 
		   ImageView imgView = (ImageView)entry.findViewById(R.id.image); 
		   TextView desc = (TextView)entry.findViewById(R.id.desc); 

		   HashMap itemData = (HashMap) this.mEntries.get(pos);
	 
		   Object o = itemData.get("title");
		   String titleText = o.toString();
		   String descText = itemData.get("desc").toString();
		   String imgName = itemData.get("img").toString();
		   
		   title.setText(Html.fromHtml(titleText), TextView.BufferType.SPANNABLE);
	 
		   if (imgName.length() > 0) {
			   // Resolves the drawable by its name, e.g. "hirppro_03", in the package named by
			   // func.packageName; getIdentifier returns 0 when no such drawable exists.
			   int resID = getResources().getIdentifier(imgName, "drawable", func.packageName);
			    imgView.setImageResource(resID);
				imgView.setVisibility(View.VISIBLE);				
			} else {
				imgView.setVisibility(View.GONE);				
			}
		   
		   if (descText.length() > 0) {
			   desc.setVisibility(View.VISIBLE);
			   desc.setText(Html.fromHtml(descText), TextView.BufferType.SPANNABLE);
			} else {
				desc.setVisibility(View.GONE);				
			}
		   
		   return entry;
		}
	}
}
