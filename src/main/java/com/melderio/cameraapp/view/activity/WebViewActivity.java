/*
 * Shows a web page whose address and title come from the intent extras "url" and "title", with a
 * back arrow that closes the screen.
 */
package com.melderio.cameraapp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import androidx.databinding.DataBindingUtil;

import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.WebViewActivityDataBinding;

public class WebViewActivity extends BaseActivity {

    private WebViewActivityDataBinding activityDataBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        activityDataBinding.tvTitle.setText(title);
        activityDataBinding.webView.loadUrl(url);
        // Exposes this activity to scripts in the loaded page under the name android.
        activityDataBinding.webView.addJavascriptInterface(this, "android");
        WebSettings webSettings = activityDataBinding.webView.getSettings();
        // LOAD_NO_CACHE makes the WebView fetch from the network instead of using cached copies;
        // zoom is enabled together with the built-in zoom controls.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //控件被点击
        activityDataBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
