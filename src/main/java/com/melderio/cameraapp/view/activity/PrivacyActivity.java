/*
 * Offers four choices: accepting stores sp_first as false and moves on to the login screen, and
 * declining closes the app's activities. The other two open the user agreement or the privacy
 * policy in the web page screen, with this screen left beneath to return to.
 */
package com.melderio.cameraapp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.PrivacyActivityDataBinding;
import com.melderio.cameraapp.utils.SpUtils;

/**
 * Asks, on the first start, for consent to the user agreement and the privacy policy.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    private PrivacyActivityDataBinding activityDataBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_privacy);
        activityDataBinding.tvYes.setOnClickListener(this);
        activityDataBinding.tvNo.setOnClickListener(this);
        activityDataBinding.tvYh.setOnClickListener(this);
        activityDataBinding.tvYs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
                // Consent is stored before leaving, and finish removes this screen so that back
                // from the login screen does not return to it.
                SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_first", false);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.tv_no:
                // finishAffinity closes this activity and those below it in the task, and nothing
                // is stored.
                finishAffinity();
                break;
            case R.id.tv_yh:
                openPage("https://docs.example/license", getString(R.string.privacy_user_agreement));
                break;
            case R.id.tv_ys:
                openPage("https://docs.example/privacy", getString(R.string.privacy_policy));
                break;
        }
    }

    /**
     * The url and title extras are the keys WebViewActivity reads, the same keys PolicyActivity
     * sets.
     */
    private void openPage(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
