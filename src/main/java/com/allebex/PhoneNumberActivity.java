/*
 * Asks for a phone number and checks it with CommonFunction.isMobileNO. A valid number opens
 * SecurityCodeActivity with the number in the "tel" extra. An invalid one only shows a toast and
 * keeps the screen open.
 */
package com.allebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.allebex.customview.ClearEditText;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.ToastUtils;

public class PhoneNumberActivity extends Activity {

    /**
     * Input for the phone number; its text is read on each button press, not cached.
     */
    private ClearEditText edit_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonenumber);

        edit_phone = (ClearEditText) findViewById(R.id.edit_phone);

        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is checked as typed, with no trimming, so surrounding spaces reach
                // the validator unchanged.
                if (CommonFunction.isMobileNO(edit_phone.getText().toString())) {
                    Intent intent = new Intent(PhoneNumberActivity.this,
                            SecurityCodeActivity.class);
                    // The same untrimmed text that passed validation is forwarded.
                    intent.putExtra("tel", edit_phone.getText().toString());
                    startActivity(intent);
                } else {
                    // The user stays on this screen to correct the number.
                    ToastUtils.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
    }

}
