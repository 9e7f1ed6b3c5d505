/*
 * Screen for adding a device. It asks for camera permission on API 23 and above, shows a
 * two-column grid of 20 numbered labels, and opens a QR scanner from the scan button. The
 * cameraPerOpen flag, set by chePermission or onRequestPermissionsResult, gates the scanner. A
 * scanned code of the form pk&&dn&&ds is split and forwarded to GroupSwitchActivity with type
 * "add", after which this screen finishes.
 */
package com.melderio.cameraapp.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.AddActivityDataBinding;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.view.adapter.MesAddAdapter;
import com.melderio.cameraapp.view.diy.MyScanCodeActivity;
import com.yxing.ScanCodeConfig;

import java.util.ArrayList;

public class EquAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Links the request made in chePermission to the check in onRequestPermissionsResult.
     */
    public static final int cameraRequestCode = 0x300;
    private AddActivityDataBinding activityDataBinding;
    private ArrayList<String> list =new ArrayList<>();
    private MesAddAdapter mesAddAdapter;
    /**
     * Becomes true only after chePermission finds the camera already granted or the permission
     * dialog returns granted; the scan button reads it before opening the scanner.
     */
    private boolean cameraPerOpen=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_equ_add);
        // Runtime permission requests exist only from API 23, where Activity.requestPermissions is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            chePermission();
        }
        activityDataBinding.ivScan.setOnClickListener(this);
        activityDataBinding.ivBack.setOnClickListener(this);

        // Fills the grid with 20 labels numbered 0 to 19.
        for(int i=0;i<20;i++){
            list.add("添加方式:"+i);
        }
        mesAddAdapter=new MesAddAdapter(this, list);
        activityDataBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        activityDataBinding.recyclerView.setAdapter(mesAddAdapter);

    }


    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                // Opens MyScanCodeActivity through the ScanCodeConfig builder only when
                // cameraPerOpen is true. The scan area width comes from dp_250, and the scan
                // result returns to onActivityResult.
                case R.id.iv_scan:
                    if(!cameraPerOpen){
                        toast("请打开相机权限");
                        return;
                    }
                    // 扫描区域宽度
                    int width = getResources().getDimensionPixelSize(R.dimen.dp_250);
                    getResources().getDimensionPixelSize(R.dimen.dp_200);
                    // 待配置的常用UI属性如下：可自己选择提供或不提供
                    ScanCodeConfig.create(this)
                            .setStyle(1003) //样式
                            .setPlayAudio(true) // 识别成功是否播放声音
                            .setAudioId(R.raw.beep) // 识别成功播放的音源
                            .setScanSize(width, 0, 0) // 扫描区域大小
                            .setShowFrame(true)  // 是否显示矩形框
                            .setFrameColor(R.color.colorGreen) // 设置矩形框边框四个角的颜色
                            .setFrameRaduis(2)  // 设置边角圆角弧度
                            .setFrameWith(4)    // 设置边角线宽
                            .setFrameLenth(getResources().getDimensionPixelSize(R.dimen.dp_30))   // 设置矩形框边角长度
                            .setShowShadow(true)  // 是否遮罩区域
                            .setShaowColor(R.color.black_tran30) // 阴影颜色
                            .setScanMode(2) // 设置识别模式
                            .setScanDuration(3000)  // 绿色扫描条的扫描时长，3000毫秒
                            .setScanBitmapId(R.mipmap.ic_bg_line_green) // 扫描线图片
                            .buidler()
                            .start(MyScanCodeActivity.class);
                    break;

                default:
                    break;
            }


    }
    //相机权限弹窗设置
    private void chePermission() {
        // Collects only the permissions still missing; CAMERA is the only one checked.
        ArrayList<String> strPermission = new ArrayList<>();
        //相机权限
        if (ActivityCompat.checkSelfPermission(CameraApplication.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            strPermission.add(Manifest.permission.CAMERA);
        }
        // An empty list means the permission is already granted, so the flag is set at once with
        // no dialog. Otherwise the answer arrives later in onRequestPermissionsResult.
        if (strPermission.size() == 0) {
            cameraPerOpen=true;
        } else {
            requestPermissions(strPermission.toArray(new String[strPermission.size()]), cameraRequestCode);
            LogUtils.d("QilManager","没有相机权限");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == cameraRequestCode) {
            // Reads only the first result, matching the single permission requested; an empty
            // grantResults array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("QilManager","同意相机权限");
                cameraPerOpen=true;
            } else {
                cameraPerOpen=false;
                Toast.makeText(CameraApplication.getContext(), "未同意获取相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only RESULT_OK with request code 1 and a non-null Intent; anything else is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String code = bundle.getString("code");
                LogUtils.e("QilManager", "code:" +code);
                // code 格式: pk&&dn&&ds
                String[] split = code.split("&&");
                try {
                    Intent intent = new Intent(this, GroupSwitchActivity.class);
                    intent.putExtra("pk",split[0]);
                    intent.putExtra("dn",split[1]);
                    intent.putExtra("ds",split[2]);
                    intent.putExtra("type","add");
                    startActivity(intent);
                    // Finishing here means going back from GroupSwitchActivity does not return to
                    // this screen.
                    finish();

                }catch (NullPointerException e){
                    e.printStackTrace();
                    toast("扫描失败!");
                }catch(IndexOutOfBoundsException e){
                    e.printStackTrace();
                    toast("扫描失败!");
                }
            }
        }
    }
}
