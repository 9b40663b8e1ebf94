/*
 * Shows a popup after a data load fails, built from counts of successful and failed sources and an
 * error message. It has three texts: a headline, an HTML reason that names the failed sources when
 * more than one source was loaded, and a notice with the error message. Tapping the notice opens
 * an email chooser. The refresh button forwards "refresh" to `MainActivity` and then closes the
 * popup. The back button only closes it. `context` must be an Activity, and it must be a
 * `MainActivity` if refresh is to work.
 */
package popup_windows;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galverix.MainActivity;
import com.galverix.R;

import utils.functions;

public class show_load_data_errors {

	private PopupWindow popup = null;
	private functions func;

	 public void show_popup(Context context, functions func, int succesfull, int unsuccesfull, String unsuccesfull_sources, String err_message) {

		// A context that is not an Activity fails here with a ClassCastException.
		final Activity activity = (Activity)context;

		this.func = func ;

		final int screen_width = Integer.parseInt(this.func.getScreenSize(activity).get("width").toString());

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout popup_show_errors_layout = (LinearLayout)activity.findViewById(R.id.ll_popup_show_errors);
		View popupView = layoutInflater.inflate(R.layout.popup_show_load_data_errors, popup_show_errors_layout);

		//TextView
		String text_error_while_loading1 = "";

		// The headline depends on the total number of sources. With 0 sources it stays empty. With
		// 1 it uses `error_while_loading1`. With more than 1 it uses `error_while_loading2` with
		// `#unsuccesfull#` replaced by the failed count; for example, 3 succeeded plus 2 failed
		// gives a total of 5 and inserts "2".
		final int sources_count = succesfull+unsuccesfull;
		if(sources_count == 1)text_error_while_loading1 = this.func.getText("error_while_loading1");
		if(sources_count > 1)text_error_while_loading1 = ("Hiba " + unsuccesfull + " h\u00edrcsatorna bet\u00f6lt\u00e9se k\u00f6zben!");

		if(sources_count > 1)text_error_while_loading1 = (this.func.getText("error_while_loading2").replace("#unsuccesfull#", Integer.toString(unsuccesfull)));

		((TextView) popupView.findViewById(R.id.textView1)).setText(text_error_while_loading1);

		//TextView
		String text_error_while_loading_reason = this.func.getText("error_while_loading_reason");
		// For more than one source, a line break, a label and the failed-source list are appended
		// in a font colour from `getColor("white")`. `Html.fromHtml` turns these tags into a break
		// and colored text.
		if(sources_count > 1)text_error_while_loading_reason = (text_error_while_loading_reason + "<br>" + this.func.getText("incorrect_feeds") +": <font color='" + this.func.getColor("white") + "'>" + unsuccesfull_sources + "</font>");
		((TextView) popupView.findViewById(R.id.textView2)).setText(Html.fromHtml(text_error_while_loading_reason),TextView.BufferType.SPANNABLE);

		//TextView
		String text_send_notice_info = this.func.getText("fast_sett_menu_warning_newslist");
		// `err_message` is placed at `#message#`. `String.replace` throws on a null replacement,
		// so `err_message` must not be null.
		text_send_notice_info = text_send_notice_info.replace("#message#", err_message);

		final TextView textView3 = (TextView) popupView.findViewById(R.id.textView3);
		textView3.setText(Html.fromHtml(text_send_notice_info),TextView.BufferType.SPANNABLE);

		final Button btn_refresh = (Button) popupView.findViewById(R.id.btn_refresh);
		final Button back_to_list = (Button) popupView.findViewById(R.id.back_to_list);

		// Each button gets a third of the screen width, so 1080 gives 360.
		int btn_width = screen_width/3;

		btn_refresh.setWidth(btn_width);
		back_to_list.setWidth(btn_width);

		btn_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) activity).main_menu_items_click("refresh");
				// The refresh action is forwarded before the popup closes.
				popup.dismiss();
			}
		});

		back_to_list.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		textView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// With ACTION_SEND and the `message/rfc822` type, the chooser offers apps that
				// accept email-style messages.
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");

				String[] recipients = {"support@mail.example"};

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients); // recipients

				// The subject depends on `is_proVersion` returning exactly 1; any other value
				// selects the standard subject.
				if(show_load_data_errors.this.func.is_proVersion(activity.getApplicationContext(), "app")==1){
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, show_load_data_errors.this.func.getText("send_notice_email_subject_PRO"));// subject
				}else{
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, show_load_data_errors.this.func.getText("send_notice_email_subject"));// subject
				}

				// The body is plain text, not HTML. It is the notice text, then the error message
				// and a newline, and then the failed-source line only when more than one source
				// was loaded.
				String text_error_while_loading_reason = "";
				String email_body = show_load_data_errors.this.func.getText("send_notice_newslist_error");
				email_body = email_body + err_message + "\n";


				if(sources_count > 1)text_error_while_loading_reason = show_load_data_errors.this.func.getText("incorrect_feeds") +": " + unsuccesfull_sources;
				email_body = email_body + text_error_while_loading_reason;

				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, email_body); //email body

				try {
					// If no app can handle the intent, the resulting ActivityNotFoundException is
					// shown as a short toast instead.
					activity.startActivity(Intent.createChooser(emailIntent,show_load_data_errors.this.func.getText("send_notice_send_txt")));

				} catch (ActivityNotFoundException ex) {
					Toast.makeText(activity.getApplicationContext(),
							show_load_data_errors.this.func.getText("send_notice_error1"), 
							Toast.LENGTH_SHORT).show();
				}

				// The popup closes whether or not the chooser opened.
				popup.dismiss();
			}
		});



		// The popup is created after the listeners are attached. They read the field only when
		// clicked, and by then the popup has been assigned and shown.
		popup = new PopupWindow(context);
		popup.setContentView(popupView);
		// The margin here is 2%: a width of 1080 gives 10*2 = 20, so the popup is 1060 wide.
		popup.setWidth((screen_width - ((screen_width / 100)*2)));
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// The popup is focusable, so it takes key input from the activity while it is open.
		popup.setFocusable(true);
		popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

}
