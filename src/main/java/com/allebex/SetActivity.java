/*
 * Settings menu that sends taps on seven row layouts to other screens through one shared click
 * handler, with a back arrow that closes the screen as cancelled.
 */
package com.allebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SetActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        ImageView btnback = (ImageView) findViewById(R.id.btn_left);
        btnback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // RESULT_CANCELED tells a caller that used startActivityForResult that nothing was
                // chosen here.
                SetActivity.this.setResult(RESULT_CANCELED);
                SetActivity.this.finish();
            }
        });

        RelativeLayout rlyout1 = (RelativeLayout) findViewById(R.id.rlyout1);
        RelativeLayout rlyout2 = (RelativeLayout) findViewById(R.id.rlyout2);
        RelativeLayout rlyout3 = (RelativeLayout) findViewById(R.id.rlyout3);
        RelativeLayout rlyout4 = (RelativeLayout) findViewById(R.id.rlyout4);
        RelativeLayout rlyout5 = (RelativeLayout) findViewById(R.id.rlyout5);
        RelativeLayout rlyout6 = (RelativeLayout) findViewById(R.id.rlyout6);
        RelativeLayout rlyout7 = (RelativeLayout) findViewById(R.id.rlyout7);

        // Every row shares this activity's onClick, which dispatches on the view id.
        rlyout1.setOnClickListener(this);
        rlyout2.setOnClickListener(this);
        rlyout3.setOnClickListener(this);
        rlyout4.setOnClickListener(this);
        rlyout5.setOnClickListener(this);
        rlyout6.setOnClickListener(this);
        rlyout7.setOnClickListener(this);
    }

    public void onClick(View view) {
        // Ids with no case, such as rlyout5 to rlyout7, leave the switch with no effect.
        switch (view.getId()) {
            case R.id.rlyout1://手机号修改
                Intent intent1 = new Intent(this, PhoneNumberActivity.class);
                startActivity(intent1);
                break;
            // This case has no body and falls through, so both rlyout2 and rlyout3 open
            // MyAccountActivity.
            case R.id.rlyout2:
            case R.id.rlyout3://我的钱包
                Intent intent2 = new Intent(this, MyAccountActivity.class);
                startActivity(intent2);
                break;
            case R.id.rlyout4:
                Intent intent4 = new Intent(this, ChangePWDActivity.class);
                startActivity(intent4);
                break;
        }
    }
}
