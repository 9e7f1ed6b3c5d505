/*
 * Shows the detail page for one alarm message passed in through the intent: its author, a label
 * for its event type, its time and a thumbnail. onCreate fills the text views, then either shows a
 * local placeholder or fetches the encrypted cloud image through initCloudImage, and last calls
 * initDeviceData. initDeviceData asks the SDK for the device list, which decides whether the
 * playback button is shown and records the device's online status. onClick reads that status and
 * the sType flag when playback is tapped and opens RecordActivity with the message's keys; the
 * status is only set once the asynchronous device-list callback has matched the device.
 */
package com.melderio.cameraapp.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.AlarmDetailedActivityDataBinding;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.entity.MessageEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SdfUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.qihoo.qiotlink.bean.Encrypt;
import com.qihoo.qiotlink.callback.OnGetCloudImageCallback;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmDetailedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate and used by the device-list callback to parse the response; it is
     * assigned before initDeviceData is called, so it is set before that callback can run.
     */
    private Gson gson;

    private GroupEntity groupEntity;

    /**
     * The alarm message read from the "entity" extra; onCreate dereferences it at once, so the
     * caller must always supply it.
     */
    private MessageEntity.Data.Item entity;

    private AlarmDetailedActivityDataBinding activityDataBinding;

    /**
     * Online status copied from the matching device in the device list; it stays null until that
     * callback finds a match, and only the value "offline" blocks playback in onClick.
     */
    String onlineStatus ;
    /**
     * Device type flag from the "sType" extra, true when the extra is absent; it is stored in
     * preferences and forwarded as "tp" when playback opens.
     */
    private Boolean sType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityDataBinding  = DataBindingUtil.setContentView(this, R.layout.activity_alarm_detailed);

        entity = (MessageEntity.Data.Item) getIntent().getSerializableExtra("entity");//上个界面传来的数据集合
        sType =  getIntent().getBooleanExtra("sType",true);//上个界面传来的设备类型 电池/电源

        activityDataBinding.tvName.setText(entity.getTdata().getAuthor());
        MessageEntity.Data.Item.TData tdata = entity.getTdata();

        //dsl.event.post.HumanPass  人脸抓拍event_type的值。
        //dsl.event.post.ObjectMotion 物体移动侦测的event_type的值。
        //dsl.event.post.HumanDecency 人形检测的event_type的值。

        if ("dsl.event.post.HumanPass".equals(tdata.getEvent_type())) {
            // Known event types get fixed labels (face capture, motion detection, human shape
            // detection); any other type falls back to the message title.
            activityDataBinding.tvType.setText("人脸抓拍");
        } else if ("dsl.event.post.ObjectMotion".equals(tdata.getEvent_type())) {
            activityDataBinding.tvType.setText("移动侦测");
        } else if ("dsl.event.post.HumanDecency".equals(tdata.getEvent_type())) {
            activityDataBinding.tvType.setText("人形检测");
        } else {
            activityDataBinding.tvType.setText(entity.getTdata().getTitle());
        }

        // Ctime is scaled by 1000 before formatting, e.g. 90 becomes 90000; the long literal makes
        // the multiplication run in long, so large values don't overflow int.
        activityDataBinding.tvTime.setText(SdfUtils.formatAfter(entity.getTdata().getCtime() * 1000L));

        gson = new Gson();

        activityDataBinding.ivBack.setOnClickListener(this);

        activityDataBinding.ivSet.setOnClickListener(this);

        activityDataBinding.tvShowPlayBack.setOnClickListener(this);

        // TextUtils.isEmpty also covers a null URL, so a message without one skips the cloud
        // request and shows the local placeholder.
        if (TextUtils.isEmpty(entity.getTdata().getImage().getUrl())) {

            Glide.with(this)
                    .load(getDrawable(R.mipmap.ic_bg_placeholder_figure))
                    .into(activityDataBinding.ivThumbnail);

        } else {
            initCloudImage();
        }

        initDeviceData();
    }


    /**
     * 获取设备列表信息,判断回放按钮是否显示以及设备是否在线
     */
    public void initDeviceData() {

        // The result arrives asynchronously after onCreate returns; onFailure and onError only
        // log, leaving the playback button as the layout sets it and onlineStatus null.
        QilManager.getInstance().getDeviceListCompletionCallback(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
            }
            @Override
            public void onSuccess(String result) {
                LogUtils.v("QilManager", "设备列表信息,onSuccess:" + result);
                // A response whose code calls for logout ends the session and skips the device
                // parsing.
                if (checkOut(result)){
                    logoutWithQT();
                    return;
                }
                //获取到数据后把数据放到EquipmentEntity里面
                EquipmentEntity equipmentEntity = gson.fromJson(result, EquipmentEntity.class);
                // Any null along the parse chain (a null parse result, missing data or devices, or
                // a null key or name on a device) lands in the catch, which hides the playback
                // button.
                try{
                //通过遍历判断当前设备是在线还是不在线
                List<EquipmentEntity.DataBean.DevicesBean> devices = equipmentEntity.getData().getDevices();
                MessageEntity.Data.Item.TData tdata = entity.getTdata();
                //用于判断是否可以查看录像
                boolean isDiyDevice = false;
                // Every device is scanned; the last one whose product key and device name both
                // equal the message's sets onlineStatus, and any match enables playback.
                for (int i = 0; i < devices.size(); i++) {
                    EquipmentEntity.DataBean.DevicesBean devicesBean = devices.get(i);
                    //判断本地的onlineStatus
                    if (devicesBean.getProduct_key().equals(tdata.getProduct_key()) && devicesBean.getDevice_name().equals(tdata.getDevice_name())) {
                        onlineStatus = devicesBean.getOnline_status();
                        isDiyDevice = true;
                    }
                }
                // Playback is offered only for devices found in the account's list; with no match
                // the button is removed from the layout with GONE.
                if (isDiyDevice == false)
                    activityDataBinding.tvShowPlayBack.setVisibility(View.GONE);
                else
                    activityDataBinding.tvShowPlayBack.setVisibility(View.VISIBLE);
                }catch (NullPointerException | IndexOutOfBoundsException e){
                    activityDataBinding.tvShowPlayBack.setVisibility(View.GONE);
                }

            }
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + e);
            }
            @Override
            public void onError(String error) {
                LogUtils.v("QilManager", "设备列表信息,onError:" + error);
            }
        });
    }

    /**
     * 云端获取图片展示
     */
    private void initCloudImage() {
        try{
        MessageEntity.Data.Item.TData tdata = entity.getTdata();
        // The URL and secret key come from the message's image and are sent with the AES128 mode;
        // a null image object throws before the request and is only printed by the catch below.
        QilManager  .getInstance()
                    .getCloudImageWithMessageURLString(tdata.getImage().getUrl(),
                                                        tdata.getImage().getSecretkey(),
                                                        Encrypt.AES128,
                                                new OnGetCloudImageCallback() {
            @Override
            public void onSuccess(Bitmap bm) {
                // 页面已关闭（返回键早于图片），不再加载
                if (isDestroyed()) {
                    return;
                }
                // A null bitmap shows the cloud placeholder, while onFailed shows the generic
                // placeholder figure.
                if (bm != null) {
                    Glide.with(AlarmDetailedActivity.this)
                            .load(bm)
                            .into(activityDataBinding.ivThumbnail);
                } else
                    Glide.with(AlarmDetailedActivity.this)
                            .load(getDrawable(R.mipmap.ic_cm_cloud_placeholder))
                            .into(activityDataBinding.ivThumbnail);

            }

            @Override
            public void onFailed(Exception e) {
                // Same destroyed check as onSuccess, since Glide.with on a destroyed activity
                // throws.
                if (isDestroyed()) {
                    return;
                }
                Glide.with(AlarmDetailedActivity.this)
                        .load(getDrawable(R.mipmap.ic_bg_placeholder_figure))
                        .into(activityDataBinding.ivThumbnail);
            }
        });
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;

            case R.id.tv_show_play_back:

                // Only an explicit "offline" blocks playback; a null status, before the device
                // list arrives or with no matching device, lets the tap through.
                if ("offline".equals(onlineStatus)) {
                    toast("设备不在线");
                    return;
                }

                try {
                    SpUtils.getSpUtils(AlarmDetailedActivity.this, CameraApplication.spName)
                            .putValue("sp_playback_type", sType);

                    //跳转播放设备的历史录像
                    Map<String, Object> map1 = new HashMap<>();
                    // Extras pk, dn, dt, tm and tp carry product key, device name, author, time
                    // scaled the same way as the shown time, and the device type; a null tdata
                    // throws here and the tap is dropped.
                    map1.put("pk", entity.getTdata().getProduct_key());
                    map1.put("dn", entity.getTdata().getDevice_name());
                    map1.put("dt", entity.getTdata().getAuthor());
                    map1.put("tm", entity.getTdata().getCtime() * 1000L);
                    map1.put("tp", sType);
                    // The context only names the package for the target class; startIntentActivity
                    // starts the screen from this activity.
                    startIntentActivity(CameraApplication.getContext(), RecordActivity.class, map1);
                } catch (NullPointerException npe) {
                    //do.nothing
                }

                break;
        }
    }



}
