/*
 * Fetches remote feeds and turns them into HTML display strings, or into HashMaps and Vectors of
 * HashMaps, for exchange rates, currency charts, petrol prices, party polls, stock prices, lottery
 * draws, name days and weather. Every loader resolves a key with function.getURL, fetches the text
 * with function.readUrlLines, and splits each line on ';' or parses it as JSON. Most loaders catch
 * their own exceptions, set the shared errorInfoLine to a code and return what they built so far,
 * so a failure yields partial or empty data rather than an exception. The exchange-rate loader and
 * loadYourLocation open a readable database through MySQLiteHelper, hand it to MySQLfunction and
 * close it afterwards.
 */
package utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import system.MySQLiteHelper;

public class loadInfoItems {
    
    /**
     * Error code of a failed load: 2 exchange rates, 3 name days, 4 chart, monthly petrol, stock,
     * weather-image and map lists, 5 petrol prices, 6 lottery. Only loadExchange_rate_HMitem,
     * load_stock_exchange_rate, petrol_prices and lottery reset it to 0, so after the other
     * loaders it can still hold a code from an earlier call on the same instance. Read it right
     * after the call of interest.
     */
    public byte errorInfoLine = 0;
    
    //--------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions","StringEqualsCharSequence"})
    public HashMap<String, String> loadExchange_rate_HMitem(Context contState,
                                        functions function, byte type) {
        
        // Builds two HTML strings. One lists every currency with its value and change; the other
        // holds only the EUR and USD values after their symbols. type 1 ends each entry with
        // "<br>" and type 2 with ", ". Any other type adds no separator, and then no trailing cut
        // is made.
        errorInfoLine = 0;
        HashMap<String, String> retHashMap = new HashMap<>(2);
        MySQLfunction mySQLfunction = new MySQLfunction();
        MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(contState);
        // The database is used to save each fresh rate pair and to fall back on the saved pair. It
        // is closed only after the try block, so a failed fetch still closes it.
        SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
        String exchange_rate_all = "";
        String exchange_rate_important = "";
        
        try {
            String sourceUrl = function.getURL("neva_currency");
            Vector<?> vector = function.readUrlLines(sourceUrl, function);
            String lekerdezesiDatum = "", devizaJel;
            for (int i = 0; i < vector.size(); i++) {
                // Html.fromHtml decodes entities and drops tags before the split. The fields are
                // dat[0] the currency code, dat[1] the current value and dat[2] the previous
                // value, with a comma as the decimal mark. A line with fewer than three fields
                // throws inside the outer try, which ends the whole loop with errorInfoLine 2.
                String[] dat = Html.fromHtml(vector.get(i).toString()).toString().split(";");
                double un = 0;
                double old = 0;
                double kulonbseg = 0;
                if(dat[0].length() > 0) {
                    // a line whose values could not be parsed or saved is left out of the text
                    boolean skipLine = false;
                    // A "-" in either value field means the feed has no fresh data for that
                    // currency. In that case the else branch uses the last pair saved in the
                    // database.
                    if(!dat[1].equals("-") && !dat[2].equals("-")){
                        try{
                            un = Float.parseFloat(dat[1].replace(",","."));
                            old = Float.parseFloat(dat[2].replace(",","."));
                            // The change is rounded to two decimals by scaling, rounding and
                            // unscaling. This also absorbs the float noise from Float.parseFloat.
                            // For example, 402.37 and 401.89 give about 47.99998, which rounds to
                            // 48, so the change is 0.48.
                            kulonbseg = ((un - old) * 100);
                            kulonbseg = (double) Math.round(kulonbseg);
                            kulonbseg = kulonbseg / 100;
                            // Saving only after both parses succeed means the stored fallback pair
                            // is always a parsed one.
                            mySQLfunction.saveCurrencyValue(db, dat[0], un, old);
                        } catch (Exception ex) {
                            kulonbseg = 0;
                            skipLine = true;
                            errorInfoLine = 2;
                        }
                    } else {
                        // This branch has no inner catch. A missing saved row or key makes the
                        // parse throw into the outer catch, which stops the remaining currencies.
                        HashMap<String, String> savedValue = mySQLfunction.getCurrencyValue(db, dat[0]);
                        un = Float.parseFloat(savedValue.get("currency_value_current").toString());
                        old = Float.parseFloat(savedValue.get("currency_value_prev").toString());
                        double kulonbsegSzamolt = ((un - old) * 100);
                        kulonbsegSzamolt = (double) Math.round(kulonbsegSzamolt);
                        kulonbseg = kulonbsegSzamolt / 100;
                        // Each fallback line overwrites this date, so the "Lekérdezés időpontja"
                        // suffix shows the date of the last currency that used saved values.
                        lekerdezesiDatum = savedValue.get("create_date").toString();
                    }
                    // The value printed below is old, the dat[2] or saved previous value, rounded
                    // to cents. For example, 401.8899 becomes 40189 and then 401.89.
                    long ez = Math.round(un * 100);
                    long regi = Math.round(old * 100);
                    old = regi;
                    old = old / 100;

                    // The colour follows the sign of the rounded change: grey when it is 0, green
                    // when it is positive, red when it is negative.
                    String szinkod = "#9c9a9c";
                    if (kulonbseg > 0) { szinkod = "#70c656"; }
                    if (kulonbseg < 0) { szinkod = "#ef4444"; }

                    if(!skipLine) {
                        devizaJel = "";
                        // Only EUR and USD get a symbol, and an empty devizaJel keeps every other
                        // currency out of exchange_rate_important.
                        if(dat[0].equals("EUR")) { devizaJel = "\u20ac"; }
                        if(dat[0].equals("USD")) { devizaJel = "$"; }
                        exchange_rate_all += "<font color=#9c9a9c>1 " + dat[0] + "</font>: <font color=" + szinkod + ">"  + old +" </font> <font color=#9c9a9c>(" + kulonbseg + ")</font>";

                        if(devizaJel.length() > 0) { 
                            exchange_rate_important += devizaJel + " <font color=" + szinkod + ">"  + old +" </font> ";
                        }
                    }

                    if(type == 1) { exchange_rate_all += "<br>"; }
                    if(type == 2) { exchange_rate_all += ", "; }
                } 
            }
            
            // This line also ends in the type's separator, so the cut below removes this one and the
            // separator before it stays.
            if(lekerdezesiDatum.length() > 0) { exchange_rate_all += "Lekérdezés időpontja: " + lekerdezesiDatum + (type == 1 ? "<br>" : ", "); }
            
            // If nothing was appended, the string is shorter than 4 characters and substring
            // throws. The outer catch then sets errorInfoLine 2, and exchange_rate_all is returned
            // in whatever state it was before the cut.
            if(type == 1) { exchange_rate_all = exchange_rate_all.substring(0, exchange_rate_all.length() - 4); } // the last <br> is cut off
            if(type == 2) {
                // The compact comma-separated form drops the leading "1 " only for EUR, CHF and
                // USD. Other codes keep it.
                exchange_rate_all = exchange_rate_all
                                        .replace("1 EUR","EUR")
                                        .replace("1 CHF","CHF")
                                        .replace("1 USD","USD");
                // Removes the final ", ". As with type 1, an empty result makes substring throw
                // into the catch.
                exchange_rate_all = exchange_rate_all.substring(0, exchange_rate_all.length() - 2);
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
            errorInfoLine = 2;
        }
        db.close();
        
        // The result uses fixed item keys, most with empty values. Only exchange_rate_all and
        // exchange_rate_important carry fetched data. The image key holds the text
        // "R.drawable.ic_portal_mnb", not a resource id.
        HashMap<String, String> retHashMap2 = new HashMap<>(2);
                     
        retHashMap2.put("title","");
        retHashMap2.put("date","9999");
        retHashMap2.put("link","www.mnb.hu");
        retHashMap2.put("description","");
        retHashMap2.put("exchange_rate_all",exchange_rate_all);
        retHashMap2.put("exchange_rate_important", exchange_rate_important);
        
        retHashMap2.put("descImgName","");
        retHashMap2.put("imageHeight","");
        retHashMap2.put("imgLnk","");

        retHashMap2.put("source","mnb");
        retHashMap2.put("category","arfolyam");
        retHashMap2.put("category3","");
        retHashMap2.put("categoryname","");
        retHashMap2.put("image","R.drawable.ic_portal_mnb");
        retHashMap2.put("itemNumber","");
        retHashMap2.put("searchText","");

        
        return retHashMap2;
    }
    //--------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions"})
    public HashMap<String, Vector> load_currency_rate(Context contState, functions function, String currency) {
        
        // Maps each currency code to its chart points. A line such as "EUR;d1;330;d2;332" becomes
        // the key EUR with two date/value maps. Odd indexes are dates and even indexes are values.
        // A trailing date with no value produces no point, and a later line with the same code
        // replaces the earlier one.
        HashMap<String, Vector> retHashMap = new HashMap<>(2);
        
        try{
            // The currency parameter is appended directly to the resolved URL, so it must already
            // be in the form the URL expects.
            String sourceUrl = function.getURL("neva_currency_chart") + currency;
            
            Vector<?> vector = function.readUrlLines(sourceUrl, function);
            for (int i = 0; i < vector.size(); i++) {
                
                String[] dat = vector.get(i).toString().split(";");
                if (vector.get(i).toString() != "" && dat[0].length() > 0) {
                    Vector<HashMap<String, String>> retChartVector = new Vector<>();
                    String cur = dat[0];
                    String date = "";
                    for(int j = 1; j < dat.length; j++) {
                        if(j % 2 == 1) { date = dat[j]; }
                        if(j % 2 == 0) { 
                            String value = dat[j];

                            HashMap<String, String> retChartHM= new HashMap<>(); 
                            retChartHM.put("date", date);
                            retChartHM.put("value", value);
                            retChartVector.add(retChartHM);
                        }
                    }
                    function.writeLog("Load currency size: " + retChartVector.size());
                    
                    retHashMap.put(cur, retChartVector);
                }
            }
        } catch (Exception ex) {
            // The partial map built before the failure is still returned. This method does not
            // reset errorInfoLine at its start.
            errorInfoLine = 4;
            ex.printStackTrace();
        }        
        
        return retHashMap;        
    }
    //--------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions"})
    public  Vector<?> load_petrol_prices(Context contState, functions function) {
        // Only the first three lines are used: month labels, petrol prices and diesel prices, each
        // ';' separated. They are zipped by index into month/petrol/diesel maps, and any further
        // lines are ignored.
        Vector<HashMap<String, String>> retHashMapVector    = new Vector<>();
        
        try{
            String sourceUrl = function.getURL("petrol_prices") + "?whice=month";
            
            Vector<?> vector = function.readUrlLines(sourceUrl, function);
            String first = "";
            String second = "";
            String third = "";
            int j = 0;
            for (int i = 0; i < vector.size(); i++) {
                j++;
            
                if(j == 1) { first = vector.get(i).toString(); }
                if(j == 2) { second = vector.get(i).toString(); }
                if(j == 3) { third = vector.get(i).toString(); }
            }
            function.writeLog(first);
            // The month line drives the count. If the petrol or diesel line has fewer fields, or
            // is missing (splitting "" gives one empty field), indexing throws. The rows built up
            // to that point are returned with errorInfoLine 4.
            String month[]      = first.split(";");
            String petrol[]     = second.split(";");
            String diesel[]     = third.split(";");
            
            for(int i = 0; i < month.length; i++) {
                String fMonth = month[i];
                String fPetrol = petrol[i];
                String fDiesel = diesel[i];
                
                HashMap<String, String> retHashMap2     = new HashMap<>(); 
                retHashMap2.put("month", fMonth);
                retHashMap2.put("petrol", fPetrol);
                retHashMap2.put("diesel", fDiesel);
                retHashMapVector.add(retHashMap2);
            }
        } catch (Exception ex) {
            errorInfoLine = 4;
            ex.printStackTrace();
        }
        
        return retHashMapVector;        
    }
   //--------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions"})
    public Vector<?> parties_popularity_prices
                            (Context contState, functions function, String selected_party, String whichPeriod) {

        // A "next_party;name;col1;col2..." line starts a block and names its value columns. Each
        // following "date;v1;v2..." line becomes one record with val<h> and comp<h> pairs.
        // Alongside the records, an HTML info line lists each block name followed by the last
        // non-zero value of the column named selected_party.
        function.writeLog("selected_party: " + selected_party);
        Vector<HashMap<String, Object>> retHashMapVector    = new Vector<>();
        // Each block's entry is written in two steps. The name is written when the block starts,
        // and its value is written when the next block starts or after the loop. The last value
        // gets no font tag and no trailing comma.
        String partPopularity_line = "";
        // Zero serves as "not set" for these four min/max trackers, and they feed the summary
        // record.
        int from_date = 0;
        int too_date = 0;
        int from_value = 0;
        int too_value = 0;
        // -1 means no value of selected_party has been seen yet in the current block.
        int selectedPartyValue  = -1;
        // Counts block headers; it is stored as party_count.
        int part_provider_cou   = 0;
        // Counts only the data lines before the second header. Lines before any header also count,
        // and they produce records with an empty party and no values.
        int cur_value_cou       = 0;
        boolean firstPartyLine  = true;
        try{
            String sourceUrl = function.getURL("parties_popularity") + "?whice=" + whichPeriod;
            Vector<?> vector = function.readUrlLines(sourceUrl, function);
            String cur_party    = "";
            Vector<String> cur_value_list = new Vector<>();
            for (int i = 0; i < vector.size(); i++) {
                String[] dat = vector.get(i).toString().split(";");
                if (dat[0].equals("next_party")) {
                        // part_provider_cou is still 1 when the second header arrives, because it
                        // is incremented only afterwards. So from this point data lines no longer
                        // add to cur_value_cou.
                        if(part_provider_cou == 1) { firstPartyLine = false; }
                    // The value is appended before cur_party changes, so it is coloured with the
                    // previous block's colour.
                    if(selectedPartyValue != -1) { partPopularity_line += "<font color='" + function.getColor(cur_party) + "'>" + selectedPartyValue + "%</font>, "; }
                    selectedPartyValue = -1;
                    part_provider_cou++;
                    cur_party = dat[1];
                    partPopularity_line += "<font color='" + function.getColor(cur_party) + "'>" + cur_party + ":</font> ";
                    cur_value_list = new Vector<>();
                    for(int h = 2; h < dat.length; h++) { cur_value_list.add(dat[h]); }
                } else {
                    if(firstPartyLine) { cur_value_cou++; } // only the lines of the first party are counted

                    // Dots in the date become '-', and the first two parts form the stamp. For
                    // example, "2020.03.15" gives "202003", so a year-month integer drives mindate
                    // and maxdate.
                    String[] date1 = dat[0].replace(".","-").split("-");
                    String thisDatStamp = date1[0] + date1[1];
                    if((Integer.parseInt(thisDatStamp) < from_date) || from_date == 0) { from_date = Integer.parseInt(thisDatStamp); }

                    String value = "0";
                    int vl = 0;
                    if((Integer.parseInt(thisDatStamp) > too_date) || too_date == 0)       { too_date = Integer.parseInt(thisDatStamp); }
                    HashMap<String, Object> retHashMap2 = new HashMap<>(2);
                    retHashMap2.put("party", cur_party);
                    retHashMap2.put("date", thisDatStamp);
                    for(int h = 0; h < cur_value_list.size(); h++) {
                        // Column h of the block is read from field h+1. A row with fewer fields
                        // than the header throws. The catch then returns the records so far, and
                        // the summary is still appended.
                        value = dat[h + 1].replace("<br>","").trim();
                        if(value.length() == 0) { value = "0"; }
                        vl = Integer.parseInt(value);
                        // Because 0 also means unset, a 0 value resets the minimum so that the
                        // next value replaces it. The values 5, 0, 3 give a minimum of 3.
                        if((vl < from_value) || from_value == 0)    { from_value = vl; }
                        if((vl > too_value) || too_value == 0)      { too_value = vl; }

                        retHashMap2.put("val" + h, vl); 
                        retHashMap2.put("comp" + h, cur_value_list.get(h));
                        if(selected_party.equals(cur_value_list.get(h).toString()) && vl != 0) { selectedPartyValue = vl; } // itt változik, mindig az új érték lesz az aktuális
                    }
                    retHashMapVector.add(retHashMap2);
                }
            }
            function.writeLog("size: " + retHashMapVector.size());                
            if(selectedPartyValue != -1) {
                partPopularity_line += selectedPartyValue + "%";
            }
        } catch (Exception ex) {
            // on failure the data collected so far is returned
        }
        // the last record carries the summary data for the chart
        HashMap<String, Object> retHashMap2 = new HashMap<>(2);
        // The summary record is always appended last, even after a failure, so readers must treat
        // the final element as metadata and not as a data row.
        retHashMap2.put("mindate", from_date);
        retHashMap2.put("maxdate", too_date);
        retHashMap2.put("minval", from_value);
        retHashMap2.put("maxval", too_value);
        retHashMap2.put("party_count", part_provider_cou);
        retHashMap2.put("item_count", cur_value_cou);
        retHashMap2.put("infoline", partPopularity_line);
        retHashMapVector.add(retHashMap2);

        return retHashMapVector;
    }    
    //--------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions"}) 
    public Vector<HashMap<String, String>> load_stock_exchange_rate
                    (Context contState, functions function, String type, String urlParams) {
        // Returns one of two shapes. For "onTheList" it is a single map holding an HTML ticker
        // line. For "full" it is one map per stock with name, price, changeFt, changePC and
        // forgalom. Any other type resolves the empty key and collects nothing.
        String  line = "";
        errorInfoLine = 0;

        HashMap<String, String> retHashMap2 = new HashMap<>(2);
        Vector<HashMap<String, String>> retGrafHashMapVector    = new Vector<>();

        try {

                String link = type.equals("onTheList") ? "stock_exchange_rate_on_The_list"  : "";
                             link = type.equals("full") ? "stock_exchange_rate_full"        : link;
                 String sourceUrl = function.getURL(link) + urlParams;
            Vector<?> vector = function.readUrlLines(sourceUrl, function);
            int on_the_list_cou = 0;

            String chaF = "";

            for (int i = 0; i < vector.size(); i++) {
                // The fields are dat[1] the name, dat[2] the price and dat[3] the change, with a
                // comma as the decimal mark. A line with fewer than four fields throws at dat[3]
                // and ends the loop with errorInfoLine 4.
                String[] dat = vector.get(i).toString().split(";");

                if(dat[0].length() > 0) {
                    on_the_list_cou++;
                    chaF = dat[3].replace(",",".");
                    float f = 0;
                    // An unparsable change is treated as 0, which makes it grey and gives it no
                    // plus sign.
                    try { f = Float.parseFloat(chaF); } catch (Exception ex) { }
                    String szinkod = "#9c9a9c";
                    if (f > 0) { szinkod = "#70c656"; }
                    if (f < 0) { szinkod = "#ef4444"; }

                    if (type.equals("onTheList")) {
                        // The first data line is always labelled "BUX" instead of its own name.
                        // Later lines are prefixed with ", " and their dat[1] name.
                        if(on_the_list_cou == 1)    { line += "BUX <font color=" + szinkod + ">" + dat[2] + "</font> (" + (f > 0 ? "+" : "") + dat[3] + ")"; }
                        else                        { line += ", " + dat[1] + ": <font color=" + szinkod + ">" + dat[2] + "</font> (" + (f > 0 ? "+" : "") + dat[3] + ")"; }
                    }

                    if (type.equals("full")) {
                        HashMap<String, String> retHashMap = new HashMap<>(2);
                        retHashMap.put("name", dat[1]);
                        retHashMap.put("price", dat[2]);
                        // changeFt stores the dot-normalised change, while the ticker line shows
                        // the raw dat[3] text.
                        retHashMap.put("changeFt", dat.length >= 4 ? chaF : "");
                        retHashMap.put("changePC", dat.length >= 5 ? dat[4] : "");
                        retHashMap.put("forgalom", dat.length >= 6 ? dat[5] : "");
                        retGrafHashMapVector.add(retHashMap);
                    }
                }
            }
        }  catch (Exception ex) {
            errorInfoLine = 4;
            ex.printStackTrace();
        }
        
        // The ticker map is added even after a failure, in which case it holds the partial or
        // empty line.
        if (type.equals("onTheList")) {
            retHashMap2.put("stock_exchange_rate_line", line);
            retGrafHashMapVector.add(retHashMap2);
        }        
        

        return retGrafHashMapVector;
    }
    //--------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions"})
    public HashMap<String, String> petrol_prices(Context contState, functions function, String petrol_prices_type) {
           // Builds a long and a short HTML price string from the petrol feed. For each line,
           // query[0] is the petrol price, query[1] the diesel price, and the optional query[2]
           // and query[3] are "up"/"down" trends.
           errorInfoLine = 0;
           HashMap<String, String> retHashMap2 = new HashMap<>(2);

           
           String petrol_prices = "";
           String petrol_prices_short = "";
           
           try {
               String colBenz = "";
               String colDies = "";
               // "grey" gives white for both fuels and "color" gives orange and blue. Any other
               // value leaves the opening tags empty.
               if(petrol_prices_type.equals("grey"))    { colBenz = "<font color=" + function.getColor("white") + ">";    colDies = "<font color=" + function.getColor("white") + ">"; }
               if(petrol_prices_type.equals("color"))   { colBenz = "<font color=" + function.getColor("orange") + ">";   colDies = "<font color=" + function.getColor("blue") + ">"; }
               
               Vector<?> lines = function.readUrlLines(function.getURL("petrol_prices"), function);
               for (int i = 0; i < lines.size(); i++) {
                   String[] query = lines.get(i).toString().split(";");
                   
                   // A trend turns that fuel green for down and red for up. The colour variables
                   // are not reset per line, so a colour carries over to later lines that have no
                   // trend field.
                   if(query.length >= 3) { if(query[2].equals("down")){ colBenz = "<font color=" + function.getColor("green") + ">"; } }
                   if(query.length >= 3) { if(query[2].equals("up")){ colBenz = "<font color=" + function.getColor("red") + ">"; } }
                   if(query.length >= 4) { if(query[3].equals("down")){ colDies = "<font color=" + function.getColor("green") + ">"; } }
                   if(query.length >= 4) { if(query[3].equals("up")){ colDies = "<font color=" + function.getColor("red") + ">"; } }
                    
                   // Lines are concatenated with no separator, so the feed is expected to hold a
                   // single price line. A line with fewer than two fields throws, and the catch
                   // records code 5 without printing the trace.
                   petrol_prices += "Benzin: " + colBenz + query[0].trim() + "</font>,&nbsp;&nbsp;Dízel: " + colDies + query[1].trim() + "</font>";
                   petrol_prices_short += "B " + colBenz + query[0].trim() + "</font>&nbsp;D "+ colDies + query[1].trim() + "</font>";
               }
           } catch (Exception ex) {
               errorInfoLine = 5;
           }

           retHashMap2.put("petrol_prices", petrol_prices);
           retHashMap2.put("petrol_prices_short", petrol_prices_short);
           return retHashMap2;
       }    
    //--------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions"}) 
    public Vector<?> lottery
                    (Context contState, functions function, String type, String last) {
        
        // Both type and last are sent to the feed as query parameters. Each returned line is one
        // draw with fields type, week, date, then numbers and prize fields.
        errorInfoLine = 0;

        Vector<HashMap<String, Object>> retHashMapVector    = new Vector<>();

        try {
                String sourceUrl = function.getURL("lottery") + "?type=" + type + "&count=" + last;
            Vector<?> vector = function.readUrlLines(sourceUrl, function);

            for (int i = 0; i < vector.size(); i++) {
                String[] dat = vector.get(i).toString().split(";");
                //dat: type, week, date, 1:number, 2:number....

                String typ  = "";
                    // The display name used in the result. An unknown type leaves it empty and
                    // also matches none of the numbers/prizes branches below.
                    if(type.equals("otos"))         { typ = "Ötös"; }
                    if(type.equals("hatos"))        { typ = "Hatos"; }
                    if(type.equals("skandinav"))    { typ = "Skandinav"; }
                    if(type.equals("joker"))        { typ = "Joker"; }
                    if(type.equals("eurojackpot"))  { typ = "Eurojackpot"; }

                HashMap<String, Object> retHashMap = new HashMap<>(2);
                // When exactly one draw is requested, a one-line summary of week, date and the
                // first five numbers (dat[3] to dat[7]) is added, each number in white.
                if(last.equals("1")) {
                    String color = "<font color=" + function.getColor("white") + ">";
                    retHashMap.put("lottery_line", typ + " lottó, " + dat[1] + ". hét (" + dat[2] + "): " + color + dat[3] + "</font>, " + color + dat[4] + "</font>, " + color + dat[5] + "</font>, " + color + dat[6] + "</font>, " + color + dat[7] + "</font>");
                }
                
                retHashMap.put("type", typ);
                retHashMap.put("week", dat[1]);
                retHashMap.put("pulling_date", dat[2]);

                // Each game reads a fixed field count: otos 5 numbers and 8 prize fields, hatos 6
                // and 8, skandinav 14 and 8, joker 6 and 10. A shorter line throws, which keeps
                // the earlier draws and sets errorInfoLine 6.
                if(type.equals("otos"))         { 
                    retHashMap.put("numbers", dat[3] + ";" + dat[4] + ";" + dat[5] + ";" + dat[6] + ";" + dat[7] + ";");
                    retHashMap.put("prizes", dat[ 8] + ";" + dat[9] + ";" + dat[10] + ";" + dat[11] + ";" + dat[12] + ";" + dat[13] + ";" + dat[14] + ";" + dat[15]);
                }
                if(type.equals("hatos"))         { 
                    retHashMap.put("numbers", dat[3] + ";" + dat[4] + ";" + dat[5] + ";" + dat[6] + ";" + dat[7] + ";" + dat[8]);
                    retHashMap.put("prizes", dat[ 9] + ";" + dat[10] + ";" + dat[11] + ";" + dat[12] + ";" + dat[13] + ";" + dat[14] + ";" + dat[15] + ";" + dat[16]);
                }
                if(type.equals("skandinav"))         { 
                    retHashMap.put("numbers", dat[3] + ";" + dat[4] + ";" + dat[5] + ";" + dat[6] + ";" + dat[7] + ";" + dat[8] + ";" + dat[9] + ";" + dat[10] + ";" + dat[11] + ";" + dat[12] + ";" + dat[13] + ";" + dat[14] + ";" + dat[15] + ";" + dat[16]);
                    retHashMap.put("prizes", dat[17] + ";" + dat[18] + ";" + dat[19] + ";" + dat[20] + ";" + dat[21] + ";" + dat[22] + ";" + dat[23] + ";" + dat[24]);
                }
                if(type.equals("joker"))         { 
                    retHashMap.put("numbers", dat[3] + ";" + dat[4] + ";" + dat[5] + ";" + dat[6] + ";" + dat[7] + ";" + dat[8]);
                    retHashMap.put("prizes", dat[ 9] + ";" + dat[10] + ";" + dat[11] + ";" + dat[12] + ";" + dat[13] + ";" + dat[14] + ";" + dat[15] + ";" + dat[16] + ";" + dat[17] + ";" + dat[18]);
                }
                if(type.equals("eurojackpot"))  { 
                    retHashMap.put("numbers", dat[3] + ";" + dat[4] + ";" + dat[5] + ";" + dat[6] + ";" + dat[7] + ";" + dat[8] + ";" + dat[9] + ";" + dat[10]);
                    retHashMap.put("prizes", dat[10] + ";" + dat[11] + ";" + dat[12] + ";" + dat[13] + ";" + dat[14] + ";" + dat[15] + ";" + dat[16] + ";" + dat[17] + ";" + dat[18] + ";" + dat[19] + ";" + dat[20] + ";" + dat[21] + ";" + dat[22] + ";" + dat[23] + ";" + dat[24] + ";" + dat[25] + ";" + dat[26] + ";" + dat[27] + ";" + dat[28] + ";" + dat[29] + ";" + dat[30] + ";" + dat[31] + ";" + dat[32] + ";" + dat[33]);
                }
                                
                retHashMapVector.add(retHashMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            errorInfoLine = 6;
        }
        
        return retHashMapVector;
    }  
    //--------------------------------------------------------------------------
    @SuppressWarnings({"null", "UnusedAssignment"})
    public HashMap<String, String> getNameDay(Context contState, functions function) {
        
        // Reads all lines as one JSON text whose "datas" array holds date/name entries. All
        // entries are joined with "<br>", the middle entry is highlighted in white, and its name
        // is returned under "name".
        HashMap<String, String> newNameDays = new HashMap<>(2);
        try{
            String sourceUrl = function.getURL("nameDays");
            Vector<?> lines = function.readUrlLines(sourceUrl, function);
            JSONArray datasArray = null;

            String fullText = "";
            for (int i = 0; i < lines.size(); i++) {
                fullText += lines.get(i).toString();
            }

            JSONObject json_data = new JSONObject(fullText);
            datasArray = json_data.getJSONArray("datas");

            String  dayOfTheWeekName    = "";
            String  allDays             = "";
            // The middle index is length/2. For example, 5 entries highlight index 2, and an empty
            // array leaves both results empty.
            int aktdat                  = datasArray.length() / 2;
            for(int i = 0; i < datasArray.length(); i++) {
                JSONObject item = datasArray.getJSONObject(i);
                String day = item.getString("date");
                String name = item.getString("name");

                if(aktdat == i){
                    dayOfTheWeekName = item.getString("name");
                }
                if(allDays.length() > 0) { allDays += "<br>"; }
                allDays += day + "&nbsp;&nbsp;-&nbsp;&nbsp;" + (i == aktdat ? "<font color='" + function.getColor("white") + "'>" : "") + (name) + (i == aktdat ? "</font>" : "");
            }   
           // Both keys are put only after a full parse, so on failure the map is empty and
           // errorInfoLine is 3.
           newNameDays.put("name", dayOfTheWeekName);
           newNameDays.put("allNameDays", allDays);
          
        }  catch (Exception ex) { 
            ex.printStackTrace();
            errorInfoLine = 3;
         }
        return newNameDays;
    }   
    //--------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions"})
    public  Vector<?> load_omsz_infos(Context contState, functions function, String show_only_last) {
        // Each non-empty line is name;width;height, returned as string maps. A line with fewer
        // than three fields ends the loop with errorInfoLine 4.
        Vector<HashMap<String, String>> retMapVector    = new Vector<>();
        
        try{
            // show_only_last is appended to the resolved URL as is.
            String sourceUrl = function.getURL("weather") + show_only_last;

            
            Vector<?> vector = function.readUrlLines(sourceUrl, function);
            for (int i = 0; i < vector.size(); i++) {
            
                String[] dat = vector.get(i).toString().split(";");
                if (vector.get(i).toString() != "" && dat[0].length() > 0) {
                    HashMap<String, String> retHashMap2     = new HashMap<>(2); 
                    retHashMap2.put("name", dat[0]);
                    retHashMap2.put("width", dat[1]);
                    retHashMap2.put("height", dat[2]);
                    retMapVector.add(retHashMap2);
                }
            }
        } catch (Exception ex) {
            errorInfoLine = 4;
            ex.printStackTrace();
        }
        
        return retMapVector;        
    } 
    //--------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions","StringEqualsCharSequence"})
    public HashMap<String, String> load_koponyeg_datas(Context contState, functions function, byte type, String last) {
        // The keys preset here are returned with empty values unless the feed lines below fill the
        // temperature fields.
        HashMap<String, String> retHashMap2 = new HashMap<>(2);
        retHashMap2.put("title","");
        retHashMap2.put("date","9999");
        retHashMap2.put("link","www.koponyeg.hu");
        retHashMap2.put("description","");
        retHashMap2.put("descImgName","");
        retHashMap2.put("imageHeight","");
        retHashMap2.put("imgLnk","");
        retHashMap2.put("source","koponyeg");
        retHashMap2.put("category","");
        retHashMap2.put("category3","");
        retHashMap2.put("categoryname","");
        retHashMap2.put("image","");        

            try{
                // type 1 reads the "koponyeg" source and any other type reads "infoline". The test
                // flag sent mirrors function.isWriteLog.
                String link = function.getURL(type != 1 ? "infoline" : "koponyeg");

                Vector<?> vector = function.readUrlLines(link + last + "&test=" + (function.isWriteLog ? "1" : "0"), function);
                int j = 0;
                for (int i = 0; i < vector.size(); i++) {
                    String actuallLine = vector.get(i).toString();
                    if (actuallLine.length() > 0) {

                        String[] query = actuallLine.split(";");
                        function.writeLog(Arrays.asList(query));
                        
                        j++;
                        // The first non-empty line needs at least nine fields, and query[0] must
                        // be an integer. It is used both to pick the colour and as
                        // temperature_now_number.
                        if(j == 1) { 
                            int temp = Integer.parseInt(query[0]);
                            retHashMap2.put("temperature_now","<font color='" + function.getTemperatureColor(temp) + "'>" + query[0] + "&deg;</font>");
                            retHashMap2.put("temperature_now_number",temp + "");
                            retHashMap2.put("temperature_img",query[5]);
                            retHashMap2.put("temperature_img_v2_name",query[6]);
                            retHashMap2.put("temperature_img_v2_url",query[7]);
                            retHashMap2.put("temperature_desc",query[4]); 
                            retHashMap2.put("searchText",query[8]); 
                        }
                        if(j == 2) { 
                            String temp = "";
                            // A range is shown only when neither bound is the text "0". For
                            // example, "0;5" yields an empty string. Lines after the third are
                            // ignored.
                            if(!query[0].equals("0") && !query[1].equals("0")){
                                temp = query[0] + "&deg;C - " + query[1] + "&deg;C";
                            }
                            retHashMap2.put("temperature_today",temp);
                        }
                        if(j == 3) { 
                            String temp = "";
                            if(!query[0].equals("0") && !query[1].equals("0")){
                                temp = query[0] + "&deg;C - " + query[1] + "&deg;C";
                            }
                            retHashMap2.put("temperature_tomorrow",temp);
                        }
                        
                    }
                }
                return retHashMap2;
            } catch (Exception ex) {
                ex.printStackTrace();
                // Unlike the other loaders, this one returns null on any failure and leaves
                // errorInfoLine untouched, so callers must check for null.
                return null;
            }
    }    
    //----------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions"})
    public Vector<?> getOpenweather(Context contState, functions function, String type, double long_, double lat) {
        Vector<HashMap<String, String>> retMapVector    = new Vector<>();
        
        try{
            
            function.writeLog(type);
            
            int isDebug = function.isWriteLog ? 1 : 0;
                    
            // Dots in the coordinates become '_' (19.04 becomes "19_04"), and the type is appended
            // both as the URL key and as the query value.
            String sourceUrl = function.getURL(type) + type + "&long=" + Double.toString(long_).replace(".","_") + 
                                "&lat=" + Double.toString(lat).replace(".","_") + 
                                "&test=" + isDebug;
            
            function.writeLog(sourceUrl);
            
            Vector<?> vector = function.readUrlLines(sourceUrl, function);

                    String totalLine = "";
                    String actuallLine;
                    for (int i = 0; i < vector.size(); i++) {
                        actuallLine = vector.get(i).toString();
                        totalLine += actuallLine;
                    }

                    // Unparsable JSON is only logged, and the method then returns an empty vector.
                    JSONObject json_data = null;
                    try {
                        json_data = new JSONObject(totalLine);
                    } catch(Exception ex) {
                        function.writeLog("HIBA: " + type);
                    }
                    
                    if(json_data != null) {

                        if(type.equals("openweathermap_current")) {
                            // Every key is read with getString, so a single missing key throws
                            // into the outer catch and no current-weather map is returned.
                            JSONObject datas = json_data.getJSONObject("datas"); { 
                                HashMap<String, String> retHashMap2     = new HashMap<>(2); 
                                retHashMap2.put("current_temp", datas.getString("current_temp")); 
                                retHashMap2.put("city", datas.getString("city")); 
                                retHashMap2.put("icon", datas.getString("icon")); 
                                retHashMap2.put("desc", datas.getString("desc")); 
                                retHashMap2.put("windSpeed", datas.getString("windSpeed")); 
                                retHashMap2.put("temp_min", datas.getString("temp_min")); 
                                retHashMap2.put("temp_max", datas.getString("temp_max")); 
                                retHashMap2.put("humidity", datas.getString("humidity")); 
                                retHashMap2.put("pressure", datas.getString("pressure")); 
                                retHashMap2.put("debug", datas.getString("debug")); 
                                retHashMap2.put("orig_lon", datas.getString("orig_lon")); 
                                retHashMap2.put("orig_lat", datas.getString("orig_lat")); 
                                retHashMap2.put("message", datas.getString("message")); 
                                retMapVector.add(retHashMap2);
                            }
                        }

                        if(type.equals("openweathermap_rainProbability")) {
                            JSONArray datas = json_data.getJSONArray("datas"); { 
                                for (int i = 0; i < datas.length();i++) {
                                    JSONObject datas_ = datas.getJSONObject(i); { 
                                        HashMap<String, String> retHashMap2     = new HashMap<>(2); 
                                        retHashMap2.put("name", datas_.getString("name") ); 
                                        retHashMap2.put("percent", datas_.getString("percent") ); 
                                        retMapVector.add(retHashMap2);
                                    }
                                }
                            }
                        }

                        
                        if(type.equals("openweathermap_daily") || type.equals("openweathermap_3hour")) {
                            JSONArray datas = json_data.getJSONArray("list"); { 
                                boolean feltoltes = false;
                                for (int i = 0; i < datas.length();i++) {
                                    JSONObject datas_ = datas.getJSONObject(i); { 
                                        HashMap<String, String> retHashMap2     = new HashMap<>(2);
                                        // Index 0 of the daily list is skipped, so the first
                                        // forecast day in the result is the entry at index 1.
                                        if(type.equals("openweathermap_daily") && i > 0) { 
                                            retHashMap2.put("temp_min", datas_.getString("temp_min") ); 
                                            retHashMap2.put("temp_max", datas_.getString("temp_max") ); 
                                            retHashMap2.put("icon", datas_.getString("icon") ); 
                                            retHashMap2.put("date", datas_.getString("date") ); 
                                            retHashMap2.put("dayOfWeekName", datas_.getString("dayOfWeekName") ); 
                                            retHashMap2.put("desc", datas_.getString("desc") ); 
                                            retHashMap2.put("rain", datas_.getString("rain") ); 
                                            retMapVector.add(retHashMap2);
                                        }
                                        if(type.equals("openweathermap_3hour")) {
                                            try{
                                                retHashMap2.put("temp", datas_.getString("temp")); 
                                                retHashMap2.put("icon", datas_.getString("icon")); 
                                                retHashMap2.put("date", datas_.getString("date")); 
                                                retHashMap2.put("time", datas_.getString("time")); 
                                                retHashMap2.put("rain", datas_.getString("rain")); 

                                                String DateToStr = new SimpleDateFormat("yyyyMMddHH").format(new Date());
                                                // The date with its dots removed plus the first two
                                                // characters of the time must give a yyyyMMddHH
                                                // number that can be compared with the current local
                                                // hour.
                                                String actFieldText = retHashMap2.get("date").toString().replace(".","") + retHashMap2.get("time").toString().substring(0, 2);
                                                // entries are only added from the first one after the current hour
                                                if(Integer.parseInt(DateToStr) < Integer.parseInt(actFieldText)) {
                                                    // Once an entry later than the current hour is seen,
                                                    // the flag stays set, so every following entry is
                                                    // added without being compared again. Entries before
                                                    // that first later one are dropped.
                                                    if(!feltoltes) { feltoltes = true; }
                                                }

                                                if(feltoltes) { retMapVector.add(retHashMap2); }
                                            } catch (Exception ex) {}
                                        }
                                    }
                                }
                                function.writeLog("type: " + type + ", cou: " + retMapVector.size());
                            }
                        }
                        
                    }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return retMapVector;        
    }
  //----------------------------------------------------------------------------
    @SuppressWarnings({"unchecked","ConstantConditions"})
    public Vector<?> loadOpenweatherMapDatas(Context contState, functions function, String sourceUrl) {
        // Each non-empty line is a separate JSON object whose "item" holds name, lon, lat, temp,
        // icon and description. description is stored under "desc". A bad line stops the remaining
        // lines and sets errorInfoLine 4.
        Vector<HashMap<String, String>> retMapVector    = new Vector<>();
        
        try{
            
            Vector<?> vector = function.readUrlLines(sourceUrl, function);

                String actuallLine;
                for (int i = 0; i < vector.size(); i++) {
                    actuallLine = vector.get(i).toString();
                    if(actuallLine.trim().length() > 0) {
                        JSONObject json_data = new JSONObject(actuallLine);
                        JSONObject datas = json_data.getJSONObject("item"); { 
                            String name = datas.getString("name");
                            String lon  = datas.getString("lon");
                            String lat  = datas.getString("lat");
                            String temp = datas.getString("temp");
                            String icon = datas.getString("icon");
                            String desc = datas.getString("description");
                            
                            HashMap<String, String> retHashMap = new HashMap<>();
                            retHashMap.put("name", name);
                            retHashMap.put("lon", lon);
                            retHashMap.put("lat", lat);
                            retHashMap.put("icon", icon);
                            retHashMap.put("temp", temp);
                            retHashMap.put("desc", desc);
                            retMapVector.add(retHashMap);
                        }
                    }
                }
        } catch(Exception ex) {
            errorInfoLine = 4;
            ex.printStackTrace();
        }
        
        return retMapVector;        
    }      
    //----------------------------------------------------------------------------    
    @SuppressWarnings({"unchecked","ConstantConditions"})
    public HashMap loadYourLocation(Context contState, functions function) {
        // Delegates to MySQLfunction.loadYourLocation with a readable database and closes it
        // afterwards. There is no try here, so an exception from the load reaches the caller.
        MySQLfunction mySQLfunction = new MySQLfunction();
        MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(contState);
        SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
        HashMap location;
        location = mySQLfunction.loadYourLocation(db, function);
        db.close();
        return location;
    }    
    //----------------------------------------------------------------------------
}
