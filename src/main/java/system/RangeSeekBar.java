/*
 * Custom view for choosing a sub-range between two fixed numeric bounds by dragging two thumbs
 * along a horizontal track. Selections are kept as doubles and converted back to the bounds'
 * numeric type by toValue; toX and onTouchEvent map between values and pixels with one thumb
 * radius of margin at each end. A listener hears about the new range only when a drag ends.
 */
package system;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * Kept only so toValue can learn the numeric type; all comparisons use the double copies.
	 */
	private final T absoluteMinValue;
	private final double absMin, absMax;
	/**
	 * With ordered constructor bounds, absMin <= selMin <= selMax <= absMax holds, kept by the
	 * clamps in the setters and in onTouchEvent.
	 */
	private double selMin, selMax;
	/**
	 * Which thumb the current gesture moves; chosen on ACTION_DOWN and kept for the move and up
	 * events that follow.
	 */
	private boolean movingMin;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		absMin = selMin = absoluteMinValue.doubleValue();
		absMax = selMax = absoluteMaxValue.doubleValue();
		// Thumb radius of 12 dp in pixels; it also sets the stroke width and, through onMeasure,
		// the view height of three radii.
		radius = 12 * getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(radius / 3);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(selMin);
	}

	public T getSelectedMaxValue() {
		return toValue(selMax);
	}

	public void setSelectedMinValue(T value) {
		// Clamped between the absolute minimum and the current maximum, so a value above the max
		// lands on the max instead of crossing it; no listener is called.
		selMin = Math.max(absMin, Math.min(selMax, value.doubleValue()));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		selMax = Math.min(absMax, Math.max(selMin, value.doubleValue()));
		invalidate();
	}

	// a konstruktornak adott tipusu ertek (egesz tipusoknal kerekitve)
	@SuppressWarnings("unchecked")
	private T toValue(double v) {
		Number n = v;
		// Integer types are rounded, e.g. 2.6 with an Integer bound gives 3; a Double bound keeps
		// the value as is.
		if (absoluteMinValue instanceof Integer) n = (int) Math.round(v);
		else if (absoluteMinValue instanceof Long) n = Math.round(v);
		else if (absoluteMinValue instanceof Short) n = (short) Math.round(v);
		else if (absoluteMinValue instanceof Byte) n = (byte) Math.round(v);
		else if (absoluteMinValue instanceof Float) n = (float) v;
		return (T) n;
	}

	private float toX(double v) {
		// Linear value-to-pixel map: with bounds 0..100, radius 30 and width 660, value 50 gives
		// 30 + 0.5 * 600 = 330.
		return (float) (radius + (v - absMin) / (absMax - absMin) * (getWidth() - 2 * radius));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the width offered and a fixed height of three thumb radii, whatever the height
		// spec says.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (3 * radius));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		canvas.drawLine(radius, y, getWidth() - radius, y, paint);
		paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		canvas.drawLine(toX(selMin), y, toX(selMax), y, paint);
		paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
		canvas.drawCircle(toX(selMin), y, radius, paint);
		paint.setColor(Color.rgb(0xff, 0x98, 0x00));
		canvas.drawCircle(toX(selMax), y, radius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Inverse of toX, then clamped so a touch past either end picks that bound; with the
		// numbers above, x = 630 gives 100.
		double v = absMin + (event.getX() - radius) / (getWidth() - 2 * radius) * (absMax - absMin);
		v = Math.max(absMin, Math.min(absMax, v));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// a kozelebbi csuszka mozog
			movingMin = Math.abs(v - selMin) < Math.abs(v - selMax) || v < selMin;
			// Stops a parent, such as a scrolling container, from taking over the drag once it has
			// started here.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (movingMin) selMin = Math.min(v, selMax);
		else selMax = Math.max(v, selMin);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// On release the selection snaps to values T can hold, e.g. 41.7 becomes 42 for
			// Integer, so the drawn thumbs match what the listener receives.
			selMin = getSelectedMinValue().doubleValue();
			selMax = getSelectedMaxValue().doubleValue();
			if (listener != null) listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
		invalidate();
		return true;
	}
}
