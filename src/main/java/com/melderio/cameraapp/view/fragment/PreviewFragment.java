/*
 * Shows the devices saved for preview, which shared preferences store as two parallel lists of
 * product keys and device names. The lists are reloaded each time the fragment resumes. Tapping a
 * row either requests video keys and opens the live screen, opens settings, or opens the email
 * screen, and the group icon opens MultichannelActivity. The live screen receives the group id
 * that the multichannel list stored for that device.
 */
package com.melderio.cameraapp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnTitleCallBack;
import com.melderio.cameraapp.databinding.PreviewFragmentDataBinding;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.EmailActivity;
import com.melderio.cameraapp.view.activity.LiveActivity;
import com.melderio.cameraapp.view.activity.MultichannelActivity;
import com.melderio.cameraapp.view.activity.SettingActivity;
import com.melderio.cameraapp.view.adapter.PreviewAdapter;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.KeyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预览Fragment
 */
public class PreviewFragment extends BaseFragment implements View.OnClickListener, OnTitleCallBack {
    private PreviewFragmentDataBinding fragmentDataBinding;
    private View view;
    private PreviewAdapter previewAdapter;
    private HashMap<String, String> map;
    /**
     * These are parallel lists, where index i of each names one device. The adapter holds these
     * same objects, so they are refilled in place and never replaced.
     */
    private List<String> pkList = new ArrayList<>();
    private List<String> dnList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_preview, container, false);
        view = fragmentDataBinding.getRoot();
        map = new HashMap<>();

        fragmentDataBinding.ivGroup.setOnClickListener(this);

        previewAdapter = new PreviewAdapter(CameraApplication.getContext(), pkList, dnList);
        previewAdapter.setListener(this);
        fragmentDataBinding.recyclerView.setAdapter(previewAdapter);
        fragmentDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(CameraApplication.getContext()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so changes made in other screens appear when the user returns.
        pkList.clear();
        dnList.clear();
        // Both lists come from the same preference entry, read under pk and dn; their order must
        // match for the pairing to hold.
        ArrayList<String> listPk = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getListValue("sp_preview_map", "pk");
        ArrayList<String> listDn = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getListValue("sp_preview_map", "dn");
        pkList.addAll(listPk);
        dnList.addAll(listDn);
        // An empty list shows the no-data view in place of the rows.
        if (pkList.size() <= 0) {
            fragmentDataBinding.llNotData.setVisibility(View.VISIBLE);
        } else {
            fragmentDataBinding.llNotData.setVisibility(View.GONE);
        }
        previewAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter's onDestroy runs at every pause, and onResume reloads the data afterwards.
        previewAdapter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_group) {
            startActivity(new Intent(getContext(), MultichannelActivity.class));
        }
    }

    @Override
    public void onClick(int pos, int action, String dt) {
        // pos must be a valid index in both lists, since nothing here catches a bad one. Action 0
        // plays live video, action 1 opens settings with group id "-1", and action 2 opens the
        // email screen.
        String pk = pkList.get(pos);
        String dn = dnList.get(pos);
        if (action == 0) {
            getKey(pk, dn, dt);
        } else if (action == 1) {
            Intent intent = new Intent(CameraApplication.getContext(), SettingActivity.class);
            intent.putExtra("pk", pk);
            intent.putExtra("dn", dn);
            intent.putExtra("groupId", "-1");
            startActivity(intent);
        } else if (action == 2) {
            Intent intent = new Intent(getContext(), EmailActivity.class);
            intent.putExtra("pk", pk);
            intent.putExtra("dn", dn);
            startActivity(intent);
        }
    }

    private void getKey(final String pk, final String dn, final String title) {
        // Fetches the license and rotating keys, pre-connects to the stream, and loads the keys
        // into the video SDK before opening the live screen.
        LogUtils.v("QilManager", "pk:" + pk + ",dn:" + dn);
        //IotSDK获取视频云鉴权
        QilManager.getInstance().getLicenseCodebookWithProductkey(pk, dn, new KeyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(KeysBean keysBean, int[] index, String[] key) {
                LogUtils.e("QilManager", "预连接:" + QHVCNetGodSees.preConnectGodSeesDevice(
                        keysBean.getData().getLicense().getSn(),
                        keysBean.getData().getLicense().getDevice_channel()));
                LogUtils.e("QilManager", "更新秘钥:" + QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(
                        keysBean.getData().getLicense().getSn(),
                        index,
                        key,
                        keysBean.getData().secret_interval));
                // The reply can arrive after the fragment is detached; in that case no screen is
                // opened.
                if (getContext() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), LiveActivity.class);
                intent.putExtra("pk", pk);
                intent.putExtra("dn", dn);
                intent.putExtra("dt", title);
                intent.putExtra("tm", System.currentTimeMillis());
                // The group id comes from the sp_cb_gi_<pk>_<dn> key that the multichannel list
                // writes. If the helper returns null, the concatenation passes the text "null".
                intent.putExtra("groupId", "" + SpUtils.getSpUtils(getContext(), CameraApplication.spName).getStringValue("sp_cb_gi_" + pk + "_" + dn, null));
                getContext().startActivity(intent);
            }


            @Override
            public void onError(String errMsg) {
                // Error and failure are only logged, and no live screen opens.
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onError:" + errMsg);
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onFailure:" + request + "; Exception:" + exception);
            }
        });
    }

}
