/*
 * Shows the devices of one group in a pull-to-refresh list and sends taps on a row to live view,
 * playback, group switching or settings. setBean supplies the group; initData reads its id at once
 * and asks QilManager for that group's devices. The network callback refills the shared listBeans
 * in place and posts DATA_NOTIFY, and the handler then refreshes the adapter and toggles the
 * empty-state view. Live view first fetches video keys in getKey and opens LiveActivity only after
 * they are installed.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnTitleCallBack;
import com.melderio.cameraapp.databinding.ManagerDataBinding;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.entity.GroupEquipmentEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.GroupSwitchActivity;
import com.melderio.cameraapp.view.activity.LiveActivity;
import com.melderio.cameraapp.view.activity.RecordActivity;
import com.melderio.cameraapp.view.activity.SettingActivity;
import com.melderio.cameraapp.view.adapter.EquManagerAdapter;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.util.ArrayList;
import java.util.List;

/**
 * Explain： 管理分组设备的Fragment
 */
public class ManagerDataFragment extends BaseFragment implements OnTitleCallBack {
    /**
     * Message code posted whenever the device list may have changed; the handler ignores every
     * other code.
     */
    public static final int DATA_NOTIFY = 0x0300;

    private View view;
    private EquManagerAdapter adapter;
    private List<GroupEquipmentEntity.DataBean.ListBean> listBeans;
    private ManagerDataBinding activityDataBinding;
    /**
     * Group whose devices are listed; its id and name also go into the group-switch, settings and
     * live intents. Stays null until setBean is called.
     */
    private GroupEntity.DataBean.ListBean bean = null;

    public void setBean(GroupEntity.DataBean.ListBean bean) {
        this.bean = bean;
    }

    private Gson gson;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activityDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_manager_data, container, false);
        view = activityDataBinding.getRoot();
        gson = new Gson();
        listBeans = new ArrayList<>();
        // The adapter keeps this same listBeans instance, so the later clear and addAll in
        // initData appear after notifyDataSetChanged without building a new adapter.
        adapter = new EquManagerAdapter(CameraApplication.getContext(), listBeans);
        activityDataBinding.recyclerView.setAdapter(adapter);
        activityDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(CameraApplication.getContext()));
        // Row taps come back to onClick(position, type, deviceName) through OnTitleCallBack.
        adapter.setListener(this);
        activityDataBinding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The request is asynchronous, so refreshComplete here stops the header right
                // away; the handler calls it again when the answer arrives.
                initData();
                activityDataBinding.recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // There is no paging, so load-more ends at once.
                activityDataBinding.recyclerView.loadMoreComplete();
            }
        });
        // The first load starts while the view is being built.
        initData();
        return view;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; network
     * results post here so adapter and view updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DATA_NOTIFY) {
                adapter.notifyDataSetChanged();
                try {
                    // An empty list shows llNotData, and a non-empty one hides it.
                    if (listBeans.size() > 0) {
                        activityDataBinding.llNotData.setVisibility(View.GONE);
                    } else {
                        activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                }
                activityDataBinding.recyclerView.refreshComplete();
            }
        }
    };

    /**
     * 获取分组设备数据
     */
    public void initData() {
        // If bean is null, the resulting NullPointerException is caught and DATA_NOTIFY is still
        // sent, so the list redraws with what it held, which is empty on the first load.
        try {
            //传入的参数 分组ID
            QilManager.getInstance().getDeviceForGroup(bean.getGroup_id() + "", new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {

                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.d("QilManagerDataFragment", "response:" + s);
                    // When checkOut flags the response, logoutWithQT runs and the list is left as
                    // it was.
                    if (checkOut(s)) {
                        logoutWithQT();
                        return;
                    }
                    GroupEquipmentEntity groupEquipmentEntity = gson.fromJson(s, GroupEquipmentEntity.class);
                    try {
                        // Clearing first means an answer with missing data or an empty list leaves
                        // the list empty, not stale. A NullPointerException from a missing data or
                        // list field is swallowed, and the notify still goes out.
                        listBeans.clear();
                        List<GroupEquipmentEntity.DataBean.ListBean> list = groupEquipmentEntity.getData().getList();
                        if (list.size() > 0) {
                            listBeans.addAll(list);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    //更新数据列表
                    handler.sendEmptyMessage(DATA_NOTIFY);
                }

                // Errors and failures leave the list unchanged and post nothing, so only the
                // refreshComplete in onRefresh closes the header.
                @Override
                public void onError(String s) {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_NOTIFY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 监听列表项上的点击
     *
     * @param position
     * @param type
     */
    @Override
    public void onClick(int position, int type, String deviceName) {
        // Type 0 opens live view, 1 playback, 2 group switch and 3 settings; any other value does
        // nothing. A bad position or a null bean is caught and ignored.
        Intent intent = null;
        try {
            GroupEquipmentEntity.DataBean.ListBean listBean = listBeans.get(position);
            if (type == 0) {
                //点击标题跳转播放器
                getKey(listBean.getProduct_key(), listBean.getDevice_name(), deviceName);
            } else if (type == 1) {
                //点击标题跳转回放
                intent = new Intent(getContext(), RecordActivity.class);
                intent.putExtra("pk", listBean.getProduct_key());
                intent.putExtra("dn", listBean.getDevice_name());
                intent.putExtra("dt", deviceName);
                // Playback starts two minutes back: with now = 1,000,000 ms, tm = 1,000,000 -
                // 120,000 = 880,000.
                long endTime = System.currentTimeMillis() - 1000 * 2 * 60;    //2分钟以前
                intent.putExtra("tm", endTime);
                // "tp" carries the boolean stored under sp_playback_type.
                intent.putExtra("tp", SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getBooleanValue("sp_playback_type"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type == 2) {
                //点击标题跳转 主页中的分组切换
                intent = new Intent(getContext(), GroupSwitchActivity.class);
                intent.putExtra("pk", listBean.getProduct_key());
                intent.putExtra("dn", listBean.getDevice_name());
                // The group id is sent as a string, made by appending "".
                intent.putExtra("groupId", bean.getGroup_id() + "");
                intent.putExtra("type", "switch");
                intent.putExtra("group", bean.getGroup_name());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (type == 3) {
                //点击标题跳转Setting
                intent = new Intent(getContext(), SettingActivity.class);
                intent.putExtra("pk", listBean.getProduct_key());
                intent.putExtra("dn", listBean.getDevice_name());
                intent.putExtra("groupId", bean.getGroup_id() + "");
                startActivity(intent);
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
        }
    }

    /**
     * Fetches the license and rotating keys for pk and dn. On success it pre-connects the device
     * and installs the keys before LiveActivity opens. Failure and error only log, and no screen
     * opens.
     */
    private void getKey(final String pk, final String dn, final String title) {
        LogUtils.v("QilManager", "pk:" + pk + ",dn:" + dn);
        QilManager.getInstance().getLicenseCodebookWithProductkey(pk, dn, new KeyCallBack() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(KeysBean keysBean, int[] group_keys, String[] secret_keys) {
                // The pre-connect and key-update results are only logged; the launch goes ahead
                // whatever they return.
                LogUtils.e("QilManager", "预连接:" + QHVCNetGodSees.preConnectGodSeesDevice(keysBean.getData().getLicense().getSn(), keysBean.getData().getLicense().getDevice_channel()));

                LogUtils.e("QilManager", "更新秘钥:" + QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(keysBean.getData().getLicense().getSn(), group_keys, secret_keys, keysBean.getData().secret_interval));
                Context context = getContext();
                // getContext returns null once the fragment is detached, which can happen while
                // the request is in flight; in that case no activity is started.
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, LiveActivity.class);
                intent.putExtra("pk", pk);
                intent.putExtra("dn", dn);
                intent.putExtra("dt", title);
                // Live view gets the current time, while the playback path uses a time two minutes
                // earlier.
                intent.putExtra("tm", System.currentTimeMillis());
                intent.putExtra("groupId", bean.getGroup_id() + "");
                context.startActivity(intent);
            }

            @Override
            public void onError(String s) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onError:" + s);
            }
        });
    }
}
