/*
 * ImageView that lets the user pinch-zoom between 1x and 4x and drag the image, all through one
 * Matrix applied as the image matrix. reset fits the whole image centred whenever the bitmap or
 * the view size changes. After every zoom or drag step fitInside shifts the image so no empty band
 * appears that the image could cover. canScrollHorizontally answers from the same matrix.
 */
package system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4;
	private final Matrix matrix = new Matrix();
	/**
	 * Zoom relative to the fitted size from reset, not to the bitmap's own pixels; kept within 1
	 * to MAX_ZOOM.
	 */
	private float zoom = 1;
	private float lastX, lastY;
	private boolean dragging;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is limited through the resulting zoom: at zoom 3 a gesture factor of
				// 2 would give 6, so zoom is capped at 4 and the applied factor becomes 4/3.
				float factor = Math.max(1, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
				zoom *= factor;
				// Scaling about the fingers' focus point keeps that point still on screen.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fitInside();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	// kep a nezet kozepen, teljesen lathatoan (1x nagyitas)
	private void reset() {
		// Measures with an identity matrix, i.e. the drawable's intrinsic size, so an earlier zoom
		// does not affect the fit.
		RectF r = imageRect(new Matrix());
		if (r == null) return;
		zoom = 1;
		// CENTER scales uniformly to fit and centres: a 1000x500 image in a 500x500 view becomes
		// 500x250 with 125 px bands above and below.
		matrix.setRectToRect(r, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	private RectF imageRect(Matrix m) {
		Drawable d = getDrawable();
		// Null when there is no drawable, it has no intrinsic size, or the view has no width yet;
		// callers then do nothing.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) return null;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(r);
		return r;
	}

	private float shift(float start, float end, float size) {
		// Image no larger than the view on this axis is centred: start 10, end 410, size 500 gives
		// (500 - 10 - 410) / 2 = 40, moving it to 50..450.
		if (end - start <= size) return (size - start - end) / 2;
		// A larger image has a gap-leaving edge pulled back, e.g. start 20 gives -20; when both
		// edges are outside the view there is no shift.
		return start > 0 ? -start : (end < size ? size - end : 0);
	}

	// a kep nem hagy ures savot: kisebb meretnel kozepre, nagyobbnal a szelekhez igazodik
	private void fitInside() {
		RectF r = imageRect(matrix);
		if (r == null) return;
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so pinches work alongside the drag handling
		// below.
		scaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && dragging) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			fitInside();
		}
		// Decided after the move is applied: only a one-finger down or move arms dragging, so the
		// first move after a pinch or a lifted finger just records lastX/lastY instead of jumping.
		dragging = event.getPointerCount() == 1 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	// a ViewPager csak akkor lapoz, ha a kep abba az iranyba mar nem mozdithato
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF r = imageRect(matrix);
		if (r == null) return false;
		// The half-pixel tolerance keeps float rounding after fitInside from reporting an edge
		// that can still move.
		return direction < 0 ? r.left < -0.5f : r.right > getWidth() + 0.5f;
	}
}
