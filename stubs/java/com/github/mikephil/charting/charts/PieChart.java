// Stand-in for MPAndroidChart's PieChart: a View that plainly draws the slices of its data, their labels and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends View {
	private PieData data;
	private Legend legend = new Legend();
	private boolean usePercentValues;
	private String centerText;
	private int centerTextColor = Color.BLACK;
	private float centerTextSize = 12;
	private float holeRadius = 50;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context) { super(context); }
	public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setUsePercentValues(boolean use) { usePercentValues = use; }
	public void setCenterText(String text) { centerText = text; }
	public void setCenterTextColor(int color) { centerTextColor = color; }
	public void setCenterTextSize(float size) { centerTextSize = size; }
	public void setHoleRadius(float percent) { holeRadius = percent; }
	public void setCenterTextTypeface(Typeface tf) {}
	public void setDrawCenterText(boolean draw) {}
	/**
	 * Ignored: the hole stays open at holeRadius percent, unlike MPAndroidChart, which fills the
	 * whole disc when the hole is turned off.
	 */
	public void setDrawHoleEnabled(boolean draw) {}
	public void setHoleColorTransparent(boolean transparent) {}
	public void setTransparentCircleColor(int color) {}
	public void setTransparentCircleAlpha(int alpha) {}
	public void setTransparentCircleRadius(float percent) {}
	public void setDescription(String desc) {}
	public void setExtraOffsets(float left, float top, float right, float bottom) {}
	public void setDragDecelerationFrictionCoef(float coef) {}
	/**
	 * Ignored: slices start at 0 degrees (three o'clock), while MPAndroidChart starts them at 270
	 * degrees by default and rotates them by the given angle.
	 */
	public void setRotationAngle(float angle) {}
	public void setRotationEnabled(boolean enabled) {}
	public void highlightValues(Highlight[] highs) {}
	public void animateY(int millis, Easing.EasingOption easing) { invalidate(); }
	public Legend getLegend() { return legend; }

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) return;
		float d = getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.95f;
		// each slice is a stroke of the ring between the hole and the outer edge
		float ring = r * (1 - holeRadius / 100), mid = r - ring / 2;
		RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
		List<Entry> entries = data.set.entries;
		float total = 0, angle = 0;
		for (Entry e : entries) total += e.val;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(data.valueTextSize * d);
		for (int i = 0; i < entries.size(); i++) {
			float val = entries.get(i).val, sweep = val / total * 360;
			if (val == 0) continue;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ring);
			paint.setColor(data.set.colors.get(i % data.set.colors.size()));
			canvas.drawArc(oval, angle, sweep, false, paint);
			double m = Math.toRadians(angle + sweep / 2);
			float x = cx + mid * (float) Math.cos(m), y = cy + mid * (float) Math.sin(m);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(data.valueTextColor);
			canvas.drawText(data.xVals.get(i), x, y, paint);
			canvas.drawText(data.formatter.getFormattedValue(usePercentValues ? val / total * 100 : val), x, y + paint.getTextSize(), paint);
			angle += sweep;
		}
		if (centerText == null) return;
		String[] lines = centerText.split("\n");
		paint.setColor(centerTextColor);
		paint.setTextSize(centerTextSize * d);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], cx, cy + paint.getTextSize() * (i - (lines.length - 2) / 2f), paint);
	}
}
