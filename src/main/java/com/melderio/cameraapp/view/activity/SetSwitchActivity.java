/*
 * Shows one of several device settings panels, picked by the int extra "flag", and sends each
 * change to the device as a JSON property map through QilManager. Each onResume fetches the device
 * properties again. The reply replaces attributeEntity, and on the UI thread initView restores the
 * panel from it before initSwitchListener attaches the switch handlers. Switch changes,
 * sensitivity wheel picks and cover choices each build a small HashMap and pass it to
 * setAttribute. The draw-box state and the chosen cover image path are also kept in shared
 * preferences through SpUtils.
 */
package com.melderio.cameraapp.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.SetSwitchActivityDataBinding;
import com.melderio.cameraapp.entity.AttributeEntity;
import com.melderio.cameraapp.entity.EventEntity;
import com.melderio.cameraapp.entity.ResultEntity;
import com.melderio.cameraapp.entity.TimestampEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.adapter.EventAdapter;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.DeviceParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSwitchActivity extends BaseActivity implements View.OnClickListener{

    private SetSwitchActivityDataBinding activityDataBinding;
    /**
     * Selects which panel initView shows: 1 cover, 2 night, 3 detection, 5 sensitivity, 6 remind
     * events, 7 interval, 8 feature; any other value shows only the title.
     */
    private int flag;
    /**
     * Starts as the "bean" extra and is replaced by each successful getDeviceAtt reply, so
     * initView and the area screens always get the latest fetched copy.
     */
    private AttributeEntity attributeEntity;
    private String title;
    private String pk;
    private String dn;
    private Gson gson;
    /**
     * Stays null until initView runs case 3 with parsed properties; the sensitivity click relies
     * on that null to build it lazily.
     */
    private PopupWindow popupWindow;
    private WheelView wheelView;
    private ArrayWheelAdapter<String> wheelAdapter;
    private ArrayList<String> wheelList;
    private EventAdapter eventAdapter;
    /**
     * One map reused for every area launch; it is cleared first so keys from an earlier click
     * never carry over.
     */
    private Map<String,Object> map = new HashMap<>();
    /**
     * Request code 256 that ties the gallery pick started in chePermission to the branch in
     * onActivityResult.
     */
    private static final int IMAGE_CODE = 0x0100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDataBinding = DataBindingUtil.setContentView(this,R.layout.activity_set_switch);
        // With no "flag" extra the cover panel (1) is shown.
        flag = getIntent().getIntExtra("flag",1);
        title = getIntent().getStringExtra("title");
        attributeEntity = (AttributeEntity) getIntent().getSerializableExtra("bean");
        pk = getIntent().getStringExtra("pk");
        dn = getIntent().getStringExtra("dn");
        gson = new Gson();
        wheelList = new ArrayList<>();

        // Only click listeners are set here; the switch listeners wait until the first property
        // load so that restoring switch states doesn't send them back to the device.
        activityDataBinding.ivBack.setOnClickListener(this);
        activityDataBinding.lyAreaFace.setOnClickListener(this);
        activityDataBinding.lyAreaMove.setOnClickListener(this);
        activityDataBinding.lyCoverAuto.setOnClickListener(this);
        activityDataBinding.lyCoverDiy.setOnClickListener(this);
        activityDataBinding.laySensitivity.setOnClickListener(this);
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        // Builds a focusable bottom popup holding a non-cyclic wheel, and each pick on it sends
        // DetectSensitivity. Any exception while inflating or wiring it is swallowed, which leaves
        // popupWindow or wheelView null.
        try{
            @SuppressLint("InflateParams") View popupView = getLayoutInflater().inflate(R.layout.layout_wheel,null,false);
            popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
            popupWindow.setOutsideTouchable(true);
            wheelView = popupView.findViewById(R.id.wheel_view);
            wheelList.clear();
            // Six entries "0" to "5", so a wheel index equals the sensitivity value; picking index
            // 3 shows "3" and sends {"DetectSensitivity":3}.
            for(int i = 0; i <= 5; i++){
                wheelList.add(i+"");
            }
            wheelAdapter = new ArrayWheelAdapter<>(wheelList);
            wheelView.setCyclic(false);//是否循环
            wheelView.setAdapter(wheelAdapter);
            wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    try{
                        // Index -1 means no item, so nothing is sent, but the popup is still
                        // closed.
                        if(index != (-1)) {
                            activityDataBinding.tvSensitivity.setText(index + "");
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("DetectSensitivity",index);
                            setAttribute(hashMap);
                        }
                        popupWindow.dismiss();
                    }catch (NullPointerException | IndexOutOfBoundsException e){

                    }
                }
            });
        } catch (Exception e){

        }
    }

    /**
     * 检测权限
     */
    private void chePermission(){
        // Opens the image picker only when read storage is already granted. Otherwise it asks for
        // it with code 1280, and the user must tap the custom cover again after granting.
        ArrayList<String> permissionList = new ArrayList<>();
        if(ActivityCompat.checkSelfPermission(CameraApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The UI switches to custom mode and CoverMode 1 is sent before any picking happens, so
        // backing out of the picker still leaves the device in mode 1.
        if(permissionList.size() == 0){
            activityDataBinding.cbDiy.setChecked(true);
            activityDataBinding.cbAuto.setChecked(false);

            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("CoverMode",1);
            setAttribute(hashMap);

            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent,IMAGE_CODE);
        }else{
            requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1280);
            LogUtils.d("QilManager","没有读取权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only logs or toasts the outcome; a grant doesn't reopen the picker.
        switch (requestCode) {
            case 1280:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.d("QilManager","同意读取权限");
                } else {
                    toast("未同意获取读取权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化Switch Listener
     */
    private void initSwitchListener() {
        //画框开关事件
        activityDataBinding.switchDrawbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The draw-box state goes to preferences as well as to the device, and initView
                // rewrites it from the device's Outline on every load.
                SpUtils spUtils = SpUtils.getSpUtils(SetSwitchActivity.this,CameraApplication.spName);
                spUtils.putValue("sp_draw_box",isChecked);
                HashMap<String,Object> hashMap = new HashMap<>();
                // Outline is 2 when checked and 0 when not; initView reads back only these two
                // values, and any other value leaves the switch untouched.
                hashMap.put("Outline",isChecked ? 0x02 : 0x00);
                setAttribute(hashMap);
            }
        });
        //侦测总开关事件
        activityDataBinding.switchDetectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // One request carries all three keys; turning it on sends
                // {"DetectionSwitch":1,"MotionDetectSwitch":false,"AiFace":false}, so both
                // sub-detections start off.
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("DetectionSwitch",isChecked ? 1 : 0);
                hashMap.put("MotionDetectSwitch",false);
                hashMap.put("AiFace",false);
                setAttribute(hashMap);
                if(isChecked){
                    activityDataBinding.layJc.setVisibility(View.VISIBLE);
                }else{
                    // Unchecking child switches that were on fires their own listeners, which send
                    // their own updates and, for AiFace, open the restart dialog.
                    activityDataBinding.switchMotionDetect.setChecked(false);
                    activityDataBinding.switchAiFace.setChecked(false);
                    activityDataBinding.layJc.setVisibility(View.GONE);
                }
            }
        });
        //人脸人形开关事件
        activityDataBinding.switchAiFace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The property is sent at once, whatever the dialog answer; "cancel" only skips
                // the reboot.
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("AiFace",isChecked);
                setAttribute(hashMap);
                if(isChecked){
                    activityDataBinding.lyAreaFace.setVisibility(View.VISIBLE);
                    activityDataBinding.lyDrawBox.setVisibility(View.VISIBLE);
                }else{
                    activityDataBinding.lyAreaFace.setVisibility(View.GONE);
                    activityDataBinding.lyDrawBox.setVisibility(View.GONE);
                }
                // Shown on every change of the switch, including those made in code by the
                // detection master switch.
                new AlertDialog.Builder(SetSwitchActivity.this).setTitle("人脸人形需设备重启生效").
                        setMessage("是否重启").
                        setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toast("设备正在重启!");
                                //调用设备服务，重启
                                setService("DeviceReboot");
                            }
                        }).
                        setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).
                        create().show();
            }
        });
        //移动侦测开关事件
        activityDataBinding.switchMotionDetect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sensitivity and movement area rows are shown only while motion detection is on,
                // matching what initView does for the stored value.
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("MotionDetectSwitch",isChecked);
                setAttribute(hashMap);
                if(isChecked){
                    activityDataBinding.lyAreaMove.setVisibility(View.VISIBLE);
                    activityDataBinding.laySensitivity.setVisibility(View.VISIBLE);
                }else{
                    activityDataBinding.lyAreaMove.setVisibility(View.GONE);
                    activityDataBinding.laySensitivity.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 根据Flag初始化不同的视图
     * @param flag Flag
     * @param title title
     */
    @SuppressLint("SetTextI18n")
    private void initView(int flag, String title) {
        // Parses the stored properties and then fills only the panel for flag. Cases that need
        // parsed data skip that part when parsing failed, but still show their layout.
        activityDataBinding.tvTitle.setText(title);

        //设备属性实体类
        ResultEntity resultEntity = null;
        TimestampEntity timestampEntity;
        // A missing attributeEntity or data throws a NullPointerException, which is caught and
        // leaves resultEntity null. A null result string makes Gson return null too.
        try {
            String result = attributeEntity.getData().getResult();
            resultEntity = gson.fromJson(result, ResultEntity.class);
            timestampEntity = gson.fromJson(result, TimestampEntity.class);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        switch (flag) {
            case 1:
                activityDataBinding.layCover.setVisibility(View.VISIBLE);
                if (resultEntity != null) {
                    int coverMode = resultEntity.getCoverMode();
                    // 0 means automatic and 1 means custom; any other value leaves both boxes as
                    // they are.
                    if(coverMode == 0){
                        activityDataBinding.cbAuto.setChecked(true);
                        activityDataBinding.cbDiy.setChecked(false);
                    }else if(coverMode == 1){
                        activityDataBinding.cbAuto.setChecked(false);
                        activityDataBinding.cbDiy.setChecked(true);
                        SpUtils spUtils = SpUtils.getSpUtils(this, CameraApplication.spName);
                        // The cover image is stored per device under "sp_cover_"+pk+"_"+dn by
                        // onActivityResult and removed when automatic mode is chosen; it is
                        // decoded from that file path on each load.
                        String coverPath = spUtils.getStringValue("sp_cover_"+pk+"_"+dn,null);
                        if(!TextUtils.isEmpty(coverPath)){
                            Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                            activityDataBinding.ivCover.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
            case 2:
                activityDataBinding.layNight.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (resultEntity != null) {
                    // The popup must exist before setCurrentItem below, since wheelView is created
                    // there.
                    initPopupWindow();
                    if(resultEntity.isAiFace()){
                        activityDataBinding.lyAreaFace.setVisibility(View.VISIBLE);
                        activityDataBinding.lyDrawBox.setVisibility(View.VISIBLE);
                        activityDataBinding.switchAiFace.setChecked(true);
                    }else{
                        activityDataBinding.lyAreaFace.setVisibility(View.GONE);
                        activityDataBinding.lyDrawBox.setVisibility(View.GONE);
                        activityDataBinding.switchAiFace.setChecked(false);
                    }
                    int outLine = resultEntity.getOutline();
                    // On every load the device's Outline overwrites the draw-box preference, so
                    // the device value always takes precedence over the stored one.
                    if(outLine == 0){
                        activityDataBinding.switchDrawbox.setChecked(false);
                        SpUtils spUtils = SpUtils.getSpUtils(this,CameraApplication.spName);
                        spUtils.putValue("sp_draw_box",false);
                    }else if(outLine == 2){
                        activityDataBinding.switchDrawbox.setChecked(true);
                        SpUtils spUtils = SpUtils.getSpUtils(this,CameraApplication.spName);
                        spUtils.putValue("sp_draw_box",true);
                    }
                    int detectSensitivity = resultEntity.getDetectSensitivity();
                    activityDataBinding.tvSensitivity.setText(""+detectSensitivity);
                    // Works directly as the wheel position because the entries run from 0 to 5 in
                    // order.
                    wheelView.setCurrentItem(detectSensitivity);
                    boolean motionDetectSwitch = resultEntity.isMotionDetectSwitch();
                    activityDataBinding.switchMotionDetect.setChecked(motionDetectSwitch);
                    if(motionDetectSwitch){
                        activityDataBinding.lyAreaMove.setVisibility(View.VISIBLE);
                        activityDataBinding.laySensitivity.setVisibility(View.VISIBLE);
                    }else{
                        activityDataBinding.lyAreaMove.setVisibility(View.GONE);
                        activityDataBinding.laySensitivity.setVisibility(View.GONE);
                    }
                }
                activityDataBinding.layArea.setVisibility(View.VISIBLE);
                break;
            case 5:
                activityDataBinding.laySensitivity.setVisibility(View.VISIBLE);
                break;
            case 6:
                // Fetches the event types, then asks for the per-device settings and builds the
                // list adapter from the types.
                QilManager.getInstance().getDeviceSupportEventTypesWithPK(pk, new MyCallBack() {
                    @Override
                    public void onLoadingBefore(Request request) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtils.v("QilManager","s:"+s);
                        // checkOut decides whether the reply needs a logout; if so the list is not
                        // built.
                        if(checkOut(s)){
                            logoutWithQT();
                            return;
                        }
                        EventEntity eventEntity = gson.fromJson(s,EventEntity.class);
                        List<EventEntity.DataBean.SelectBean>  list = eventEntity.getData().getSelect();
                        // The settings request is started before eventAdapter is assigned on the
                        // next line, and its reply reaches the adapter later through setEvent.
                        getDevicesSetListWithDeviceList(list);
                        eventAdapter = new EventAdapter(SetSwitchActivity.this,list,pk,dn,null);
                        activityDataBinding.layRemindEvent.setLayoutManager(new LinearLayoutManager(SetSwitchActivity.this));
                        activityDataBinding.layRemindEvent.setAdapter(eventAdapter);
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onError(String s) {

                    }
                });
                activityDataBinding.layRemindEvent.setVisibility(View.VISIBLE);
                break;
            case 7:
                activityDataBinding.layInterval.setVisibility(View.VISIBLE);
                break;
            case 8:
                if(resultEntity != null){
                    String feature = resultEntity.getFeature();
                    activityDataBinding.tvFeature.setText(feature);
                }
                activityDataBinding.layFeature.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取设备设置服务列表
     */
    public void getDevicesSetListWithDeviceList(List<EventEntity.DataBean.SelectBean> list) {
        // Loads the settings for this device and hands its "event" object to the adapter, which
        // was built from the event-type list.
        DeviceParameter parameter=new DeviceParameter();
        parameter.setProduct_key(pk);
        parameter.setDevice_name(dn);
        QilManager.getInstance().getDevicesSetListWithDeviceList(parameter, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.v("QilManager", "onSuccess DevicesSetListWithDevice:" + result);
                if(checkOut(result)){
                    logoutWithQT();
                    return;
                }
                JSONObject event;
                try {
                    JSONObject object=new JSONObject(result);
                    // The reply is keyed by pk and dn joined with "_", so the path read is data →
                    // pk_dn → event; if any level is missing, a JSONException is thrown and
                    // printed, and the adapter is left as it was.
                    event= object.getJSONObject("data").getJSONObject(pk+"_"+dn).getJSONObject("event");
                    // The adapter is updated and refreshed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            eventAdapter.setEvent(event);
                            eventAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(String result) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a cover picked in the gallery or a change made in
        // an area screen shows up after the next property fetch.
        getDeviceAtt();
    }

    /**
     * 同步获取设备属性
     */
    public void getDeviceAtt() {
        // Fetches all device properties; the reply becomes attributeEntity, and the view is
        // rebuilt from it.
        QilManager.getInstance().syncGetDevicePropertyWithProductkey(pk, dn, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onSuccess:" + result);
                if(checkOut(result)){
                    logoutWithQT();
                    return;
                }
                // Stored before the UI refresh so the area screens opened later get this reply.
                attributeEntity = gson.fromJson(result,AttributeEntity.class);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // initView must come first: on the first load its setChecked calls happen
                        // before the listeners exist, so restoring state sends nothing to the
                        // device.
                        initView(flag,title);
                        initSwitchListener();
                    }
                });
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String result) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onError:" + result);
            }
        });
    }

    /**
     * 设备服务调用
     */
    public void setService(String daemonService) {
        // Invokes a named device service; the only caller passes "DeviceReboot" from the
        // face-detection dialog.
        QilManager.getInstance().invokeServiceWithProductkey(pk, dn, daemonService, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onSuccess:" + result);
                if(checkOut(result)){
                    logoutWithQT();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only errno 1306003 is reported, showing the server's msg; other codes, or
                    // replies without data.errno, are ignored.
                    int errno = jsonObject.getJSONObject("data").getInt("errno");
                    if(errno == 1306003){
                        String msg = jsonObject.getString("msg");
                        toast(""+msg);
                    }
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onFailure:" + request + "; Exception:" + e);
                // The failure callback is the branch that shows the reboot toast and opens
                // MainActivity.
                SetSwitchActivity.this.toast("重启成功!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SetSwitchActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(String result) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onError:" + result);
            }
        });
    }
    /**
     * 同步设置设备属性
     */
    public void setAttribute(HashMap<String,Object> hashMap){
        // Gson turns the map into a JSON object, for example {"CoverMode":0}, so each caller sends
        // only the keys it changed.
        String values = gson.toJson(hashMap);
        QilManager.getInstance().syncSetDevicePropertyWithProductkey(pk, dn,values, new MyCallBack(){

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onSuccess:" + result);
                if(checkOut(result)){
                    logoutWithQT();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errno = jsonObject.getJSONObject("data").getInt("errno");
                    // msg is read before errno is checked, so a reply without msg is treated as a
                    // JSON error and only printed, even when errno isn't 1306003.
                    String msg = jsonObject.getString("msg");
                    if(errno == 1306003){
                        toast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String result) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onError:" + result);
            }
        });
    }

    /**
     * 事件点击
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Both area rows open AreaActivity with the same extras and differ only in flag: 1 for the
        // face area, 2 for the movement area.
        switch (v.getId()){
            case R.id.iv_back:{
                finish();
                break;
            }
            case R.id.ly_area_face:{
                // Keys match the extras that onCreate reads, so the area screen gets the same
                // bean, pk and dn.
                map.clear();
                map.put("flag",1);
                map.put("bean",attributeEntity);
                map.put("pk",pk);
                map.put("dn",dn);
                startIntentActivity(CameraApplication.getContext(),AreaActivity.class,map);
                break;
            }
            case R.id.ly_area_move:{
                map.clear();
                map.put("flag",2);
                map.put("bean",attributeEntity);
                map.put("pk",pk);
                map.put("dn",dn);
                startIntentActivity(CameraApplication.getContext(),AreaActivity.class,map);
                break;
            }
            case R.id.ly_cover_auto:{
                activityDataBinding.cbAuto.setChecked(true);
                activityDataBinding.cbDiy.setChecked(false);
                activityDataBinding.ivCover.setVisibility(View.GONE);
                SpUtils spUtils = SpUtils.getSpUtils(this,CameraApplication.spName);
                spUtils.removeValue("sp_cover_"+pk+"_"+dn);
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("CoverMode",0);
                setAttribute(hashMap);
                break;
            }
            case R.id.ly_cover_diy:{
                chePermission();
                break;
            }
            case R.id.lay_sensitivity:{
                try {
                    // If popupWindow hasn't been built, showing it throws and the catch builds it
                    // instead; that tap shows nothing, and a later tap opens the wheel.
                    View popupView = LayoutInflater.from(this).inflate(R.layout.activity_set_switch, null);
                    popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
                }catch (Exception e){
                    initPopupWindow();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick ends here, with nothing stored or sent.
        if(resultCode!=RESULT_OK)
            return;
        if (requestCode == IMAGE_CODE&&resultCode == RESULT_OK) {
            runOnUiThread(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    try {
                        activityDataBinding.ivCover.setVisibility(View.VISIBLE);
                        // The picked URI is resolved to a file path through the MediaStore DATA
                        // column, because initView later decodes the cover from a path.
                        Uri targetUri = data.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = SetSwitchActivity.this.getContentResolver().query(targetUri, projection, null, null, null);
                        String img_path;
                        try {
                            // A null cursor or a missing column throws here or in the finally
                            // block; the outer catch logs it, and no CoverMode is sent and no path
                            // is saved.
                            cursor.moveToFirst();
                            img_path = cursor.getString(cursor.getColumnIndex(projection[0]));
                        } finally {
                            cursor.close();
                        }

                        // CoverMode 1 is sent again, together with saving the path, so the device
                        // mode and the stored image stay set together.
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("CoverMode",1);
                        setAttribute(hashMap);

                        SpUtils spUtils = SpUtils.getSpUtils(SetSwitchActivity.this,CameraApplication.spName);
                        // The image view is made visible here, but the bitmap is loaded by
                        // initView after onResume fetches the properties again.
                        spUtils.putValue("sp_cover_"+pk+"_"+dn,img_path);
                    }catch (Exception e){
                        LogUtils.e("QilManager","选取图片error:"+e.getMessage());
                    }
                }
            });
        }
    }
}
