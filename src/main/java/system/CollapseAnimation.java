/*
 * Slides a RelativeLayout back to zero left and right margins inside a FrameLayout, playing its
 * own 400 ms translation and clearing it when done. Construction both sets up and starts the
 * animation, so the caller only creates the object. If the layout already sits at margin zero with
 * no animation running, nothing is changed or started.
 */
package system;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class CollapseAnimation extends TranslateAnimation implements Animation.AnimationListener {
	private RelativeLayout layout;

	public CollapseAnimation(RelativeLayout layout, int width,
			int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue,
			RelativeLayout closeLayout) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.layout = layout;
		// The cast requires the layout's parent to be a FrameLayout; other parents' params would
		// throw ClassCastException here.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
		// mar zart menu (es nem fut nyitas): nincs mit animalni
		if (params.leftMargin == 0 && layout.getAnimation() == null) return;
		// Margins go to zero before the animation runs, so the layout already has its final place
		// and the translation only plays the move visually.
		params.leftMargin = 0;
		params.rightMargin = 0;
		layout.setLayoutParams(params);
		setDuration(400);
		setAnimationListener(this);
		layout.startAnimation(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Removes the finished translation so the view shows at its new layout position without a
		// leftover transform.
		layout.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
