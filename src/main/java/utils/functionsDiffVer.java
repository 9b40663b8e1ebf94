/*
 * Wraps platform calls that exist only from a given API level behind Build.VERSION.SDK_INT checks.
 * On older devices most methods fall back to a neutral result: false, 0, an empty path, the
 * unchanged input, or no action. Several also swallow exceptions and return that same fallback.
 */
package utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.galverix.R;

import java.text.Normalizer;

public class functionsDiffVer {

	// true when the device has no hardware menu key (checked from API 14)
	public boolean is_deviceMenuOnScreen(Context act)
	{
		boolean re = false;
		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				re = !ViewConfiguration.get(act).hasPermanentMenuKey();
			}
		} catch (Exception e) {
		}
		return re;
	}

	// device virtual keys [API 17]
	public int getVirtualButtonsHeight(Activity act) {
		int re = 0;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Display display = act.getWindowManager().getDefaultDisplay();
				Point realSize = new Point();
				display.getRealSize(realSize);
				// Returns the absolute gap between the app's display height and the full physical
				// height. For example, a reported 1794 against a real 1920 gives 126.
				re =  (display.getHeight() - realSize.y) < 0 ? (display.getHeight() - realSize.y) * -1 : (display.getHeight() - realSize.y);
			}
		}
		catch (Exception e) {
		}
		return re;
	}

	public void setPolicy() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				// Installs a permit-all thread policy on the calling thread, so StrictMode no
				// longer flags disk or network access made there.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			catch (Exception e) { }
		}
	}

	public String getStrNormalize(String strText) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				// NFD splits accented letters into a base letter plus a combining mark, so "é"
				// becomes "e" followed by U+0301. Below API 9, or if normalization throws, the
				// text comes back unchanged.
				strText = Normalizer.normalize(strText, Normalizer.Form.NFD);
			}
			catch (Exception e) { }
		}

		return strText;
	}

	public String getPicDir() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			try {
				return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
			}
			catch (Exception e) { }
		}
		return "";
	}

	public void executeAsyncTask(AsyncTask imgTask) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on, plain execute() runs tasks one after another, so the thread-pool
			// executor is chosen to let tasks run in parallel.
			imgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			imgTask.execute();
		}
	}

	public long getTotalMem(ActivityManager.MemoryInfo mi) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return mi.totalMem;
		}

		return 0;
	}

	public void setImageAlpha(ImageView img, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			img.setImageAlpha(alpha);
		}
	}

	public void setToastBackground(View layout, Context cnt, String bkcolor)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			if (bkcolor.equals("white")) {
				layout.setBackground(cnt.getDrawable(R.drawable.style_toast_entry_message_white));
			}
		}
	}

}
