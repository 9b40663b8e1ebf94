/*
 * Screen-fitting helpers for the weather layout: a scale percent from screen and image heights, a
 * per-device size lookup in a table of rows, and side margins that centre a layout. Screen sizes
 * come from func.getScreenSize as string values under "width" and "height".
 */
package utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Vector;

public class func_weather {
	/**
	 * Returns the screen-to-image height ratio as a truncated percent: a 1920 high screen and a
	 * 1280 high image give 150; an unknown height gives 0, the default scale. The width ratio is
	 * only logged.
	 */
	public int getScale(int imgWidth, int imgHeight, functions func, Activity act) {
		func.writeLog("size: "+ imgWidth+" x "+imgHeight);

		HashMap<String,String> dm = func.getScreenSize(act);
		int screenHeight = Integer.parseInt(dm.get("height").toString());
		Double h = new Double(screenHeight);
		Double w = new Double(Integer.parseInt(dm.get("width").toString()));

		Double hh = new Double(imgHeight);
		Double ww = new Double(imgWidth);

		Double scaleH = (h / hh) * 100d;
		Double scaleW = (w / ww) * 100d;

		func.writeLog(scaleH+" = "+screenHeight+" / "+imgHeight+" >> "+scaleH.intValue());
		func.writeLog(scaleW+" = "+dm.get("width").toString()+" / "+imgWidth+" >> "+scaleW.intValue());

		return imgHeight > 0 ? scaleH.intValue() : 0;
	}

	/**
	 * Scans the rows in order for the first one whose "name" equals phone and returns that row's
	 * size column as an int. A matched value of 0 leaves re at 0, so the scan goes on to later
	 * rows, and 0 is returned when nothing matches.
	 */
	public int getSize(String phone, String size, Vector<HashMap<String,String>> p) {
		int re = 0;

		int i=0;
		while (i < p.size() && re == 0) {
			HashMap<String,String> k = p.get(i);
			if (k.get("name").toString().equals(phone)) {
				re = Integer.parseInt(k.get(size).toString());
			}
			i++;
		}

		return re;
	}

	public void setMargin(functions func, Activity act, int setMarg, int marga, RelativeLayout lay) {
		// set margin
		HashMap<String,String> dm = func.getScreenSize(act);

		// The margin is the screen width left after fitting a setMarg:marga box to the screen
		// height, split across both sides, using integer division. On a 1200x1920 screen with
		// setMarg 9 and marga 16, 1920*9/16 = 1080, leaving 120, so each side gets 60. A negative
		// remainder, or a marga of 0 or less, gives 0.
		int marg = marga > 0 ? Integer.parseInt(dm.get("width").toString()) - ((Integer.parseInt(dm.get("height").toString())*setMarg)/marga) : 0;
		marg = (marg >= 0 ? marg/2 : 0);

		func.writeLog("marg: "+marg);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lay.getLayoutParams();
		params.setMargins(marg, 0, marg, 0);
		lay.setLayoutParams(params);
	}
}
