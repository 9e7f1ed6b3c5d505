/*
 * Shows a device's settings screen. The device identifiers arrive as intent extras, and each time
 * the screen resumes, three separate requests through the QilManager singleton refresh three
 * things: the device name and logo, the cloud storage label, and the SD card label. The attribute
 * response is kept in fields, so the parsed entity and the SD status code are shared between the
 * request callbacks and the click handler. Tapping a settings row packs the identifiers, the
 * cached entity and a row-specific flag into one reused map and opens InformationActivity with it.
 */
package com.melderio.cameraapp.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.SettingDataBinding;
import com.melderio.cameraapp.entity.AttributeEntity;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private SettingDataBinding activityDataBinding;
    private String pk, dn, groupId;
    /**
     * Reused for every row tap. onClick clears it first so that keys set for one row, such as
     * groupId or sdState, are not carried into the next launch.
     */
    private Map<String, Object> map = new HashMap<>();
    private Gson gson;
    /**
     * Holds the last attribute response parsed by getDeviceAtt. It stays null until the first
     * successful parse and is passed to InformationActivity as the bean entry.
     */
    private AttributeEntity attributeEntity;
    /**
     * Status code read from the SdState property. It is 0 until a response arrives, and onClick
     * uses it to decide whether the SD card row may open.
     */
    private int sdState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        // Product key, device name and group id are read once here and reused by each request and
        // each launched screen; a missing extra leaves the field null.
        pk = getIntent().getStringExtra("pk");
        dn = getIntent().getStringExtra("dn");
        groupId = getIntent().getStringExtra("groupId");
        gson = new Gson();

        activityDataBinding.ivBack.setOnClickListener(this);
        activityDataBinding.layEqu.setOnClickListener(this);
        activityDataBinding.layImage.setOnClickListener(this);
        activityDataBinding.layEvent.setOnClickListener(this);
        activityDataBinding.laySenior.setOnClickListener(this);
        activityDataBinding.laySd.setOnClickListener(this);
        activityDataBinding.ivBg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three requests run on every resume, not only in onCreate, so the labels are fetched
        // again whenever the screen returns to the front, for example after InformationActivity
        // closes.
        getDeviceInfo();
        getDeviceAtt();
        getColudIsOpen();
    }

    /**
     * Requests the device list entry for pk and dn, then fills the title label and the background
     * image from the first device in the response.
     */
    public void getDeviceInfo() {
        QilManager.getInstance().getDeviceListCompletionCallback(pk, dn, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.v("QilManager", "设备列表信息,onSuccess:" + data);
                // When checkOut flags the response, logoutWithQT is called and no view is touched;
                // the other two callbacks apply the same check.
                if (checkOut(data)) {
                    logoutWithQT();
                    return;
                }
                // If the response lacks data or devices, a getter returns null. The resulting
                // NullPointerException is only logged, and the previous name and image stay in
                // place.
                try {
                    EquipmentEntity equipmentEntity = gson.fromJson(data, EquipmentEntity.class);
                    EquipmentEntity.DataBean.DevicesBean deviceBean =
                            equipmentEntity.getData().getDevices().get(0);
                    activityDataBinding.tvDeviceName.setText(deviceBean.getDevice_title());
                    // Glide is given the application context, so the image load is not tied to
                    // this activity's lifecycle.
                    Glide.with(CameraApplication.getContext())
                            .load(deviceBean.getProduct_logo())
                            .into(activityDataBinding.ivBg);
                } catch (NullPointerException e) {
                    LogUtils.v("QilManager", "设备列表信息,onSuccess parse failed; Exception:" + e);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String errorJson) {
                LogUtils.v("QilManager", "设备列表信息,onError:" + errorJson);
            }
        });
    }

    /**
     * Sets the cloud storage label from the remaining valid time reported for this device.
     */
    public void getColudIsOpen() {
        QilManager.getInstance().getCloudStorageValidTimeWithProductkey(pk, dn, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.d("QilManager", "onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.d("QilManager", "onSuccess:" + data);
                if (checkOut(data)) {
                    logoutWithQT();
                    return;
                }
                try {
                    // A body without a data object or without surplus_second throws JSONException,
                    // which is printed and leaves the label unchanged.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject objectInfo = jsonObject.getJSONObject("data");
                    int surplusSecond = objectInfo.getInt("surplus_second");
                    // Only an exact 0 selects the first text; any other value, such as 3600 or a
                    // negative number, selects the second.
                    if (surplusSecond == 0) {
                        activityDataBinding.tvCl.setText("未开通");
                    } else {
                        activityDataBinding.tvCl.setText("已开通");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d("QilManager", "onFailure:" + request);
            }

            @Override
            public void onError(String errorJson) {
                LogUtils.d("QilManager", "onError:" + errorJson);
            }
        });
    }

    /**
     * Reads the device properties, stores the parsed entity for onClick, and sets the SD card
     * label from the SdState property.
     */
    public void getDeviceAtt() {
        QilManager.getInstance()
                .syncGetDevicePropertyWithProductkey(pk, dn, new MyCallBack() {
                    @Override
                    public void onLoadingBefore(Request request) {
                        LogUtils.v("QilManager", "SDK获取设备属性-同步,onLoadingBefore:" + request);
                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtils.v("QilManager", "SDK获取设备属性-同步,onSuccess:" + data);
                        if (checkOut(data)) {
                            logoutWithQT();
                            return;
                        }
                        try {
                            attributeEntity = gson.fromJson(data, AttributeEntity.class);
                            // The result field is itself a JSON string, so it is parsed a second
                            // time with org.json to read SdState.
                            String result = attributeEntity.getData().getResult();
                            JSONObject resultj = new JSONObject(result);
                            sdState = resultj.getInt("SdState");
                            // Codes 1 to 5 each select their own label text. Any other code leaves
                            // the label as it was, but the code is still stored in sdState.
                            if (sdState == 1) {
                                activityDataBinding.tvSdState.setText("已插卡");
                            } else if (sdState == 2) {
                                activityDataBinding.tvSdState.setText("SD卡异常");
                            } else if (sdState == 3) {
                                activityDataBinding.tvSdState.setText("SD卡空间不足");
                            } else if (sdState == 4) {
                                activityDataBinding.tvSdState.setText("SD卡正在格式化");
                            } else if (sdState == 5) {
                                activityDataBinding.tvSdState.setText("无SD卡");
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogUtils.v("QilManager", "SDK获取设备属性-同步,onFailure:" + request + "; Exception:" + e);
                    }

                    @Override
                    public void onError(String errorJson) {
                        LogUtils.v("QilManager", "SDK获取设备属性-同步,onError:" + errorJson);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each settings row opens InformationActivity with its own flag value, a title and the
        // identifiers. Only the advanced row adds groupId, and only the SD row adds sdState.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.lay_equ://设备信息
                map.clear();
                map.put("flag", 1);
                map.put("title", "基本信息");
                map.put("bean", attributeEntity);
                // The device name is read from the label, so it is whatever getDeviceInfo last
                // displayed, or the layout's initial text if no response has arrived yet.
                map.put("deviceName", activityDataBinding.tvDeviceName.getText().toString());
                map.put("pk", pk);
                map.put("dn", dn);
                startIntentActivity(CameraApplication.getContext(), InformationActivity.class, map);
                break;

            case R.id.lay_image:
                map.clear();
                map.put("flag", 2);
                map.put("title", activityDataBinding.tvImage.getText().toString());
                map.put("bean", attributeEntity);
                map.put("pk", pk);
                map.put("dn", dn);
                startIntentActivity(CameraApplication.getContext(), InformationActivity.class, map);
                break;

            case R.id.lay_event://事件
                map.clear();
                map.put("flag", 4);
                map.put("title", activityDataBinding.tvEvent.getText().toString());
                map.put("bean", attributeEntity);
                map.put("pk", pk);
                map.put("dn", dn);
                startIntentActivity(CameraApplication.getContext(), InformationActivity.class, map);
                break;

            case R.id.lay_senior://高级设置
                map.clear();
                map.put("flag", 6);
                map.put("title", activityDataBinding.tvSenior.getText().toString());
                map.put("bean", attributeEntity);
                map.put("pk", pk);
                map.put("dn", dn);
                map.put("groupId", groupId);
                startIntentActivity(CameraApplication.getContext(), InformationActivity.class, map);
                break;

            case R.id.lay_sd:
                // Codes 4 and 5 show a toast and return without opening anything. With the initial
                // value 0, before any response arrives, the row still opens.
                if (sdState == 4) {
                    toast("SD卡正在格式化");
                    return;
                } else if (sdState == 5) {
                    toast("暂无SD卡");
                    return;
                }
                //SD卡
                map.clear();
                map.put("flag", 5);
                map.put("sdState", sdState);
                map.put("title", activityDataBinding.tvSd.getText().toString());
                map.put("bean", attributeEntity);
                map.put("pk", pk);
                map.put("dn", dn);
                startIntentActivity(CameraApplication.getContext(), InformationActivity.class, map);
                break;

        }
    }

}
