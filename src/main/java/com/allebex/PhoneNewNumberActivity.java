/*
 * Shows the new-number layout, whose back button closes the screen and reports RESULT_CANCELED to
 * the caller.
 */
package com.allebex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class PhoneNewNumberActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonenewnumber);
		
		ImageView btnback = (ImageView) findViewById(R.id.btn_left);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the back button is wired, so leaving through it always returns a cancelled
				// result.
				setResult(RESULT_CANCELED);
				finish();
			}

		});
	}

}
