/*
 * Lets the user type a message and hands it to an email app through a send chooser, then closes.
 * The subject differs for pro users, and both buttons end the screen with RESULT_OK.
 */
package com.galverix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import utils.functions;

public class send_notice extends Activity {
	private functions func = new functions();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.send_notice);
		// All visible text comes from functions.getText keys, replacing whatever the layout itself
		// defines.
		setTitle(this.func.getText("send_notice_title"));

		TextView t1 = (TextView) findViewById(R.id.text1);
		TextView t2 = (TextView) findViewById(R.id.text2);
		EditText et = (EditText) findViewById(R.id.your_messages);

		String html1 = this.func.getText("send_notice_txt1");
		String html2 = this.func.getText("send_notice_txt2");
										
		t1.setText(Html.fromHtml(html1), TextView.BufferType.SPANNABLE);
		t2.setText(Html.fromHtml(html2), TextView.BufferType.SPANNABLE);
		et.setHint(this.func.getText("send_notice_your_message"));
		
		Button btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setText(this.func.getText("send"));
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText et = (EditText) findViewById(R.id.your_messages);
 				Intent i = new Intent(android.content.Intent.ACTION_SEND);
                // message/rfc822 narrows the chooser to apps that handle email messages.
                i.setType("message/rfc822");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "feedback@mail.example"  });
                // is_proVersion returning 1 picks the PRO subject key; any other value uses the
                // plain one.
                if ( func.is_proVersion(getApplicationContext(), "app") == 1 ) {
                	i.putExtra(android.content.Intent.EXTRA_SUBJECT, func.getText("send_notice_email_subject_PRO"));
                } else {
                	i.putExtra(android.content.Intent.EXTRA_SUBJECT, func.getText("send_notice_email_subject"));
                }
                i.putExtra(android.content.Intent.EXTRA_TEXT, et.getText());
                try {
                    startActivity(Intent.createChooser(i, func.getText("send_notice_send_txt")));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), func.getText("send_notice_error1"), Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not an app was found, so the caller always receives RESULT_OK
                // from the send button.
                setResult(RESULT_OK);
                finish();
            }
		});

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setText(this.func.getText("cancel"));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Cancel returns the same RESULT_OK as sending, so the caller cannot tell the two
                // apart.
                setResult(RESULT_OK);
                finish();
            }
		});
		
	}
	

}
