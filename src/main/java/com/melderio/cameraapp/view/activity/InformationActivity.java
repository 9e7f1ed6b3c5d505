/*
 * Shows and edits the settings of one camera device, named by the pk and dn extras, and the
 * intent's flag picks which settings section is revealed. onResume loads data for that section
 * through QilManager: device properties, group membership or storage info. Each successful
 * property fetch replaces attributeEntity and rebuilds the views through initView. Taps change a
 * property with setAttribute, run a device service with setService, start or poll a firmware
 * upgrade, rename, delete, or open other screens with extras gathered in the shared map. Each
 * success callback passes the response to checkOut and, when it returns true, calls logoutWithQT
 * and skips the rest of its handling.
 */
package com.melderio.cameraapp.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.InformationActivityDataBinding;
import com.melderio.cameraapp.entity.AttributeEntity;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.entity.GroupEquipmentEntity;
import com.melderio.cameraapp.entity.ResultEntity;
import com.melderio.cameraapp.entity.TimestampEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//设备设置
public class InformationActivity extends BaseActivity implements View.OnClickListener {
    private InformationActivityDataBinding activityDataBinding;
    /**
     * Latest parsed device property response. Each successful getDeviceAtt replaces it, initView
     * reads it, and it is passed on as the bean extra to SetSwitchActivity.
     */
    private AttributeEntity attributeEntity;
    /**
     * pk and dn together identify the device in every QilManager call and are matched against
     * group member lists and the saved preview lists.
     */
    private String pk;
    private String dn;
    private String title;
    /**
     * Section selector from the intent, default 1: 1 device info, 2 image settings, 4 events, 5 SD
     * card, 6 the laySenior layout. Any other value still fetches properties in onResume, but
     * initView reveals no section for it.
     */
    private int flag;
    private Gson gson;
    /**
     * Holds the extras for the next screen and is reused by several click branches. Each branch
     * clears it first so keys from an earlier branch, such as bean or flag, are not carried over.
     */
    private Map<String, Object> map = new HashMap<>();
    private PopupWindow popupWindow;
    private ArrayWheelAdapter<String> wheelAdapter;
    private WheelView wheelView;
    private ArrayList<String> wheelList;
    /**
     * Set to the upgrade value from the OTA check. It stays 0 until cheOTAVersion succeeds, so
     * tapping the version row before then reports that the firmware is already the latest.
     */
    private int upgrade;
    private String deviceName;
    /**
     * Message code (256) that the group-list callback sends to handler once groupEntity has been
     * parsed.
     */
    public static final int GROUP_SUCCESS = 0X100;
    private GroupEntity groupEntity;
    /**
     * SD card state from the intent, default -1. Only the value 2 changes the SD text in initView.
     */
    private int sdState;
    /**
     * groupId comes from the intent and decides how deleteDevice removes the device. myGroupId is
     * found at runtime by searchGroupDevice and is sent to the group switch screen.
     */
    private String groupId;
    private String myGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_information);
        // Every extra is read once here. Missing extras leave null (or the defaults shown), and
        // later code copes with that through null checks or caught exceptions.
        flag = getIntent().getIntExtra("flag", 1);
        sdState = getIntent().getIntExtra("sdState", -1);
        title = getIntent().getStringExtra("title");
        attributeEntity= (AttributeEntity) getIntent().getSerializableExtra("bean");
        pk = getIntent().getStringExtra("pk");
        dn = getIntent().getStringExtra("dn");
        groupId = getIntent().getStringExtra("groupId");
        deviceName = getIntent().getStringExtra("deviceName");
        gson=new Gson();
        wheelList=new ArrayList<>();

        // setListener
        activityDataBinding.ivBack.setOnClickListener(this);
        // Click handlers are wired here, but no content is filled in yet. Views are populated
        // later from onResume once the QilManager responses arrive.
        activityDataBinding.layDeviceName.setOnClickListener(this);
        activityDataBinding.layGroup.setOnClickListener(this);
        activityDataBinding.layCover.setOnClickListener(this);
        activityDataBinding.layNight.setOnClickListener(this);
        activityDataBinding.layPeopleDetection.setOnClickListener(this);
        activityDataBinding.layRemindEvent.setOnClickListener(this);
        activityDataBinding.lyDeviceDelete.setOnClickListener(this);
        activityDataBinding.lyDeviceReboot.setOnClickListener(this);
        activityDataBinding.layFeature.setOnClickListener(this);
        activityDataBinding.lyDeviceVersion.setOnClickListener(this);
        activityDataBinding.btFormat.setOnClickListener(this);
    }

    /**
     * Sends each toggle straight to the device as 1 or 0. It runs after initView on every property
     * refresh, so on the first load the switches are set from device values before any listener
     * exists, and restoring them sends nothing back.
     */
    private void initSwitchListener() {
        // 控制开关Flipswitch
        activityDataBinding.switchBackLighting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAttribute("WideDynamicRange", isChecked?1:0);
            }
        });
        activityDataBinding.switchFlip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAttribute("Flip", isChecked?1:0);
            }
        });
    }

    /**
     * Fills the section chosen by flag from attributeEntity and makes that section visible. The
     * section is revealed even when parsing failed, so it may appear with empty text.
     */
    private void initView(int flag, String title) {
        activityDataBinding.tvTitle.setText(title);
        ResultEntity resultEntity = null;
        // A null attributeEntity or data throws NullPointerException here and leaves resultEntity
        // null. The info and image branches then skip filling text but still reveal their layouts.
        try{
            //获取设备属性值
            String result = attributeEntity.getData().getResult();
            String timestamp = attributeEntity.getData().getTimestamp();
            resultEntity= gson.fromJson(result, ResultEntity.class);
            TimestampEntity timestampEntity = gson.fromJson(timestamp, TimestampEntity.class);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        switch (flag){
            case 1:
                if(resultEntity!=null){
                    activityDataBinding.tvDeviceName.setText(deviceName);
                    activityDataBinding.tvDeviceModel.setText(resultEntity.getDeviceModel());//设备型号
                    activityDataBinding.tvVersion.setText(resultEntity.getFirmwareVersion());//固件版本号
                    activityDataBinding.tvDeviceSerial.setText(resultEntity.getSerialNumber());//SN码
                }
                // The firmware check runs whether or not the property parse succeeded, because it
                // needs only pk and dn.
                cheOTAVersion();
                activityDataBinding.layEqu.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (resultEntity != null) {
                    try{
                        // The popup is rebuilt on every refresh. wheelView must exist before the
                        // night vision block below sets its current item.
                        initPopupWindow();
                        //封面
                        int coverMode = resultEntity.getCoverMode();
                        // Only cover modes 0 and 1 set the text. Any other value leaves the label
                        // as it was.
                        if(coverMode==0){
                            activityDataBinding.tvCoverType.setText("摄像机自动抓图");
                        }else if (coverMode == 1) {
                            activityDataBinding.tvCoverType.setText("固定图片");
                        }
                        //夜视模式
                        int nightVision = resultEntity.getNightVision();
                        // Maps the device value 1..3 to wheel index 0..2. For example, nightVision
                        // 3 selects item 2 and shows "开启". Any value outside 1..3 is shown as off
                        // at index 1.
                        if(nightVision==1){
                            wheelView.setCurrentItem(0);
                            activityDataBinding.tvNightVision.setText("自动切换");
                        }else if (nightVision == 2) {
                            wheelView.setCurrentItem(1);
                            activityDataBinding.tvNightVision.setText("关闭");
                        }else if (nightVision == 3) {
                            wheelView.setCurrentItem(2);
                            activityDataBinding.tvNightVision.setText("开启");
                        } else{
                            wheelView.setCurrentItem(1);
                            activityDataBinding.tvNightVision.setText("关闭");
                        }
                        //宽动态
                        try {
                            // WideDynamicRange is read from the raw result JSON rather than
                            // resultEntity. If the key is missing, getInt throws and the backlight
                            // row stays hidden, because its visibility is set only after a
                            // successful read.
                            JSONObject jsonObject = new JSONObject(attributeEntity.getData().getResult());
                            int widedynamicrange = jsonObject.getInt("WideDynamicRange");
                            if(widedynamicrange==1){
                                activityDataBinding.switchBackLighting.setChecked(true);
                            }else{
                                activityDataBinding.switchBackLighting.setChecked(false);
                            }
                            activityDataBinding.layLightling.setVisibility(View.VISIBLE);
                        }catch (JSONException e) {
                        }
                        //画面翻转
                        int flip = resultEntity.getFlip();
                        if (flip==1){
                            activityDataBinding.switchFlip.setChecked(true);
                        }else {
                            activityDataBinding.switchFlip.setChecked(false);
                        }
                    }catch (NullPointerException e){
                    }
                }
                activityDataBinding.layImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                activityDataBinding.layEvent.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Only sdState 2 shows the unsupported-format text. Every other value, including
                // the default -1, shows the card as in use.
                if(sdState==2){
                    activityDataBinding.tvSdState.setText("格式不支持，请初始化");
                }else{
                    activityDataBinding.tvSdState.setText("正在使用");
                }
                activityDataBinding.laySd.setVisibility(View.VISIBLE);
                break;
            case 6:
                activityDataBinding.laySenior.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds the bottom night vision menu. Passing true as the last constructor argument makes the
     * popup focusable. Any exception is swallowed, which can leave popupWindow null until the next
     * attempt.
     */
    private void initPopupWindow() {
        try{
            //屏幕底部弹出一个菜单
            View contentView = getLayoutInflater().inflate(R.layout.layout_wheel, null, false);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            //设置可以点击区域外消失
            popupWindow.setOutsideTouchable(true);
            wheelView = contentView.findViewById(R.id.wheel_view);
            // wheelList is reused across rebuilds, so clearing it prevents duplicate entries. Each
            // item's index plus one is the NightVision value sent for it.
            wheelList.clear();
            wheelList.add("自动");
            wheelList.add("关闭");
            wheelList.add("开启");
            wheelAdapter = new ArrayWheelAdapter<String>(wheelList);
            wheelView.setCyclic(false);//设置是否可以进行循环滑动
            wheelView.setAdapter(wheelAdapter);//设置数据
            // A selected index i sends NightVision i + 1. For example, index 1 shows "关闭" and
            // sends 2. The popup is dismissed after any selection, including -1.
            wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    try{
                        if(index!=-1){
                            if (index == 0) {
                                activityDataBinding.tvNightVision.setText("自动切换");
                                setAttribute("NightVision", 1);
                            } else if (index == 1) {
                                activityDataBinding.tvNightVision.setText("关闭");
                                setAttribute("NightVision", 2);
                            }else if (index == 2){
                                activityDataBinding.tvNightVision.setText("开启");
                                setAttribute("NightVision", 3);
                            }
                        }
                        popupWindow.dismiss();
                    }catch (NullPointerException | IndexOutOfBoundsException e){
                    }
                }
            });
            //设置pop关闭监听，用于改变背景透明度
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAlpha(1f);
                }
            });
        }catch (Exception e){
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_device_name:
                // The name dialog has no fields of its own. Its input is read only when the
                // confirm button is pressed.
                final EditText inputServer = new EditText(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("输入名称").setView(inputServer).setNegativeButton(
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This local deviceName hides the field of the same name, so only
                                // the label is updated after a successful rename.
                                String deviceName = inputServer.getText().toString();
                                // The accepted length is 2 to 15 characters, both inclusive. "Cam"
                                // (3) is sent, while a 16-character name only shows a toast. The
                                // dialog closes in both cases and the typed text is lost.
                                if (deviceName.length()>=2&&deviceName.length()<=15){
                                    setDeviceName(deviceName);
                                    dialog.dismiss();
                                }else{
                                    toast("设备名称长度为2-15");
                                    dialog.dismiss();
                                }
                            }
                        });
                builder.show();
                break;
            case R.id.lay_group:
                //所有属于该账户的设备分组
                map.clear();
                map.put("pk", pk);
                map.put("dn", dn);
                // The label text "未分组" is sent as groupId "-1". Any other label sends myGroupId,
                // which stays null until searchGroupDevice has matched the device to a group.
                if ("未分组".equals(activityDataBinding.tvDeviceGroupName.getText().toString())) {
                    map.put("groupId", "-1");
                }else{
                    map.put("groupId", myGroupId);
                }
                map.put("type", "switch");
                map.put("group", activityDataBinding.tvDeviceGroupName.getText().toString());
                startIntentActivity(CameraApplication.getContext(), GroupSwitchActivity.class, map);
                break;
            case R.id.lay_cover:
                map.clear();
                // This flag selects the section opened in SetSwitchActivity (1 here, 3, 6 and 8
                // below). It is separate from this activity's own flag values.
                map.put("flag", 1);
                map.put("title", activityDataBinding.tvCover.getText().toString());
                map.put("bean", attributeEntity);
                map.put("pk", pk);
                map.put("dn", dn);
                startIntentActivity(CameraApplication.getContext(), SetSwitchActivity.class, map);
                break;
            case R.id.lay_night:
                // If the popup was never built, because flag was not 2 or building failed,
                // showAtLocation throws and the popup is built now instead. That tap shows nothing
                // and the next tap opens the menu.
                try{
                    View rootView = activityDataBinding.getRoot();
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    setAlpha(0.5f);
                }catch (NullPointerException e){
                    initPopupWindow();
                }
                break;
                //人形检测
            case R.id.lay_people_detection:
                map.clear();
                map.put("flag", 3);
                map.put("title", activityDataBinding.tvPeopleDetection.getText().toString());
                map.put("bean", attributeEntity);
                map.put("pk", pk);
                map.put("dn", dn);
                startIntentActivity(CameraApplication.getContext(), SetSwitchActivity.class, map);
                break;
                //提醒事件
            case R.id.lay_remind_event:
                map.clear();
                map.put("flag", 6);
                map.put("title", activityDataBinding.tvRemindEvent.getText().toString());
                map.put("bean", attributeEntity);
                map.put("pk", pk);
                map.put("dn", dn);
                startIntentActivity(CameraApplication.getContext(), SetSwitchActivity.class, map);
                break;
                //格式化sd卡
            case R.id.bt_format:
                setService("SdFormat");
                break;
                //功能区
            case R.id.lay_feature:
                map.clear();
                map.put("flag", 8);
                map.put("title", activityDataBinding.tvFeature.getText().toString());
                map.put("bean", attributeEntity);
                map.put("pk", pk);
                map.put("dn", dn);
                startIntentActivity(CameraApplication.getContext(), SetSwitchActivity.class, map);
                break;
                //固件版本信息
            case R.id.ly_device_version:
                // upgrade 0 means no update, or that the check has not returned yet. Any other
                // value goes to updateDevice.
                if (upgrade==0){
                    toast("当前已是最新版本!");
                }else{
                    updateDevice();
                }
                break;
                //删除设备
            case R.id.ly_device_delete:
                deleteDevice(pk, dn);
                break;
                //重启设备
            case R.id.ly_device_reboot:
                // The toast is shown as soon as the request is sent, before the device answers.
                toast("正在重启");
                setService("DeviceReboot");
               break;
        }

    }

    //检查固件版本信息
    public void cheOTAVersion() {
        // Reads data.upgrade from the response and shows the red dot only when it is 1. A JSON
        // error leaves upgrade at its previous value.
        QilManager.getInstance().checkOTAVersionWithProductkey(pk, dn, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK检查固件版本信息,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.v("QilManager", "IotSDK检查固件版本信息,onSuccess:" + s);
                if(checkOut(s)){
                    logoutWithQT();
                    return;
                }
                try{
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("data");
                    upgrade = jsonObject.getInt("upgrade");
                    if(upgrade==1){
                        activityDataBinding.ivDot.setVisibility(View.VISIBLE);
                    }else{
                        activityDataBinding.ivDot.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "IotSDK检查固件版本信息,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String s) {
                LogUtils.v("QilManager", "IotSDK检查固件版本信息,onError:" + s);
            }
        });
    }

    //开始升级
    public void updateDevice() {
        // The sp_is_update preference switches between two modes. When it is false, the upgrade is
        // started and the flag is set to true. When it is true, the tap polls progress instead.
        // The first tap therefore starts the upgrade and later taps report its progress.
        if (SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getBooleanValue("sp_is_update")) {
            QilManager.getInstance().otaUpgradeProgressWithProductkey(pk, dn, new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    LogUtils.v("QilManager", "IotSDK查看固件升级进度,onLoadingBefore:" + request);
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.v("QilManager", "IotSDK查看固件升级进度,onSuccess:" + s);
                    if (checkOut(s)) {
                        logoutWithQT();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s).getJSONObject("data");
                        int progress = jsonObject.getInt("progress");
                        // Any progress other than 5 shows the percent. For example, percent 40
                        // gives "当前进度:40%". At progress 5 the description is shown, and unless it
                        // equals "升级失败" the flag is cleared and the dot hidden. A failure keeps
                        // the flag set, so the next tap polls again.
                        if (progress != 5) {
                            int percent = jsonObject.getInt("percent");
                            toast("当前进度:" + percent + "%");
                        } else {
                            String description = jsonObject.getString("description");
                            toast(description);
                            if (!"升级失败".equals(description)) {
                                SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_is_update", false);
                                activityDataBinding.ivDot.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtils.v("QilManager", "IotSDK查看固件升级进度,onFailure:" + request + "; Exception:" + e);
                }

                @Override
                public void onError(String s) {
                    LogUtils.v("QilManager", "IotSDK查看固件升级进度,onError:" + s);
                }
            });
        } else {
            toast("开始升级");
            // The flag is set before the request is sent, so it turns true whether or not the
            // start request succeeds.
            SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_is_update", true);
            QilManager.getInstance().otaUpgradeVersionWithProductkey(pk, dn, "default", new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    LogUtils.v("QilManager", "IotSDK开始固件升级,onLoadingBefore:" + request);
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.v("QilManager", "IotSDK开始固件升级,onSuccess:" + s);
                    if (checkOut(s)) {
                        logoutWithQT();
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtils.v("QilManager", "IotSDK开始固件升级,onFailure:" + request + "; Exception:" + e);
                }

                @Override
                public void onError(String s) {
                    LogUtils.v("QilManager", "IotSDK开始固件升级,onError:" + s);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing sp_is_update here means a later visit to this screen starts a new upgrade on
        // tap instead of polling.
        super.onDestroy();
        //退出时设置为false
        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_is_update", false);
    }

    //调用设备服务
    public void setService(String key) {
        // Invokes the named device service and branches on key in the success handler. A response
        // without a data object throws JSONException and skips every branch.
        QilManager.getInstance().invokeServiceWithProductkey(pk, dn, key, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onSuccess:" + s);
                if(checkOut(s)){
                    logoutWithQT();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject resultObj = jsonObject.getJSONObject("data");
                    // A reboot response with data returns to MainActivity and closes this screen.
                    // Nothing on the device side is checked beyond the data object being present.
                    if("DeviceReboot".equals(key)){
                        toast("重启成功!");
                        Intent intent = new Intent(InformationActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    // For SdFormat, errno 1306003 shows the top-level msg and keeps the screen
                    // open. Any other errno, or a missing errno, closes the screen.
                    if("SdFormat".equals(key)){
                        try {
                            int errno = resultObj.getInt("errno");
                            if(errno==1306003){
                                String msg = jsonObject.getString("msg");
                                toast(msg+"");
                            }
                            if(errno==1306003){
                                return;
                            }
                        } catch (JSONException e) {
                            finish();
                            return;
                        }
                        finish();
                    }else if("StorageInfo".equals(key)){
                        // Total and Used arrive as strings inside a nested JSON result and are
                        // divided by 1024 twice. For example, Total "34359738368" gives 32768 and
                        // Used "8589934592" gives 8192, so the used share is 8192*100/32768 = 25.
                        String result = resultObj.getString("result");
                        JSONObject resOb=new JSONObject(result);
                        LogUtils.e("QilManager","resOb:"+resOb);
                        long total = Long.parseLong(resOb.getString("Total"));
                        int totalInt=(int)(total/1024/1024);
                        long used = Long.parseLong(resOb.getString("Used"));
                        int usedInt=(int)(used/1024/1024);
                        //已用百分比
                        int i = totalInt == 0 ? 0 : usedInt*100/totalInt;
                        // Integer division runs first. With a screen width of 1080, 1080/100 = 10,
                        // and 10*25 = 250 px for the bar.
                        int x = getScreenWidth()/100*i;
                        ViewGroup.LayoutParams layoutParams = activityDataBinding.vwProgress.getLayoutParams();
                        layoutParams.width = x;
                        activityDataBinding.vwProgress.setLayoutParams(layoutParams);
                        // The label shows the divided total exactly as computed above.
                        activityDataBinding.tvSdTotal.setText("存储介质("+totalInt+"G)");
                    }
                }catch (JSONException | NullPointerException | NumberFormatException e) {
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String s) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onError:" + s);
            }
        });
    }

    //删除设备
    public void deleteDevice(String pk, String dn) {
        // groupId comes from the intent. Null stops the deletion with a toast. "-1" unbinds
        // directly. Any other id first removes the device from that group.
        if(groupId==null){
            toast("解绑失败，请退出重试");
            return;
        }
        if ("-1".equals(groupId)) {
            unBindDevice(pk, dn);
        }else{
            // The member list is built by string concatenation. pk "p1" and dn "d1" give
            // [{"product_key":"p1","device_name":"d1"}].
            QilManager.getInstance().deleteDeviceForGroup(groupId, "[{\"product_key\":\"" + pk + "\",\"device_name\":\"" + dn + "\"}]", new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                }

                @Override
                public void onSuccess(String s) {
                    if(checkOut(s)){
                        logoutWithQT();
                        return;
                    }
                    try {
                        //参数错误
                        JSONObject jsonObject = new JSONObject(s);
                        String msg = jsonObject.getString("msg");
                        // Unbinding follows only when msg is not "参数错误". Otherwise the device
                        // stays bound and the screen stays open.
                        if(!"参数错误".equals(msg)){
                            LogUtils.i("QilManager", "设备删除成功:" + s);
                            unBindDevice(pk, dn);
                        }else {
                            LogUtils.i("QilManager", "设备删除成功:" + s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                }

                @Override
                public void onError(String s) {
                }
            });

        }

    }

    /**
     * Unbinds the device, removes its saved preview entry, and returns to MainActivity.
     */
    public void unBindDevice(String pk, String dn) {
        QilManager.getInstance().unBindDeviceWithProductKey(pk, dn, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.i("QilManager", "设备解绑-onLoadingBefore");

            }

            @Override
            public void onFailure(Request arg0, Exception arg1) {
                LogUtils.i("QilManager", "设备解绑-onFailure");
            }

            @Override
            public void onError(String arg0) {
                LogUtils.i("QilManager", "设备解绑-onError");
            }
            @Override
            public void onSuccess(String s) {
                // The success toast comes before checkOut, so it appears even when the response
                // leads to logoutWithQT.
                toast("设备解绑成功");
                LogUtils.i("QilManager", "设备解绑成功s:" + s);
                if(checkOut(s)){
                    logoutWithQT();
                    return;
                }
                try{
                    // pks and dns are parallel lists read from sp_preview_map. Every index whose
                    // pair matches has its "sp_preview_map_pk_" + index key removed. A shorter dns
                    // list throws IndexOutOfBoundsException, which ends the cleanup silently.
                    ArrayList<String> pks = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getListValue("sp_preview_map", "pk");
                    ArrayList<String> dns = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getListValue("sp_preview_map", "dn");
                    for (int i = 0; i < pks.size(); i++) {
                        String pk1 = pks.get(i);
                        String dn1 = dns.get(i);
                        if (pk.equals(pk1)&&dn.equals(dn1)){
                            SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_preview_map_pk_" +i );
                        }
                    }
                }catch (NullPointerException | IndexOutOfBoundsException e){
                }
                // Navigation to MainActivity happens whether or not the preference cleanup
                // completed.
                Intent intent = new Intent(InformationActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Data is reloaded on every resume, so changes made on screens opened from here appear on
     * return. Flag 1 also resolves the group name. Flag 5 asks for storage info instead of
     * properties.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //根据flag判断当前功能设置
        if(flag==1){
            getDeviceName();
            getDeviceAtt();
        }else if(flag==2){
            getDeviceAtt();
        }else if (flag==5){
            activityDataBinding.laySd.setVisibility(View.VISIBLE);
            setService("StorageInfo");
        }else {
            getDeviceAtt();
        }
    }

    public void setAlpha(float alpha) {

    }

    //获取设备属性-同步
    public void getDeviceAtt() {
        // The whole response is parsed into AttributeEntity in the callback. The view rebuild is
        // posted with runOnUiThread, because initView and initSwitchListener touch views.
        QilManager.getInstance().syncGetDevicePropertyWithProductkey(pk, dn, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onSuccess:" + s);
                if(checkOut(s)){
                    logoutWithQT();
                    return;
                }
                InformationActivity.this.attributeEntity= gson.fromJson(s, AttributeEntity.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView(flag, title);
                        initSwitchListener();
                    }
                });
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String s) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onError:" + s);
            }
        });
    }

    //设置设备属性
    //NightVision 1自动 2关闭 3开启
    //WideDynamicRange 1开启 0关闭
    //Flip 1翻转 0关闭翻转
    public void setAttribute(String key, Object value) {
        // Sends a one-key JSON object. For example, setAttribute("Flip", 1) sends {"Flip":1}.
        // Value meanings per key are listed in the comments above.
        Map<String, Object> temMap = new HashMap<>();
        temMap.put(key, value);
        String s = gson.toJson(temMap);
        QilManager.getInstance().syncSetDevicePropertyWithProductkey(pk, dn, s, new MyCallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onSuccess:" + s);
                if(checkOut(s)){
                    logoutWithQT();
                    return;
                }
                try{
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject data = jsonObject.getJSONObject("data");
                    int errno = data.getInt("errno");
                    String msg = jsonObject.getString("msg");
                    // errno 1306003 or 1306017 shows the top-level msg. A response lacking data or
                    // errno throws JSONException, so neither the toast nor the Extend navigation
                    // below happens.
                    if (errno==1306003||errno==1306017){
                        toast(msg);
                    }
                    if("Extend".equals(key)){
                        Intent intent = new Intent(InformationActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String error) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onError:" + error);
            }
        });
    }

    //设置名称
    public void setDeviceName(String deviceName) {
        // The label changes only after a success response that checkOut does not reject. Failure
        // and error callbacks do nothing, so the old name stays shown.
        QilManager.getInstance().modifyDeviceTitleWithProductkey(pk, dn, deviceName, new MyCallBack() {
            @Override
            public void onSuccess(String s) {
                LogUtils.v("QilManager", "modifyDeviceTitleWithProductkey--s:" + s);
                if(checkOut(s)){
                    logoutWithQT();
                    return;
                }
                activityDataBinding.tvDeviceName.setText(deviceName);
            }

            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * A Handler created without a Looper binds to the thread that builds the activity.
     * handleMessage reads the groupEntity stored just before the message was sent and issues one
     * searchGroupDevice call per group.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==GROUP_SUCCESS){
                List<GroupEntity.DataBean.ListBean> list = groupEntity.getData().getList();
                for (int i = 0; i < list.size(); i++) {
                    searchGroupDevice(list.get(i).getGroup_name(), list.get(i).getGroup_id());
                }
            }
        }
    };

    public void getDeviceName() {
        // Fetches every group of the account, stores the parsed result in groupEntity, then
        // signals handler to search each group for this device.
        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.d("QilManager", "GroupList onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.d("QilManager", "GroupList onSuccess:" + s);
                if(checkOut(s)){
                    logoutWithQT();
                    return;
                }
                groupEntity = gson.fromJson(s, GroupEntity.class);
                handler.sendEmptyMessage(GROUP_SUCCESS);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d("QilManager", "GroupList onFailure:" + request + ",msg:" + e.getMessage());
            }

            @Override
            public void onError(String error) {
                LogUtils.d("QilManager", "GroupList onError:" + error);
            }
        });
    }

    /**
     * Lists one group's devices and, if this pk and dn pair is among them, shows that group's name
     * and stores its id in myGroupId. For example, group_id 12 becomes "12". Responses for
     * different groups arrive independently, so if the device is in several groups, the last
     * matching response decides the label.
     */
    public void searchGroupDevice(String groupName, long group_id) {
        //根据所有分组去查找该设备是哪个分组
        QilManager.getInstance().getDeviceForGroup(group_id + "", new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.d("QilManager", "DeviceForGroup onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String s) {
                if(checkOut(s)){
                    logoutWithQT();
                    return;
                }
                GroupEquipmentEntity groupEquipmentEntity = gson.fromJson(s, GroupEquipmentEntity.class);
                LogUtils.d("QilManager", "DeviceForGroup onSuccess:" + groupEquipmentEntity.toString());
                List<GroupEquipmentEntity.DataBean.ListBean> list = groupEquipmentEntity.getData().getList();
                try{
                    for (int i = 0; i < list.size(); i++) {
                        GroupEquipmentEntity.DataBean.ListBean listBean = list.get(i);
                        if(pk.equals(listBean.getProduct_key())&&dn.equals(listBean.getDevice_name())){
                            activityDataBinding.tvDeviceGroupName.setText(groupName);
                            myGroupId=group_id+"";
                            return;
                        }
                    }
                }catch (NullPointerException e){
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d("QilManager", "DeviceForGroup onFailure:" + request + ",msg:" + e.getMessage());
            }

            @Override
            public void onError(String error) {
                LogUtils.d("QilManager", "DeviceForGroup onError:" + error);
            }
        });
    }


}
