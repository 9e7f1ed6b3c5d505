/*
 * Shows the account's devices that belong to no group in a pull-to-refresh list, and opens live
 * view, playback, group switching or settings for a tapped device. Loading is a chain of requests
 * linked by handler messages: the full device list, then the group list, then each group's devices
 * one group at a time, then a pass that keeps only devices found in no group, and finally a
 * redraw. The shared position field is the cursor of that chain. The loading flag blocks a second
 * refresh until the chain reaches DATA_NOTIFY.
 */
package com.melderio.cameraapp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.GroupSwitchActivity;
import com.melderio.cameraapp.view.activity.LiveActivity;
import com.melderio.cameraapp.view.activity.RecordActivity;
import com.melderio.cameraapp.view.activity.SettingActivity;
import com.melderio.cameraapp.view.adapter.NoGroupAdapter;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.util.ArrayList;
import java.util.List;

public class NoGroupFragment extends BaseFragment implements OnTitleCallBack {
    /**
     * Built over listSuccess itself, so changes to that list appear once notifyDataSetChanged
     * runs.
     */
    private NoGroupAdapter adapter;
    private Gson gson;
    /**
     * Holds -1 only before the first onCreateView, which uses it to load data once; after that it
     * is the index of the next group whose devices are requested.
     */
    private int position = -1;
    /**
     * Set by initDeviceData and cleared only in the DATA_NOTIFY branch, which each failure
     * callback also reaches.
     */
    private boolean loading;
    /**
     * Every device listed under any group, gathered across all the per-group requests of one
     * refresh.
     */
    private List<GroupEquipmentEntity.DataBean.ListBean> listBeans;
    /**
     * The full device list from the first request; it stays null if that response has no data.
     */
    private List<EquipmentEntity.DataBean.DevicesBean> devices;
    /**
     * The result shown in the list: entries of devices that match no entry of listBeans.
     */
    private List<EquipmentEntity.DataBean.DevicesBean> listSuccess;
    private List<GroupEntity.DataBean.ListBean> groupList;
    private ManagerDataBinding activityDataBinding;
    private View view;

    /**
     * Message codes for the steps of the load chain; each step's callback posts the next code.
     */
    public static final int DATA_NOTIFY = 0X00000100;
    public static final int DATA_GROUP_LIST = 0X00000200;
    public static final int DATA_DEVICE_LIST = 0X00000300;
    public static final int DATA_DEVICE_FINISH = 0X00000400;

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so network
     * callbacks reach the list and views through these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DATA_NOTIFY) {
                loading = false;
                // Resets the group cursor so the next refresh starts again from the first group.
                position = 0;
                adapter.notifyDataSetChanged();
                try {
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
                    // Ends the group walk once the cursor passes the last group, for example
                    // position 3 with three groups.
                    if (position >= groupList.size()) {
                        handler.sendEmptyMessage(DATA_DEVICE_FINISH);
                        return;
                    }
                    // Only one group request is in flight at a time; its callback posts
                    // DATA_DEVICE_LIST again to move on, and this branch advances the cursor.
                    initDeviceForList(position);
                    position++;
                } catch (NullPointerException e) {
                } catch (IndexOutOfBoundsException e) {
                }
            } else if (msg.what == DATA_DEVICE_FINISH) {
                position = 0;
                //遍历设备列表
                try {
                    // Keeps a device only when no grouped entry matches both its product key and
                    // device name. For example, with devices A, B and C and only B listed in a
                    // group, A and C go to listSuccess.
                    for (int i = 0; i < devices.size(); i++) {
                        //设备列表
                        EquipmentEntity.DataBean.DevicesBean devicesBean = devices.get(i);
                        boolean isAdd = false;
                        for (int j = 0; j < listBeans.size(); j++) {
                            //分组列表
                            GroupEquipmentEntity.DataBean.ListBean listBean = listBeans.get(j);
                            //设备列表判断分组列表是否存在，如果不存在则添加
                            if (devicesBean.getProduct_key().equals(listBean.getProduct_key()) && devicesBean.getDevice_name().equals(listBean.getDevice_name())) {
                                isAdd = true;
                            }
                        }
                        if (!isAdd) {
                            listSuccess.add(devicesBean);
                        }
                    }
                } catch (NullPointerException e) {
                }
                // Redraws even when devices or listBeans were null and the filter pass was
                // skipped.
                handler.sendEmptyMessage(DATA_NOTIFY);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        activityDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_manager_data, container, false);
        // 获取根布局
        view = activityDataBinding.getRoot();
        // The lists are created here, before the first load, because the adapter and the filter
        // pass both use them.
        gson = new Gson();
        listBeans = new ArrayList<>();
        listSuccess = new ArrayList<>();
        adapter = new NoGroupAdapter(CameraApplication.getContext(), listSuccess);
        activityDataBinding.recyclerView.setAdapter(adapter);
        activityDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(CameraApplication.getContext()));
        adapter.setListener(this);
        activityDataBinding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initDeviceData();
                // Calls refreshComplete right away, while the async load calls it again in
                // DATA_NOTIFY.
                activityDataBinding.recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                activityDataBinding.recyclerView.loadMoreComplete();
            }
        });
        // Loads only when position still holds its initial -1. Setting it to 0 below keeps a later
        // view creation from loading again.
        if (position == -1) {
            initDeviceData();
        }
        position = 0;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设备列表
     */
    public void initDeviceData() {
        // Ignores refreshes while a chain is running; otherwise two chains would write to the same
        // lists and cursor.
        if (loading) {
            return;
        }
        loading = true;
        // Clears the shown and grouped lists before the request, so the filter pass starts from
        // empty lists.
        listSuccess.clear();
        listBeans.clear();
        adapter.notifyDataSetChanged();
        QilManager.getInstance().getDeviceListCompletionCallback(new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onSuccess:" + response);
                // A response that checkOut accepts triggers logoutWithQT and ends the chain here.
                if (checkOut(response)) {
                    logoutWithQT();
                    return;
                }
                EquipmentEntity equipmentEntity = gson.fromJson(response, EquipmentEntity.class);
                try {
                    devices = equipmentEntity.getData().getDevices();
                } catch (NullPointerException e) {
                }
                handler.sendEmptyMessage(DATA_GROUP_LIST);
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onError:" + errorMsg);
                // Both failure paths skip the group steps and go straight to the redraw, which
                // also releases the loading flag.
                handler.sendEmptyMessage(DATA_NOTIFY);
            }

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onLoadingBefore:" + request);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onFailure:" + request + "; Exception:" + e);
                handler.sendEmptyMessage(DATA_NOTIFY);
            }
        });
    }

    /**
     * 查询分组列表
     */
    public void initGroupList() {
        // Step two of the chain: a non-empty group list starts the per-group walk, while an empty,
        // null or unparsable list goes straight to the filter pass, so every device counts as
        // ungrouped.
        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request paramRequest) {

            }

            @Override
            public void onSuccess(String response) {
                if (checkOut(response)) {
                    logoutWithQT();
                    return;
                }
                GroupEntity groupEntity = null;
                try {
                    groupEntity = gson.fromJson(response, GroupEntity.class);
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
            public void onFailure(Request paramRequest, Exception paramException) {
                handler.sendEmptyMessage(DATA_NOTIFY);
            }

            @Override
            public void onError(String errorMsg) {
                handler.sendEmptyMessage(DATA_NOTIFY);
            }
        });

    }

    /**
     * 设备列表
     */
    public void initDeviceForList(final int position) {
        // Any out-of-range index from get escapes this method and is caught by the handler branch
        // that called it.
        try {
            final GroupEntity.DataBean.ListBean listBean = groupList.get(position);
            // The numeric group id is turned into a string for the request.
            QilManager.getInstance().getDeviceForGroup(listBean.getGroup_id() + "", new MyCallBack() {
                @Override
                public void onLoadingBefore(Request paramRequest) {
                }

                @Override
                public void onSuccess(String response) {
                    LogUtils.d("QilManagerno_group", "response:" + response);
                    if (checkOut(response)) {
                        logoutWithQT();
                        return;
                    }
                    GroupEquipmentEntity groupEquipmentEntity = gson.fromJson(response, GroupEquipmentEntity.class);
                    try {
                        List<GroupEquipmentEntity.DataBean.ListBean> list = groupEquipmentEntity.getData().getList();
                        if (list.size() > 0 && list != null) {
                            listBeans.addAll(list);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally, so a group whose payload has no list still moves the
                        // chain on. With three groups, indexes 0 and 1 post DATA_DEVICE_LIST and
                        // index 2 posts DATA_DEVICE_FINISH.
                        if (position >= groupList.size() - 1) {
                            handler.sendEmptyMessage(DATA_DEVICE_FINISH);
                        } else {
                            handler.sendEmptyMessage(DATA_DEVICE_LIST);
                        }
                    }
                }

                @Override
                public void onFailure(Request paramRequest, Exception paramException) {
                    // A failed group request stops the walk and redraws; devices of the remaining
                    // groups are never collected.
                    handler.sendEmptyMessage(DATA_NOTIFY);
                }

                @Override
                public void onError(String errorMsg) {
                    handler.sendEmptyMessage(DATA_NOTIFY);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_NOTIFY);
        }

    }

    @Override
    public void onClick(int position, int type, String dt) {
        try {
            EquipmentEntity.DataBean.DevicesBean bean = listSuccess.get(position);
            if (type == 0) {
                getKey(bean.getProduct_key(), bean.getDevice_name(), dt);
            } else if (type == 1) {
                Intent intent = new Intent(getContext(), RecordActivity.class);
                intent.putExtra("pk", bean.getProduct_key());
                intent.putExtra("dn", bean.getDevice_name());
                intent.putExtra("dt", dt);
                // Playback starts two minutes back: 2 * 60 * 1000 = 120000 ms before now.
                intent.putExtra("tm", System.currentTimeMillis() - 2 * 60 * 1000);
                // The playback mode flag is read from the app's shared preferences under
                // sp_playback_type.
                intent.putExtra("tp", SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getBooleanValue("sp_playback_type"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type == 2) {
                Intent intent = new Intent(getContext(), GroupSwitchActivity.class);
                intent.putExtra("pk", bean.getProduct_key());
                intent.putExtra("dn", bean.getDevice_name());
                // The groupId "-1" tells the opened screens that the device comes from the
                // ungrouped list.
                intent.putExtra("groupId", "-1");
                intent.putExtra("type", "switch");
                intent.putExtra("group", "未分组");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type == 3) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                intent.putExtra("pk", bean.getProduct_key());
                intent.putExtra("dn", bean.getDevice_name());
                intent.putExtra("no_group", true);
                intent.putExtra("groupId", "-1");
                startActivity(intent);
            }
        } catch (NullPointerException e) {
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * 获取密钥
     */
    private void getKey(String pk, String dn, String name) {
        LogUtils.v("QilManagerno_group", "pk:" + pk + ",dn:" + dn);
        // Fetches the device license and key codebooks first, because live view needs the stream
        // keys loaded before it opens.
        QilManager.getInstance().getLicenseCodebookWithProductkey(pk, dn, new KeyCallBack() {
            @Override
            public void onSuccess(final KeysBean data, int[] channelNumbers, String[] keyCodebooks) {
                // Pre-connects to the device's serial number and channel, then installs the
                // rotating keys with their interval. Both results are only logged.
                LogUtils.e("QilManagerno_group", "预连接:" + QHVCNetGodSees.preConnectGodSeesDevice(data.getData().getLicense().getSn(), data.getData().getLicense().getDevice_channel()));
                LogUtils.e("QilManagerno_group", "更新秘钥:" + QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(data.getData().getLicense().getSn(), channelNumbers, keyCodebooks, data.getData().secret_interval));
                // The callback can arrive after the fragment has detached, when getContext returns
                // null; in that case the keys stay installed, but no screen is opened.
                if (getContext() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), LiveActivity.class);
                intent.putExtra("pk", pk);
                intent.putExtra("dn", dn);
                intent.putExtra("dt", name);
                intent.putExtra("tm", System.currentTimeMillis());
                intent.putExtra("groupId", "-1");
                getContext().startActivity(intent);
            }

            @Override
            public void onError(String error) {
                // Failures are only logged, so a tap that fails to get keys opens nothing.
                LogUtils.v("QilManagerno_group", "IotSDK获取视频云鉴权及轮转密钥,onError:" + error);
            }

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManagerno_group", "IotSDK获取视频云鉴权及轮转密钥,onLoadingBefore:" + request);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManagerno_group", "IotSDK获取视频云鉴权及轮转密钥,onFailure:" + request + "; Exception:" + e);
            }
        });
    }
}
