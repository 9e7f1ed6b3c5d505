/*
 * Builds the list of devices that belong to no group. onCreateView resets position and calls
 * initDeviceData, which loads the device list into devices and posts DATA_GROUP_LIST. The handler
 * then runs initGroupList and, if groups exist, steps through them one request at a time with
 * DATA_DEVICE_LIST; each reply appends that group's devices to listBeans and posts either the next
 * step or DATA_DEVICE_FINISH. The finish step copies into listSuccess each device whose product
 * key and device name match no entry of listBeans, then posts DATA_NOTIFY to redraw. Row taps open
 * the live view, SettingActivity or EmailActivity.
 */
package com.melderio.cameraapp.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnTitleCallBack;
import com.melderio.cameraapp.databinding.ManagerDataBinding;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.entity.GroupEquipmentEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.view.activity.EmailActivity;
import com.melderio.cameraapp.view.activity.LiveActivity;
import com.melderio.cameraapp.view.activity.SettingActivity;
import com.melderio.cameraapp.view.adapter.HomeNoDataAdapter;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's OnTitleCallBack, receiving row taps with a position into listSuccess and a
 * flag choosing the action.
 */
public class NoDateFragment extends BaseFragment implements OnTitleCallBack {

    private Gson gson;
    /**
     * Message codes for the steps of the loading chain, all handled by the handler below: redraw,
     * fetch groups, fetch the next group's devices, and filter.
     */
    public static final int DATA_NOTIFY = 0x100;
    public static final int DATA_GROUP_LIST = 0x200;
    public static final int DATA_DEVICE_LIST = 0x300;
    public static final int DATA_DEVICE_FINISH = 0x400;

    //设置position主要是为了辨别遍历的位置
    private List<GroupEntity.DataBean.ListBean> groupList;
    /**
     * Index of the next group to request. It is set to 0 in onCreateView and again by the finish
     * step, and is advanced by the handler after each request is sent; left at -1, the first
     * request would read groupList.get(-1), throw and stop the chain.
     */
    private int position = -1;

    //待适配的所有设备列表数据
    private List<EquipmentEntity.DataBean.DevicesBean> devices;

    //没用分组的设备列表数据
    private List<EquipmentEntity.DataBean.DevicesBean> listSuccess;

    //已分组的列表数据
    private List<GroupEquipmentEntity.DataBean.ListBean> listBeans;

    //各种View
    private View view;
    private ManagerDataBinding activityDataBinding;

    //适配器类
    private HomeNoDataAdapter adapter;

    /**
     * Dispatches each step of the chain; because the next group request is only posted from the
     * previous reply, the requests run one at a time.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == DATA_NOTIFY) {
                adapter.notifyDataSetChanged();
                try {
                    // The empty view depends on listSuccess, the ungrouped devices, not on
                    // listBeans.
                    if (listSuccess.size() > 0) {
                        activityDataBinding.llNotData.setVisibility(View.GONE);
                    } else {
                        activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                }
                activityDataBinding.recyclerView.refreshComplete();
            } else if (msg.what == DATA_GROUP_LIST) {
                initGroupList();
            } else if (msg.what == DATA_DEVICE_LIST) {
                try {
                    // An index at or past the end either returns here or throws inside
                    // initDeviceForList into the catch below; in both cases no further request is
                    // made.
                    if (position > groupList.size()) {
                        return;
                    }
                    // The request is sent with the current index before position is advanced, so
                    // the reply compares its own index, not the field, when deciding whether it
                    // was the last group.
                    initDeviceForList(position);
                    position++;
                } catch (NullPointerException | IndexOutOfBoundsException e) {

                }

            } else if (msg.what == DATA_DEVICE_FINISH) {
                // Resets the index so a later load starts from the first group.
                position = 0;
                try {
                    // Keeps each device with no pk and dn match in listBeans. Example: devices A,
                    // B, C and grouped devices B, D give listSuccess A, C. A null devices list or
                    // null key is caught, keeping whatever was added so far, and DATA_NOTIFY is
                    // still posted.
                    for (int i = 0; i < devices.size(); i++) {
                        EquipmentEntity.DataBean.DevicesBean shuteBean = devices.get(i);
                        boolean isSuccess = false;
                        for (int j = 0; j < listBeans.size(); j++) {
                            GroupEquipmentEntity.DataBean.ListBean listBean = listBeans.get(j);
                            // Both product key and device name must match; the inner loop keeps
                            // scanning after a match, which does not change the result.
                            if (shuteBean.getProduct_key().equals(listBean.getProduct_key()) &&
                                    shuteBean.getDevice_name().equals(listBean.getDevice_name())) {
                                isSuccess = true;
                            }
                        }
                        if (!isSuccess) {
                            listSuccess.add(shuteBean);
                        }
                    }
                } catch (NullPointerException e) {

                }
                handler.sendEmptyMessage(DATA_NOTIFY);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_manager_data, container, false);
        view = activityDataBinding.getRoot();
        gson = new Gson();
        // listBeans gathers the grouped devices of all groups and is not given to the adapter;
        // listSuccess is the list the adapter displays.
        listBeans = new ArrayList<>();
        listSuccess = new ArrayList<>();
        adapter = new HomeNoDataAdapter(CameraApplication.getContext(), listSuccess);
        activityDataBinding.recyclerView.setAdapter(adapter);
        activityDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(CameraApplication.getContext()));
        adapter.setListener(this);
        // Pull-to-refresh and load-more are turned off, so the loading listener below is not
        // reached by gestures and loading starts from onCreateView.
        activityDataBinding.recyclerView.setLoadingMoreEnabled(false);
        activityDataBinding.recyclerView.setPullRefreshEnabled(false);

        activityDataBinding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initDeviceData();
                activityDataBinding.recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                activityDataBinding.recyclerView.loadMoreComplete();
            }
        });

        // Must be reset before initDeviceData so that the first DATA_DEVICE_LIST requests group 0.
        position = 0;

        initDeviceData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * First step of the chain: clears the shown rows, fetches the device list into devices and
     * posts DATA_GROUP_LIST. On error or failure it only logs, so the chain stops with an empty
     * list and neither the empty view nor the refresh state is updated.
     */
    public void initDeviceData() {
        listSuccess.clear();
        adapter.notifyDataSetChanged();
        QilManager.getInstance().getDeviceListCompletionCallback(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onSuccess:" + response);
                //判断身份认证是否过期
                if (checkOut(response)) {
                    logoutWithQT();
                    return;
                }

                EquipmentEntity entity = gson.fromJson(response, EquipmentEntity.class);
                try {
                    // If the reply has no data object, devices keeps its earlier value, null on
                    // the first load, and the chain still moves on to the groups.
                    devices = entity.getData().getDevices();
                } catch (NullPointerException e) {
                }
                handler.sendEmptyMessage(DATA_GROUP_LIST);
            }

            @Override
            public void onError(String error) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onError:" + error);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onFailure:" + request + "; Exception:" + e);
            }
        });
    }

    /**
     * 请求分组列表
     */
    public void initGroupList() {
        // Second step: stores the groups in groupList and starts the per-group requests, or skips
        // straight to the finish step. Error and failure do nothing, which stops the chain without
        // posting DATA_NOTIFY.
        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                //没用到
            }

            @Override
            public void onSuccess(String response) {
                try {
                    //判断身份认证是否过期
                    if (checkOut(response)) {
                        logoutWithQT();
                        return;
                    }

                    GroupEntity groupEntity = gson.fromJson(response, GroupEntity.class);
                    // A null or empty group list, or a missing data object (caught below), goes straight to
                    // finish and filters against an empty set of grouped devices.
                    groupList = groupEntity.getData().getList();
                    LogUtils.v("QilManagerno_group", "分组列表,onSuccess:" + groupEntity.toString());
                    if (groupList != null && !groupList.isEmpty()) {
                        handler.sendEmptyMessage(DATA_DEVICE_LIST);
                    } else {
                        handler.sendEmptyMessage(DATA_DEVICE_FINISH);
                    }
                } catch (NullPointerException e) {
                    handler.sendEmptyMessage(DATA_DEVICE_FINISH);
                }
            }

            @Override
            public void onError(String error) {
                //没用到
            }

            @Override
            public void onFailure(Request request, Exception e) {
                //没用到
            }
        });
    }

    /**
     * 请求某一个分组中的设备
     */
    public void initDeviceForList(int position) {
        try {
            // A null groupList throws here and is reported through DATA_NOTIFY, which redraws
            // without running the finish filter.
            GroupEntity.DataBean.ListBean bean = groupList.get(position);
            QilManager.getInstance().getDeviceForGroup(bean.getGroup_id() + "", new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    //没用到
                }

                @Override
                public void onSuccess(String response) {
                    //调试log
                    LogUtils.d("QilManagerno_group", "response:" + response);
                    //判断身份认证是否过期
                    if (checkOut(response)) {
                        logoutWithQT();
                        return;
                    }

                    GroupEquipmentEntity deviceEntity = gson.fromJson(response, GroupEquipmentEntity.class);
                    try {
                        List<GroupEquipmentEntity.DataBean.ListBean> list = deviceEntity.getData().getList();
                        //一定要做好非空判断
                        if (list.size() > 0 && list != null) {
                            // Appends rather than replaces, since each group's devices are
                            // gathered into the one listBeans.
                            listBeans.addAll(list);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } finally {
                        // The last index decides between finishing and the next step. Example with
                        // 3 groups: replies for indexes 0 and 1 post DATA_DEVICE_LIST and the
                        // reply for index 2 posts DATA_DEVICE_FINISH; with 1 group the first reply
                        // finishes. Being in finally, a bad reply still advances the chain, while
                        // an expired login returns earlier and ends it.
                        if (position >= groupList.size() - 1) {
                            handler.sendEmptyMessage(DATA_DEVICE_FINISH);
                        } else {
                            handler.sendEmptyMessage(DATA_DEVICE_LIST);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed request moves on like a bad reply.
                    if (position >= groupList.size() - 1) {
                        handler.sendEmptyMessage(DATA_DEVICE_FINISH);
                    } else {
                        handler.sendEmptyMessage(DATA_DEVICE_LIST);
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // A failed request moves on like a bad reply.
                    if (position >= groupList.size() - 1) {
                        handler.sendEmptyMessage(DATA_DEVICE_FINISH);
                    } else {
                        handler.sendEmptyMessage(DATA_DEVICE_LIST);
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_NOTIFY);
        }

    }

    /**
     * Maps the row to listSuccess by position: flag 0 fetches keys and opens the live view, flag 1
     * opens SettingActivity, flag 2 opens EmailActivity, and other flags do nothing; a bad
     * position is ignored.
     */
    @Override
    public void onClick(int position, int flag, String title) {
        try {
            EquipmentEntity.DataBean.DevicesBean bean = listSuccess.get(position);
            if (flag == 0) {
                String pk = bean.getProduct_key();
                String dn = bean.getDevice_name();
                getKey(pk, dn, title);
            } else if (flag == 1) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                intent.putExtra("pk", bean.getProduct_key());
                intent.putExtra("dn", bean.getDevice_name());
                // These rows are devices found in no group's list, so groupId is sent as the
                // string "-1" instead of a group id; the live view gets the same value.
                intent.putExtra("groupId", "-1");
                startActivity(intent);
            } else if (flag == 2) {
                Intent intent = new Intent(getContext(), EmailActivity.class);
                intent.putExtra("pk", bean.getProduct_key());
                intent.putExtra("dn", bean.getDevice_name());
                startActivity(intent);
            }

        } catch (NullPointerException | IndexOutOfBoundsException e) {

        }
    }

    /**
     * 获取视频云密钥
     */
    private void getKey(String productKey, String deviceName, String title) {
        LogUtils.v("QilManagerno_group", "pk:" + productKey + ",dn:" + deviceName);
        // On success the SDK is pre-connected and given the rotating keys before LiveActivity
        // starts; failure and error are only logged.
        QilManager.getInstance().getLicenseCodebookWithProductkey(productKey, deviceName, new KeyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManagerno_group", "IotSDK获取视频云鉴权及轮转密钥,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(KeysBean bean, int[] signalModel, String[] secuityKeySet) {

                //预连接
                LogUtils.e("QilManagerno_group", "预连接:" + QHVCNetGodSees.preConnectGodSeesDevice(bean.getData().getLicense().getSn(), bean.getData().getLicense().getDevice_channel()));
                //更新秘钥
                LogUtils.e("QilManagerno_group", "更新秘钥:" + QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(bean.getData().getLicense().getSn(), signalModel, secuityKeySet, bean.getData().secret_interval));

                // A reply that arrives after the fragment is detached still runs the SDK calls
                // above but opens nothing.
                if (getContext() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), LiveActivity.class);
                intent.putExtra("pk", productKey);
                intent.putExtra("dn", deviceName);
                intent.putExtra("dt", title);
                // tm is the launch time in epoch milliseconds.
                intent.putExtra("tm", System.currentTimeMillis());
                intent.putExtra("groupId", "-1");
                getContext().startActivity(intent);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManagerno_group", "IotSDK获取视频云鉴权及轮转密钥,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String error) {
                LogUtils.v("QilManagerno_group", "IotSDK获取视频云鉴权及轮转密钥,onError:" + error);
            }
        });
    }
}
