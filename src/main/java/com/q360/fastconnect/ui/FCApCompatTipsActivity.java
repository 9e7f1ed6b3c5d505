/*
 * Shows a tips page that names the device hotspot, formatted by FcxxNameFormatter from the
 * extra_scan_pk product key, in its sub-title, its step text and its message. A button opens the
 * system Wi-Fi settings. Whether the page ends through its finish listener or the back key, it
 * sets RESULT_OK for the caller.
 */
package com.q360.fastconnect.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q360.fastconnect.naming.FcxxNameFormatter;
import com.q360.fc.sdk.R;
import com.q360.voice.base.ui.BaseActivity;

public class FCApCompatTipsActivity extends BaseActivity {

  private String scanPk;
  private FcxxNameFormatter ssidHelper = new FcxxNameFormatter();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fc_activity_ap_compat_api_29_tips);

    scanPk = getIntent().getStringExtra("extra_scan_pk");
    getToolbarController().withTitleColor(getString(R.string.fc_choose_wifi), R.color.color_choose_wifi);

    Button actionButton = findViewById(R.id.btn_action);
    TextView ssidText = findViewById(R.id.tv_ssid_txt);
    TextView tvSsidSubText = findViewById(R.id.tv_ssid_sub_txt);
    TextView messageView = findViewById(R.id.tv_ap_compat_message);

    String ssid = ssidHelper.format(scanPk);
    tvSsidSubText.setText(ssid);
    ssidText.setText(getString(R.string.fc_compat_api_29_tips_step_1_text, ssid));
    messageView.setText(getString(R.string.fc_compat_api_29_dialog_message, ssid));

    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openWifiSettings();
      }
    });

    setFinishListener(new FinishListener() {
      @Override public void onFinish() {
        setResult(Activity.RESULT_OK);
      }
    });

    setKeyInterceptor(new KeyInterceptor() {
      @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key not marked as handled here, so normal back handling still
        // runs after the result is set.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
          setResult(Activity.RESULT_OK);
        }
        return false;
      }
    });
  }

  private void openWifiSettings() {
    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
    // FLAG_ACTIVITY_FORWARD_RESULT hands this page's reply target to the settings screen, and the
    // page then closes.
    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    startActivity(intent);
    finish();
  }
}
