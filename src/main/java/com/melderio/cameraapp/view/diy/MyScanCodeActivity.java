/*
 * Adds its own layout to the library's scan-code screen, plus a back button and a gallery button
 * that lets the user decode a code from a picked image. The decoded text is split into pk, dn and
 * ds values and passed to GroupSwitchActivity in "add" mode, then this screen closes. Any
 * exception while reading, decoding or splitting shows a recognition-failed toast and leaves the
 * scanner open.
 */
package com.melderio.cameraapp.view.diy;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.melderio.cameraapp.R;
import com.melderio.cameraapp.utils.BottomUIUtils;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.view.activity.GroupSwitchActivity;
import com.yxing.ScanCodeActivity;
import com.yxing.ScanCodeConfig;

public class MyScanCodeActivity extends ScanCodeActivity {

    @Override
    public int getLayoutId() {
        return R.layout.layout_scan;
    }

    @Override
    public void initData() {
        super.initData();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setType narrows the picker to images. The chosen item comes back to
                // onActivityResult under IMAGE_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_CODE);
            }
        });
    }

    @Override
        protected void onResume() {
            super.onResume();
            BottomUIUtils.hideBottom(this);
        }

    private static final int IMAGE_CODE = 0x100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick still goes through the inherited handling in super, but nothing is
        // decoded.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == IMAGE_CODE && resultCode == RESULT_OK)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The file path read through the DATA column is only logged. Decoding
                        // works from the Uri itself.
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        String path;
                        try {
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndex(proj[0]));
                        } finally {
                            // Closing in finally releases the cursor even when the row or column
                            // lookup throws.
                            cursor.close();
                        }
                        String result = ScanCodeConfig.scanningImage(MyScanCodeActivity.this, uri);
                        LogUtils.e("QilManagerscancode", "相册选取二维码:" + result + ",路径:" + path);
                        // Expects at least three comma-separated key:value fields in the order pk,
                        // dn, ds. For example, "pk:A,dn:B,ds:C" gives A, B and C. A null result,
                        // fewer fields, or a field without a colon throws, and the catch below
                        // shows the failure toast.
                        String[] split = result.split(",");
                        Intent intent = new Intent(MyScanCodeActivity.this, GroupSwitchActivity.class);
                        intent.putExtra("pk", split[0].split(":")[1]);
                        intent.putExtra("dn", split[1].split(":")[1]);
                        intent.putExtra("ds", split[2].split(":")[1]);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                        // Closing the scanner leaves GroupSwitchActivity in its place on the back
                        // stack.
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(MyScanCodeActivity.this, "识别失败!", Toast.LENGTH_SHORT).show();
                        LogUtils.e("QilManager", "选取图片error:" + e.getMessage());
                    }
                }
            });
    }
}
