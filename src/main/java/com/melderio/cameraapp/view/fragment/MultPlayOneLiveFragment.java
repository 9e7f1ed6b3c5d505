/*
 * Shows one camera's live preview inside a multi-camera screen and routes taps to the live,
 * settings and feedback screens. onCreateView reads the pk and dn arguments, wires the click
 * handlers and sets the device's ClarityMode property to 1. Each onResume asks for the device's
 * status to fill in its name, status dot and offline layout, then opens a LIVE session that
 * renders into playView. onPause destroys that session through the id stored in mSessionId.
 * Tapping the preview of an online device fetches stream keys, passes them to QHVCNetGodSees and
 * then opens LiveActivity.
 */
package com.melderio.cameraapp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.MultPlayFragmentDataBinding;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.EmailActivity;
import com.melderio.cameraapp.view.activity.LiveActivity;
import com.melderio.cameraapp.view.activity.SettingActivity;
import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.KeyCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.api.QHVCNetGodSees;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultPlayOneLiveFragment extends BaseFragment implements View.OnClickListener {
    private View root;
    /**
     * Together with dn, identifies the device for every SDK call and is forwarded as an extra to
     * each activity launched here; both are overwritten from the fragment arguments in
     * onCreateView.
     */
    private String pk = "";
    private String dn = "";

    private MultPlayFragmentDataBinding fragmentDataBinding;
    private Gson gson;
    private boolean useRTC = false;
    /**
     * Set by deviceState(): false when the status is exactly "offline", true otherwise. It is left
     * unchanged when the response cannot be parsed.
     */
    private boolean deviceState = false;
    /**
     * Id of the session opened by devicePlay, which onPause passes to destorySession; it is a new
     * millisecond timestamp on every resume.
     */
    private String mSessionId;
    /**
     * Player handed over in the session's onSuccess callback; it stays null until that callback
     * runs.
     */
    private IQHVCPlayerAdvanced mQhvcPlayer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        fragmentDataBinding = DataBindingUtil.inflate(inflater, R.layout.mult_fragment_one_holder, container, false);
        root = fragmentDataBinding.getRoot();
        // Precondition: the fragment must be created with an arguments Bundle, or getArguments()
        // returns null and this line throws; a missing key leaves pk or dn null.
        pk = getArguments().getString("pk");
        dn = getArguments().getString("dn");
        gson = new Gson();
        //点击事件初始化
        fragmentDataBinding.ivSet.setOnClickListener(this);
        fragmentDataBinding.tvOpinion.setOnClickListener(this);
        // Runs once per view creation, before the device status is known, and needs gson, which is
        // assigned just above.
        setAttribute(pk, dn, "ClarityMode", 1);
        return root;
    }

    /**
     * Wraps a single property in a map so that Gson emits one JSON object, e.g. ("ClarityMode", 1)
     * becomes {"ClarityMode":1}, and sends it to the device identified by pk and dn.
     */
    public void setAttribute(String pk, String dn, String proper, Object object) {
        Map<String, Object> map5 = new HashMap<>();
        map5.put(proper, object);
        String json5 = gson.toJson(map5);
        QilManager.getInstance().syncSetDevicePropertyWithProductkey(pk, dn, json5, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String body) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onSuccess:" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    int errno = dataJson.getInt("errno");
                    String msg = jsonObject.getString("msg");
                    // errno is read from the nested data object but msg from the top level; only
                    // errno 1306003 shows a toast, and other values are ignored. A missing key
                    // throws a JSONException, which is only printed.
                    if (errno == 1306003) {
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
            public void onError(String body) {
                LogUtils.v("QilManager", "SDK设置设备属性-同步,onError:" + body);
            }
        });
    }

    /**
     * Fetches the device list for pk and dn and updates the name, status dot, offline overlay and
     * the preview's tap behaviour from the first entry.
     */
    public void deviceState() {
        QilManager.getInstance().getDeviceListCompletionCallback(pk, dn, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String body) {
                LogUtils.v("QilManager", "设备列表信息,onSuccess:" + body);
                EquipmentEntity user = gson.fromJson(body, EquipmentEntity.class);
                try {
                    // Only the first device is used. An empty list throws
                    // IndexOutOfBoundsException and a missing data or devices object throws
                    // NullPointerException; both land in the catch block below.
                    EquipmentEntity.DataBean.DevicesBean userData = user.getData().getDevices().get(0);
                    fragmentDataBinding.tvName.setText(userData.getDevice_title());
                    String online_status = userData.getOnline_status();
                    // Only the exact text "offline" counts as offline, so a null or unknown status
                    // takes the online branch.
                    if ("offline".equals(online_status)) {
                        deviceState = false;
                        Glide.with(CameraApplication.getContext()).load(CameraApplication.getContext().getDrawable(R.mipmap.ic_iv_red_dot)).into(fragmentDataBinding.ivState);
                        fragmentDataBinding.lyOffline.setVisibility(View.VISIBLE);
                        fragmentDataBinding.playView.setVisibility(View.INVISIBLE);
                        fragmentDataBinding.load.hide();
                        fragmentDataBinding.tvRate.setVisibility(View.GONE);
                        // Height comes from the current width at 16:9, e.g. a width of 1080 gives
                        // 1080 / 1.777… = 607.5, truncated to 607. A view that has not been laid
                        // out yet has width 0, which gives height 0.
                        float w = 1.0f * fragmentDataBinding.playView.getWidth(); // 控件宽
                        float h = w / (16f / 9f); // 按16:9计算高
                        ViewGroup.LayoutParams linearParams = fragmentDataBinding.playView.getLayoutParams(); // 取控件当前的布局参数
                        linearParams.height = (int) h;
                        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        fragmentDataBinding.playView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
                    } else {
                        deviceState = true;
                        Glide.with(CameraApplication.getContext()).load(CameraApplication.getContext().getDrawable(R.mipmap.ic_iv_green_dot)).into(fragmentDataBinding.ivState);
                        fragmentDataBinding.ivSet.setVisibility(View.VISIBLE);
                        fragmentDataBinding.lyOffline.setVisibility(View.GONE);
                        fragmentDataBinding.playView.setVisibility(View.VISIBLE);
                    }
                    // The listener captures online_status and the device title from this response,
                    // so a tap uses that snapshot until the next deviceState() call replaces the
                    // listener.
                    fragmentDataBinding.playView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if ("offline".equals(online_status)) {
                                Toast.makeText(CameraApplication.getContext(), "设备已离线", Toast.LENGTH_SHORT).show();
                            } else {
                                getKey(pk, dn, userData.getDevice_title());
                            }
                        }
                    });
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    Glide.with(CameraApplication.getContext()).load(CameraApplication.getContext().getDrawable(R.mipmap.ic_iv_red_dot)).into(fragmentDataBinding.ivState);
                    fragmentDataBinding.ivSet.setVisibility(View.GONE);
                    fragmentDataBinding.lyOffline.setVisibility(View.VISIBLE);
                    fragmentDataBinding.playView.setVisibility(View.INVISIBLE);
                    fragmentDataBinding.load.hide();
                    float w = 1.0f * fragmentDataBinding.playView.getWidth(); // 控件宽
                    float h = w / (16f / 9f); // 按16:9计算高
                    ViewGroup.LayoutParams linearParams = fragmentDataBinding.playView.getLayoutParams(); // 取控件当前的布局参数
                    linearParams.height = (int) h;
                    linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    fragmentDataBinding.playView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String body) {
                LogUtils.v("QilManager", "设备列表信息,onError:" + body);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        deviceState();
        devicePlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        QVSSDKManager.getInstance().destorySession(mSessionId, s -> useRTC = false);
        if (fragmentDataBinding.playView != null) {
            fragmentDataBinding.playView.pauseSurface();
        }
    }

    public void devicePlay() {
        // A fresh timestamp per call gives each resume its own session id, and the field keeps
        // only the newest one for onPause.
        mSessionId = String.valueOf(System.currentTimeMillis());
        // Binds the LIVE session to playView; the callbacks below receive the player and report
        // progress and errors for this session id.
        QVSSDKManager.getInstance().createSession(getActivity(), pk, dn, mSessionId, SessionType.LIVE, fragmentDataBinding.playView, new QVSPlayCallbackAdapter() {
            @Override
            public void onPlayerPrepared(String sessionId, IQHVCPlayerAdvanced qhvcPlayer) {
                // Playback starts as soon as the player is prepared, with no user action.
                qhvcPlayer.start();
            }

            @Override
            public void onPlayerNetRateChanged(String sessionId, RateModel rateBean) {
                super.onPlayerNetRateChanged(sessionId, rateBean);
            }

            @Override
            public void onVideoSizeChanged(String sessionId, IQHVCPlayerAdvanced qhvcPlayer, final float width, final float height) {
                super.onVideoSizeChanged(sessionId, qhvcPlayer, width, height);
                if (fragmentDataBinding.playView != null) {
                    fragmentDataBinding.playView.setVideoRatio(width / height);
                }
                if (fragmentDataBinding.playView != null) {
                    LogUtils.v("QilManagersizeChange", "onVideoSizeChanged;" + width + ";" + height);
                    fragmentDataBinding.playView.setVideoRatio(16f / 9);
                    float w = 1.0f * fragmentDataBinding.playView.getWidth(); // 控件宽
                    float h = w / (16f / 9f); // 按16:9计算高
                    final ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) fragmentDataBinding.playView.getLayoutParams(); // 取控件当前的布局参数
                    linearParams.height = (int) h;
                    linearParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    // setLayoutParams is queued through post, so it runs on the view's message
                    // queue rather than inside this SDK callback.
                    fragmentDataBinding.playView.post(new Runnable() {
                        @Override
                        public void run() {
                            fragmentDataBinding.playView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String sessionId, IQHVCPlayerAdvanced qhvcPlayer, QHVCSdkValue value) {
                // Keeps the player and mutes it, so the grid preview plays without sound.
                mQhvcPlayer = qhvcPlayer;
                mQhvcPlayer.setMute(true);
            }

            @Override
            public void onPullDataStreamSuccess(String sessionId) {
                super.onPullDataStreamSuccess(sessionId);
                // The loading indicator stays visible until data arrives or pulling fails.
                fragmentDataBinding.load.hide();
            }

            @Override
            public void onStartServiceFail(final String sessionId, final int code, final String msg, final Throwable throwable) {
                super.onStartServiceFail(sessionId, code, msg, throwable);
                Toast.makeText(getActivity(), "code:" + code + "  msg:" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPullDataStreamFail(final String sessionId, final int code, final String msg, final Throwable throwable) {
                super.onPullDataStreamFail(sessionId, code, msg, throwable);
                fragmentDataBinding.load.hide();
                Toast.makeText(getActivity(), "code:" + code + "  msg:" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCreatePlayerFail(String s, int i, String msg, Throwable throwable) {
                super.onCreatePlayerFail(s, i, msg, throwable);
                Toast.makeText(getActivity(), "code:" + i + "  msg:" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String sessionId, final int code, final String msg, final Throwable throwable) {
                super.onFail(sessionId, code, msg, throwable);
                // Only this failure callback switches to the UI thread before showing its toast;
                // the others above call Toast directly.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "code:" + code + "  msg:" + msg, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        // Matched by pauseSurface in onPause; runs right after the session is requested.
        if (fragmentDataBinding.playView != null) {
            fragmentDataBinding.playView.resumeSurface();
        }

    }

    /**
     * Requests the license and rotating keys for the device, hands the serial, channel, key
     * versions, keys and interval to QHVCNetGodSees and logs both results, then opens LiveActivity
     * with the title passed in as dt.
     */
    private void getKey(String pk, String dn, String dt) {
        LogUtils.v("QilManager", "pk:" + pk + ",dn:" + dn);
        QilManager.getInstance().getLicenseCodebookWithProductkey(pk, dn, new KeyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(KeysBean body, int[] keyVersions, String[] keyThe) {
                LogUtils.e("QilManager", "预连接:" + QHVCNetGodSees.preConnectGodSeesDevice(body.getData().getLicense().getSn(), body.getData().getLicense().getDevice_channel()));
                LogUtils.e("QilManager", "更新秘钥:" + QHVCNetGodSees.updateGodSeesVideoStreamSecurityKeys(body.getData().getLicense().getSn(), keyVersions, keyThe, body.getData().secret_interval));
                // The keys have already been passed to the SDK by this point; only the screen
                // change is skipped once the fragment has no context.
                if (getContext() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), LiveActivity.class);
                intent.putExtra("pk", pk);
                intent.putExtra("dn", dn);
                intent.putExtra("dt", dt);
                // tm carries the moment the live screen was requested.
                intent.putExtra("tm", System.currentTimeMillis());
                // The group id is read from the stored key "sp_cb_gi_<pk>_<dn>"; because it is
                // concatenated onto "", a null result becomes the text "null".
                intent.putExtra("groupId", "" + SpUtils.getSpUtils(getContext(), CameraApplication.spName).getStringValue("sp_cb_gi_" + pk + "_" + dn, null));
                getContext().startActivity(intent);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String body) {
                LogUtils.v("QilManager", "IotSDK获取视频云鉴权及轮转密钥,onError:" + body);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_set:
                Intent intent = new Intent(CameraApplication.getContext(), SettingActivity.class);
                intent.putExtra("pk", pk);
                intent.putExtra("dn", dn);
                intent.putExtra("groupId", "-1");
                startActivity(intent);
                break;
            case R.id.tv_opinion:
                Intent i = new Intent(getContext(), EmailActivity.class);
                i.putExtra("pk", pk);
                i.putExtra("dn", dn);
                startActivity(i);
                break;
        }
    }
}
