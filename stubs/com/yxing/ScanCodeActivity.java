package com.yxing;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain replacement of the YXing scanner screen: it shows the subclass's layout over a stand-in
 * camera. The camera is a device this build has none of: the setting scan.camera.frame (a system
 * property, the path of a picture) stands in for what it sees, and {@link #initData} decodes it
 * as a frame. A code read ends the screen with RESULT_OK and its text in the extra
 * {@link ScanCodeConfig#CODE_KEY}, after the configured sound.
 */
public abstract class ScanCodeActivity extends AppCompatActivity {
    protected ScanCodeConfig config;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ScanCodeConfig) getIntent().getSerializableExtra(ScanCodeConfig.CONFIG_KEY);
        if (config == null) {
            config = new ScanCodeConfig();
        }
        setContentView(getLayoutId());
        initData();
    }

    /** Starts the camera stand-in. */
    public void initData() {
        String frame = System.getProperty("scan.camera.frame");
        String code = frame == null ? null : ScanCodeConfig.decode(BitmapFactory.decodeFile(frame));
        if (code != null) {
            onScanResult(code);
        }
    }

    protected void onScanResult(String code) {
        if (config.playAudio && config.audioId != 0) {
            MediaPlayer player = MediaPlayer.create(this, config.audioId);
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(ScanCodeConfig.CODE_KEY, code));
        finish();
    }
}
