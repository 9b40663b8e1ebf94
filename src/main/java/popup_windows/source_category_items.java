/*
 * Builds and shows a centred popup list of news sources, categories or other choices, and sends a
 * tapped row or a search to the hosting activity. One of the two activity overloads stores its
 * activity and a toast layout, then calls the shared builder. The builder puts together the row
 * maps, chooses one or two columns per row with getlistItemNum, fills the adapter, and adds an
 * optional logo, search box and order spinner. The fields popup, popup_type, listitemNum and
 * orderby are shared with the listeners. The spinner listener writes orderby, and searches and row
 * clicks read it, until the next build resets it.
 */
package popup_windows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galverix.MainActivity;
import com.galverix.R;
import com.galverix.list_sett_partners;
import com.galverix.lottery_item;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import utils.func_images;
import utils.func_openUrl;
import utils.functions;

public class source_category_items {
    /**
     * Replaced on each build. The close button, the logo click, a search and every routed row
     * click dismiss it.
     */
    private PopupWindow popup = null;
    /**
     * Kept so handleItemClick can route a row click by the type of list that opened the popup.
     */
    private String popup_type = "";
    /**
     * Set only by the FragmentActivity overload. The builder checks this and activity in turn, and
     * the later non-null check wins.
     */
    private FragmentActivity f_activity = null;
    private Activity activity = null;
    /**
     * Inflated by the overloads before the builder runs. startSearchList uses it to show the
     * search toast.
     */
    private View toastLayout = null ;
    /**
     * Reset to empty at each build and set by CustomOnItemSelectedListener. It is passed to
     * selectSource by searches and by partner and category row clicks.
     */
    private String orderby="";
    /**
     * Entries shown per list row, either 1 or 2. It is set from getlistItemNum before the adapter
     * gets its entries, and it is read on every getCount and getView call.
     */
    private byte listitemNum = 2;//listában levő elemek száma sorban



    /**
     * Entry point for a plain Activity host. It stores the activity, inflates the toast layout
     * under the activity's toast root view, then runs the shared builder.
     */
    public void popup(functions func, String popup_type, Activity activity, RelativeLayout linearLayout,
                      String stitle, String category, Vector AutProcCurrSource, String portal_image) {
        this.activity = activity;

        //toast üzenet elrendezése
        LayoutInflater inflater = this.activity.getLayoutInflater();
        this.toastLayout = inflater.inflate(R.layout.toast_entry_message, (ViewGroup) this.activity.findViewById(R.id.toast_layout_root));

        popup(func, popup_type, linearLayout, stitle, category, AutProcCurrSource, portal_image);
    }

    /**
     * Entry point for a FragmentActivity host. Apart from the field it sets, it works like the
     * Activity overload.
     */
    public void popup(functions func, String popup_type, FragmentActivity f_activity, RelativeLayout linearLayout,
                      String stitle, String category, Vector AutProcCurrSource, String portal_image) {
        this.f_activity = f_activity;

        //toast üzenet elrendezése
        LayoutInflater inflater = this.f_activity.getLayoutInflater();
        this.toastLayout = inflater.inflate(R.layout.toast_entry_message, (ViewGroup) this.f_activity.findViewById(R.id.toast_layout_root));

        popup(func, popup_type, linearLayout, stitle, category, AutProcCurrSource, portal_image);
    }

    /**
     * Shared builder. An overload must have set an activity first, because the screen size map,
     * the inflater, the adapter and the PopupWindow all come from it. Rows are added in display
     * order: leading menu rows chosen by popup_type and stitle, then each name in the
     * semicolon-separated category, then each source map. After that it sets up the header, logo,
     * adapter, search box and spinner, and shows the window.
     */
    public void popup(functions func, String popup_type, RelativeLayout linearLayout,
                      String stitle, String category, Vector AutProcCurrSource, String portal_image) {
        // Clears the order chosen in an earlier popup, so a search or click uses none until the
        // spinner reports a choice.
        orderby="";

        this.popup_type = popup_type;
        HashMap point = null;
        if (f_activity != null)
            point = func.getScreenSize(f_activity);
        if (activity != null)
            point = func.getScreenSize(activity);
        // Both values are read through toString, so the map may hold them as numbers or strings. A
        // missing key throws here.
        int screenHeight = Integer.parseInt(point.get("height").toString());
        int screenWidth = Integer.parseInt(point.get("width").toString());

        // Each row is a map with id, name, url and category1. Rows built from source entries also
        // carry desc and image.
        Vector NewsSrc = new Vector();

        func.writeLog("stitle: " + stitle);
        // Partner popups get a latest-news row and an all-news row first, except for the listed
        // portals. The hírstart test is lowercased, so "Hírstart…" is excluded as well.
        if ((popup_type.equals("list_gridview_partners") ||
                popup_type.equals("list_gridview_partners_sub")) //portál csatorna
                &&
                !( //hírstart, YouTube, borsod online, Tech2, Hírportálok
                        stitle.startsWith("YouTube") || //YouTube
                                stitle.toLowerCase().startsWith("hírstart") || //hírstart
                                stitle.equals("borsod online") ||
                                stitle.startsWith("Tech2-") || //Tech2-News Flash
                                stitle.startsWith("Hírportálok")
                )
                ) { //portáloknál a legfrissebb és az összes hír menüpont kerül a lista elejére
            // The capacity argument is only a sizing hint. The map still grows to hold all four
            // keys.
            HashMap<String, String> hm;
            hm = new HashMap<String, String>(1);
            hm.put("id", "");
            hm.put("name", func.getText("latest_news"));
            hm.put("url", "");
            hm.put("category1", "");
            NewsSrc.add(hm);

            hm = new HashMap<String, String>(1);
            hm.put("id", "");
            hm.put("name", func.getText("all_the_news"));
            hm.put("url", "");
            hm.put("category1", "");
            NewsSrc.add(hm);
        }

        // borsod online is excluded above, so it gets exactly one leading row, latest news.
        if (stitle.equals("borsod online")) {
            HashMap<String, String> hm = new HashMap<String, String>(1);
            hm.put("id", "");
            hm.put("name", func.getText("latest_news"));
            hm.put("url", "");
            hm.put("category1", "");
            NewsSrc.add(hm);
        }

        // Category lists start with a row whose name is empty, followed by all-news. The empty row
        // is dropped later if the list ends up in one column.
        if (popup_type.equals("list_category")) {
            HashMap<String, String> hm = new HashMap<String, String>(1);
            hm.put("id", "");
            hm.put("name", "");
            hm.put("url", "");
            hm.put("category1", "");
            NewsSrc.add(hm);

            hm = new HashMap<String, String>(1);
            hm.put("id", "");
            hm.put("name", func.getText("all_the_news"));
            hm.put("url", "");
            hm.put("category1", "");
            NewsSrc.add(hm);
        }
        // Checked by title prefix whatever the popup_type, so any YouTube… or Tech2-… title gets
        // an all-news row at the top.
        if (stitle.startsWith("YouTube") || //YouTube
                stitle.startsWith("Tech2-")//Tech2-News Flash
                ) { //itt csak az összes hír menüpont kerül a lista elejére
            HashMap<String, String> hm;
            hm = new HashMap<String, String>(1);
            hm.put("id", "");
            hm.put("name", func.getText("all_the_news"));
            hm.put("url", "");
            hm.put("category1", "");
            NewsSrc.add(hm);
        }


        // Each piece becomes a name-only row, so "A;B" gives two rows. An empty piece between
        // separators, as in "A;;B", gives a row with an empty name.
        if (category.length() > 0) {
            String[] categories = category.split(";");
            for (int i = 0; i < categories.length; i++) {
                String str = categories[i];

                HashMap<String, String> hm = new HashMap<String, String>(2);
                hm.put("id", "");
                hm.put("name", "" + str);
                hm.put("url", "");
                hm.put("category1", "");
                NewsSrc.add(hm);
            }
        }
        // Each element must be a HashMap. The display name comes from category3, and any missing
        // field becomes an empty string.
        if (AutProcCurrSource != null) {
            for (int i = 0; i < AutProcCurrSource.size(); i++) {
                HashMap<String, String> le =
                        (HashMap) AutProcCurrSource.get(i);

                //a >>> jelek színezése
                String name = "";
                if (le.get("category3") != null)
                    name = le.get("category3").toString();

                // When "yellow>>>" appears, only that marker is replaced by a yellow-font ">>>".
                // Otherwise every plain ">>>" is wrapped in white. For example, "Sport yellow>>>"
                // becomes "Sport <font color='…'>>>></font>".
                if (name.indexOf("yellow>>>") != -1)
                    name = name.replace("yellow>>>", "<font color='" + func.getColor("yellow") + "'>" + ">>>" + "</font>");
                else
                    name = name.replace(">>>", "<font color='" + func.getColor("white") + "'>" + ">>>" + "</font>");
                HashMap<String, String> hm = new HashMap<String, String>(2);
                hm.put("id", le.get("id") != null ? le.get("id") : "");
                hm.put("name", name);
                hm.put("url", le.get("url") != null ? le.get("url") : "");
                hm.put("category1", le.get("category1") != null ? le.get("category1") : "");
                hm.put("desc", le.get("desc") != null ? le.get("desc") : "");
                hm.put("image", le.get("image") != null ? le.get("image") : "");
                NewsSrc.add(hm);
                func.writeLog(le.get("url"));
            }
        }

        // Array snapshot of the rows that the adapter and getlistItemNum read. It is rebuilt if a
        // row is removed below.
        Map entries[] = (Map[]) NewsSrc.toArray(new Map[NewsSrc.size()]);

        LayoutInflater inflater = null;
        if (f_activity != null)
            inflater =
                    (LayoutInflater) f_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (activity != null)
            inflater =
                    (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The popup layout is inflated into linearLayout, and the view lookups below search the
        // returned view.
        View v_layout = inflater.inflate(R.layout.popup_list_menu, linearLayout);

        ListView listView = (ListView) v_layout.findViewById(R.id.popup_category_item_list);//category item list, a popup listája
        TextView textView = (TextView) v_layout.findViewById(R.id.title);//szöveg, a popup fejléce
        ImageView imageView = (ImageView) v_layout.findViewById(R.id.portalLogo);//forrás logoja
        LinearLayout ll_portalLogo = (LinearLayout) v_layout.findViewById(R.id.portalLogoPanel);//logo panel


        // The header uses yellow for the title equal to func.aktualis_es_erdekes and orange for
        // every other title. The whole HTML string is uppercased before parsing.
        String far_color = "";//färg
        if (stitle.equals(func.aktualis_es_erdekes))
            far_color = "<font color='" + func.getColor("yellow") + "'>";
        else
            far_color = "<font color='" + func.getColor("orange") + "'>";
        String title = far_color + stitle + "</font>";


        textView.setText( Html.fromHtml(title.toUpperCase()), TextView.BufferType.SPANNABLE);

        // The logo name comes from portal_image. The func.aktualis_es_erdekes title always uses
        // the fixed hírstart portal icon instead.
        String logoImage = portal_image;

        if (stitle.equals(func.aktualis_es_erdekes)) {
            logoImage = "ic_portal_hirstart";
        }
        if (logoImage.length() > 0) {
            //ikon a portál hírforráshoz
            ll_portalLogo.setVisibility(View.VISIBLE);
            // The drawable prefix is stripped and "_100" is appended, so "R.drawable.ic_portal_x"
            // becomes "ic_portal_x_100". getIdentifier returns 0 when no drawable has that name in
            // func.packageName.
            String imgName = logoImage.replace("R.drawable.", "") + "_100";
            //kép resource azonosítója
            int imgId = 0;
            if (f_activity != null)
                imgId = f_activity.getResources().getIdentifier(imgName, "drawable", func.packageName);
            if (activity != null)
                imgId = activity.getResources().getIdentifier(imgName, "drawable", func.packageName);

            func.writeLog("LOGO: " + imgName + " " + imgId);
            if (imgId != 0)
                imageView.setImageResource(imgId);
            else {//nincs a resource táblában, a portál mappából tölti be

                // Fallback when no drawable exists: a JPEG named imgName plus ".jpg" is loaded
                // from the portal directory. Any exception is only printed, and the image view is
                // left as it was.
                try {
                    Context context = null;
                    if (f_activity != null)
                        context = f_activity;
                    else
                        context = activity;

                    Bitmap bmp = new func_images().LoadImageFile(context, func, "portalDirectoryName", imgName + ".jpg");
                    imageView.setImageBitmap(bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //nincs ikon
            ll_portalLogo.setVisibility(View.GONE);
            // With no logo panel, the title's padding is cleared so it takes the panel's place.
            textView.setPadding(0, 0, 0, 0);
        }

        // The logo becomes clickable only when func.isWriteLog is set. Its target is a fixed base
        // URL for EchoTv and YouTube, or otherwise one derived from the first entry whose url is
        // not empty.
        if (func.isWriteLog) {

            String fbaseurl = "";
            if      (stitle.equals("EchoTv")) fbaseurl = "http://www.echotv.hu/";
            else if (stitle.equals("YouTube")) fbaseurl = "https://www.youtube.com/";


            // The loop stops as soon as fbaseurl is set. Entries whose url does not start with
            // http, or has no third slash, leave it empty and the search continues.
            for (int t = 0; fbaseurl.length() == 0 && t < entries.length; t++) {
                if (entries[t].get("url").toString().length() > 0) {
                    String url = entries[t].get("url").toString();

                    int p = 0, i = 0;
                    while (i < 3) {
                        p++;
                        p = url.indexOf("/", p);
                        i++;
                    }
                    if (p > 0 && url.toLowerCase().startsWith("http")) fbaseurl = url.substring(0, p);
                }
            }

            final String fb = fbaseurl;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty base URL makes the click do nothing, and the popup stays open.
                    if (fb.length() > 0) {
                        new func_openUrl().openUrl(activity != null ? activity : f_activity, new functions(), fb, stitle, "", "");
                        popup.dismiss();
                    }
                }

            });
        }
        // Columns are decided from the full row list, before the empty category row can be
        // removed.
        listitemNum = getlistItemNum(stitle, entries);//listitem elemei sorba hány külön oszlopot tegyen
        // In one-column category lists the empty first row would show as a blank line, so it is
        // removed and the array rebuilt. In two-column lists it stays as the first cell.
        if (popup_type.equals("list_category") && listitemNum == 1) {
            NewsSrc.remove(0);
            entries = (Map[]) NewsSrc.toArray(new Map[NewsSrc.size()]);
        }

        // upDateEntries must come after listitemNum is set, because getCount divides the entry
        // count by it.
        popup_ListAdapter adapter = null;
        //Set the adapter
        if (f_activity != null)
            adapter = new popup_ListAdapter(f_activity, func, R.id.popup_category_item_list, f_activity);
        if (activity != null)
            adapter = new popup_ListAdapter(activity, func, R.id.popup_category_item_list, activity);
        listView.setAdapter(adapter);
        adapter.upDateEntries(stitle, entries);


        //Search form, keresés a név megadásával
        RelativeLayout rl = (RelativeLayout) v_layout.findViewById(R.id.ll_title);
        ImageView iv_b_search_start = (ImageView) v_layout.findViewById(R.id.b_search_start);
        EditText et_search_text = (EditText) v_layout.findViewById(R.id.search_text);
        // The search box appears only when func.decide returns 1. Both the search icon and the
        // Enter key call startSearchList with this popup's type and title.
        if (func.decide(null, "search_box", stitle, "", popup_type, "") == 1) {
            rl.setPadding(0, 0, 0, 0);

            LinearLayout ll_v_search_box = (LinearLayout) v_layout.findViewById(R.id.ll_searc_box);
            ll_v_search_box.setVisibility(View.VISIBLE);
            if (popup_type.equals("list_gridview_partners") && (stitle.equals("YouTube") || stitle.equals("hírstart")))
                et_search_text.setHint(func.getText("finder"));
            if (popup_type.equals("list_category"))
                et_search_text.setHint(func.getText("search_in_title_description"));

            iv_b_search_start.setOnClickListener(new bSearchStart_OnClickListener(
                    func, et_search_text, popup_type, stitle));
            et_search_text.setOnKeyListener(new bSearchStart_OnKeyListener(
                    func, et_search_text, popup_type, stitle));
        }

        //sorrend / időszak választó panel
        final LinearLayout ll_panel_order = (LinearLayout) v_layout.findViewById(R.id.panel_order);
        final Spinner   sp_order = (Spinner) v_layout.findViewById(R.id.sp_order);
        if ((stitle.equals("YouTube") || stitle.equals("Hírportálok"))
                && sp_order != null){

            ll_panel_order.setVisibility(View.VISIBLE);
            rl.setPadding(0, 0, 0, 0);
            if (stitle.equals("Hírportálok")) {
                et_search_text.setVisibility(View.GONE);
                iv_b_search_start.setVisibility(View.GONE);
            }
            List<String> options = new ArrayList<String>();

            ArrayAdapter<String> dataAdapter = null;

            // The option texts must match the ones CustomOnItemSelectedListener compares against,
            // because it maps the selected text back to a query value.
            if (stitle.startsWith("YouTube")) {
                options.add(func.getText("order1"));
                options.add(func.getText("order2"));
                options.add(func.getText("order3"));
            }

            if (stitle.startsWith("Hírportálok")) {
                options.add(func.getText("Galverix_interval1"));
                options.add(func.getText("Galverix_interval2"));
                options.add(func.getText("Galverix_interval3"));
                options.add(func.getText("Galverix_interval4"));
                options.add(func.getText("Galverix_interval5"));
                options.add(func.getText("Galverix_interval6"));
            }

            if (f_activity != null)
                dataAdapter = new ArrayAdapter<String>(f_activity, R.layout.spinner_item, options);
            if (activity != null)
                dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, options);


            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            sp_order.setAdapter(dataAdapter);
            // A Spinner normally reports its initial selection as well, so orderby gets the first
            // option's value soon after the popup shows.
            sp_order.setOnItemSelectedListener(new CustomOnItemSelectedListener(func, stitle));

            if (stitle.startsWith("YouTube-Film") || stitle.startsWith("YouTube-Zene"))
                sp_order.setSelection(1);
        } else
            ll_panel_order.setVisibility(View.GONE);

        if (f_activity != null)
            popup = new PopupWindow(f_activity);

        if (activity != null)
            popup = new PopupWindow(activity);

        // The window is built for whichever activity is set, with wrap-content size. Focusable
        // lets the search EditText receive keyboard input.
        popup.setAnimationStyle(R.style.PopupAnimation_drop);

        popup.setContentView(v_layout);

        // some other visual settings
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);

        // center gravity
        popup.showAtLocation(v_layout, Gravity.CENTER, 0, 0);

        //bezárás gomb
        ImageView imageView_close = (ImageView) v_layout.findViewById(R.id.closeBtn);
        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });


    }

    //keresés indítása amikor a szöveg beviteli mezőben megnyomják az enter-t vagy a bal oldali kereső ikont
    //EditText: kereső mező, popup_type: kéréses típusa (csatorna vagy kategória szerinti)
    private void startSearchList(functions func, EditText et_search_text, String popup_type, String stitle) {
        // Closes the popup, shows a toast with the typed text, then asks MainActivity to load
        // results. YouTube or hírstart partner searches load partner news in the "news" category.
        // Category searches pass stitle as the category. Any other popup type only shows the
        // toast.
        popup.dismiss();
        String search_text = et_search_text.getText().toString();

        func.showToastMessage(toastLayout, f_activity, "", "Keresés: " + search_text, "");

        // Both branches cast f_activity to MainActivity, so this path relies on the
        // FragmentActivity overload having been used.
        if ((popup_type.equals("list_gridview_partners") && (stitle.equals("YouTube") ||
                stitle.equals("hírstart")))) {
        ((MainActivity) f_activity).selectSource("load_partner_news", stitle, "news", search_text,orderby);
    }
        if (popup_type.equals("list_category")) {
            ((MainActivity) f_activity).selectSource("load_category_news", "", stitle, search_text,orderby);
        }
    }


    //eldönti, hogy a listitem elemei sorba hány külön oszlopot tegyen
    private byte getlistItemNum(String title, Map entries[]) {
        // Returns 1 or 2 columns. For example, 8 entries with no desc, no ">>>" and names of at
        // most 15 characters give 2. A list of 6 entries gives 1. The pair (16 chars, 18 chars) in
        // one row also gives 1. Lengths are measured on the stored names, including any font
        // markup added for ">>>".
        boolean showDesc = false;//a hírforráshoz van leírás
        boolean showArrow = false;//a hírforráshoz ha >>> jelek is szerepelnek
        byte longCount = 0;//20 karakternél hosszabb nevű elemek száma
        byte longPairCount = 0;//hány sorban hosszabb mindkét elem 15 karakternél

        int longInPair = 0;//az aktuális sorban hány elem hosszabb 15 karakternél
        byte columnNum = 0;


        // Only source rows carry desc, so only they can turn showDesc on.
        for (int i = 0; i < entries.length; i++) {

            //leírás meglétét ellenőrizve
            if (entries[i].get("desc") != null)
                if (entries[i].get("desc").toString().length() > 0)
                    showDesc = true;

            //ha az nevben a >>> is szerepel
            if (entries[i].get("name").toString().indexOf(">>>") > -1)
                showArrow = true;

            //20 karakternél hosszabb nevek számlálása
            if (entries[i].get("name").toString().length() > 20)
                longCount++;

            //ha egy sorban legalább két elem 15 karakternél hosszabb
            columnNum++;

            if (columnNum == 1 && entries[i].get("name").toString().length() > 15) longInPair++;
            if (columnNum == 2 && entries[i].get("name").toString().length() > 15) longInPair++;
            if (columnNum == 2) {

                if (longInPair == 2) longPairCount++;

                longInPair = 0;
                columnNum = 0;
            }
        }

        byte listItemsColumnNum = 2;//hány darab oszlopban jelenjen meg a listitem elemei
        //Ha ezek közül bármelyik teljesül:
        //1. Ha van alatta leírás
        //2.VAGY >>>
        //3.VAGY lista hosszusága max 6
        //4.VAGY legalább két név elem 20 karakternél hosszabb
        //5.VAGY van olyan sor, amelyben mindkét elem 15 karakternél hosszabb
        //akkor 1 oszlopban jelenjenek meg

        if (!(showDesc ||
                showArrow ||
                entries.length <= 6 || //listaelemek száma
                longCount > 1 || //legfeljebb 1 elem lehet hosszabb 20 karakternél
                longPairCount > 0 //nem lehet olyan elempár, amelynek mindkét eleme 15 karakternél hosszabb
        ))
            listItemsColumnNum = 2;
        else
            listItemsColumnNum = 1;

        //Erdély esetén mindig 2 oszlop
        if (title.toUpperCase().equals("Erdély".toUpperCase()))
            listItemsColumnNum = 2;

        return listItemsColumnNum;
    }




    /**
     * Shows rows of listitemNum consecutive entries. getCount rounds up, so 7 entries in two
     * columns give 4 rows, the last with one entry. It reads the outer listitemNum on each call
     * instead of keeping its own copy.
     */
    public class popup_ListAdapter extends BaseAdapter {



        private Context mContext = null;

        private LayoutInflater mLayoutInflater = null;
        private Map[] mEntries = null;
        private String category_name = null;
        private String title = null;
        private functions func;


        /**
         * Only the context, used for the inflater, and func are kept.
         */
        public popup_ListAdapter(Context context, functions func, int textViewResourceId, Activity activity) {

            mContext = context;
            this.func=func;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        }


        public int getCount() {
            int it = 0;


            if (mEntries != null)
                if (mEntries.length % listitemNum > 0)
                    it = mEntries.length / listitemNum + 1;
                else
                    it = mEntries.length / listitemNum;
            return it;
        }

        public Object getItem(int position) {
            // Indexes the entry array directly by the given position.
            return mEntries != null ? mEntries[position] : "";
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when there is one. Row position p starts at entry p times
         * listitemNum, so row 3 in two columns shows entries 6 and 7. "-Tovább" is removed from
         * displayed names, and only the first entry's description is shown.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            RelativeLayout view = null;
            if (convertView == null)
                view = (RelativeLayout) mLayoutInflater.inflate(R.layout.popup_list_menu_item, parent, false);
            else view = (RelativeLayout) convertView;


            int id = position * listitemNum;

            TextView textView = (TextView) view.findViewById(R.id.name);
            TextView textView_2 = (TextView) view.findViewById(R.id.name2);
            TextView textView_desc = (TextView) view.findViewById(R.id.desc);

            String sName = mEntries[id].get("name").toString().replace("-Tovább", "");
            String desc_name = "";
            if (mEntries[id].get("desc") != null)
                desc_name = mEntries[id].get("desc").toString();

            textView.setText( Html.fromHtml (""+sName),TextView.BufferType.SPANNABLE);

            textView_desc.setText(desc_name);
            if (desc_name.length() > 0)
                textView_desc.setVisibility(View.VISIBLE);
            else
                textView_desc.setVisibility(View.GONE);

            // In one-column mode, or when the last row has no second entry, the second text is set
            // to empty so a recycled row shows nothing there.
            String sName_2 = "";
            if (listitemNum == 2 && mEntries.length > id + 1) {
                sName_2 = mEntries[id + 1].get("name").toString().replace("-Tovább", "");
            }
            textView_2.setText( Html.fromHtml (""+sName_2),TextView.BufferType.SPANNABLE);

            // One-column rows take clicks on the whole row. Two-column rows take clicks on each
            // name separately, so each half routes its own entry index.
            if (listitemNum == 1)
                view.setOnClickListener(new itemClick(func,mEntries, id, title));

            if (listitemNum == 2)
                textView.setOnClickListener(new itemClick(func,mEntries, id, title));

            if (listitemNum == 2 && mEntries.length > id + 1)
                textView_2.setOnClickListener(new itemClick(func,mEntries, id + 1, title));
            // an empty second slot of a recycled row takes no click
            if (listitemNum == 2 && mEntries.length <= id + 1)
                textView_2.setOnClickListener(null);

           return view;
        }



        //popup adapter frissítése
        public void upDateEntries(String title, Map[] mapArray) {

            // The title is stored here because every click listener made in getView passes it on
            // as the source or category name.
            this.title = title;
            mEntries = mapArray;
            notifyDataSetChanged();
        }

    }


    /**
     * Captures the array, the entry index and the title when getView binds the row, so the click
     * routes that exact entry.
     */
    private class itemClick implements View.OnClickListener {
        functions func;
        Map mEntries[];
        int position;
        String title;

        public itemClick(functions func, Map[] mEntries, int position, String title) {
            super();
            this.func=func;
            this.mEntries = mEntries;
            this.position = position;
            this.title = title;
        }

        @Override
        public void onClick(View view) {
            handleItemClick(func, mEntries, position, title);

        }


    }


    /**
     * Works out the category from the name: the latest-news text becomes "news", the all-news text
     * becomes "all_news", and any other name is used as it is. Then it routes by popup_type. A
     * missing id is caught and left empty, but name and url must be present.
     */
    private void handleItemClick(functions func, Map[] mEntries, int position, String title) {
        func.writeLog(Arrays.asList(mEntries[position]));
        String id = "";
        try {
            id = mEntries[position].get("id").toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        String name = mEntries[position].get("name").toString();
        String url = mEntries[position].get("url").toString();
        String image = "";
        if (mEntries[position].get("image") != null)
            image = mEntries[position].get("image").toString();

        String category = name;
        if (name.equals(func.getText("latest_news")))
            category = "news";
        if (name.equals(func.getText("all_the_news")))
            category = "all_news";

        func.writeLog(category + ", " + url + ", " + popup_type);


        if (popup_type.equals("list_gridview_partners") ||
                popup_type.equals("list_gridview_partners_sub")) {
            popup.dismiss();
            if (url.startsWith("webpage:")) {//webpage: előtagú link, kattintás mentése és megnyitás
                SimpleDateFormat sdfr = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                new func_openUrl().saveArticleClick(func, ((MainActivity) (activity != null ? activity : f_activity)).versionCode,
                        "Main Page", "", "", "news", "", sdfr.format(new Date()), url, "");

                //az előtag nélküli url-t átadni a megnyitáshoz
                url = url.substring(8);
                new func_openUrl().openUrl(activity != null ? activity : f_activity, func, url, "", "", "");
            }

            else if (url.startsWith("http://") ||
                    url.startsWith("https://") ||
                    url.startsWith("youtube_playlistId") ||
                    url.startsWith("youtube_users") ||
                    url.startsWith("youtube_chanelId") ||
                    url.startsWith("youtube_search") ||
                    url.length() == 0
                    ) {
                // Web links, the youtube_* source types and empty urls (the leading menu rows) all
                // load partner news for this popup's title and the derived category.
                if (f_activity != null) {
                    ((MainActivity) f_activity).selectSource("load_partner_news", title, category, "",orderby);
                }
                if (activity != null) {
                    ((MainActivity) activity).selectSource("load_partner_news", title, category, "",orderby);
                }
            }

            else if (url.equals("#hirstart_aktualis_erdekes#")) {
                if (f_activity != null)
                    ((MainActivity) f_activity).setSelectedNavigationItem(2);
                if (activity != null)
                    ((MainActivity) activity).setSelectedNavigationItem(2);

                // Switches MainActivity to navigation item 2 now. The category selection is posted
                // on this thread's looper to run 150 ms later.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if (f_activity != null)
                            ((MainActivity) f_activity).selectcategoryItem();

                        if (activity != null)
                            ((MainActivity) activity).selectcategoryItem();
                    }
                }, 150);
            }
            else {//almenu cselekvés
                // Any other url is treated as a submenu key and passed with the image to
                // openSubMenu. Failures are only printed, and the popup is already closed.
                func.writeLog("START openSubMenu");
                try {
                    if (f_activity != null)
                        ((MainActivity) f_activity).openSubMenu(url, image);

                    if (activity != null)
                        ((MainActivity) activity).openSubMenu(url, image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                func.writeLog("END openSubMenu");
            }
        }


        if (popup_type.equals("list_category")) {
            popup.dismiss();
            // Position 0 always clears the category. In two-column lists that is the empty row. In
            // one-column lists, after its removal, it is the all-news row.
            if (position == 0) category = "";
            ((MainActivity) f_activity).selectSource("load_category_news", category, title, "",orderby);
        }

        if (popup_type.equals("list_sett_partners")) {

            popup.dismiss();
            // For settings lists, category1 holds the name passed with the id to the edit window.
            // This branch casts activity, not f_activity.
            String url_name = mEntries[position].get("category1").toString();
            ((list_sett_partners) activity).openSourceEditWindow(id, url_name);

        }

        if (popup_type.equals("lottery_type_select")) {

            popup.dismiss();

            Intent intent = new Intent(activity, lottery_item.class);
            // The lottery screen gets the row's category1 as its "type" extra, and is started from
            // activity.
            intent.putExtra("type", mEntries[position].get("category1").toString());
            activity.startActivity(intent);
        }


    }

    /**
     * Captures the search field, popup type and title when the builder wires the search icon.
     * Clicking it just calls startSearchList with them.
     */
    private class bSearchStart_OnClickListener implements View.OnClickListener
    {
        functions func = null;
        EditText EditText_searchText = null;
        String   popup_type = "";
        String stitle = "";
        public bSearchStart_OnClickListener( functions _func,
                                             EditText _EditText_searchText,
                                             String _popup_type,
                                             String _stitle)
            {
                this.func = _func;
                this.EditText_searchText = _EditText_searchText;
                this.popup_type = _popup_type;
                this.stitle = _stitle;
            }

            public void onClick(View v)
            {
                startSearchList(  func,
                                  EditText_searchText,
                                  popup_type,
                                  stitle);
            }
    }


    /**
     * Key listener on the search field that holds the same captured arguments as the icon's click
     * listener.
     */
    private class bSearchStart_OnKeyListener implements View.OnKeyListener {
        functions func = null;
        EditText EditText_searchText = null;
        String popup_type = "";
        String stitle = "";

        public bSearchStart_OnKeyListener(functions _func,
                                          EditText _EditText_searchText,
                                          String _popup_type,
                                          String _stitle) {
            this.func = _func;
            this.EditText_searchText = _EditText_searchText;
            this.popup_type = _popup_type;
            this.stitle = _stitle;
        }

        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Only Enter's key-down starts the search. Returning false lets the text field handle
            // the key as well.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) // enter
            {
                startSearchList(func,
                        EditText_searchText,
                        popup_type,
                        stitle);
            }
            return false;
        }
    }


    //sorrend kiválasztó
    private class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        private functions  func;
        /**
         * Holds the popup title, which decides how the selected text is turned into an order
         * value.
         */
        private String whice = "";
        public CustomOnItemSelectedListener(functions  func,
                                            String whice) {

            this.func = func;
            this.whice = whice;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // For YouTube titles the text maps to relevance, date or viewCount, or to empty if
            // nothing matches, and that value is used as the order. For Hírportálok the interval
            // text maps to a day fragment, such as the fourth interval to "&day=7". Any other
            // title uses the raw text.
            String item = parent.getItemAtPosition(pos).toString();
            String order = "";
            if(whice.startsWith("YouTube"))
            {
                if      (item.equals(func.getText("order1")))  item = "relevance";
                else if (item.equals(func.getText("order2")))  item = "date";
                else if (item.equals(func.getText("order3")))  item = "viewCount";
                else                                           item = "";
            }

            if(whice.equals("Hírportálok"))
            {
                if      (item.equals(func.getText("Galverix_interval1")))  order = "&day=1";
                else if (item.equals(func.getText("Galverix_interval2")))  order = "&day=2";
                else if (item.equals(func.getText("Galverix_interval3")))  order = "&day=3";
                else if (item.equals(func.getText("Galverix_interval4")))  order = "&day=7";
                else if (item.equals(func.getText("Galverix_interval5")))  order = "&day=30";
                else if (item.equals(func.getText("Galverix_interval6")))  order = "&day=365";
            }
            else
                order = item;
            // Only changes the shared value. The new order takes effect on the next search or row
            // click in this popup.
            orderby = order;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

}
