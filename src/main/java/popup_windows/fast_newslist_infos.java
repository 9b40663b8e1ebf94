/*
 * Slides up a full-width popup from the bottom showing exchange-rate, petrol, lottery and summary
 * texts passed in as strings. Both exchange-rate lists are split into items. Each item is routed
 * by the code it contains to a fixed TextView. The other three strings are rendered as HTML into
 * their own views.
 */
package popup_windows;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galverix.R;

import utils.functions;

public class fast_newslist_infos {

	private PopupWindow popup;
	private Activity activity = null;
	private functions func = null;
	View layout = null;

	public void show(Activity activity, final functions func, String exchange_rates_a,
			String exchange_rates_b, String petrol_prices, String lottery, String all) {

		this.activity = activity;
		this.func = func;

		LinearLayout viewGroup = (LinearLayout) this.activity
				.findViewById(R.id.fast_newslist_infos_box);
		LayoutInflater layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layoutInflater.inflate(R.layout.popup_fast_newslist_infos, viewGroup);

		// Creating the PopupWindow
		this.popup = new PopupWindow(this.activity);
		this.popup.setAnimationStyle(R.style.PopupAnimation_slide);
		this.popup.setContentView(this.layout);
		this.popup.setWidth(LayoutParams.MATCH_PARENT);
		this.popup.setHeight(LayoutParams.WRAP_CONTENT);
		this.popup.setFocusable(true);

		this.popup.showAtLocation(this.layout, Gravity.BOTTOM, 0, 0);

		// Exchange rates
		String arr[] = null;
		TextView tv = null;

		int f = 0;

		// Pass 0 handles exchange_rates_a and pass 1 handles exchange_rates_b. Each is a list of
		// items separated by a comma and a space.
		for (int i = 0; i < 2; i++) {

			// A list that cannot be split is skipped
			try {
				// A null list makes split throw, and the catch then skips that pass with continue.
				if (i == 0) {
					arr = exchange_rates_a.split(", ");
				} else {
					arr = null;
				}

				if (i == 1) {
					arr = exchange_rates_b.split(", ");
				}
			} catch (Exception e) {
				continue;
			}

			// An error stops only the current list
			try {
				for (f = 0; f < arr.length; f++) {
					// Reset for each item, so an item without a known code writes nothing instead
					// of reusing the previous item's view.
					tv = null;

					// The checks do not exclude each other. If an item contains several codes, the
					// last match in this order decides the view, and a later item with the same
					// code overwrites earlier text.
					if (arr[f].indexOf("EUR") != -1) {
						tv = (TextView) this.layout.findViewById(R.id.tv_EUR);
					}
					if (arr[f].indexOf("USD") != -1) {
						tv = (TextView) this.layout.findViewById(R.id.tv_USD);
					}
					if (arr[f].indexOf("CHF") != -1) {
						tv = (TextView) this.layout.findViewById(R.id.tv_CHF);
					}
					if (arr[f].indexOf("BUX") != -1) {
						tv = (TextView) this.layout.findViewById(R.id.tv_BUX);
					}
					if (arr[f].indexOf("OTP") != -1) {
						tv = (TextView) this.layout.findViewById(R.id.tv_OTP);
					}
					if (arr[f].indexOf("MOL") != -1) {
						tv = (TextView) this.layout.findViewById(R.id.tv_MOL);
					}

					if (tv != null) {
						// Shows the text after the first colon, trimmed: "USD: 280.1" shows
						// "280.1". An item with no colon is shown whole, because indexOf returns
						// -1 and adding one gives 0.
						tv.setText(Html.fromHtml(arr[f].substring(arr[f].indexOf(":") + 1)
								.trim()), TextView.BufferType.SPANNABLE);
					}

				}
			} catch (Exception e) {

			}

		}

		TextView tv_petrol_prices = (TextView) this.layout.findViewById(R.id.tv_petrol_prices);

		TextView tv_lottery = (TextView) this.layout.findViewById(R.id.tv_lottery);

		TextView tv_all = (TextView) this.layout.findViewById(R.id.tv_all);

		// These three strings go to Html.fromHtml without splitting, so they can carry their own
		// markup.
		tv_petrol_prices.setText(Html.fromHtml(petrol_prices), TextView.BufferType.SPANNABLE);
		tv_lottery.setText(Html.fromHtml(lottery), TextView.BufferType.SPANNABLE);
		tv_all.setText(Html.fromHtml(all), TextView.BufferType.SPANNABLE);

	}

}
