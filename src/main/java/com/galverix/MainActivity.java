/*
 * Runs the app's main screen: a welcome screen, a sliding side menu, and a three-page pager. The
 * pages are the news list (page 0), the partner grid (page 1) and the category list (page 2).
 * onCreate calls start, which builds the three fragments and runs startThread. That task reads
 * settings and sets orientation on the UI thread, loads counts and start settings in the
 * background, then calls init to wire the pager, slide the welcome screen away, apply the
 * background, act on launch extras and fill the bottom advert area. Menu actions, lifecycle
 * callbacks and session flags set by other screens then refresh the fragments and counts. Shared
 * fields such as currentPage, hideList and the source counts link page changes to the help layer
 * over the news list.
 */
package com.galverix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import popup_windows.confirm_popup_exit;
import popup_windows.default_settings;
import popup_windows.source_category_items;
import popup_windows.source_settings_menu;
import popup_windows.warning_popup;

import system.ExpandAnimation;
import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.createSources;
import utils.functions;
import utils.func_images;
import utils.func_openUrl;
import utils.functionsDiffVer;
import utils.util_gps;

/**
 * Keeps one instance of each page fragment for its whole life. The pager adapter returns these
 * same objects, so calls on listNews, listPartners and listCategory reach the pages on screen.
 */
public class MainActivity extends FragmentActivity {

    static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Created at the top of start(); almost every method here uses it, so none of them may run
     * before onCreate.
     */
    public functions func = null;

    /**
     * Created once in start() and handed out by TabsPagerAdapter.getItem for pages 0, 1 and 2.
     */
    private list_news listNews = null;
    private list_category listCategory = null;
    private list_gridview_partners listPartners = null;
    /**
     * Set to 1 by main_menu_items_click just before a settings screen is started. onStart checks
     * it when this screen is visible again, runs the matching refresh once and resets it to 0.
     */
    private byte need_refresh_partners_settings = 0;
    private byte need_refresh_base_settings = 0;

    /**
     * Alias of this, passed to helpers that take an Activity or Context.
     */
    public final Activity context = this;

    /**
     * Stays -1 until init selects the first page. While it is -1, onKeyDown swallows every key, so
     * keys do nothing during the welcome screen.
     */
    private int currentPage = -1;   //megnezi, hogy melyik tabban allunk

    /**
     * Created by setOrientation, and created again on each call. It is null before the first call,
     * which setSelectedNavigationItem handles by moving the pager directly.
     */
    public MainActivity_Tab mainA_Tabs = null;

    /**
     * Total and active source counts. startThread fills them in the background, and
     * refreshSourceCounts reloads them from the database. The help text and the side menu read
     * them.
     */
    public short number_of_sources = 0;
    public short active_number_of_sources = 0;
    /**
     * Taken from the start settings entry "dinamicSources" in startThread's background step; null
     * until that step has run.
     */
    private Vector vdinamicSources;

    /**
     * Read in start(). If the package lookup fails, this stays 0 and is_tablet stays false,
     * because the tablet check sits after it in the same try.
     */
    public int versionCode = 0;
    public boolean is_tablet = false;

    private ViewPager viewPager;    //swype screen

    /**
     * Set by the refresh menu item and cleared on the next settled page change, so the help layer
     * is not shown over page 0 just because a reload moved there.
     */
    private boolean refresh = false;    //a hirek frissiteset;
    /**
     * True while the news list is hidden because page 1 or 2 was visited. Hiding the help layer
     * sets it back to false.
     */
    private boolean hideList = false;
    /**
     * Set when page 2 is reached. The next settled return to page 0 shows the help layer once and
     * clears it.
     */
    private boolean showEmptyListText_afterCategory = false;
    byte doubleBackToExitPressed = 0;
    /**
     * Records which caller asked for location permission: 1 for the news list, 0 otherwise.
     * onRequestPermissionsResult reads it to choose the GPS refresh target.
     */
    private byte aftercheckPermissionMethod = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup happens in start(), after the framework's own onCreate.
        start();
    }

    /**
     * Returns null until startThread's background step has stored the dynamic source list.
     */
    public Vector getvdinamicSources() {
        return this.vdinamicSources;
    }

    public void start() {
        // Must come first: the tablet check, the title text and the help text all go through this
        // helper.
        func = new functions();

        try {
            // Asks the package manager for this app's own package info. The tablet check on the
            // next line is skipped as well if the lookup throws.
            versionCode = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
            is_tablet = func.isTablet(this);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The fragments exist before the layout and pager, so the adapter that init sets up can
        // return them.
        listNews = new list_news();
        listCategory = new list_category();
        listPartners = new list_gridview_partners();


        functionsDiffVer functionsDiffV = new functionsDiffVer();
        setContentView(R.layout.activity_main);
        functionsDiffV.setPolicy();

        // A tap on this full-screen layer closes the side menu if it is open. The layer starts out
        // GONE.
        final RelativeLayout rlCloseMenuLayout = (RelativeLayout) findViewById(R.id.rlCloseMenuLayout);
        rlCloseMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.this.mainA_Tabs.isExpanded) {
                    MainActivity.this.mainA_Tabs.closeMenu();
                }
            }
        });
        rlCloseMenuLayout.setVisibility(View.GONE);

        final TextView app_title = (TextView) findViewById(R.id.app_title);
        app_title.setText(func.getText("welcome_APP_title"));

        final TextView source_count = (TextView) findViewById(R.id.source_count);
        final TextView categories_count = (TextView) findViewById(R.id.categories_count);
        final TextView channel_count = (TextView) findViewById(R.id.channel_count);
        final ImageView pro_version = (ImageView) findViewById(R.id.pro_version);

        // The startThread constructor runs synchronously here on the UI thread. It reads base
        // settings from the database and calls setOrientation, so mainA_Tabs exists once this line
        // returns. execute() then starts the background part.
        startThread startThread = new startThread(source_count, categories_count, channel_count, pro_version);
        startThread.execute();

        //notice
        if (func.is_proVersion(context, "notice") == 1) {
            func.startNotification(context);
        }
    }

    /**
     * Opens a readable database, reads the base settings map and closes the database before
     * returning. Each call reads fresh values.
     */
    public HashMap loadBaseSettings() {
        SQLiteDatabase db = new MySQLiteHelper(this).getReadableDatabase();
        HashMap baseSettings = new MySQLfunction().loadBaseSettings(db, func, is_tablet);
        db.close();

        return baseSettings;
    }

    /**
     * Orientation 1 requests portrait and 2 requests landscape; any other value leaves the
     * requested orientation unchanged. The menu panel gets 85% of the screen width and the full
     * height. For example, a 1080 px wide screen gives (int)(1080 * 0.85) = 918 px. The sliding
     * panel gets the full width.
     */
    public void setOrientation(int orientation, int new_screen) {

        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        int item_width = (int) (width * 0.85);  //a menu panel szelessege

        final LinearLayout menuPanel = (LinearLayout) findViewById(R.id.menuPanel);
        FrameLayout.LayoutParams menuPanelParameters = (FrameLayout.LayoutParams) menuPanel.getLayoutParams();
        menuPanelParameters.width = item_width;
        menuPanelParameters.height = height;
        menuPanel.setLayoutParams(menuPanelParameters);

        final RelativeLayout slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);
        FrameLayout.LayoutParams slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
        slidingPanelParameters.width = width;
        slidingPanel.setLayoutParams(slidingPanelParameters);

        // A new tabs object replaces any earlier one. On the first call, from the startThread
        // constructor, viewPager has not been assigned yet, so init later hands the pager over
        // with setViewPager.
        mainA_Tabs = new MainActivity_Tab();
        mainA_Tabs.start(context, viewPager, func, slidingPanel, item_width, new_screen, is_tablet);
    }

    /**
     * Builds the numbered help list shown over an empty news list. With 10 sources and 7 active,
     * inaktiv is 3: "#inaktiv#" becomes "3" and the items are 1 to 5 in order. With all 10 active,
     * inaktiv is 0 and becomes empty: item 2 shows the third text, the third item is dropped, and
     * the bottom items are numbered 3 and 4.
     */
    private void setListInfoLayerText(int active_source_cnt, int source_cnt) {
        int inaktiv = source_cnt - active_source_cnt;
        String inaktiv_source = Integer.toString(inaktiv);
        // A zero count becomes empty. This removes the number from the placeholder and lets the
        // length check below drop the inactive-sources item.
        if (inaktiv_source.equals("0")) {
            inaktiv_source = "";
        }

        String[] text_array = new String[5];
        text_array[0] = func.getText("empty_list_text1", context);
        String lang_text2 = func.getText("empty_list_text2", context);
        lang_text2 = lang_text2.replace("#inaktiv#", inaktiv_source);
        text_array[1] = lang_text2;
        text_array[2] = func.getText("empty_list_text3", context);
        text_array[3] = func.getText("empty_list_text4", context);
        text_array[4] = func.getText("empty_list_text5", context);


        String text = text_array[1];
        String lang_text3 = text_array[2];             //SAJT BEALLITASOKSzovegrol (ha inaktiv --csak szaoveget)

        if (inaktiv_source.length() == 0) {
            text = lang_text3;          //ha nincs INaktiv sajt, akkor torli ezt a szoveget, de a szovegbe bent van a szam is, ezert itt nem
            lang_text3 = "";            //ezzel lehet elerni, hogy ne szamozza keptelen modon a lista elemeket
        }
        String text_top = "1. " + text_array[0] + "<br><br>"
                + "2. " + text + "<br><br>";
        // x_ind holds the last number used in the top part: 2, or 3 when the inactive-sources item
        // is present. The bottom part continues from the next number.
        int x_ind = 2;
        if (lang_text3.length() > 0) {
            text_top = text_top + "3. " + lang_text3;
            x_ind = 3;
        }

        x_ind = x_ind + 1;
        String text_bottom = x_ind + ". " + text_array[3] + "<br><br>";
        text_bottom = text_bottom + (x_ind + 1) + ". " + text_array[4];


        // A missing view or a failed text lookup leaves the title unchanged; the exception is
        // ignored.
        try {
            TextView list_info_layer_title = (TextView) findViewById(R.id.list_info_layer_title);
            list_info_layer_title.setText(func.getText("empty_list_title"));
        } catch (Exception e) {
        }

        TextView list_info_layer_text_top = (TextView) findViewById(R.id.list_info_layer_text_top);
        list_info_layer_text_top.setText(Html.fromHtml(text_top), TextView.BufferType.SPANNABLE);

        TextView list_info_layer_text_bottom = (TextView) findViewById(R.id.list_info_layer_text_bottom);
        list_info_layer_text_bottom.setText(Html.fromHtml(text_bottom), TextView.BufferType.SPANNABLE);
    }

    /**
     * When show is true, the layer becomes visible, and its text is rebuilt from the current
     * counts if showEmptyListText is also true. Hiding uses INVISIBLE, so the layer keeps its
     * place in the layout. Any exception, such as a missing view, is swallowed.
     */
    public void setListInfoLayerVisibility(boolean show, boolean showEmptyListText) {
        try {
            RelativeLayout list_info_layer = (RelativeLayout) findViewById(R.id.list_info_layer);

            if (show == true) {
                list_info_layer.setVisibility(View.VISIBLE);

                if (showEmptyListText == true) {
                    setListInfoLayerText(active_number_of_sources, number_of_sources);
                }

            } else {
                list_info_layer.setVisibility(View.INVISIBLE);

                // Hiding the layer brings the news list back and re-arms hideList, so the next
                // visit to page 1 or 2 hides the list again. A loaded list is not covered by the
                // help text when the page change settles after the load.
                hideList = false;
                showEmptyListText_afterCategory = false;
                listNews.showListv(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the "source" and "active_source" counts from the database and stores them as shorts. A
     * missing key or a value outside the short range throws, and this method does not catch it.
     */
    private void refreshSourceCounts() {
        MySQLfunction mysql = new MySQLfunction();
        MySQLiteHelper mysqlH = new MySQLiteHelper(context);
        SQLiteDatabase db = mysqlH.getReadableDatabase();
        HashMap sourcesCountArv = mysql.getSourcesCounts(db);
        db.close();

        number_of_sources = Short.parseShort(sourcesCountArv.get("source").toString());
        active_number_of_sources = Short.parseShort(sourcesCountArv.get("active_source").toString());
    }

    //lapozas kezeleshez
    public void setSelectedNavigationItem(int item) {
        // Page changes made in code and swipes (through onPageSelected) both pass through here, so
        // currentPage always holds the last page asked for. The idle scroll callback reads it to
        // pick the page logic.
        currentPage = item;     //fontos sorrend

        // Once the tabs object exists, it moves the page. Before that, the pager is moved
        // directly.
        if (mainA_Tabs != null) {
            mainA_Tabs.setSelectedNavigationItem(item);
        } else {
            viewPager.setCurrentItem(item);
        }

    }

    //tabok (lapozo) eltuntetese
    private void refresh_VisisbleObjects_AfterTabChange(int position) {

        // On return to page 0 after a visit to page 2, the help layer is shown once, with text.
        // The refresh menu item sets refresh to skip this, so a fresh reload is not covered.
        if (position == 0) {
            if (showEmptyListText_afterCategory == true && refresh == false) {
                setListInfoLayerVisibility(true, true);     //ez mutatja a kategoriakor az informacio layert
                showEmptyListText_afterCategory = false;
            }
        }
        refresh = false;        //ezt kell a frissitesnel, mivel megnézni, hogy a kategoria listaja volt ures (ez csak akkor tortenik ha ures a hirlista) vagy a refresh volt a bajos (ez csak akkor tortenik, ha a kategoria menuben lanval

        if (position == 1 || position == 2) {   //eltunteti a listat, ha partnereknel vagy category listaban vagyunk
            if (hideList == false) {
                hideList = true;
                listNews.showListv(false);

                // Only page 1 shows the help layer at once. Page 2 hides the list and leaves the
                // layer to the next return to page 0, through the flag set below.
                if (position == 1) {
                    setListInfoLayerVisibility(true, true);
                }
            }
        }
        if (position == 2) {
            showEmptyListText_afterCategory = true;
        }
    }

    //Lepji vissza vagy kijelentkezes  (Exit)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((currentPage == -1)) {           //betolto screen alatt nem kezeli a gombokat
            return true;
        }

        // Menu opens the side menu with the current counts. Both Menu and Back return true, so the
        // system default for them, including Back finishing the activity, never runs here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {     	//open menu if button is pushed
            mainA_Tabs.openMenu(number_of_sources, active_number_of_sources);

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            doubleBackToExitPressed++;
            // Back steps out in stages: it closes an open side menu first, then goes to page 1
            // from any other page, and only on page 1 asks to confirm exit.
            if (mainA_Tabs.isExpanded == true) {
                mainA_Tabs.closeMenu();
            } else {
                if (currentPage != 1) {
                    setSelectedNavigationItem(1);    //navigacios panel
                } else {
                    new confirm_popup_exit().show(context, func);
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The order matters. viewPager is assigned before the page is selected and before
     * bottomAdvertisment changes its padding. The welcome slide, background, launch extras and
     * advert follow the first page selection.
     */
    private void init(int page, HashMap baseSett) {

        viewPager = (ViewPager) findViewById(R.id.pager);

        TabsPagerAdapter mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // The tabs object was built in setOrientation before this pager existed, so it is given
        // the pager here.
        if (mainA_Tabs != null) {
            mainA_Tabs.setViewPager(viewPager);
        }


        /**
         * on swiping the viewpager make respective tab selected
         * */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage and the tab strip in step with swipes.
                setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame and clears the news list's pending article image
                // loads while the pages move.
                listNews.clearArticle_images_load(func);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The idle state arrives once a swipe or a page change made in code has settled.
                // The visibility logic therefore runs once per change rather than once per frame.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    System.gc();   //miutan vegzett a lapozassal, ki kell gyujteni a szemetet
                    refresh_VisisbleObjects_AfterTabChange(currentPage);
                }
            }
        });

        setSelectedNavigationItem(page);
        // The background step of this task does nothing. Its onPostExecute is delivered on the UI
        // thread after init has returned, and it then starts the welcome-screen slide.
        hideWelcomeScreenAsyncTask hideWelcomeScreenTask = new hideWelcomeScreenAsyncTask();
        hideWelcomeScreenTask.execute();

        setBackground(baseSett);
        checkNotification();

        bottomAdvertisment();
    }


    /**
     * Type 1 removes the welcome screen's children and hides it. Type 2 pins its width to the
     * screen width, starts an ExpandAnimation over it with the arguments given, and recolours the
     * icons white. Other values do nothing beyond the log line.
     */
    private void hideWelcomeScreen(int type) {

        func.writeLog("hideWelcomeScreen");

        RelativeLayout welcome_screen = (RelativeLayout) findViewById(R.id.welcome_screen);

        if (type == 1) {
            welcome_screen.removeAllViews();
            welcome_screen.setVisibility(View.GONE);
        }

        if (type == 2) {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int start_width = width;

            FrameLayout.LayoutParams welcome_scrr_paramas = (FrameLayout.LayoutParams) welcome_screen.getLayoutParams();
            welcome_scrr_paramas.width = displaymetrics.widthPixels;
            welcome_screen.setLayoutParams(welcome_scrr_paramas);
            new ExpandAnimation(600, welcome_screen, start_width, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, null, welcome_screen);

            //ikonok szinezese
            func.setIconsColor(context, null, Color.WHITE, 0);
        }
    }

    /**
     * Runs only when the pro check for "imgBackground" returns 1. When func.dark_light is 1 and
     * the settings name an image, that image is loaded and the alpha value 160 is passed on Jelly
     * Bean and newer. With no image name, or in the other mode, the image is cleared. Exceptions
     * and OutOfMemoryError are logged, and the views keep whatever they had reached.
     */
    public void setBackground(HashMap baseSett) {

        if (func.is_proVersion(context, "imgBackground") == 1) {
            String img_background = "";

            try {
                ImageView img_view = (ImageView) findViewById(R.id.bg_img);
                RelativeLayout bg_RelativeLayout = (RelativeLayout) findViewById(R.id.bg_RelativeLayout);

                if (func.dark_light == 1) {

                //  배경 설정
                    if (baseSett.get("img_background") != null) {
                        img_background = baseSett.get("img_background").toString();
                    }

                    func.writeLog("setBackground: " + img_background);

                    if (img_background != null && img_background.length() > 0) {         //van kep
                        func.setBackground(context, img_background, img_view, func);

                        functionsDiffVer functionsDiffV = new functionsDiffVer();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            functionsDiffV.setImageAlpha(img_view, 160);
                        }
                    } else {
                        img_view.setImageBitmap(null);
                    }
                } else {
                    img_view.setImageBitmap(null);

    //네비게이션 기본 배경
                    //bg_RelativeLayout설정 배경효과
                    bg_RelativeLayout.setBackgroundColor(Color.parseColor("#dddddd"));
                    LinearLayout navigation_line_right = (LinearLayout) findViewById(R.id.navigation_line_right);
                    navigation_line_right.setBackgroundColor(Color.parseColor("#0277bd"));
                }
            } catch (Exception e) {
                func.writeLog("setBackground.Exception");
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                func.writeLog("setBackground.OutOfMemoryError");
            }
        }
    }


    /**
     * Acts on extras from the launch intent, for example a start from a notification or a widget.
     * Missing extras become empty strings, and an empty category becomes "news". For example,
     * notif_source "X" without a category calls selectSource("load_partner_news", "X", "news", "",
     * ""). widget_sett "yes" opens the partner settings.
     */
    private void checkNotification() {
        Intent intent = getIntent();
        String widgetSett = intent.getStringExtra("widget_sett");
        String webPortalId = intent.getStringExtra("notif_source");
        String category_id = intent.getStringExtra("notif_category3");

        func.writeLog("notif: " + webPortalId + " " + category_id);

        if (widgetSett == null) {
            widgetSett = "";
        }
        if (webPortalId == null) {
            webPortalId = "";
        }

        if (category_id == null) {
            category_id = "";
        }
        if (category_id.length() == 0) {
            category_id = "news";
        }

        if (webPortalId.length() > 0) {
            selectSource("load_partner_news", webPortalId, category_id, "", "");
        }

        if (widgetSett.equals("yes")) {           //akor, ha notificationrol, widgetrol indul
            main_menu_items_click("partners_settings");
        }
    }

    /**
     * Chooses the first row of the "advertisment_bottom" list that fits, then fills the bottom
     * area. Fields split on ';': 0 slot ("bottom"), 1 type, 2 enabled flag ("1"), 3 and 4 start
     * and end dates as yyyyMMdd numbers (empty means no limit), 5 and 6 minimum and maximum
     * version code, 8 image name, 11 link, 12 optional open mode. Row 0 is skipped.
     */
    private void bottomAdvertisment() {
        String adv_type = "";
        String[] adv_shown = null;

        try {
            // Reads the version code again here instead of using the field. A row whose number
            // fields fail to parse ends up in the outer catch below, and then no advert is shown
            // even if a later row would fit.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            createSources createSources = new createSources();
            Vector values = createSources.loadURLfile(context, func, "advertisment_bottom", "");

            if (values != null && values.size() > 1) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String currentDateandTime = sdf.format(new Date());
                // As yyyyMMdd numbers, dates compare in calendar order, so plain integer
                // comparison works for the start and end limits.
                int curr_date = Integer.parseInt(currentDateandTime);

                String[] adv;
                boolean adv_display_ok = false;
                for (int x = 1; x < values.size() && adv_display_ok == false; x++) {     //1 mert 0-banvan a fejlec (de ha ures akkor ez ures)
                    adv = values.get(x).toString().split(";");

                    if (adv[0].equals("bottom")) {
                        int start_date;
                        int end_date;

                        if (adv[3].trim().length() > 0) {
                            start_date = Integer.parseInt(adv[3].trim());
                        } else {
                            start_date = 0;
                        }
                        if (adv[4].trim().length() > 0) {
                            end_date = Integer.parseInt(adv[4].trim());
                        } else {
                            end_date = 0;
                        }
                        int min_app_version = Integer.parseInt(adv[5].trim());
                        int max_app_version = Integer.parseInt(adv[6].trim());

                        // A row is accepted when it is enabled, today falls inside its date limits
                        // (0 meaning open), this app's version code lies within fields 5 and 6
                        // inclusive, and either the app is not pro for "advertisments" or
                        // func.showAdvertisment is 1.
                        if (adv[2].trim().equals("1") && (start_date == 0 || start_date <= curr_date) && (end_date == 0 || end_date >= curr_date) && versionCode >= min_app_version && versionCode <= max_app_version
                                && (func.is_proVersion(context, "advertisments") == 0 || func.showAdvertisment == 1)) {     //utolso még test miatt, hogy PROba is lathatosak legyenek
                            adv_type = adv[1];

                            // Reading field 8 (for image rows) and field 11 makes a row with too
                            // few fields throw here, before it counts as found.
                            try {
                                if (adv_type.equals("img")) {
                                    String img_url = adv[8];
                                }
                                adv[11].trim();

                                adv_display_ok = true;
                                adv_shown = adv;
                            } catch (Exception e) {
                                // The first accepted-but-malformed row ends the whole search.
                                // Later rows are not tried, and no advert counts as found.
                                adv_type = "";
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        func.writeLog("advtype: " + adv_type);

        RelativeLayout bottom_advertisment = (RelativeLayout) findViewById(R.id.adv_bottom);

        // The pager padding is reset and the area emptied when no advert was found and
        // buy_pro_version is below 2, or when the app is pro.
        if ((adv_type.length() == 0 && func.buy_pro_version < 2) || (func.is_proVersion(context, "app") == 1)) {
            viewPager.setPadding(0, 0, 0, 0);
            bottom_advertisment.removeAllViews();
        }

        // The accepted image advert is shown, and a tap opens its link (field 11) in its mode (12).
        if (adv_shown != null && adv_type.equals("img")) {
            // Copied to a final local so the click listener below can read the fields.
            final String[] adv = adv_shown;
            ImageView advImageView = new ImageView(this);
            // The image URL is the "advertisment_img" base URL plus field 8, trimmed. The loader
            // returns the bitmap directly, so the load is finished before the view is added.
            advImageView.setImageBitmap(new func_images().loadUrlToBitmap(context, func, func.getURL("advertisment_img") + adv[8].trim(), (byte) 0));
            bottom_advertisment.addView(advImageView);

            advImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Field 12 is optional: rows with only 12 fields pass an empty open mode.
                    new func_openUrl().openUrl(context, func, adv[11].trim(), "", "", adv.length > 12 ? adv[12].trim() : "");
                }
            });
        }

        // When buy_pro_version is 2 and the app is not pro, a buy button is added after any
        // advert; it opens the purchase screen.
        if (func.buy_pro_version == 2 && func.is_proVersion(context, "app") == 0) {
            ImageView proVersionImageView = new ImageView(this);
            proVersionImageView.setImageResource(R.drawable.pro_version_botton);
            bottom_advertisment.addView(proVersionImageView);

            proVersionImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent buyProVersion = new Intent(context, purchase_pro_version.class);
                    context.startActivity(buyProVersion);
                }
            });
        }
    }

    /**
     * Always switches to page 0 first. When the category equals func.aktualis_es_erdekes, the
     * fixed portal name in the code becomes the source and the given source becomes the category.
     * If the resulting category is the fixed YouTube name, source and category swap back and the
     * mode becomes "load_partner_news". The news list then starts in "new" mode.
     */
    public void selectSource(String which, String source, String category, String vid, String searchText) {
        setSelectedNavigationItem(0);

        String hirstart_source = source;
        String hirstart_category = category;
        if (category.equals(func.aktualis_es_erdekes)) {
            hirstart_source = "hírstart";
            hirstart_category = source;
        }

        if (hirstart_category.equals("YouTube-Biztonságpolitika")){
            which = "load_partner_news";
            String swap = hirstart_source;
            hirstart_source = hirstart_category;
            hirstart_category = swap;
        }

        func.writeLog("selectSourceselectSource: " + which + ", " + hirstart_source + ", " + hirstart_category + ", " + searchText);

        listNews.startNews(func, which, hirstart_source, hirstart_category, vid, searchText, "new", is_tablet);
    }

    public void list_category_search_portalselect(byte item) {
        listCategory.search_portal_select(item);
    }


    /**
     * Reads the categories for source id from the database and closes it. It then shows them in
     * the category item popup in "list_gridview_partners_sub" mode, passing extra through.
     */
    public void openSubMenu(String id, String extra) {
        Vector subSource_listElement = null;
        MySQLfunction mysql = new MySQLfunction();
        MySQLiteHelper mysqlH = new MySQLiteHelper(context);
        SQLiteDatabase db = mysqlH.getReadableDatabase();
        subSource_listElement = mysql.getCategories_by_SourceId(db, func, -1, id, true, -1, null);
        db.close();

        RelativeLayout ll_popup_category_item_menu = (RelativeLayout) findViewById(R.id.ll_popup_category_item_menu);
        source_category_items source_category_items = new source_category_items();
        source_category_items.popup(func, "list_gridview_partners_sub", context, ll_popup_category_item_menu, id, "", subSource_listElement, extra);
    }

    /**
     * onStart calls this after partner settings change, together with refreshCategories.
     * refreshPartnersGrid, which restarts the grid through start, is called after base settings
     * change.
     */
    public void refreshPartners() {
        listPartners.loadSources(func, "", null);
    }

    public void refreshCategories() {
        func.writeLog("refreshCategories");

        listCategory.loadCategories(func);
    }

    public void refreshPartnersGrid() {
        listPartners.start(func, "", null);
    }

    public void openPartnerCategories(String source, String image) {
        listPartners.categoryPopup(func, source, image);
    }


    /**
     * Dispatches one side-menu action by name. Each name matches at most one branch, and an
     * unknown name does nothing.
     */
    public void main_menu_items_click(String which) {
        // Both reload the news list. "gpsrefresh" first stores the session flag refresh_infoline =
        // 1. refresh is set so that the settled move to page 0 does not bring up the help layer.
        if (which.equals("refresh") || which.equals("gpsrefresh")) {
            if (which.equals("gpsrefresh")) {
                func.putSession(context, "refresh_infoline", "1");
            }

            listNews.startNews(func, "", "", "", "", "", "refresh", is_tablet);
            refresh = true;
            setSelectedNavigationItem(0);
        }

        if (which.equals("base_settings")) {
            // The flag is set before the settings screen starts, so onStart can act on it when
            // this screen returns.
            need_refresh_base_settings = 1;
            Intent baseSettings = new Intent(context, edit_sett_base.class);
            context.startActivity(baseSettings);
            mainA_Tabs.closeMenu();
        }


        if (which.equals("partners_settings")) {
            need_refresh_partners_settings = 1;

            // The filter and order extras tell the partner settings list how to show its entries.
            // From this branch both are "-".
            Intent partnerSettings = new Intent(context, list_sett_partners.class);
            if (which.equals("partners_settingsOnGrid")) {
                partnerSettings.putExtra("filter", "inaktiv");
                partnerSettings.putExtra("order", "abc");
            } else {
                partnerSettings.putExtra("filter", "-");
                partnerSettings.putExtra("order", "-");
            }
            context.startActivity(partnerSettings);
            mainA_Tabs.closeMenu();
        }


        // The four default-loading actions close the menu, move to page 1 and start
        // LoadSourcesAsync. The first argument picks the "base" or "all" default set. The second
        // is "basesett_and_sources", which also resets base settings, or "sources" alone. The
        // task's constructor shows a blocking progress dialog at once.
        if (which.equals("default_settings_base")) {
            mainA_Tabs.closeMenu();
            MainActivity.this.setSelectedNavigationItem(1);

            LoadSourcesAsync loadSources = new LoadSourcesAsync(context, "base", "basesett_and_sources");
            loadSources.execute();
        }

        if (which.equals("default_settings_all")) {
            mainA_Tabs.closeMenu();
            MainActivity.this.setSelectedNavigationItem(1);

            LoadSourcesAsync loadSources = new LoadSourcesAsync(context, "all", "basesett_and_sources");
            loadSources.execute();
        }

        if (which.equals("default_sources_base")) {
            mainA_Tabs.closeMenu();
            MainActivity.this.setSelectedNavigationItem(1);

            LoadSourcesAsync loadSources = new LoadSourcesAsync(context, "base", "sources");
            loadSources.execute();
        }

        if (which.equals("default_sources_all")) {
            mainA_Tabs.closeMenu();
            MainActivity.this.setSelectedNavigationItem(1);

            LoadSourcesAsync loadSources = new LoadSourcesAsync(context, "all", "sources");
            loadSources.execute();
        }

        // Both popups take this activity and the shared helper; neither changes page.
        if (which.equals("show_default_settings_popup")) {
            new default_settings().show(context, func);
        }

        if (which.equals("partners_settings_popup")) {
            new source_settings_menu().show(context, func);
        }

        // Loads the store list into the news page, after closing the menu and moving to page 0.
        if (which.equals("store_list")) {
            mainA_Tabs.closeMenu();
            MainActivity.this.setSelectedNavigationItem(0);

            listNews.startNews(func, "store_list", "STORE", "", "", "", "new", is_tablet);
        }


        // Returns RESULT_OK to the caller and closes this screen.
        if (which.equals("exit")) {
            setResult(Activity.RESULT_OK);
            finish();
        }

        if (which.equals("exit_with_message")) {
            // The exit_app flag is cleared first so that onResume does not trigger this action
            // again. A toast built from the toast layout shows the fixed message before the screen
            // closes.
            func.clearSession(context, "exit_app");

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_entry_message, (ViewGroup) findViewById(R.id.toast_layout_root));

            String message = "Kérem indítsa újra az alkalmazást az elforgatás beállítás érvénybelépéséhez.";
            func.showToastMessage(layout, context, "HÍRPORTÁLOK", message, "");

            setResult(Activity.RESULT_OK);
            finish();
        }

        if (which.equals("notice_to_me")) {
            // Opens the screen for sending a notice; nothing here waits for its result.
            Intent sendNoticetoManager = new Intent(context, send_notice.class);
            context.startActivity(sendNoticetoManager);
        }

        if (which.equals("rate")) {
            // Opens the store page for func.packageName through ACTION_VIEW.
            Intent rateApp = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + func.packageName));
            startActivity(rateApp);
        }

        if (which.equals("purchase_pro_version")) {
            Intent proVersion = new Intent(this, purchase_pro_version.class);
            startActivity(proVersion);

            // Marks that the purchase screen was opened. onResume resets the mark and checks
            // whether the version file now reads "pro".
            listNews.galverix_pro_form = 1;
        }
    }

    public void selectcategoryItem() {
        listCategory.selectItem();
    }

    protected void setMenuBackground() {
        getLayoutInflater().getFactory();
    }


    /**
     * Serves the three fixed fragments by index: 0 news, 1 partners, 2 categories. getCount
     * returns 3, so the pager never asks for another index and the null return is not reached
     * through it.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {

            switch (index) {
                case 0:
                    return listNews;
                case 1:
                    return listPartners;
                case 2:
                    return listCategory;
            }

            return null;
        }

        @Override
        public int getCount() {
            // get item count - equal to number of tabs
            return 3;
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // These lifecycle overrides only log the step and then defer to the framework.
        func.writeLog("onRestoreInstanceState");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        func.writeLog("onSaveInstanceState");

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        func.writeLog("onRestart");

        super.onRestart();
    }

    /**
     * Runs each time the screen becomes visible, including returns from the settings screens. The
     * partner flag reloads the partner list and categories. The base flag reloads settings,
     * applies the orientation (1 when missing) through setOrientation, which also creates a new
     * tabs object, and rebuilds the grid. Each flag is reset after its work.
     */
    @Override
    protected void onStart() {
        func.writeLog("onStart: " + this.need_refresh_partners_settings + ", " + need_refresh_base_settings);

        if (this.need_refresh_partners_settings == 1) {         //utána frissit a partners
            refreshPartners();
            refreshCategories();

            this.need_refresh_partners_settings = 0;
        }

        if (need_refresh_base_settings == 1) {
            HashMap baseSett = loadBaseSettings();
            setOrientation(baseSett.get("orientation") != null ? Integer.parseInt(baseSett.get("orientation").toString()) : 1, 0);

            //sablon valtas miatt, kicserelti a Girdviews adapter-jet
            refreshPartnersGrid();

            need_refresh_base_settings = 0;
        }

        super.onStart();
    }

    /**
     * Checks session flags written by other screens. Each flag is cleared before it is acted on,
     * so each change is handled once. The flags reload the background image, reload the source
     * counts, jump to page 1 after an appearance change, or exit with a message. Because onResume
     * follows onStart, the onStart refreshes have already run.
     */
    @Override
    protected void onResume() {
        func.writeLog("onResume-----------------");

        String refreshBackground = func.getSession(this, "refresh_imgBackground");
        if ((refreshBackground != null) && refreshBackground.equals("1")) {
            func.clearSession(context, "refresh_imgBackground");

            // A collection is requested before the background bitmap is loaded again.
            System.gc();
            HashMap baseSett = loadBaseSettings();
            setBackground(baseSett);
        }

        String refreshSourcesCounts = func.getSession(this, "refresh_SourcesCounts");
        if ((refreshSourcesCounts != null) && refreshSourcesCounts.equals("1")) {
            func.clearSession(context, "refresh_SourcesCounts");

            System.gc();
            refreshSourceCounts();
        }

        String refreshAppearanceType = func.getSession(this, "change_appearance_type");
        if ((refreshAppearanceType != null) && refreshAppearanceType.equals("1")) {
            func.clearSession(context, "change_appearance_type");

            MainActivity.this.setSelectedNavigationItem(1);
        }

        String exit_app = func.getSession(this, "exit_app");
        if ((exit_app != null) && exit_app.equals("1")) {
            main_menu_items_click("exit_with_message");
        }

        // After the purchase screen, if the version file now reads "pro", page 1 is selected and
        // the bottom area is rebuilt; bottomAdvertisment then empties it for a pro app.
        if (listNews.galverix_pro_form == 1) {
            listNews.galverix_pro_form = 0;
            if (func.getwhiceVersionFile(context).equals("pro")){
                MainActivity.this.setSelectedNavigationItem(1);

                bottomAdvertisment();
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request with
     * code 99, showing a rationale dialog first when the system asks for one, and returns false;
     * the answer arrives later in onRequestPermissionsResult. Every call resets the caller mark,
     * so only "SET_PGS_in_newslist" leaves it at 1.
     */
    public boolean checkLocationPermission(String type) {
        boolean returnValue = false;
        aftercheckPermissionMethod = 0;

        if (type.equals("SET_PGS_in_mainmenu")) {

        }

        if (type.equals("SET_PGS_in_newslist")) {
            aftercheckPermissionMethod = 1;
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(this)
                        .setTitle("Jogosultság")
                        .setMessage("Szükséges jogosultság")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        99);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
        } else {
            returnValue = true;
        }

        return returnValue;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 99 is handled. An empty result (a cancelled request) or a denial does
        // nothing.
        switch (requestCode) {
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Checks the permission once more before the GPS update. The update gets a new
                    // helper object, and "newslist" as target only when the news list made the
                    // request.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        String which = "";
                        if (aftercheckPermissionMethod == 1) {
                            which = "newslist";
                        }

                        util_gps u_gps = new util_gps();
                        u_gps.setGPScoord(context, new functions(), "refresh", "", which);
                    }
                }
            }
        }
    }


    /**
     * Loads a default set of sources, and optionally resets base settings, while a progress dialog
     * blocks the screen. The constructor shows the dialog, so it has to be built on the UI thread.
     * default_settings picks the set ("base" or "all"), and which picks the work
     * ("basesett_and_sources" or "sources").
     */
    public class LoadSourcesAsync extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        private String default_settings = "";
        private String which = "";
        private Activity activity = null;
        /**
         * Filled by the background step and handed to the partner grid in onPostExecute.
         */
        private Vector sources = null;

        public LoadSourcesAsync(Activity context, String default_settings, String which) {
            activity = context;

            this.default_settings = default_settings;
            this.which = which;

            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);

            dialog.show();
        }

        protected void onPreExecute(int result) {
        }

        @Override
        protected String doInBackground(String... args) {
            // The database stays open for all the background steps and is closed before returning.
            SQLiteDatabase db = new MySQLiteHelper(activity).getReadableDatabase();
            MySQLfunction mysql = new MySQLfunction();

            if (which.equals("basesett_and_sources")) {
                mysql.delBaseSettings(db, default_settings, is_tablet);      //ez csak, mert nem biztos, hogy lesz akkora lista, hogy delete-je elotte le legne fagyasztva  img_baskgroudn egyebb adatokat
            }
            if (which.equals("sources")) {
                mysql.saveSources_Colnum_Cat(func, db, default_settings, is_tablet);
            }

            //sources
            if (which.equals("basesett_and_sources") || which.equals("sources")) {
                createSources createSources = new createSources();

                // Value 1 for the "base" set and for any other value, 2 only for "all"; it is
                // passed to createSources.
                int can_set_category_first = 1;
                if (default_settings.equals("base")) {
                    can_set_category_first = 1;
                }
                if (default_settings.equals("all")) {
                    can_set_category_first = 2;            //ez le kell allitani 2-re mert csak ilyenkor szedjuk ki ebbol
                }

                //ez elmenti, hogy active_source legyem
                sources = createSources.createSources(MainActivity.this.context, func, "load_partners", "", "", default_settings, this, "refresh", null, can_set_category_first, "", "");
            }

            //notice
            if (func.is_proVersion(context, "notice") == 1) {        //Notice
                // The notice check runs only when the pro check for "notice" returns 1.
                mysql.checkActiveNotice(context, db, func);
            }

            db.close();
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread and shows the first progress string as the dialog message.
            dialog.setMessage(progress[0]);
        }

        @Override
        protected void onPostExecute(String item) {
            // Back on the UI thread: the counts are reloaded, the grid restarts with the chosen
            // set and the new sources, and the categories reload, all before the dialog closes.
            refreshSourceCounts();

            listPartners.start(func, default_settings, sources);

            func.writeLog("LoadSourcesAsync");

            listCategory.loadCategories(func);

            dialog.dismiss();
        }

        public void updateCation(String message) {
            // Can be called from the background thread; publishProgress delivers the text to
            // onProgressUpdate on the UI thread.
            this.publishProgress(message);
        }
    }

    /**
     * Its background step returns at once. The task only delays the welcome slide until the
     * message queue reaches its onPostExecute.
     */
    class hideWelcomeScreenAsyncTask extends AsyncTask<String, String, String> {     //ket ima kozott varjon
        public hideWelcomeScreenAsyncTask() {
        }

        @Override
        protected void onPostExecute(String result) {
            hideWelcomeScreen(2);           //screen atcsuszasa
        }

        @Override
        protected String doInBackground(String... args) {
            return "";
        }
    }


    /**
     * Drives startup. The constructor runs on the UI thread: it shows a placeholder count, reads
     * base settings, applies orientation and reads unique_id. doInBackground loads counts and
     * start settings into the activity's fields. onPostExecute shows the counts and the welcome
     * text, then posts init and the source warning.
     */
    public class startThread extends AsyncTask<String, String, String> {
        private TextView tv_source_count = null;
        private TextView tv_categories_count = null;
        private ImageView tv_pro_version = null;

        private TextView tv_channel_count = null;
        private String versionFile;
        private String sourceCountText;
        private String categoryCountText;
        private String channelCountText;
        HashMap settings;
        /**
         * Source count before this start's loading, read from the "original_source" count; the
         * posted runnable compares it with the current count.
         */
        short original_number_of_sources = 0;

        /**
         * This task as a plain Object, passed to createSources so it can report progress through
         * updateCation.
         */
        private Object self = this;

        HashMap storeBaseSettings = null;
        private HashMap baseSett = null;
        private String unique_id = "";

        public startThread(TextView tv_source_count, TextView tv_categories_count, TextView tv_channel_count, ImageView tv_pro_version) {
            this.tv_source_count = tv_source_count;
            this.tv_categories_count = tv_categories_count;
            this.tv_channel_count = tv_channel_count;
            this.tv_pro_version = tv_pro_version;
            this.versionFile = versionFile;

            tv_source_count.setText(func.getText("initializes_sources"));
            tv_categories_count.setText("");
            tv_channel_count.setText("");

            func.writeLog("StartLoadSetting: ");

            MySQLiteHelper mysqlH = null;
            SQLiteDatabase db = null;

            mysqlH = new MySQLiteHelper(context);
            db = mysqlH.getReadableDatabase();
            MySQLfunction mysql = new MySQLfunction();

            baseSett = mysql.loadBaseSettings(db, func, is_tablet);
            db.close();

            // Settings kept by the database helper. They replace the database values when the
            // database has no "id" entry, and getCountsAdjust later writes them back into the
            // database.
            storeBaseSettings = mysqlH.getBaseSettings();
            if (storeBaseSettings != null) {          //ha van mentett beallitas es az adatbazisban nincs, azt hasznalja
                if (baseSett.get("id") == null) {
                    baseSett = storeBaseSettings;
                }
            }
            // Orientation 1 (portrait) is used when the settings hold none; this call also creates
            // mainA_Tabs.
            int orientation = baseSett.get("orientation") != null ? Integer.parseInt(baseSett.get("orientation").toString()) : 1;
            setOrientation(orientation, 1);

            if (storeBaseSettings != null) {
                func.writeLog("img_background: " + storeBaseSettings.get("img_background"));
            }

            try {
                // A missing unique_id entry throws on toString, which is caught, leaving the empty
                // string.
                unique_id = storeBaseSettings != null ? (storeBaseSettings.get("unique_id").toString()) : "";
            } catch (Exception e) {}
        }

        @Override
        protected String doInBackground(String... args) {
            // Runs off the UI thread and writes the activity's count fields and vdinamicSources.
            // onPostExecute and the posted runnable read them afterwards.
            versionFile = func.getwhiceVersionFile(context);

            HashMap countArv = getCountsAdjust(storeBaseSettings, unique_id);
            sourceCountText = countArv.get("l1").toString();
            categoryCountText = countArv.get("l2").toString();
            channelCountText = countArv.get("l3").toString();

            number_of_sources = Short.parseShort(countArv.get("number_of_sources").toString());
            original_number_of_sources = Short.parseShort(countArv.get("original_number_of_sources").toString());
            active_number_of_sources = Short.parseShort(countArv.get("active_number_of_sources").toString());

            createSources createSources = new createSources();
            settings = createSources.loadStartSettings(context, func, versionCode);

            vdinamicSources = (Vector) settings.get("dinamicSources");

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            func.setTemperatureToSession(context, -1);
            // The app login runs only when logging is off; any failure there is ignored.
            if (func.isWriteLog == false) {
                try {
                    Context appContext = getApplicationContext();
                    String versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
                    func.appLogin(context.getApplicationContext(), versionName);
                } catch (Exception e) {
                }
            }

            if (versionFile.equals("pro")) {
                tv_pro_version.setVisibility(View.VISIBLE);
            }
            tv_source_count.setText(sourceCountText);
            tv_categories_count.setText(categoryCountText);
            tv_channel_count.setText(channelCountText);

            final startThread startThread = this;

            // A developer line comes first when logging is on, followed by the settings' welcome
            // text. The view is shown only when the combined HTML text is not empty.
            String welcome_text_bottom = "";
            if (func.isWriteLog) {
                welcome_text_bottom = "<font color='" + func.getColor("yellow") + "'>Developer</font><br>";
            }

            if (settings.get("welcome_text_bottom") != null && settings.get("welcome_text_bottom").toString().length() > 0) {
                welcome_text_bottom += settings.get("welcome_text_bottom").toString();
            }

            if (welcome_text_bottom.length() > 0) {
                TextView tv_welcome_text_bottom = (TextView) findViewById(R.id.welcome_text_bottom);
                tv_welcome_text_bottom.setText(Html.fromHtml(welcome_text_bottom), TextView.BufferType.SPANNABLE);
                tv_welcome_text_bottom.setVisibility(View.VISIBLE);
            }

            // A delay of 0 still queues the runnable, so init runs after onPostExecute has
            // returned.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                //delayofSreen
                @Override
                public void run() {
                    startThread.tv_pro_version.setVisibility(View.GONE);

                    // Page 1 is selected first, using the base settings the constructor read.
                    init(1, startThread.baseSett);

                    setListInfoLayerText(active_number_of_sources, number_of_sources);
                    setListInfoLayerVisibility(true, true);         //elinditasnal betolti az hirlista szovegeit

                    // The warning shows when the original count is between 1 and one less than
                    // func.number_of_sources. With original 40, current 45 and active 30,
                    // sources_before becomes "40  (+5)" and the placeholders get that and "30".
                    // When original equals current, only the current count is shown.
                    if (startThread.original_number_of_sources > 0 && startThread.original_number_of_sources < func.number_of_sources) {
                        String sources_before = Short.toString(MainActivity.this.number_of_sources);
                        if (startThread.original_number_of_sources != MainActivity.this.number_of_sources) {
                            sources_before = "" + startThread.original_number_of_sources + "  (+" + (MainActivity.this.number_of_sources - startThread.original_number_of_sources) + ")";
                        }

                        String text = func.getText("sources_load_warning");
                        text = text.replace("#putIn1#", sources_before).replace("#putIn2#", "" + MainActivity.this.active_number_of_sources);
                        new warning_popup().show(context, func, "FIGYELEM!!!", text);
                    }
                }
            }, 0);
        }

        /**
         * Runs on the background thread. It checks the loaded sources, writes any stored main
         * settings back into the database, and reads the counts. If anything throws, the map holds
         * what was read so far: empty texts and zero counts for the rest.
         */
        private HashMap getCountsAdjust(HashMap storeBaseSettings, String unique_id) {
            HashMap countsArv = new HashMap();
            String source_count_text = "";
            String categories_count_text = "";
            String channels_count_text = "";
            int number_of_sources = 0;
            int original_number_of_sources = 0;
            int active_number_of_sources = 0;
            int restore_default_main_settings = 0;

            try {
                Context appContext = getApplicationContext();
                String versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;

                // Views are only touched on the UI thread.
                final TextView tv_version = (TextView) findViewById(R.id.app_version);
                final String version_text = func.getText("welcome_version") + ": " + versionName;
                runOnUiThread(new Runnable() {
                    public void run() {
                        tv_version.setText(version_text);
                    }
                });

                MySQLfunction mysql = new MySQLfunction();
                MySQLiteHelper mysqlH = new MySQLiteHelper(context);
                SQLiteDatabase db = mysqlH.getReadableDatabase();

                createSources createSources = new createSources();

                // Checks that the sources are loaded, with this task for progress and the stored
                // unique_id.
                createSources.createSources(MainActivity.this.context, func, "check_sources_loaded", "", "", "", self, "initialize", null, 1, "", unique_id);
                Map[] categoryArv = createSources.createCategory(getApplicationContext(), func, "count", null);

                // Stored main settings are written back into the database, and the restore flag in
                // the returned map becomes 1.
                if (storeBaseSettings != null) {
                    mysql.setMainSettings(db, storeBaseSettings, func);
                    restore_default_main_settings = 1;
                }

                HashMap sourcesCountArv = mysql.getSourcesCounts(db);

                mysql.loadBaseSettings(db, func, is_tablet);

                db.close();

                // When no counts come back, the texts stay empty and the numbers stay 0.
                if (sourcesCountArv != null) {
                    original_number_of_sources = Integer.parseInt(sourcesCountArv.get("original_source").toString());
                    number_of_sources = Integer.parseInt(sourcesCountArv.get("source").toString());
                    active_number_of_sources = Integer.parseInt(sourcesCountArv.get("active_source").toString());

                    // Source line in the form "label: total / active", for example ": 45 / 30"
                    // after the label.
                    source_count_text = func.getText("welcome_sources_count") + ": " + number_of_sources + " / " + active_number_of_sources;
                    categories_count_text = func.getText("welcome_categories_count") + ": " + categoryArv[0].get("count").toString();
                    channels_count_text = func.getText("welcome_channels_count") + ": " + sourcesCountArv.get("channel").toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            countsArv.put("l1", source_count_text);
            countsArv.put("l2", categories_count_text);
            countsArv.put("l3", channels_count_text);
            countsArv.put("original_number_of_sources", original_number_of_sources);
            countsArv.put("number_of_sources", number_of_sources);
            countsArv.put("active_number_of_sources", active_number_of_sources);
            countsArv.put("restore_default_main_settings", restore_default_main_settings);

            return countsArv;
        }


        /**
         * Called from the loaders during the background step. The two strings reach
         * onProgressUpdate on the UI thread as the source text and the category text.
         */
        public void updateCation(String source, String categories) {
            this.publishProgress(source, categories);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            tv_source_count.setText(progress[0]);
            tv_categories_count.setText(progress[1]);
        }
    }
}
