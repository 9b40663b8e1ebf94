/*
 * Runs a settings screen that loads the base settings from the local SQLite database into a map
 * and shows them in radio groups, check boxes, spinners, an optional hour range bar and a text
 * field. Spinner choices are written into the activity's fields by one shared listener, and the
 * save listener reads those fields along with the current widget states. The save listener then
 * checks the unique identifier and writes every value in a single setBaseSettings call. It also
 * sets session flags telling the rest of the app what to refresh or restart. The orientation and
 * appearance type loaded at start are kept, so the radio listener and the save step can tell
 * whether the user changed them.
 */
package com.galverix;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import system.MySQLiteHelper;
import system.RangeSeekBar;

import utils.MySQLfunction;
import utils.functions;

/**
 * Activity whose fields hold the current spinner choices and the loaded baseline values, shared
 * between onCreate, the spinner and radio listeners and the save listener.
 */
public class edit_sett_base extends Activity {
    final MySQLiteHelper helper = new MySQLiteHelper(this);
    /**
     * Chosen column count as the spinner text shows it, 4 to 18; saved as its decimal string.
     */
    private byte sp_partnerGridColumnNumber = 0;
    /**
     * File name of the chosen background entry from vBGitems; forced back to empty on save when
     * the background feature is off.
     */
    private String sp_imgBackground_Code ="";
    /**
     * Font size offset from -1 to 4, where spinner position = value + 1.
     */
    private byte sp_font_size = 0;
    /**
     * Holds the loaded 1-based value at first; once the spinner listener fires it holds the
     * 0-based spinner position, and save adds 1.
     */
    private byte sp_appearance_type = 0;
    /**
     * Appearance type as loaded (1-based), compared on save to decide whether the
     * change_appearance_type flag is set.
     */
    private byte orig_sp_appearance_type = 0;
    private Activity context = this;
    private TextView tv_allow_period = null;
    /**
     * Created only when the notice feature is enabled; save reads it under the same check.
     */
    private RangeSeekBar<Integer> seekBar= null;
    /**
     * Background entries in spinner order; stays null when the background feature is off, which
     * the listener checks before indexing.
     */
    private Vector vBGitems= null;
    private EditText et_unique_identifier_val = null;
    /**
     * Orientation as loaded (1 standing, 2 lying), used to show the warning and to set the
     * exit_app flag on save.
     */
    private int orig_orientation = 0;
    private TextView tv_orientation_warning = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sett_base);
        functions func = new functions();
        setTitle(func.getText("base_sett_title"));
        SQLiteDatabase db=helper.getReadableDatabase();
        MySQLfunction mysql = new MySQLfunction();
        HashMap sett = mysql.loadBaseSettings(db, func, func.isTablet(this));
        db.close();

        ((TextView) findViewById(R.id.tv_column_num)).setText(func.getText("base_sett_column_num"));
        ((TextView) findViewById(R.id.tv_title)).setText(func.getText("base_sett_partners_grid"));
        ((TextView) findViewById(R.id.tv_show_img)).setText(func.getText("base_sett_show_img"));
        ((TextView) findViewById(R.id.tv_show_img_only_wifi)).setText(func.getText("base_sett_show_img_only_wifi"));
        ((TextView) findViewById(R.id.tv_font_size)).setText(func.getText("base_sett_font_size"));
        ((TextView) findViewById(R.id.tv_infoline)).setText(func.getText("base_sett_infoline"));
        ((TextView) findViewById(R.id.tv_permit_notice)).setText(func.getText("base_sett_permit_notice"));
        ((TextView) findViewById(R.id.tv_notice_period)).setText(func.getText("base_sett_notice_period"));
        ((TextView) findViewById(R.id.tv_background_img)).setText(func.getText("base_sett_background_img"));
        tv_orientation_warning = (TextView) findViewById(R.id.tv_orientation_warning);
        tv_orientation_warning.setText(func.getText("base_sett_warning_orientation"));

        ((Button) findViewById(R.id.btnSave)).setText(func.getText("Save"));
        ((Button) findViewById(R.id.btnClick2)).setText(func.getText("Close"));

        et_unique_identifier_val = ((EditText) findViewById(R.id.et_unique_identifier_val));
        // The unique_id key must be present in sett, since toString is called on it directly.
        et_unique_identifier_val.setText(sett.get("unique_id").toString());

        // val_bool turns true only for the grid values "1", "2" or "3"; any other value or a
        // missing key leaves every grid radio button unchecked.
        Boolean val_bool = false;
        if (sett.get("partners_grid") != null) {
            if (sett.get("partners_grid").toString().equals("1")) {
                val_bool = true;
            }
            if (sett.get("partners_grid").toString().equals("2")) {
                val_bool = true;
            }
            if (sett.get("partners_grid").toString().equals("3")) {
                val_bool = true;
            }
        }

        RadioGroup grid_group = (RadioGroup) findViewById(R.id.radioGroup1);
        RadioButton radioIkon = (RadioButton)findViewById(R.id.radioIkon); radioIkon.setText(func.getText("source_grid_group_ikon"));
        RadioButton radioText = (RadioButton)findViewById(R.id.radioText); radioText.setText(func.getText("source_grid_group_text"));
        RadioButton radioBoth = (RadioButton)findViewById(R.id.radioBoth); radioBoth.setText(func.getText("source_grid_group_both"));

        byte gridtype = 0;
        // 1= ikonos
        // 2= texts
        // 3= ikon és texts

        if (val_bool) {
            if (sett.get("partners_grid").toString().equals("1")) {
                gridtype = 1;
            }
            if (sett.get("partners_grid").toString().equals("2")) {
                gridtype = 2;
            }
            if (sett.get("partners_grid").toString().equals("3")) {
                gridtype = 3;
            }
        }
        if (gridtype==1) {
            grid_group.check(radioIkon.getId());
        }
        if (gridtype==2) {
            grid_group.check(radioText.getId());
        }
        if (gridtype==3) {
            grid_group.check(radioBoth.getId());
        }

        RadioGroup source_grid_group = (RadioGroup) findViewById(R.id.radioGroup2);
        //source_grid_group
        RadioButton gridsourcecat_group_item1 = (RadioButton)findViewById(R.id.radioContinuous); gridsourcecat_group_item1.setText(func.getText("source_grid_group_item1"));
        RadioButton gridsourcecat_group_item2 = (RadioButton)findViewById(R.id.radioCategory); gridsourcecat_group_item2.setText(func.getText("source_grid_group_item2"));


        byte gridsourcecat = 0;
        // 1= folyamatos
        // 2= kategoriankent
        gridsourcecat = 2;

        if (sett.get("gridsourcecat") !=null && sett.get("gridsourcecat").toString().equals("1")) {
            gridsourcecat = 1;
        }
        if (gridsourcecat==1) {
            source_grid_group.check(gridsourcecat_group_item1.getId());
        }
        if (gridsourcecat==2) {
            source_grid_group.check(gridsourcecat_group_item2.getId());
        }

        RadioGroup orientation_group = (RadioGroup) findViewById(R.id.radioGroup3);
        RadioButton orientation_item_standings = (RadioButton)findViewById(R.id.radioStandings); orientation_item_standings.setText(func.getText("orientation_standing"));
        RadioButton orientation_item_lying = (RadioButton)findViewById(R.id.radioLying); orientation_item_lying.setText(func.getText("orientation_lying"));

        byte orientation= 0;

        // Defaults to lying (2); only a stored "1" selects standing.
        orientation = 2;
        if (sett.get("orientation") !=null && sett.get("orientation").toString().equals("1")) {
            orientation = 1;
        }
        if (orientation==1) {
            // These check calls run before the orientation listener is attached further down, so
            // the loaded state does not reset the column spinner or show the warning.
            orientation_group.check(orientation_item_standings.getId());
        }
        if (orientation==2) {
            orientation_group.check(orientation_item_lying.getId());
        }
        // Records the loaded orientation before any user change; the radio listener and save both
        // compare against it.
        orig_orientation = orientation;

        val_bool = false;
        if (sett.get("show_images") != null) {
            if (sett.get("show_images").toString().equals("1")) {
                val_bool = true;
            }
        }
        ((CheckBox) findViewById(R.id.cb_show_images)).setChecked(val_bool);

        val_bool = false;
        if (sett.get("show_images_only_wifi") != null) {
            if (sett.get("show_images_only_wifi").toString().equals("1")) {
                val_bool = true;
            }
        }
        ((CheckBox) findViewById(R.id.cb_show_images_only_wifi)).setChecked(val_bool);

        CheckBox cb_infoline = (CheckBox) findViewById(R.id.cb_infoline);
        // When NEED_infoline is false the row is hidden and save always writes 0 for the infoline
        // flag.
        if (func.NEED_infoline) {
            val_bool = false;
            if (sett.get("infoline_in_newslist") != null) {
                if (sett.get("infoline_in_newslist").toString().equals("1")) {
                    val_bool = true;
                }
            }
            cb_infoline.setChecked(val_bool);
        } else {
            ((LinearLayout)findViewById(R.id.ll_infoline)).setVisibility(View.GONE);
        }

        val_bool = false;
        if (sett.get("notice_allow") != null) {
            if (sett.get("notice_allow").toString().equals("1")) {
                val_bool = true;
            }
        }
        ((CheckBox) findViewById(R.id.cb_notice_allow)).setChecked(val_bool);

        // A missing key gives 0; otherwise the stored text must parse as a byte.
        sp_partnerGridColumnNumber =  ( sett.get("partners_grid_column_number") !=null?Byte.parseByte(sett.get("partners_grid_column_number").toString()):0) ;
        Spinner spinner_column_count = (Spinner) findViewById(R.id.sp_column_count);
        // Entries are the strings "4" to "18", so a column count maps to position value - 4, for
        // example 6 gives position 2.
        List<String> list_column_count = new ArrayList<String>();
        list_column_count.add("4");
        list_column_count.add("5");
        list_column_count.add("6");
        list_column_count.add("7");
        list_column_count.add("8");
        list_column_count.add("9");
        list_column_count.add("10");
        list_column_count.add("11");
        list_column_count.add("12");
        list_column_count.add("13");
        list_column_count.add("14");
        list_column_count.add("15");
        list_column_count.add("16");
        list_column_count.add("17");
        list_column_count.add("18");
        ArrayAdapter<String> dataAdapterColumnCount = new ArrayAdapter<String>(this, R.layout.spinner_item, list_column_count);
        dataAdapterColumnCount.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner_column_count.setAdapter(dataAdapterColumnCount);
        // The listener is keyed by "partnerGridColumn" and stores the parsed text of the picked
        // entry, not its position.
        spinner_column_count.setOnItemSelectedListener(new ItemSelectedListener("partnerGridColumn"));
        // érték beállítás a sp_partnerGridColumnNumber (DB) mező alapján
        spinner_column_count.setSelection(sp_partnerGridColumnNumber - 4);
        // Changing orientation also jumps the column spinner to a preset: lying picks position 6
        // ("10" columns), standing picks position 2 ("6" columns), which the spinner listener then
        // stores in sp_partnerGridColumnNumber.
        orientation_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            int selected_value;
            selected_value = 0;
            if (checkedId == R.id.radioLying) {
                selected_value = 6;
            }
            if (checkedId == R.id.radioStandings) {
                selected_value = 2;
            }
            spinner_column_count.setSelection(selected_value);
                // Derives the new orientation from the standing button, the same way save does,
                // and shows the warning only while it differs from the loaded value.
                byte orientation;
                orientation=2;
                RadioButton radiobutton = (RadioButton)findViewById(R.id.radioStandings);
                if (radiobutton.isChecked()) {
                    orientation = 1;
                }
                if (orig_orientation==orientation) {
                   tv_orientation_warning.setVisibility(View.GONE);
                } else {
                   tv_orientation_warning.setVisibility(View.VISIBLE);
                }
            }
        });


        // A missing key gives 0, which the list shows as "normal" at position 1.
        sp_font_size =  ( sett.get("font_size") !=null?Byte.parseByte(sett.get("font_size").toString()):0) ; // 0= normál, 1= nagyobb, 2= nagyobb 2 szintel
        Spinner spinner_font_size = (Spinner) findViewById(R.id.sp_font_size);
        List<String> list_font_size = new ArrayList<String>();

        // Six entries for offsets -1 to 4; position = offset + 1, for example +2 is position 3.
        list_font_size.add("-1");
        list_font_size.add("normal");
        list_font_size.add("+1");
        list_font_size.add("+2");
        list_font_size.add("+3");
        list_font_size.add("+4");

        ArrayAdapter<String> dataAdapterFont = new ArrayAdapter<String>(this, R.layout.spinner_item, list_font_size);
        dataAdapterFont.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner_font_size.setAdapter(dataAdapterFont);
        spinner_font_size.setOnItemSelectedListener(new ItemSelectedListener("font_size"));
        // érték beállítás a sp_font_size (DB) mező alapján
        spinner_font_size.setSelection(sp_font_size +1);

        // A missing key gives 1; the two entries map stored 1 and 2 to positions 0 and 1.
        sp_appearance_type =  ( sett.get("appearance_type") !=null?Byte.parseByte(sett.get("appearance_type").toString()):1) ; // 1= normál, 2= 2 oszlopos
        orig_sp_appearance_type = sp_appearance_type;
        Spinner spinner_appearance_type = (Spinner) findViewById(R.id.sp_appearance_type);
        List<String> list_appearance_type = new ArrayList<String>();

        list_appearance_type.add(func.getText("col1"));
        list_appearance_type.add(func.getText("col2"));

        ArrayAdapter<String> dataAdapterAppearance = new ArrayAdapter<String>(this, R.layout.spinner_item, list_appearance_type);
        dataAdapterAppearance.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner_appearance_type.setAdapter(dataAdapterAppearance);
        spinner_appearance_type.setOnItemSelectedListener(new ItemSelectedListener("appearance_type"));
        // érték beállítás a sp_appearance_type (DB) mező alapján
        spinner_appearance_type.setSelection(sp_appearance_type -1);



        // The hour range bar exists only when the notice feature is on; otherwise the whole
        // notification block is hidden.
        if (func.is_proVersion(context, "notice")==1) {
            tv_allow_period  = ((TextView) findViewById(R.id.tv_allow_period) );
            // Initialize the textviews with the initial sliders values
            seekBar = new RangeSeekBar<Integer>( 0, 24,context);
            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                    // Keeps the label in step with the thumbs as "min - max" followed by the fixed
                    // unit suffix.
                    tv_allow_period.setText(minValue + " - " + maxValue+" óra" );
                }
            });
            // Add to layout
            LinearLayout ll_nplst = (LinearLayout)findViewById(R.id.ll_notice_period_stop);
            ll_nplst.addView(seekBar);
            // Both hour keys must be present in sett and hold integer text, since they are parsed
            // directly.
            seekBar.setSelectedMinValue(Integer.parseInt(sett.get("notice_allow_hour_start").toString()));
            seekBar.setSelectedMaxValue(Integer.parseInt(sett.get("notice_allow_hour_stop").toString()));
            tv_allow_period.setText(String.valueOf(seekBar.getSelectedMinValue()) + " - " + String.valueOf(seekBar.getSelectedMaxValue()) +" óra");
        } else {
            ((LinearLayout)findViewById(R.id.ll_notification_block)).setVisibility(View.GONE);
        }


        if (func.is_proVersion(context, "imgBackground")==1) {
            Spinner spinner_imgBackground = (Spinner) findViewById(R.id.sp_img_background);
            List<String> list_imgBackground = new ArrayList<String>();
            // The display names are added in the same order as vBGitems, so a spinner position is
            // also an index into vBGitems, which the listener relies on.
            vBGitems = getBGimages(context, func);
            for (int i = 0; i < vBGitems.size(); i++) {
                HashMap item = (HashMap) vBGitems.get(i);
                list_imgBackground.add(item.get("screen_name").toString());
            }
            ArrayAdapter<String> dataAdapterImgBackground = new ArrayAdapter<String>(this, R.layout.spinner_item, list_imgBackground);
            dataAdapterImgBackground.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner_imgBackground.setAdapter(dataAdapterImgBackground);
            spinner_imgBackground.setOnItemSelectedListener(new ItemSelectedListener("img_background"));
            // érték beállítás a sp_imgBackground_pos (DB) mező alapján
            String sp_imgBackground_Code_data = sett.get("img_background").toString();
            int pos_for_code = -1;
            // Stops at the first entry whose file_name equals the stored code; for example
            // "bg_ocean" with the full list gives position 4.
            for (int i = 0; i < vBGitems.size() && pos_for_code == -1; i++) {
                HashMap item = (HashMap) vBGitems.get(i);
                if (item.get("file_name").toString().equals(sp_imgBackground_Code_data)) {
                    pos_for_code=i;
                }
            }
            // When no entry matches, for example a stored full-list code while only the two basic
            // entries exist, the spinner stays on its first entry.
            if (pos_for_code!=-1) {
                spinner_imgBackground.setSelection(pos_for_code);
            }
        } else {
            ((LinearLayout)findViewById(R.id.ll_img_background)).setVisibility(View.GONE);
        }


        ((Button)findViewById(R.id.btnSave)).setOnClickListener( new bSaveOnClickListener( func) );
        ((Button)findViewById(R.id.btnClick2)).setOnClickListener(new View.OnClickListener() { // btnClick2
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // Scrolls the form to the top once the background step finishes.
        new goTop().execute();


    }

    /**
     * Sleeps briefly off the UI thread so that onPostExecute, which runs on the UI thread, scrolls
     * the view only after onCreate has returned and the layout exists.
     */
    class goTop extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... aurl) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the task still returns
                // normally.
                Thread.currentThread().interrupt();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            ((ScrollView)findViewById(R.id.sv_editWind)).fullScroll(ScrollView.FOCUS_UP);
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reads every widget and field, rejects a unique identifier that is too short, and otherwise
     * saves everything and closes the screen.
     */
    public class bSaveOnClickListener implements View.OnClickListener
    {
        private functions func=null;
        public bSaveOnClickListener(functions func) {
            this.func=func;
        }

        @Override
        public void onClick(View v) {
            boolean rb_show_images= ((CheckBox)findViewById(R.id.cb_show_images)).isChecked();
            boolean rb_show_images_only_wifi= ((CheckBox)findViewById(R.id.cb_show_images_only_wifi)).isChecked();

            // Stays 0 when no grid button is checked, matching a load where the stored value was
            // not 1 to 3; when several checks ran, the last checked button wins.
            byte rb_gridtype = 0;
            // 1= ikonos
            // 2= texts
            // 3= ikon és texts

            RadioButton radioIkon = (RadioButton)findViewById(R.id.radioIkon);
            if(radioIkon.isChecked()){
                rb_gridtype = 1;
            }

            RadioButton radioText = (RadioButton)findViewById(R.id.radioText);
            if(radioText.isChecked()){
                rb_gridtype = 2;
            }

            RadioButton radioBoth = (RadioButton)findViewById(R.id.radioBoth);
            if(radioBoth.isChecked()){
                rb_gridtype = 3;
            }


            // Category (2) unless the continuous button is checked, the same default used when
            // loading.
            byte rb_gridsourcecat = 2;
            // 1= folyamatos
            // 2= kategoriankent

            RadioButton radioContinuous = (RadioButton)findViewById(R.id.radioContinuous);
            if(radioContinuous.isChecked()){
                rb_gridsourcecat = 1;
            }

                // 1 when the standing button is checked, otherwise 2; compared with
                // orig_orientation below.
                byte orientation;
                orientation=2;
                RadioButton radiobutton = (RadioButton)findViewById(R.id.radioStandings);
                if (radiobutton.isChecked()) {
                    orientation = 1;
                }

            String unique_identifier_val = et_unique_identifier_val.getText().toString();


            byte rb_infoline= 0;
            if (func.NEED_infoline) {
                boolean rb_infoline_ = ((CheckBox)findViewById(R.id.cb_infoline)).isChecked();
                //ha a hírlistában a folyószöveg megjelenjen-e
                if (rb_infoline_) {
                    rb_infoline = 1;
                }
            }

            byte rb_notice_allow = 0;
            int rb_notice_allow_hour_start = 0;
            int rb_notice_allow_hour_stop = 0;
            String rb_notice_allow_hour_list = "";
            // Notice values are read only when the feature is on, because seekBar is created only
            // then; otherwise 0, 0 and 0 are saved.
            if (func.is_proVersion(context, "notice")==1) {
                boolean rb_notice_allow_ = ((CheckBox)findViewById(R.id.cb_notice_allow)).isChecked();
                //hogyha szeretné, hogy küldjön ennek a szervernek a számára értesítést
                if (rb_notice_allow_) {
                    rb_notice_allow = 1;
                }

                rb_notice_allow_hour_start = seekBar.getSelectedMinValue();
                rb_notice_allow_hour_stop = seekBar.getSelectedMaxValue();
            }


            // Clears any background code when the feature is off, so an empty code is stored.
            if (func.is_proVersion(context, "imgBackground")==0) {
                sp_imgBackground_Code = "";
            }

            // Converts the 0-based spinner position back to the stored 1-based value, for example
            // position 1 saves 2.
            byte appearance_type = (byte) (sp_appearance_type + 1);


            // An empty identifier is accepted, as is one of 13 or more characters; lengths 1 to 12
            // only show a toast, and the screen stays open with nothing saved.
            if (unique_identifier_val.length()>0 && unique_identifier_val.length()<13) {
                Toast.makeText(context, "Egyedi azonosító minimális hossza 13 karakter!", Toast.LENGTH_LONG).show();
            } else {

                MySQLfunction mysql = new MySQLfunction();
                SQLiteDatabase db = helper.getReadableDatabase();
                // All values go to the database in one call; the font size and column count are
                // passed as decimal strings from the byte fields.
                mysql.setBaseSettings(db, (rb_show_images ? 1 : 0), (rb_show_images_only_wifi ? 1 : 0), rb_infoline, Byte.toString(sp_partnerGridColumnNumber), (rb_notice_allow), (rb_notice_allow_hour_start), (rb_notice_allow_hour_stop), rb_notice_allow_hour_list, -1, sp_imgBackground_Code, Byte.toString(sp_font_size), rb_gridtype, appearance_type, rb_gridsourcecat, unique_identifier_val,orientation);
                db.close();


                functions f = new functions();
                // The infoline refresh flag is set on every save, and the background refresh flag
                // only when the background feature is on.
                f.putSession(context, "refresh_infoline", "1");
                if (f.is_proVersion(context, "imgBackground")==1) {
                    f.putSession(context, "refresh_imgBackground", "1");
                }
                // For example, a loaded type 1 saved as 2 sets change_appearance_type.
                if (orig_sp_appearance_type!=appearance_type) {
                    f.putSession(context, "change_appearance_type", "1");
                }
                // An orientation change sets exit_app, the same condition under which the warning
                // label was shown.
                if (orig_orientation!=orientation) {
                    f.putSession(context, "exit_app", "1");
                }

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Builds the background choices as maps with file_name and screen_name. The two basic entries
     * come first: an empty file name and bg_space. The six extra entries are added only when the
     * allimgBackground feature is on, so the list has 2 or 8 entries.
     */
    public Vector getBGimages(Context context, functions func) {
        Vector items = new Vector();
        HashMap item;

        item = new HashMap<String, Object>(2);
        item.put("file_name", "");
        item.put("screen_name", "Egyszerű fekete");
        items.add(item);

        item = new HashMap<String, Object>(2);
        item.put("file_name", "bg_space");
        item.put("screen_name", "Űr");
        items.add(item);

        if (func.is_proVersion(context, "allimgBackground")==1) {

            item = new HashMap<String, Object>(2);
            item.put("file_name", "bg_city_night");
            item.put("screen_name", "Éjszakai város");
            items.add(item);

            item = new HashMap<String, Object>(2);
            item.put("file_name", "bg_broken_glass");
            item.put("screen_name", "Törött ablak");
            items.add(item);

            item = new HashMap<String, Object>(2);
            item.put("file_name", "bg_ocean");
            item.put("screen_name", "Oceán");
            items.add(item);

            item = new HashMap<String, Object>(2);
            item.put("file_name", "bg_blue");
            item.put("screen_name", "Kék");
            items.add(item);

            item = new HashMap<String, Object>(2);
            item.put("file_name", "bg_yellow");
            item.put("screen_name", "Sárga");
            items.add(item);

            item = new HashMap<String, Object>(2);
            item.put("file_name", "bg_red2");
            item.put("screen_name", "Vörös");
            items.add(item);
        }

        return items;
    }

    /**
     * One listener class serves every spinner; the key passed in decides which activity field a
     * selection updates.
     */
    public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private String whice = "";
        public ItemSelectedListener(String whice) {
            this.whice = whice;
        }

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            // Position is used directly as an index into vBGitems, which holds because both lists
            // are built in the same order.
            if (whice.equals("img_background") && vBGitems!=null) {
                HashMap item = (HashMap) vBGitems.get(pos);
                sp_imgBackground_Code = item.get("file_name").toString();
            }
            if (whice.equals("font_size")) {
                // Position minus one gives the offset, for example position 0 ("-1") gives -1 and
                // position 1 ("normal") gives 0.
                sp_font_size = (byte)(pos-1);
            }
            if (whice.equals("appearance_type")) {
                // Stores the 0-based position; save adds 1 to it.
                sp_appearance_type = (byte)(pos);
            }
            if (whice.equals("partnerGridColumn")) {
                // Parses the shown text rather than using the position, for example position 6
                // shows "10" and stores 10.
                sp_partnerGridColumnNumber = Byte.parseByte(parent.getItemAtPosition(pos).toString());
            }
            if (whice.equals("grid_group")) {
            }
        }


        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }


    /**
     * Click handler that turns a read-only text view into the editable identifier field.
     */
    public class uniqueIdEdit implements View.OnClickListener {
        private functions func=null;
        private TextView tv_unique_identifier_val=null;

        public uniqueIdEdit(functions func, TextView tv_unique_identifier_val) {
            this.func=func;
            this.tv_unique_identifier_val=tv_unique_identifier_val;
        }

        public void onClick(View v) {
            // Hides the read-only text and shows the shared et_unique_identifier_val field, which
            // save reads its value from.
            tv_unique_identifier_val.setVisibility(View.GONE);
            et_unique_identifier_val.setVisibility(View.VISIBLE);
        }
    }

}
