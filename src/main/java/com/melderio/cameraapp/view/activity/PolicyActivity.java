package com.melderio.cameraapp.view.activity;

import android.os.Bundle;

import com.melderio.cameraapp.R;

/**
 * Shows the service policy page (the user agreement) in the web page screen.
 */
public class PolicyActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "https://docs.example/license");
        getIntent().putExtra("title", getString(R.string.my_service_policy));
        super.onCreate(savedInstanceState);
    }
}
