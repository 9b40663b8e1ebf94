/*
 * Shows, for the kutatok entry picked in a five-item menu, a set of per-party percentage series
 * either as two pie charts of the latest values or as one line chart over time. onCreate builds
 * the menu and a chart-type toggle, and each change starts a startShowDatas task. That task loads
 * one or two vectors in the background, then setData turns each vector into chart entries and
 * calls chartSett to show and configure the matching view before filling it. The toggle, the menu
 * listeners and the task share diagType, whiceComp, minval/maxval and the chart view fields.
 */
package com.galverix;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import utils.functions;
import utils.loadInfoItems;

public class parties_popularity_grapview extends FragmentActivity {

    /**
     * Line chart view, looked up again on every chartSett call, so it is only valid after the
     * first setData has run.
     */
    private CombinedChart mChart1;
    /**
     * Activity context handed to the ProgressDialog and to the loader inside the background task.
     */
    private Context context = this;
    private functions func = new functions();
    /**
     * Twelve month labels in calendar order; setData picks one with the two-digit month from a
     * date minus one, so "03" gives index 2.
     */
    private String[] month = {"Január", "Február", "Március", "Április", "Május", "Június", "Július", "Augusztus", "Szeptember", "Október", "November", "December"};
    /**
     * Menu entries in the same order as the mp1..mp5 views and as fields; the index of an entry
     * here is what whiceComp holds.
     */
    private String[] kutatok = {"Ipsos", "Medián", "Nézőpont", "Századvég", "Tárki"};
    /**
     * Row key read for each kutatok entry with the same index, so both arrays must keep the same
     * length and order.
     */
    private String[] fields = {"val0", "val1", "val2", "val3", "val4"};
    private PieChart pieChart1, pieChart2;
    /**
     * Chart mode, either "PieChart" or "CombinedChart"; the toggle flips it, and the background
     * task reads it both when loading and when drawing.
     */
    private String diagType = "PieChart";
    private TextView chartType;
    /**
     * Y-axis bounds parsed by setData from the vector's metadata item and read by chartSett when
     * it sets up the line chart axes.
     */
    private int minval, maxval;
    /**
     * Index into kutatok of the entry currently shown; a reload after a toggle uses it to fetch
     * the same entry again.
     */
    private int whiceComp = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.parties_popularity_grapview);

        // Highlights the first entry and, with act 1, attaches click listeners; this is the only
        // call that attaches them.
        refreshMenu(0,1);

        // First load, done in the default PieChart mode for kutatok[0].
        new startShowDatas(kutatok[whiceComp]).execute();

        chartType = (TextView)findViewById(R.id.chartType);

        chartType.setText("Vonaldiagram");
        // Each tap flips between the two modes and reloads the current entry, because the PieChart
        // mode needs a second vector that the line mode does not load.
        chartType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(diagType.equals("PieChart")) {
                    diagType = "CombinedChart";
                    chartType.setText("Kördiagram");
                }else{
                    diagType = "PieChart";
                    chartType.setText("Vonaldiagram");
                }
                new startShowDatas(kutatok[whiceComp]).execute();
            }
        });
    }

    /**
     * Renders the five menu TextViews, wrapping the entry at index selected in an HTML font tag
     * whose color comes from func.getColor("orange"). The act flag decides whether listeners are
     * attached: 1 attaches a selectCompany per view, while 0 only redraws the text and keeps the
     * existing listeners.
     */
    private void refreshMenu(int selected, int act){

        for(int i=0; i<kutatok.length; i++){
            String kutatok_row = kutatok[i];
            if(selected==i) kutatok_row = "<font color='"+func.getColor("orange")+"'>"+kutatok[i]+"</font>";
            // The i==0..4 branches map entry index to view mp1..mp5 one to one; adding an entry to
            // kutatok needs a matching view and branch here.
            if(i==0){
                TextView mp1 = ((TextView)findViewById(R.id.mp1));
                mp1.setText(Html.fromHtml(kutatok_row), TextView.BufferType.SPANNABLE);
                if(act==1)
                    mp1.setOnClickListener(new selectCompany(i));
            }
            if(i==1){
                TextView mp2 = ((TextView)findViewById(R.id.mp2));
                mp2.setText(Html.fromHtml(kutatok_row), TextView.BufferType.SPANNABLE);
                if(act==1)
                    mp2.setOnClickListener(new selectCompany(i));
            }
            if(i==2){
                TextView mp3 = ((TextView)findViewById(R.id.mp3));
                mp3.setText(Html.fromHtml(kutatok_row), TextView.BufferType.SPANNABLE);
                if(act==1)
                    mp3.setOnClickListener(new selectCompany(i));
            }
            if(i==3){
                TextView mp4 = ((TextView)findViewById(R.id.mp4));
                mp4.setText(Html.fromHtml(kutatok_row), TextView.BufferType.SPANNABLE);
                if(act==1)
                    mp4.setOnClickListener(new selectCompany(i));
            }
            if(i==4){
                TextView mp5 = ((TextView)findViewById(R.id.mp5));
                mp5.setText(Html.fromHtml(kutatok_row), TextView.BufferType.SPANNABLE);
                if(act==1)
                    mp5.setOnClickListener(new selectCompany(i));
            }
        }

    }

    /**
     * Looks up all chart views, hides both the line chart and the pie chart container, then shows
     * and configures only the one for diagType. In PieChart mode one call configures only the pie
     * named by diagTable ("teljes" for pieChart1, "biztos" for pieChart2), so both pies are ready
     * only after setData has run for both tables. selected_item is not read here.
     */
    private void chartSett(String diagType, String diagTable, String selected_item, String date){
        mChart1 = (CombinedChart)findViewById(R.id.chart1);

        pieChart1 = (PieChart)findViewById(R.id.pieChart1);
        pieChart2 = (PieChart)findViewById(R.id.pieChart2);

        LinearLayout pieCharts = (LinearLayout)findViewById(R.id.pieCharts);

        // Both containers start hidden so that switching modes leaves only one visible.
        mChart1.setVisibility(View.GONE);
        pieCharts.setVisibility(View.GONE);

        if(diagType.equals("CombinedChart")){
            mChart1.setVisibility(View.VISIBLE);
            // no description text
            mChart1.setDescription("");
            mChart1.setNoDataTextDescription("You need to provide data for the chart.");

            // enable value highlighting
            mChart1.setHighlightEnabled(true);

            // enable touch gestures
            mChart1.setTouchEnabled(true);

            // With the library's friction coefficient, 0.9 lets a fling keep scrolling for a while
            // before it stops.
            mChart1.setDragDecelerationFrictionCoef(0.9f);

            // enable scaling and dragging
            mChart1.setDragEnabled(true);
            mChart1.setScaleEnabled(false);

            mChart1.setDrawGridBackground(false);
            mChart1.setHighlightPerDragEnabled(true);

            mChart1.setPinchZoom(false);

            mChart1.animateX(1000);

            Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

            Legend l = mChart1.getLegend();
            l.setEnabled(diagType.equals("PieChart")?true:false);

            XAxis xl = mChart1.getXAxis();
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setTypeface(tf);
            xl.setTextSize(12f);
            xl.setTextColor(Color.WHITE);
            xl.setDrawGridLines(false);
            xl.setDrawAxisLine(false);
            xl.setSpaceBetweenLabels(1);

            YAxis leftAxis = mChart1.getAxisLeft();
            leftAxis.setTypeface(tf);
            leftAxis.setTextSize(12f);
            leftAxis.setTextColor(Color.WHITE);
            // minval and maxval must already be set, which setData does before it calls this
            // method, so the axis range fits the data being drawn.
            leftAxis.setAxisMaxValue(maxval);
            leftAxis.setAxisMinValue(minval);
            leftAxis.setDrawGridLines(true);

            // The right axis uses the same bounds as the left, so both scales line up even though
            // every line set depends on the left axis.
            YAxis rightAxis = mChart1.getAxisRight();
            rightAxis.setEnabled(true);
            rightAxis.setTextSize(12f);
            rightAxis.setTextColor(Color.WHITE);
            rightAxis.setAxisMaxValue(maxval);
            rightAxis.setAxisMinValue(minval);
            leftAxis.setDrawGridLines(true);
        }

        if(diagType.equals("PieChart")){
            if(diagTable.equals("teljes")){
                pieCharts.setVisibility(View.VISIBLE);

                // Percent mode turns each slice into its share of the sum of the seven last
                // values; PercentFormatter in setData then adds the percent sign.
                pieChart1.setUsePercentValues(true);
                pieChart1.setDescription("");
                pieChart1.setExtraOffsets(5, 10, 5, 5);

                pieChart1.setDragDecelerationFrictionCoef(0.95f);

                pieChart1.setCenterTextColor(Color.WHITE);
                pieChart1.setCenterTextSize(16f);
                pieChart1.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));
                // date is the month name that setData took from the last row of the first party
                // group, or an empty string if parsing failed before any row.
                pieChart1.setCenterText(date+"\nTeljes népesség");

                pieChart1.setDrawHoleEnabled(true);
                pieChart1.setHoleColorTransparent(true);

                pieChart1.setTransparentCircleColor(Color.WHITE);
                pieChart1.setTransparentCircleAlpha(110);

                // Hole radius 58 and translucent ring radius 61 are percentages of the pie radius,
                // which leaves a 3-percent white ring at alpha 110 around the center text.
                pieChart1.setHoleRadius(58f);
                pieChart1.setTransparentCircleRadius(61f);

                pieChart1.setDrawCenterText(true);

                pieChart1.setRotationAngle(0);
                // enable rotation of the chart by touch
                pieChart1.setRotationEnabled(true);

                pieChart1.animateY(1400, Easing.EasingOption.EaseInOutQuad);

                Legend l = pieChart1.getLegend();
                l.setEnabled(false);
                l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
                l.setXEntrySpace(7f);
                l.setYEntrySpace(0f);
                l.setYOffset(0f);
                l.setTextColor(Color.WHITE);
            }

            if(diagTable.equals("biztos")){
                pieCharts.setVisibility(View.VISIBLE);
                pieChart2.setUsePercentValues(true);
                pieChart2.setDescription("");
                pieChart2.setExtraOffsets(5, 10, 5, 5);

                pieChart2.setDragDecelerationFrictionCoef(0.95f);

                pieChart2.setCenterTextColor(Color.WHITE);
                pieChart2.setCenterTextSize(16f);
                pieChart2.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));
                pieChart2.setCenterText(date+"\nBiztos választók");

                pieChart2.setDrawHoleEnabled(true);
                pieChart2.setHoleColorTransparent(true);

                pieChart2.setTransparentCircleColor(Color.WHITE);
                pieChart2.setTransparentCircleAlpha(110);

                pieChart2.setHoleRadius(58f);
                pieChart2.setTransparentCircleRadius(61f);

                pieChart2.setDrawCenterText(true);

                pieChart2.setRotationAngle(0);
                // enable rotation of the chart by touch
                pieChart2.setRotationEnabled(true);

                pieChart2.animateY(1400, Easing.EasingOption.EaseInOutQuad);

                Legend l = pieChart2.getLegend();
                l.setEnabled(false);
                l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
                l.setXEntrySpace(7f);
                l.setYEntrySpace(0f);
                l.setYOffset(0f);
                l.setTextColor(Color.WHITE);
            }

        }
    }

    /**
     * Builds chart data from one loaded vector and draws it. The last vector item is a metadata
     * map (date range, value bounds, counts, info text) and is removed first, so the caller's
     * vector shrinks by one. The remaining rows are grouped by consecutive equal "party" values
     * into at most seven series. The first group also supplies the x labels. Any failure while
     * parsing is logged and swallowed, and the method still draws whatever it collected before the
     * failure.
     */
    private void setData(String diagType, Vector vector, String party_name, String field, String chart){
        int count = vector.size();
        int mindate=0, maxdate=0, party_count=0, item_count=0;

        String infoline = "";

        //xVals
        ArrayList<String> xVals = new ArrayList<>();

        //yVals
        ArrayList<Entry> values0 = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();
        ArrayList<Entry> values3 = new ArrayList<>();
        ArrayList<Entry> values4 = new ArrayList<>();
        ArrayList<Entry> values5 = new ArrayList<>();
        ArrayList<Entry> values6 = new ArrayList<>();

        //pieChart
        ArrayList<String> pieChartLabels = new ArrayList<>();
        ArrayList<Entry> pieChartValues = new ArrayList<>();

        // last0..last6 keep each series' final value for the pie slices and line legend; lastval
        // is the carry-forward value within the current group.
        int lastval, last0 = 0, last1 = 0, last2 = 0, last3 = 0, last4 = 0, last5 = 0, last6 = 0;
        String name_last = "", name0 = "", name1 = "", name2 = "", name3 = "", name4 = "", name5 = "", name6 = "";
        String date = "";

        lastval = 0;
        try{

            // Reading the metadata from the last item assumes the loader always appends it there;
            // an empty vector throws here and leaves every series empty.
            HashMap map = (HashMap) vector.get(vector.size() - 1);
            mindate = Integer.parseInt(map.get("mindate").toString());
            maxdate = Integer.parseInt(map.get("maxdate").toString());
            minval = Integer.parseInt(map.get("minval").toString());
            maxval = Integer.parseInt(map.get("maxval").toString());
            party_count = Integer.parseInt(map.get("party_count").toString());
            item_count = Integer.parseInt(map.get("item_count").toString());
            infoline = map.get("infoline").toString();

            // Removing the metadata keeps it out of the row loop below.
            vector.remove(vector.size()-1);

            func.writeLog("mindate: "+mindate);
            func.writeLog("maxdate: "+maxdate);
            func.writeLog("minval: "+minval);
            func.writeLog("maxval: "+maxval);
            func.writeLog("party_count: "+party_count);
            func.writeLog("item_count: "+item_count);
            func.writeLog("size2: "+vector.size());

            String current_party = "", xdate = "";
            int gr_ind = -1, ir_ind = 0;

            for (int i = 0; i < vector.size(); i++) {

                HashMap item = (HashMap) vector.get(i);
                // Rows must be ordered by party: a new group starts whenever the party changes, so
                // a party split across two runs would become two series. Groups past index 6 match
                // no branch and are dropped.
                if (!current_party.equals(item.get("party").toString())) {
                    current_party = item.get("party").toString();
                    gr_ind++;

                    if(gr_ind==0) name0=current_party;
                    if(gr_ind==1) name1=current_party;
                    if(gr_ind==2) name2=current_party;
                    if(gr_ind==3) name3=current_party;
                    if(gr_ind==4) name4=current_party;
                    if(gr_ind==5) name5=current_party;
                    if(gr_ind==6) name6=current_party;

                    // Each series restarts at x index 0 and loses the previous group's
                    // carry-forward value.
                    ir_ind = 0;
                    lastval = 0;
                }

                // Only the first group builds the x labels, so all series are placed on its dates
                // by position. With a date of "201503", xdate becomes "2015.03", then month[2];
                // the label becomes "15.03".
                if (gr_ind == 0) {
                    date = item.get("date").toString();
                    xdate = date.substring(0, 4) + "." + date.substring(4);
                    // If the month part does not parse or is out of 1..12, xdate keeps the
                    // "YYYY.MM" form.
                    try {
                        xdate = month[Integer.parseInt(xdate.substring(5)) - 1];
                    } catch (Exception e) {
                    }

                    String xdate_tmp = item.get("date").toString().substring(2);
                    xdate_tmp = xdate_tmp.substring(0, 2) + "." + xdate_tmp.substring(2);
                    xVals.add(xdate_tmp);
                    date = xdate;
                }

                String val = "0";
                // An empty field string counts as 0, which the carry-forward below can then
                // replace.
                if(item.get(field).toString().length()>0) {
                    val = item.get(field).toString();
                }

                int int_val = Integer.parseInt(val);
                // a missing (zero) value takes over the last non-zero value
                if(lastval>0){
                    if(int_val==0)
                        int_val = lastval;
                }

                if (gr_ind == 0) {
                    values0.add(new Entry(int_val, ir_ind));
                    last0 = int_val;
                }

                if (gr_ind == 1) {
                    values1.add(new Entry(int_val, ir_ind));
                    last1 = int_val;
                }

                if (gr_ind == 2) {
                    values2.add(new Entry(int_val, ir_ind));
                    last2 = int_val;
                }

                if (gr_ind == 3) {
                    values3.add(new Entry(int_val, ir_ind));
                    last3 = int_val;
                }

                if (gr_ind == 4) {
                    values4.add(new Entry(int_val, ir_ind));
                    last4 = int_val;
                }

                if (gr_ind == 5) {
                    values5.add(new Entry(int_val, ir_ind));
                    last5 = int_val;
                }

                if (gr_ind == 6) {
                    values6.add(new Entry(int_val, ir_ind));
                    last6 = int_val;
                }

                if(int_val!=0) lastval = int_val;
                ir_ind++;
            }

            // Adds a line with the table label and the month of the last first-group row, shown
            // only in line mode.
            infoline = infoline + "<br>" + (chart.equals("teljes") ? "Teljes népesség" : "Biztos választók") + ", " + date;

            // pad every series with zero values up to item_count
            for (int i = values0.size(); i < item_count; i++)
                values0.add(new Entry(0, i));

            for (int i = values1.size(); i < item_count; i++)
                values1.add(new Entry(0, i));

            for (int i = values2.size(); i < item_count; i++)
                values2.add(new Entry(0, i));

            for (int i = values3.size(); i < item_count; i++)
                values3.add(new Entry(0, i));

            for (int i = values4.size(); i < item_count; i++)
                values4.add(new Entry(0, i));

            for (int i = values5.size(); i < item_count; i++)
                values5.add(new Entry(0, i));

            for (int i = values6.size(); i < item_count; i++)
                values6.add(new Entry(0, i));

            // All seven slices use x index 0 in the library's Entry API, which is what the pie
            // dataset reads; groups that never appeared give a 0 value and an empty label.
            pieChartValues.add(new Entry(last0, 0));
            pieChartValues.add(new Entry(last1, 0));
            pieChartValues.add(new Entry(last2, 0));
            pieChartValues.add(new Entry(last3, 0));
            pieChartValues.add(new Entry(last4, 0));
            pieChartValues.add(new Entry(last5, 0));
            pieChartValues.add(new Entry(last6, 0));

            pieChartLabels.add(name0);
            pieChartLabels.add(name1);
            pieChartLabels.add(name2);
            pieChartLabels.add(name3);
            pieChartLabels.add(name4);
            pieChartLabels.add(name5);
            pieChartLabels.add(name6);

        }catch (Exception e){
            func.writeLog("field: "+field);
            e.printStackTrace();
        }

        // Must run before the pie or line data is set, because it reassigns the chart view fields
        // that the code below uses.
        chartSett(diagType, chart, party_name, date);

        TextView infolineTextView = (TextView)findViewById(R.id.infoline);
        // The pie branch draws into pieChart1 or pieChart2 depending on chart and hides the info
        // line, which only line mode shows.
        if(diagType.equals("PieChart") && (chart.equals("biztos") || chart.equals("teljes"))){

            infolineTextView.setVisibility(View.GONE);

            PieDataSet dataSet = new PieDataSet(pieChartValues, "");
            dataSet.setSliceSpace(2f);
            dataSet.setSelectionShift(5f);

            // One color per slice in label order; a seventh name of only whitespace gets white. A
            // failure here leaves the list shorter and the chart falls back to its own cycling of
            // the given colors.
            ArrayList<Integer> colors = new ArrayList<>();

            try {

                func.writeLog(name0);
                func.writeLog(name1);
                func.writeLog(name2);
                func.writeLog(name3);
                func.writeLog(name4);
                func.writeLog(name5);

                colors.add(Color.parseColor(func.getColor(name0)));
                colors.add(Color.parseColor(func.getColor(name1)));
                colors.add(Color.parseColor(func.getColor(name2)));
                colors.add(Color.parseColor(func.getColor(name3)));
                colors.add(Color.parseColor(func.getColor(name4)));
                colors.add(Color.parseColor(func.getColor(name5)));

                String color6="#ffffff";
                if(name6.trim().length()!=0){
                    color6 = func.getColor(name6);
                }
                colors.add(Color.parseColor(color6));

            }catch(Exception ex){
                ex.printStackTrace();
            }

            dataSet.setColors(colors);

            PieData data = new PieData(pieChartLabels, dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);

            if(chart.equals("teljes")){
                pieChart1.setData(data);
                // Clears any slice selected on earlier data before redrawing.
                pieChart1.highlightValues(null);
                pieChart1.invalidate();
            }

            if(chart.equals("biztos")){
                pieChart2.setData(data);
                pieChart2.highlightValues(null);
                pieChart2.invalidate();
            }


        }

        if(diagType.equals("CombinedChart")){
            infolineTextView.setVisibility(View.VISIBLE);

            infolineTextView.setText(Html.fromHtml(infoline), TextView.BufferType.SPANNABLE);

            LineDataSet set1; // create a dataset and give it a type
            LineDataSet set2; // create a dataset and give it a type
            LineDataSet set3; // create a dataset and give it a type
            LineDataSet set4; // create a dataset and give it a type
            LineDataSet set5; // create a dataset and give it a type
            LineDataSet set6; // create a dataset and give it a type
            LineDataSet set7; // create a dataset and give it a type

            // Legend text is the party name with its last value, e.g. a series ending at 27 gets
            // "name (27%)"; the legend is drawn only if enabled in chartSett.
            name_last=name0+" ("+last0+"%)";
            set1 = new LineDataSet(values0, name_last);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.parseColor(func.getColor(name0)));
            set1.setCircleColor(Color.parseColor(func.getColor(name0)));
            // Circle size 0 draws the series as plain lines with no point markers.
            set1.setCircleSize(0f);
            set1.setFillAlpha(65);
            set1.setLineWidth(1f);
            set1.setDrawCircleHole(false);

            name_last=name1+" ("+last1+"%)";
            set2 = new LineDataSet(values1, name_last);
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);
            set2.setColor(Color.parseColor(func.getColor(name1)));
            set2.setCircleColor(Color.parseColor(func.getColor(name1)));
            set2.setCircleSize(0f);
            set2.setFillAlpha(65);
            set2.setLineWidth(1f);
            set2.setDrawCircleHole(false);

            name_last=name2+" ("+last2+"%)";
            set3 = new LineDataSet(values2, name_last);
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
            set3.setColor(Color.parseColor(func.getColor(name2)));
            set3.setCircleColor(Color.parseColor(func.getColor(name2)));
            set3.setCircleSize(0f);
            set3.setFillAlpha(65);
            set3.setLineWidth(1f);
            set3.setDrawCircleHole(false);

            name_last=name3+" ("+last3+"%)";
            set4 = new LineDataSet(values3, name_last);
            set4.setAxisDependency(YAxis.AxisDependency.LEFT);
            set4.setColor(Color.parseColor(func.getColor(name3)));
            set4.setCircleColor(Color.parseColor(func.getColor(name3)));
            set4.setCircleSize(0f);
            set4.setFillAlpha(65);
            set4.setLineWidth(1f);
            set4.setDrawCircleHole(false);

            name_last=name4+" ("+last4+"%)";
            set5 = new LineDataSet(values4, name_last);
            set5.setAxisDependency(YAxis.AxisDependency.LEFT);
            set5.setColor(Color.parseColor(func.getColor(name4)));
            set5.setCircleColor(Color.parseColor(func.getColor(name4)));
            set5.setCircleSize(0f);
            set5.setFillAlpha(65);
            set5.setLineWidth(1f);
            set5.setDrawCircleHole(false);

            name_last=name5+" ("+last5+"%)";
            set6 = new LineDataSet(values5, name_last);
            set6.setAxisDependency(YAxis.AxisDependency.LEFT);
            set6.setColor(Color.parseColor(func.getColor(name5)));
            set6.setCircleColor(Color.parseColor(func.getColor(name5)));
            set6.setCircleSize(0f);
            set6.setFillAlpha(65);
            set6.setLineWidth(1f);
            set6.setDrawCircleHole(false);

            name_last=name6+" ("+last6+"%)";
            set7 = new LineDataSet(values6, name_last);
            set7.setAxisDependency(YAxis.AxisDependency.LEFT);
            set7.setColor(Color.parseColor(func.getColor(name6)));
            set7.setCircleColor(Color.parseColor(func.getColor(name6)));
            set7.setCircleSize(0f);
            set7.setFillAlpha(65);
            set7.setLineWidth(1f);
            set7.setDrawCircleHole(false);

            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            dataSets.add(set2); // add the datasets
            dataSets.add(set3); // add the datasets
            dataSets.add(set4); // add the datasets
            dataSets.add(set5); // add the datasets
            dataSets.add(set6); // add the datasets
            dataSets.add(set7); // add the datasets

            // All seven sets share the x labels built from the first group, so index i in every
            // set means the same date.
            LineData lineData = new LineData(xVals, dataSets);
            lineData.setValueTextColor(Color.WHITE);
            lineData.setValueTextSize(9f);

            // now the combined chart
            CombinedData data = new CombinedData(xVals);
            data.setData(lineData);

            mChart1.setData(data);
        }

    }

    /**
     * Loads and draws one kutatok entry. The constructor runs on the calling thread and shows a
     * modal progress dialog. doInBackground fetches the "teljes" vector, and in PieChart mode also
     * the "biztos" one. onPostExecute draws each on the main thread and then closes the dialog.
     */
    class startShowDatas extends AsyncTask<String, Void, String> {
        private Vector vector = null, vector_safe = null;
        private String party_name = "";
        private ProgressDialog dialog;
        private String infoline = "-";
        private String field = "";

        public startShowDatas(String party_name) {
            this.party_name = party_name;

            // Maps the entry to its row key by matching index in kutatok and fields; with no match
            // field stays empty.
            for(int i=0; i<kutatok.length; i++)
                if(party_name.equals(kutatok[i])) field = fields[i];

            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
            // The dialog is not cancelable, so the user cannot start another load until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            loadInfoItems loadItems = new loadInfoItems();

            vector = loadItems.parties_popularity_prices(context, func, party_name, "teljes");
            // diagType is read again in onPostExecute, so the second vector is loaded and drawn
            // only in PieChart mode.
            if(diagType.equals("PieChart"))
                vector_safe = loadItems.parties_popularity_prices(context, func, party_name, "biztos");

            return "";
        }

        @Override
        protected void onPostExecute(String data) {

            // The "teljes" table is drawn first; in PieChart mode the second call configures and
            // fills pieChart2 in the same container.
            setData(diagType, vector, party_name, field, "teljes");

            if(diagType.equals("PieChart"))
                setData(diagType, vector_safe, party_name, field, "biztos");

            dialog.dismiss();
        }
    }

    /**
     * Click listener bound to one menu index; a tap makes that entry current, redraws the menu
     * highlight without adding listeners again, and starts a fresh load in the current diagType.
     */
    public class selectCompany implements View.OnClickListener{
        private int whice = 0;

        public selectCompany(int whice){
            this.whice = whice;
        }

        @Override
        public void onClick(View view) {
            whiceComp = whice;
            func.writeLog(whiceComp+" "+kutatok[whiceComp]);
            // Passing act 0 keeps the listeners set in onCreate and only moves the highlight to
            // the new entry.
            refreshMenu(whiceComp,0);
            new startShowDatas(kutatok[whiceComp]).execute();
        }
    }

}
