/*
 * Collects a phone number, nickname and password, checks them when the register button is tapped,
 * and passes them to RegisterSecondActivity as intent extras; no request is sent from this screen.
 * The eye button switches the password field between hidden and visible input. The root layout's
 * input-window listener hides the logo and the login link and shows the tip layout on show(), and
 * reverses this on hidden().
 */
package com.allebex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allebex.customview.CheckedImageView;
import com.allebex.customview.ClearEditText;
import com.allebex.customview.IMMListenerRelativeLayout;
import com.allebex.tools.CommonFunction;
import com.allebex.tools.Constants;
import com.allebex.tools.ToastUtils;

public class RegisterActivity extends Activity implements View.OnClickListener{

	private ClearEditText edit_name; 
	private ClearEditText edit_phone;
	private ClearEditText pwdEditText;
	
	private CheckedImageView btn_eye;
	private TextView btn_login_go; 
	private TextView textview_text1; 
	private TextView textview_text2; 
	private ImageView imgview_logo; 
	private LinearLayout tip_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Set before any finish() sends it, so it holds whichever button closes the screen.
		setResult(RESULT_OK);
		
		edit_phone = (ClearEditText)findViewById(R.id.edit_phone);
		edit_name= (ClearEditText)findViewById(R.id.edit_name); 
		pwdEditText =(ClearEditText)findViewById(R.id.edit_pwd);
		pwdEditText.init();
		btn_login_go=(TextView)findViewById(R.id.btn_login_go);
		btn_login_go.setOnClickListener(this);
		
		edit_name.requestFocus();
		
		ImageView btn_cancle=(ImageView)findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		
		imgview_logo=(ImageView)findViewById(R.id.imgview_logo);
		tip_layout = (LinearLayout)findViewById(R.id.tip_layout);
		
		textview_text1 = (TextView)findViewById(R.id.textview_text1);
		textview_text2 = (TextView)findViewById(R.id.textview_text2);
		
		// Underlines both text views by setting the paint flags.
		textview_text1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		textview_text2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		
		btn_eye=(CheckedImageView)findViewById(R.id.btn_eye);
		btn_eye.setOnClickListener(this);
		// Starts unchecked to match the password field's hidden input type.
		btn_eye.setChecked(false);
		
		IMMListenerRelativeLayout root_lyout = (IMMListenerRelativeLayout) findViewById(R.id.root_lyout);
		root_lyout.setListener(new IMMListenerRelativeLayout.InputWindowListener() {
			@Override
			public void show() {
				imgview_logo.setVisibility(View.INVISIBLE);
				btn_login_go.setVisibility(View.INVISIBLE);
				tip_layout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void hidden() {
				imgview_logo.setVisibility(View.VISIBLE);
				btn_login_go.setVisibility(View.VISIBLE);
				tip_layout.setVisibility(View.INVISIBLE);
			}
		});
		
		Button btn_register = (Button)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_eye:
			// The button is toggled first, so isChecked below reads the new state: checked means
			// the password is shown in plain text.
			btn_eye.toggle();
			if(btn_eye.isChecked()){
				// The variation is combined with TYPE_CLASS_TEXT because an input variation only
				// applies within its class.
				pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
			}else{
				pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
			}
			break;
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_register:
			// Checks run in a fixed order: phone not empty, phone format (isMobileNO), nickname
			// not empty, password not empty, then a network connection. Only the first failure is
			// toasted; an empty phone shows 手机号不能为空！ whatever the other fields hold.
			if (edit_phone.getText().toString().length() > 0) {
				if (CommonFunction.isMobileNO(edit_phone.getText().toString())) {
					if (edit_name.getText().toString().length() > 0) {
						if(pwdEditText.getText().toString().length() > 0){
							if (CommonFunction.checkNetworkConnection(getApplicationContext()) != Constants.NO_NETWORK_MODE) {
								Intent intent = new Intent(RegisterActivity.this, RegisterSecondActivity.class);
								intent.putExtra("tel", edit_phone.getText().toString());
								intent.putExtra("nickname", edit_name.getText().toString());
								intent.putExtra("pwd", pwdEditText.getText().toString());
								// This screen is not finished here, so going back from the second
								// step returns to the filled-in form.
								startActivity(intent);
							} else {
								ToastUtils.makeText(getApplicationContext(), "网络未连接！", Toast.LENGTH_SHORT).show();
							}
						}else{
							ToastUtils.makeText(getApplicationContext(), "密码不能为空！", Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastUtils.makeText(getApplicationContext(), "昵称不能为空！", Toast.LENGTH_SHORT).show();
					}
				} else {
					ToastUtils.makeText(getApplicationContext(), "手机号输入有误！", Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtils.makeText(getApplicationContext(), "手机号不能为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_login_go:
			// Closes with the RESULT_OK set in onCreate, like the cancel button.
			finish();
			break;
		default:
			break;
		}
		
	}
	
}
