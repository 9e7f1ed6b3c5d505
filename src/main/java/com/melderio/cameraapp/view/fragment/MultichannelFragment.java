/*
 * Shows the devices of one group in a pull-to-refresh list inside MultichannelActivity and lets
 * the user tick devices into the activity's selection. The host sets the group with setBean;
 * onCreateView then builds the adapter over listBeans and calls initData. initData asks QilManager
 * for that group's devices, refills listBeans in place and posts DATA_NOTIFY, and the handler
 * redraws the list and toggles the empty view. Row taps reach onClick, which either fetches video
 * keys through getKey and opens LiveActivity or opens EmailActivity. Checkbox taps reach
 * onCbClick, which adds or removes the pk/dn pair in the activity and stores or deletes a
 * per-device key through SpUtils.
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
import com.melderio.cameraapp.callback.OnCbCallBack;
import com.melderio.cameraapp.databinding.ManagerDataBinding;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.entity.GroupEquipmentEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.EmailActivity;
import com.melderio.cameraapp.view.activity.LiveActivity;
import com.melderio.cameraapp.view.activity.MultichannelActivity;
import com.melderio.cameraapp.view.adapter.MultichannelAdapter;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.util.ArrayList;
import java.util.List;

public class MultichannelFragment extends BaseFragment implements OnCbCallBack {

    private Gson gson;
    /**
     * Only message code this handler acts on; every path of initData except the expired-login
     * branch ends by posting it, so the refresh state and empty view are updated after success,
     * error, failure or a missing group.
     */
    public static final int DATA_NOTIFY = 0x300;

    //适配器类
    private MultichannelAdapter adapter;
    //设备列表
    private List<GroupEquipmentEntity.DataBean.ListBean> listBeans;

    //各种View
    private View view;
    private ManagerDataBinding activityDataBinding;
    /**
     * The group whose devices are listed. It must be set through setBean before onCreateView,
     * since initData reads its group id; a null bean ends in the caught NullPointerException,
     * which posts DATA_NOTIFY with an empty list.
     */
    private GroupEntity.DataBean.ListBean bean = null;

    public void setBean(GroupEntity.DataBean.ListBean bean) {
        this.bean = bean;
    }

    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that creates the
     * fragment, and messages from the network callbacks are handled on that thread, where the
     * adapter and views are changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == DATA_NOTIFY) {
                adapter.notifyDataSetChanged();
                try {
                    if (listBeans.size() > 0) {
                        activityDataBinding.llNotData.setVisibility(View.GONE);
                    } else {
                        activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                }
                // Stops the pull-to-refresh spinner once the reply has been applied, in addition
                // to the immediate call made in onRefresh.
                activityDataBinding.recyclerView.refreshComplete();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_manager_data, container, false);
        view = activityDataBinding.getRoot();
        gson = new Gson();
        listBeans = new ArrayList<>();
        // The adapter is given listBeans itself, and initData clears and refills that same list
        // rather than assigning a new one, so notifyDataSetChanged in the handler is what makes
        // new rows appear.
        adapter = new MultichannelAdapter(CameraApplication.getContext(), listBeans);
        adapter.setListener(this);
        // The host must be a MultichannelActivity or this cast throws; its pk and dn lists seed
        // the adapter and are the same lists onCbClick pushes again after a successful add.
        MultichannelActivity activity = (MultichannelActivity) MultichannelFragment.this.getActivity();

        adapter.setPkList(activity.getPkList());
        adapter.setDnList(activity.getDnList());

        activityDataBinding.recyclerView.setAdapter(adapter);
        activityDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(CameraApplication.getContext()));

        activityDataBinding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // initData only starts the request, so refreshComplete here ends the spinner at
                // once; the handler calls it again when the reply is handled.
                initData();
                activityDataBinding.recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                activityDataBinding.recyclerView.loadMoreComplete();
            }
        });

        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the current group's devices and replaces listBeans with them. Success, error,
     * failure and a thrown NullPointerException all finish by posting DATA_NOTIFY, while an
     * expired login goes to logoutWithQT without touching the list.
     */
    public void initData() {
        try {
            QilManager.getInstance().getDeviceForGroup(bean.getGroup_id() + "", new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {

                }

                @Override
                public void onSuccess(String response) {
                    //调试log
                    LogUtils.d("QilManagerDataFragment", "response:" + response);
                    //判断身份认证是否过期
                    if (checkOut(response)) {
                        logoutWithQT();
                        return;
                    }
                    // Gson returns null for an empty body; that null, a missing data object or a
                    // null list throws inside the try below after listBeans has been cleared, so
                    // the screen shows no devices.
                    GroupEquipmentEntity deviceEntity = gson.fromJson(response, GroupEquipmentEntity.class);
                    try {
                        listBeans.clear();
                        List<GroupEquipmentEntity.DataBean.ListBean> list = deviceEntity.getData().getList();
                        if (list.size() > 0) {
                            listBeans.addAll(list);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(DATA_NOTIFY);
                }

                @Override
                public void onError(String error) {
                    // Ends the refresh and updates the empty view.
                    handler.sendEmptyMessage(DATA_NOTIFY);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // Ends the refresh and updates the empty view.
                    handler.sendEmptyMessage(DATA_NOTIFY);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_NOTIFY);
        }

    }

    /**
     * flag 0 fetches stream keys for the tapped device and then opens the live view, flag 1 opens
     * EmailActivity with its pk and dn, and any other flag does nothing; a bad position or null
     * field is swallowed.
     */
    @Override
    public void onClick(int position, int flag, String title) {
        try {
            GroupEquipmentEntity.DataBean.ListBean bean = listBeans.get(position);
            if (flag == 0) {
                String pk = bean.getProduct_key();
                String dn = bean.getDevice_name();
                getKey(pk, dn, title);
            } else if (flag == 1) {
                Intent intent = new Intent(getContext(), EmailActivity.class);
                intent.putExtra("pk", bean.getProduct_key());
                intent.putExtra("dn", bean.getDevice_name());
                startActivity(intent);
            }

        } catch (NullPointerException | IndexOutOfBoundsException e) {

        }
    }

    /**
     * Only flag 0 is acted on. Ticking calls addValue on the activity, and only when it returns
     * false are the adapter's lists refreshed and the group id stored; a true result changes
     * nothing. Unticking removes the pair from the activity and deletes its stored key.
     */
    @Override
    public void onCbClick(int position, int flag, boolean ischeck) {
        try {
            GroupEquipmentEntity.DataBean.ListBean bean = listBeans.get(position);
            if (flag == 0) {
                String pk = bean.getProduct_key();
                String dn = bean.getDevice_name();

                // getActivity can be null here if the fragment has been detached; the resulting
                // NullPointerException is caught and the tap is ignored.
                MultichannelActivity activity = (MultichannelActivity) MultichannelFragment.this.getActivity();
                if (ischeck) {
                    boolean isFall = activity.addValue(pk, dn);
                    if (!isFall) {
                        adapter.setPkList(activity.getPkList());
                        adapter.setDnList(activity.getDnList());
                        // The adapter position is offset by one because XRecyclerView puts its
                        // refresh header at position 0, so data row 2 is redrawn at position 3.
                        adapter.notifyItemChanged(position + 1);

                        // this.bean is the group field, not the local device bean that shadows it.
                        // The stored key has the form "sp_cb_gi_<pk>_<dn>"; its readers take a String.
                        SpUtils.getSpUtils(getContext(), CameraApplication.spName).putValue("sp_cb_gi_" + pk + "_" + dn, "" + this.bean.getGroup_id());
                    }
                } else {
                    activity.removeValue(pk, dn);
                    SpUtils.getSpUtils(getContext(), CameraApplication.spName).removeValue("sp_cb_gi_" + pk + "_" + dn);
                }
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {

        }
    }

    /**
     * 获取视频云密钥
     */
    private void getKey(String productKey, String deviceName, String title) {
        LogUtils.v("QilManager", "pk:" + productKey + ",dn:" + deviceName);
        // Fetches the license and rotating stream keys for one device. On success the keys are
        // handed to the video SDK and LiveActivity is started; failure and error are only logged
        // and nothing opens.
        QilManager.getInstance().getLicenseCodebookWithProductkey(productKey, deviceName, new KeyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(KeysBean bean, int[] signalModel, String[] secuityKeySet) {
                // Pre-connects by the license's sn and device channel, then registers signalModel,
                // the key set and secret_interval for the same sn; both return values are only
                // written to the log.
                LogUtils.e("QilManager", "预连接:" + QHVCNetGodSees.preConnectGodSeesDevice(bean.getData().getLicense().getSn(), bean.getData().getLicense().getDevice_channel()));
                LogUtils.e("QilManager", "更新秘钥:" + QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(bean.getData().getLicense().getSn(), signalModel, secuityKeySet, bean.getData().secret_interval));

                // The reply can arrive after the fragment is detached; then getContext is null and
                // no activity starts, although the SDK calls above have already run.
                if (getContext() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), LiveActivity.class);
                intent.putExtra("pk", productKey);
                intent.putExtra("dn", deviceName);
                intent.putExtra("dt", title);
                intent.putExtra("tm", System.currentTimeMillis());
                // MultichannelFragment.this is needed because the callback parameter named bean,
                // the KeysBean, shadows the group field.
                intent.putExtra("groupId", MultichannelFragment.this.bean.getGroup_id() + "");
                getContext().startActivity(intent);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String error) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onError:" + error);
            }
        });
    }
}
