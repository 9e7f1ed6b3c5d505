/*
 * Lists the account's devices that belong to no group, so the user can tick them for multi-channel
 * viewing, open their live video, or open the email screen. A refresh first fetches the device
 * list, then the group list, then each group's members one request at a time. Each reply posts a
 * message to the handler, and the handler starts the next step. Once every group has answered,
 * devices whose product key and device name match no group member are copied into the list the
 * adapter shows. The fragment must be hosted by MultichannelActivity, which keeps ticked devices
 * through addValue and removeValue.
 */
package com.melderio.cameraapp.view.fragment;

import android.content.Context;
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
import com.melderio.cameraapp.callback.OnCbCallBack;
import com.melderio.cameraapp.databinding.ManagerDataBinding;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.entity.GroupEquipmentEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.EmailActivity;
import com.melderio.cameraapp.view.activity.LiveActivity;
import com.melderio.cameraapp.view.activity.MultichannelActivity;
import com.melderio.cameraapp.view.adapter.NoMultichannelAdapter;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.util.ArrayList;
import java.util.List;

/**
 * group 的碎片
 */
public class NoMultichannelFragment extends BaseFragment implements OnCbCallBack {
    /**
     * Message codes for the handler: NOTIFY redraws the list, GROUP_LIST fetches the groups,
     * DEVICE_LIST fetches the next group's members, and DEVICE_FINISH filters the devices.
     */
    public static final int DATA_NOTIFY = 0x100;
    public static final int DATA_GROUP_LIST = 0x200;
    public static final int DATA_DEVICE_LIST = 0x300;
    public static final int DATA_DEVICE_FINISH = 0x400;
    private ManagerDataBinding activityDataBinding;
    private View view;
    /**
     * Index of the next group whose members are requested. It is reset to 0 at each refresh and
     * after filtering, and the handler advances it after each request is sent.
     */
    private int position = -1;
    private Gson gson;
    /**
     * Every device of the account from the last device-list reply; each refresh replaces it rather
     * than merging into it.
     */
    private List<EquipmentEntity.DataBean.DevicesBean> devices;
    private List<GroupEntity.DataBean.ListBean> groupList;
    /**
     * Holds the members of every group queried in the current load. Devices are matched against it by product
     * key and device name.
     */
    private List<GroupEquipmentEntity.DataBean.ListBean> listBeans;
    /**
     * Ungrouped devices shown by the adapter. The adapter is built over this same list object, so
     * it is cleared and filled in place, and each change must be followed by a notify.
     */
    private List<EquipmentEntity.DataBean.DevicesBean> listSuccess;//成功列表
    private NoMultichannelAdapter adapter;

    /**
     * Bound to the looper of the thread that constructs the fragment, so each step of the load and
     * each view update runs there in message order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DATA_NOTIFY) {

                adapter.notifyDataSetChanged();
                try {
                    // A null listSuccess falls into the catch below, which shows the empty view as
                    // well.
                    if (listSuccess.size() > 0) {
                        activityDataBinding.llNotData.setVisibility(View.GONE);
                    } else {
                        activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                }
                // Ends the pull-to-refresh animation once the final data is shown.
                activityDataBinding.recyclerView.refreshComplete();
            } else if (msg.what == DATA_GROUP_LIST) {

                initGroupList();

            } else if (msg.what == DATA_DEVICE_LIST) {

                try {
                    // Stops the chain when the index is past the group count. An index equal to
                    // the size, or a null groupList, throws and is swallowed below, which also
                    // ends the chain.
                    if (position > groupList.size()) {
                        return;
                    }
                    initDeviceForList(position);
                    // Advanced right after the request is sent, not when it answers; the callback
                    // keeps its own copy of the index it asked for.
                    position++;
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                }
            } else if (msg.what == DATA_DEVICE_FINISH) {

                // Resets the index so the next load starts from the first group.
                position = 0;
                listSuccess.clear();
                // keep only devices that belong to no group
                for (int i = 0; i < devices.size(); i++) {
                    boolean device = true;
                    EquipmentEntity.DataBean.DevicesBean deviceBean = devices.get(i);
                    // Example: a device with pk A and dn cam1 is dropped if any group member has
                    // pk A and dn cam1; a device that matches only on pk is kept.
                    for (int j = 0; j < listBeans.size(); j++) {
                        GroupEquipmentEntity.DataBean.ListBean listBean = listBeans.get(j);
                        if (deviceBean.getProduct_key().equals(listBean.getProduct_key()) &&
                                deviceBean.getDevice_name().equals(listBean.getDevice_name())) {


                            device = false;
                        }
                    }
                    if (device) {
                        listSuccess.add(deviceBean);
                    }
                }
                handler.sendEmptyMessage(DATA_NOTIFY);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the root is returned for the fragment manager to add.
        activityDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_manager_data, container, false);
        view = activityDataBinding.getRoot();

        gson = new Gson();
        listBeans = new ArrayList<>();
        listSuccess = new ArrayList<>();


        // The adapter shares listSuccess, so later clear and add calls change what it shows.
        adapter = new NoMultichannelAdapter(CameraApplication.getContext(), listSuccess);
        adapter.setListener(this);
        // This cast requires the host to be MultichannelActivity. Its pk and dn lists are handed
        // to the adapter and handed over again after a failed addValue in onCbClick.
        MultichannelActivity multichannelActivity = (MultichannelActivity) getActivity();
        adapter.setPkList(multichannelActivity.getPkList());
        adapter.setDnList(multichannelActivity.getDnList());
        activityDataBinding.recyclerView.setAdapter(adapter);
        activityDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(CameraApplication.getContext()));

        activityDataBinding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // refreshComplete runs right away here and again when DATA_NOTIFY arrives at the
                // end of the load.
                initDeviceData();
                activityDataBinding.recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // There is no paging, so load-more ends at once.
                activityDataBinding.recyclerView.loadMoreComplete();
            }
        });
        position = 0;
        // Starts the first load as soon as the view exists.
        initDeviceData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    //设备列表
    public void initDeviceData() {
        // Clears old results and notifies first, so no stale rows show during the load. listBeans
        // must be empty before groups are queried, because each group reply appends to it.
        listSuccess.clear();
        position = 0;
        listBeans.clear();
        adapter.notifyDataSetChanged();
        QilManager.getInstance().getDeviceListCompletionCallback(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onSuccess:" + response);
                // When checkOut flags the reply, logoutWithQT runs and the load stops here.
                if (checkOut(response)) {
                    logoutWithQT();
                    return;
                }
                EquipmentEntity entity = gson.fromJson(response, EquipmentEntity.class);
                devices = entity.getData().getDevices();
                // Groups are fetched only after the devices arrive, because the filter needs both.
                handler.sendEmptyMessage(DATA_GROUP_LIST);
            }

            @Override
            public void onError(String errMsg) {
                // Error and failure are only logged, so the load stops and the list stays cleared.
                LogUtils.v("QilManagerno_group", "设备列表信息,onError:" + errMsg);

            }

            @Override
            public void onFailure(Request request, Exception exception) {
                LogUtils.v("QilManagerno_group", "设备列表信息,onFailure:" + request + "; Exception:" + exception);

            }
        });
    }

    //分组列表
    public void initGroupList() {
        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String response) {

                if (checkOut(response)) {
                    logoutWithQT();
                    return;
                }
                GroupEntity groupEntity = gson.fromJson(response, GroupEntity.class);
                groupList = groupEntity.getData().getList();
                LogUtils.v("QilManagerno_group", "分组列表,onSuccess:" + groupEntity.toString());
                // With no groups there is nothing to exclude, so the chain skips straight to
                // filtering, which then keeps every device.
                if (groupList != null && !groupList.isEmpty()) {
                    handler.sendEmptyMessage(DATA_DEVICE_LIST);
                } else {
                    handler.sendEmptyMessage(DATA_DEVICE_FINISH);
                }
            }

            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onFailure(Request request, Exception exception) {

            }
        });
    }

    public void initDeviceForList(final int position) {
        try {
            // The position parameter shadows the field. The callbacks below use this value, which
            // is the index of the group being asked for.
            GroupEntity.DataBean.ListBean listBean = groupList.get(position);
            QilManager.getInstance().getDeviceForGroup("" + listBean.getGroup_id(), new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {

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
                        // size() is evaluated first, so a null list throws, is caught, and adds
                        // nothing.
                        if (list.size() > 0 && list != null) {
                            listBeans.addAll(list);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } finally {
                        // Example with three groups: the replies for indexes 0 and 1 post
                        // DEVICE_LIST, and the reply for index 2 meets 2 >= 2 and posts
                        // DEVICE_FINISH.
                        if (position >= groupList.size() - 1) {
                            handler.sendEmptyMessage(DATA_DEVICE_FINISH);
                        } else {
                            handler.sendEmptyMessage(DATA_DEVICE_LIST);
                        }
                    }
                }

                @Override
                public void onError(String errMsg) {
                    // A failed group request still advances the chain, so one bad request does not
                    // halt the load; that group's members are just not excluded.
                    handler.sendEmptyMessage(position >= groupList.size() - 1 ? DATA_DEVICE_FINISH : DATA_DEVICE_LIST);
                }

                @Override
                public void onFailure(Request request, Exception exception) {
                    handler.sendEmptyMessage(position >= groupList.size() - 1 ? DATA_DEVICE_FINISH : DATA_DEVICE_LIST);
                }
            });
        } catch (NullPointerException e) {
            // A null groupList ends the load by redrawing whatever listSuccess holds.
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_NOTIFY);
        }
    }

    @Override
    public void onClick(int position, int action, String dt) {
        // position indexes listSuccess, and a bad index or null value is swallowed. Action 0 opens
        // live video, action 1 opens the email screen for that device, and other values do
        // nothing.
        try {
            EquipmentEntity.DataBean.DevicesBean listBean = listSuccess.get(position);
            if (action == 0) {
                String pk = listBean.getProduct_key();
                String dn = listBean.getDevice_name();
                getKey(pk, dn, dt);
            } else if (action == 1) {
                Intent intent = new Intent(getContext(), EmailActivity.class);
                intent.putExtra("pk", listBean.getProduct_key());
                intent.putExtra("dn", listBean.getDevice_name());
                startActivity(intent);
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {

        }
    }

    @Override
    public void onCbClick(int position, int action, boolean checked) {
        try {
            EquipmentEntity.DataBean.DevicesBean listBean = listSuccess.get(position);
            if (action == 0) {
                String pk = listBean.getProduct_key();
                String dn = listBean.getDevice_name();
                MultichannelActivity multichannelActivity = (MultichannelActivity) getActivity();
                // Ticking calls addValue. Only when it returns false are the adapter's lists
                // refreshed, the row redrawn, and "-1" stored under sp_cb_gi_<pk>_<dn>, the key
                // PreviewFragment reads as the group id.
                if (checked) {
                    boolean value = multichannelActivity.addValue(pk, dn);
                    if (!value) {
                        adapter.setPkList(multichannelActivity.getPkList());
                        adapter.setDnList(multichannelActivity.getDnList());
                        // In the adapter's numbering, the row position is one more than the list
                        // index.
                        adapter.notifyItemChanged(position + 1);
                        SpUtils spUtils = SpUtils.getSpUtils(getContext(), CameraApplication.spName);
                        spUtils.putValue("sp_cb_gi_" + pk + "_" + dn, "-1");
                    }
                } else {
                    // Unticking removes the device and deletes its saved group-id key.
                    multichannelActivity.removeValue(pk, dn);
                    SpUtils spUtils = SpUtils.getSpUtils(getContext(), CameraApplication.spName);
                    spUtils.removeValue("sp_cb_gi_" + pk + "_" + dn);
                }
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {

        }
    }

    private void getKey(final String pk, final String dn, final String title) {
        LogUtils.v("QilManagerno_group", "pk:" + pk + ",dn:" + dn);
        // Gets the device license and rotating key table, pre-connects to the device's video
        // stream, loads the keys into the video SDK, and then opens the live screen.
        QilManager.getInstance().getLicenseCodebookWithProductkey(pk, dn, new KeyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManagerno_group", "IotSDK获取视频云鉴权及轮转密钥,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(KeysBean keysBean, int[] index, String[] key) {
                LogUtils.e("QilManagerno_group", "预连接:" + QHVCNetGodSees.preConnectGodSeesDevice(
                        keysBean.getData().getLicense().getSn(),
                        keysBean.getData().getLicense().getDevice_channel()));
                LogUtils.e("QilManagerno_group", "更新秘钥:" + QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(
                        keysBean.getData().getLicense().getSn(),
                        index,
                        key,
                        keysBean.getData().secret_interval));

                final Context context = getContext();
                // The reply can arrive after the fragment is detached; in that case no screen is
                // opened.
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, LiveActivity.class);
                intent.putExtra("pk", pk);
                intent.putExtra("dn", dn);
                intent.putExtra("dt", title);
                intent.putExtra("tm", System.currentTimeMillis());
                // Ungrouped devices pass "-1" as their group id.
                intent.putExtra("groupId", "-1");
                context.startActivity(intent);
            }

            @Override
            public void onError(String errMsg) {
                // Error and failure are only logged, and no live screen opens.
                LogUtils.v("QilManagerno_group", "IotSDK获取视频云鉴权及轮转密钥,onError:" + errMsg);
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                LogUtils.v("QilManagerno_group", "IotSDK获取视频云鉴权及轮转密钥,onFailure:" + request + "; Exception:" + exception);
            }
        });
    }
}
