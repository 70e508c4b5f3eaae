/*
 * Edits a personal introduction passed in as the introduce extra, showing a live character count.
 * On save it returns the text to the caller as the data Uri of the result Intent.
 */
package com.allebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/** 
* 编辑个人介绍
*/
public class EditInfoActivity extends Activity {
	private EditText edittext_content;
	private TextView textview_number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpersonalinfo);
		ImageView btnback=(ImageView) findViewById(R.id.btn_left);
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing this way sets no result, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
		
		String introduce=this.getIntent().getStringExtra("introduce");
		edittext_content=(EditText) findViewById(R.id.edittext_content);
		textview_number=(TextView) findViewById(R.id.textview_number);
		edittext_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				// The 800 is only displayed; this watcher does not limit the length.
				textview_number.setText(arg0.length()+"/800");
			}
		});
		// The text is set after the watcher is attached so the counter is filled in for the
		// incoming text; for example, 120 characters shows 120/800.
		edittext_content.setText(introduce);
		
		TextView textview_save=(TextView) findViewById(R.id.textview_save);
		textview_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				// The caller must read the text back with getData(); the raw text is parsed as a
				// Uri only to carry it.
				Uri uridata=Uri.parse(edittext_content.getText().toString());
				Intent intent=new Intent(null,uridata);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
