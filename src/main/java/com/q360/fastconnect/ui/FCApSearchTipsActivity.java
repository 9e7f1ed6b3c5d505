/*
 * Shows a Wi-Fi search tips page that fills two text views with the hotspot name formatted from
 * the extra_scan_pk product key. Its button opens the system Wi-Fi settings and closes the page.
 * Ending through the finish listener or the back key sets result code 102 for the caller. The
 * layout is switched to its scan-tips form: the tips container is shown, the AP connect tips are
 * hidden and the button is relabelled.
 */
package com.q360.fastconnect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.q360.fastconnect.naming.FcxxNameFormatter;
import com.q360.fc.sdk.R;
import com.q360.voice.base.ui.BaseActivity;

public class FCApSearchTipsActivity extends BaseActivity {

  private String scanPk;
  private FcxxNameFormatter ssidHelper = new FcxxNameFormatter();
  private ViewGroup scanTipsContainer;
  private TextView apConnectTips;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fc_activity_scan_device_tips);

    scanPk = getIntent().getStringExtra("extra_scan_pk");
    getToolbarController().withTitleColor(getString(R.string.fc_choose_wifi), R.color.color_choose_wifi);

    Button actionButton = findViewById(R.id.btn_action);
    TextView ssidText = findViewById(R.id.tv_ssid_txt);
    TextView tvSsidSubText = findViewById(R.id.tv_ssid_sub_txt);
    fillSsid(ssidText);
    fillSsid(tvSsidSubText);

    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openWifiSettings();
      }
    });

    setFinishListener(new FinishListener() {
      @Override public void onFinish() {
        setResult(102);
      }
    });

    setKeyInterceptor(new KeyInterceptor() {
      @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
          // Sets 102 before the back key is passed on; returning false leaves the key not marked
          // as handled here.
          setResult(102);
        }
        return false;
      }
    });

    scanTipsContainer = findViewById(R.id.scan_tips_container);
    apConnectTips = findViewById(R.id.tv_ap_connect_tips);

    scanTipsContainer.setVisibility(View.VISIBLE);
    apConnectTips.setVisibility(View.GONE);
    actionButton.setText(R.string.fc_start_wifi_search);
  }

  /**
   * Formats the SSID again from scanPk on each call, so both text views show the same name.
   */
  private void fillSsid(TextView ssidText) {
    String ssid = ssidHelper.format(scanPk);
    ssidText.setText(ssid);
  }

  private void openWifiSettings() {
    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
    // Transfers this page's reply target to the settings screen before the page finishes.
    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    startActivity(intent);
    finish();
  }
}
