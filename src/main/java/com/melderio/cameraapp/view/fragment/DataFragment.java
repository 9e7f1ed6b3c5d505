/*
 * Lists the devices of one group and sends taps to the live preview, settings or email screens.
 * setBean must supply the group before the fragment resumes. Each onResume refetches that group's
 * devices through QilManager, refills the shared list in place and posts DATA_NOTIFY. The handler
 * then refreshes the adapter and shows or hides the empty-state view. When checkOut flags a
 * response as a session error, the fragment calls logoutWithQT instead. A preview first fetches
 * the device's licence and keys and pre-connects, then starts LiveActivity.
 */
package com.melderio.cameraapp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnTitleCallBack;
import com.melderio.cameraapp.databinding.DataDataBinding;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.entity.GroupEquipmentEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.view.activity.EmailActivity;
import com.melderio.cameraapp.view.activity.LiveActivity;
import com.melderio.cameraapp.view.activity.SettingActivity;
import com.melderio.cameraapp.view.adapter.HomeDataAdapter;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.util.ArrayList;
import java.util.List;

public class DataFragment extends BaseFragment implements OnTitleCallBack {

    /**
     * Message that makes the handler refresh the adapter and the empty-state view.
     */
    public static final int DATA_NOTIFY = 768;
    private View view;
    private DataDataBinding activityDataBinding;
    private HomeDataAdapter adapter;
    /**
     * The adapter holds this same list. It is cleared and refilled in place, never replaced, so
     * the adapter sees every update.
     */
    private List<GroupEquipmentEntity.DataBean.ListBean> listBeans;
    private Gson gson;
    /**
     * The group whose devices are shown. Its id is sent with the device request and passed as the
     * groupId extra. While it is null, initData takes the NullPointerException path and the empty
     * state shows.
     */
    private GroupEntity.DataBean.ListBean bean = null;

    public void setBean(GroupEntity.DataBean.ListBean bean) {
        this.bean = bean;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activityDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_data, container, false);
        view = activityDataBinding.getRoot();

        // Both policies cover the whole thread or process, not just this fragment, and are set
        // again on every onCreateView. The VM policy logs when a SQLite cursor or closable
        // object leaks.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build());
        gson = new Gson();

        listBeans = new ArrayList<>();
        adapter = new HomeDataAdapter(CameraApplication.getContext(), listBeans);

        activityDataBinding.recyclerView.setAdapter(adapter);
        activityDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(CameraApplication.getContext()));
        // Row taps arrive in onClick below through OnTitleCallBack.
        adapter.setListener(this);
        // With load-more and pull-to-refresh off, the list changes only when initData runs on
        // resume.
        activityDataBinding.recyclerView.setLoadingMoreEnabled(false);
        activityDataBinding.recyclerView.setPullRefreshEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume means changes made in the settings, email or live screens show
        // up on return.
        initData();
    }

    public void initData() {
        try {
            // The group id is sent as a string. If bean is null, getGroup_id throws here and the
            // outer catch posts DATA_NOTIFY, so the empty-state view appears.
            QilManager.getInstance().getDeviceForGroup("" + bean.getGroup_id(), new MyCallBack() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.d("QilManagertest1", "response:" + response);

                    // On a session error the refresh stops here: the list keeps its old rows, no
                    // notify is posted, and the user is logged out.
                    if (checkOut(response)) {
                        logoutWithQT();
                        return;
                    }

                    GroupEquipmentEntity entity = gson.fromJson(response, GroupEquipmentEntity.class);
                    try {
                        // The adapter is told right away that the rows are gone. If data or its
                        // list is missing, the NullPointerException leaves the list empty.
                        listBeans.clear();
                        adapter.notifyDataSetChanged();
                        List<GroupEquipmentEntity.DataBean.ListBean> list = entity.getData().getList();
                        if (list.size() > 0) {
                            listBeans.addAll(list);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } finally {
                        // Posted in finally, so the view updates for a filled list, an empty one
                        // and a malformed response alike.
                        handler.sendEmptyMessage(DATA_NOTIFY);
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onError(String error) {

                }

                @Override
                public void onLoadingBefore(Request request) {

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_NOTIFY);
        }
    }

    /**
     * Built without an explicit Looper, so it binds to the Looper of the thread that creates the
     * fragment. The adapter and visibility changes run there, not inside the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DATA_NOTIFY:
                    adapter.notifyDataSetChanged();
                    try {
                        // The empty-state view llNotData is hidden when at least one device is
                        // listed and shown when none are.
                        if (listBeans.size() > 0) {
                            activityDataBinding.llNotData.setVisibility(View.GONE);
                        } else {
                            activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(int position, int type, String MyTitle) {
        // position indexes listBeans directly. Type 0 opens a preview through getKey, type 1 opens
        // SettingActivity with the group id, type 2 opens EmailActivity, and any other type does
        // nothing.
        GroupEquipmentEntity.DataBean.ListBean listBean = listBeans.get(position);
        if (type == 0) {
            //预览
            getKey(listBean.getProduct_key(), listBean.getDevice_name(), MyTitle);
        } else if (type == 1) {
            //设置
            Intent intent = new Intent(getContext(), SettingActivity.class);
            intent.putExtra("pk", listBean.getProduct_key());
            intent.putExtra("dn", listBean.getDevice_name());
            intent.putExtra("groupId", "" + bean.getGroup_id());
            startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent(getContext(), EmailActivity.class);
            intent.putExtra("pk", listBean.getProduct_key());
            intent.putExtra("dn", listBean.getDevice_name());
            startActivity(intent);
        }
    }

    /**
     * Asks QilManager for the device's licence and key arrays. On success, it pre-connects to the
     * licence's sn and device channel and installs the keys with secret_interval, all before
     * LiveActivity starts. The results of both video-cloud calls are only logged.
     */
    private void getKey(String pk, String dn, String title) {
        LogUtils.v("QilManager", "pk:" + pk + ",dn:" + dn);
        QilManager.getInstance().getLicenseCodebookWithProductkey(pk, dn,
                new KeyCallBack() {
                    @Override
                    public void onLoadingBefore(Request request) {
                        LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onLoadingBefore:" + request);
                    }

                    @Override
                    public void onSuccess(KeysBean bean,
                                          int[] keys1, String[] keys2) {
                        //预连接及预获取密钥
                        LogUtils.e("QilManager", "预连接:" + QHVCNetGodSees.preConnectGodSeesDevice(bean.getData().getLicense().getSn(), bean.getData().getLicense().getDevice_channel()));
                        LogUtils.e("QilManager", "更新秘钥:" + QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(bean.getData().getLicense().getSn(), keys1, keys2, bean.getData().secret_interval));
                        // If the fragment has detached by the time the keys arrive, no screen is
                        // started.
                        if (getContext() == null) {
                            return;
                        }
                        Intent intent = new Intent(getContext(), LiveActivity.class);
                        intent.putExtra("pk", pk);
                        intent.putExtra("dn", dn);
                        intent.putExtra("dt", title);
                        // tm carries the launch time in epoch milliseconds.
                        intent.putExtra("tm", System.currentTimeMillis());
                        // The outer reference is needed because this callback's own bean parameter
                        // hides the fragment's field.
                        intent.putExtra("groupId", "" + DataFragment.this.bean.getGroup_id());
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Failures and errors are only logged; no screen opens and the user sees
                        // no message.
                        LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onFailure:" + request + "; Exception:" + e);

                    }

                    @Override
                    public void onError(String erro) {
                        LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onError:" + erro);

                    }
                });
    }
}
