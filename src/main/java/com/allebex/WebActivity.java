/*
 * Fills the screen with a WebView built in code and loads the address passed in the intent's "url"
 * extra.
 */
package com.allebex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 显示 intent 中 "url" 的网页
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setId(R.id.baseweb_webview);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
