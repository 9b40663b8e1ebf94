/*
 * Plays a translation of a RelativeLayout for the given duration as soon as it is constructed.
 * When it ends it either hides a second layout or fixes the animated one shifted right by the
 * given width through its margins. With a hideLayout the margins are not touched; without one, the
 * margins make the end position persist after the animation is cleared.
 */
package system;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener {
	private RelativeLayout layout;
	private RelativeLayout hideLayout;
	/**
	 * Pixel offset used as the left margin, and negated as the right margin, when no hideLayout is
	 * given.
	 */
	private int width;

	public ExpandAnimation(int duration, RelativeLayout layout, int width,
			int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue,
			RelativeLayout closeLayout, RelativeLayout hideLayout) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.layout = layout;
		this.width = width;
		this.hideLayout = hideLayout;
		setDuration(duration);
		setAnimationListener(this);
		layout.startAnimation(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.clearAnimation();
		// A hideLayout takes priority: the animated layout's margins then stay as they were.
		if (hideLayout != null) {
			hideLayout.setVisibility(View.GONE);
			return;
		}
		// nyitott menu: a panel a menu szelessegevel jobbra marad (closeMenuWithoutAnim nullazza)
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
		// E.g. width 300 gives leftMargin 300 and rightMargin -300, so the panel moves right by
		// 300 while keeping its own width.
		params.leftMargin = width;
		params.rightMargin = -width;
		layout.setLayoutParams(params);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
