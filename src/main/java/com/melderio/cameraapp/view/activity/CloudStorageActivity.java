/*
 * Shows the cloud storage screen, setting only its layout when created.
 */
package com.melderio.cameraapp.view.activity;

import android.os.Bundle;

import com.melderio.cameraapp.R;

public class CloudStorageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage);
    }
}
