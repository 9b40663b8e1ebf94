// Stand-in for MPAndroidChart's CombinedChart: a View that plainly draws the lines and bars of its data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends View {
	private CombinedData data;
	private Legend legend = new Legend();
	private XAxis xAxis = new XAxis();
	private YAxis[] axes = {new YAxis(), new YAxis()};
	private float[] offsets = new float[4];
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DecimalFormat fmt = new DecimalFormat("0.#");
	private float top, bottom;

	public CombinedChart(Context context) { super(context); }
	public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

	/**
	 * Ignored, so no description text is drawn, where MPAndroidChart draws it in a corner of the
	 * chart.
	 */
	public void setDescription(String desc) {}
	public void setNoDataTextDescription(String desc) {}
	/**
	 * Ignored, like the other touch setters: this view never highlights, drags or zooms, unlike
	 * MPAndroidChart, where these gestures are on by default.
	 */
	public void setHighlightEnabled(boolean enabled) {}
	public void setHighlightPerDragEnabled(boolean enabled) {}
	public void setTouchEnabled(boolean enabled) {}
	public void setDragEnabled(boolean enabled) {}
	public void setScaleEnabled(boolean enabled) {}
	public void setPinchZoom(boolean enabled) {}
	public void setDrawGridBackground(boolean draw) {}
	public void setDragDecelerationFrictionCoef(float coef) {}
	/**
	 * Redraws at once, while MPAndroidChart animates the x values in over the given milliseconds.
	 */
	public void animateX(int millis) { invalidate(); }
	public void setViewPortOffsets(float left, float top, float right, float bottom) { offsets = new float[] {left, top, right, bottom}; }
	public Legend getLegend() { return legend; }
	public XAxis getXAxis() { return xAxis; }
	public YAxis getAxisLeft() { return axes[0]; }
	public YAxis getAxisRight() { return axes[1]; }

	public void setData(CombinedData data) {
		this.data = data;
		invalidate();
	}

	private float yPos(float val, float[] range) {
		return bottom - (val - range[0]) / (range[1] - range[0]) * (bottom - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) return;
		float d = getResources().getDisplayMetrics().density;
		float left = offsets[0], right = getWidth() - offsets[2], xText = xAxis.textSize * d;
		top = offsets[1] + axes[0].textSize * d;
		bottom = getHeight() - offsets[3] - 1.6f * xText;
		int n = data.xVals.size();
		float slot = (right - left) / n;
		List<LineDataSet> lines = data.lineData == null ? new ArrayList<LineDataSet>() : data.lineData.sets;
		List<BarDataSet> bars = data.barData == null ? new ArrayList<BarDataSet>() : data.barData.sets;
		List<DataSet<?>> sets = new ArrayList<DataSet<?>>(lines);
		sets.addAll(bars);

		// y range of each axis: the axis's own bounds where set, else those of its entries
		float[][] ranges = {{Float.MAX_VALUE, -Float.MAX_VALUE}, {Float.MAX_VALUE, -Float.MAX_VALUE}};
		for (DataSet<?> s : sets)
			for (Entry e : s.entries) {
				float[] r = ranges[s.axis.ordinal()];
				r[0] = Math.min(r[0], e.val);
				r[1] = Math.max(r[1], e.val);
			}
		for (int i = 0; i < 2; i++) {
			if (axes[i].min != null) ranges[i][0] = axes[i].min;
			if (axes[i].max != null) ranges[i][1] = axes[i].max;
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(d);
		for (LineDataSet s : lines) {
			Path path = new Path();
			for (Entry e : s.entries) {
				float x = left + slot * (e.xIndex + 0.5f), y = yPos(e.val, ranges[s.axis.ordinal()]);
				if (path.isEmpty()) path.moveTo(x, y); else path.lineTo(x, y);
			}
			paint.setColor(s.color);
			canvas.drawPath(path, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		for (BarDataSet s : bars) {
			float[] r = ranges[s.axis.ordinal()];
			paint.setTextSize(s.valueTextSize * d);
			for (BarEntry e : s.entries) {
				float x = left + slot * (e.xIndex + 0.5f), y = yPos(e.val, r);
				paint.setColor(s.color);
				canvas.drawRect(x - slot * 0.35f, y, x + slot * 0.35f, bottom, paint);
				paint.setColor(s.valueTextColor);
				canvas.drawText(fmt.format(e.val), x, y - 2 * d, paint);
			}
		}

		// x labels under the plot, every step-th one so that they do not overlap
		paint.setColor(xAxis.textColor);
		paint.setTextSize(xText);
		float w = 0;
		for (String s : data.xVals) w = Math.max(w, paint.measureText(s));
		int step = (int) Math.ceil((w + 4 * d) / slot);
		for (int i = 0; i < n; i += step)
			canvas.drawText(data.xVals.get(i), left + slot * (i + 0.5f), bottom + 1.3f * xText, paint);

		// five labels on each enabled y axis, inside the plot at its edge
		for (int i = 0; i < 2; i++) {
			if (!axes[i].enabled) continue;
			paint.setColor(axes[i].textColor);
			paint.setTextSize(axes[i].textSize * d);
			paint.setTextAlign(i == 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
			for (int k = 0; k <= 4; k++) {
				float val = ranges[i][0] + (ranges[i][1] - ranges[i][0]) * k / 4;
				canvas.drawText(fmt.format(val), i == 0 ? left + 2 * d : right - 2 * d, yPos(val, ranges[i]) - 2 * d, paint);
			}
		}
	}
}
