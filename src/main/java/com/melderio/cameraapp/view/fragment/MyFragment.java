/*
 * Builds the account page: it shows the user's profile, sends edits of avatar, nickname, user
 * name, email and password to the Qihoo account SDK screens, and keeps a do-not-disturb window in
 * step with the server through QilManager. Profile values are first read from the SpUtils cache
 * and are fetched with SettingUserInfoManager only when no user name is cached. Each edit result
 * comes back through onActivityResult, which refreshes the view and writes the cache. The window's
 * start and end times live in two text views: the time picker, the switch and the server reply all
 * write them, and setDisturb reads them back. Logout clears the cached keys and the stored
 * account, then opens LoginActivity.
 */
package com.melderio.cameraapp.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.MyDataBinding;
import com.melderio.cameraapp.entity.NoDisturbSetEntity;
import com.melderio.cameraapp.entity.UserEntity;
import com.melderio.cameraapp.login.ManageLogin;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SdfUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.EmailActivity;
import com.melderio.cameraapp.view.activity.LoginActivity;
import com.melderio.cameraapp.view.activity.PolicyActivity;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.qihoo360.accounts.ui.base.LogoutManager;
import com.qihoo360.accounts.ui.base.settings.SettingUserInfoManager;
import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;
import com.qihoo360.accounts.userinfo.settings.QihooAccountSettingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName MyFragment
 * @Description 我的页面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private SettingUserInfoManager mSettingUserInfoManager;
    /**
     * Account whose mQ, mT and mQID values are passed to the SDK settings screens. It is read once
     * in onCreateView and reloaded after a successful login result, and it can be null when no one
     * is logged in.
     */
    private QihooAccount mFrontAccount;
    private Gson gson;
    /**
     * Request codes that the SDK screens return with. onActivityResult switches on them, so each
     * must stay distinct from the others and from the permission request code 1280.
     */
    public static final int REQUEST_CODE_NICKNAME = 209;
    public static final int REQUEST_CODE_BIND_EMAIL = 225;
    public static final int REQUEST_CODE_MODIFY_PASSWORD = 241;
    public static final int REQUEST_CODE_ACCOUNT_LOGIN = 162;
    public static final int REQUEST_CODE_AVATAR = 177;
    public static final int REQUEST_CODE_EMAIL_REGISTER = 194;
    public static final int REQUEST_CODE_USERNAME = 193;
    /**
     * Profile from the SettingUserInfoManager fetch. It stays null when onCreateView found a
     * cached user name, and the password flow then falls back to the cached email.
     */
    private UserEntity.InfoBean info;
    private static final String TAG = "TAGMyFragment";
    private MyDataBinding activityDataBinding;
    private String headImg;
    private String email;
    private String nickname;
    private String userName;

    private LogoutManager logoutManager;
    private TimePickerBuilder timePickerBuilder;
    private TimePickerView timePickerView;
    private String mobile;
    private String startTime;
    private String endTime;
    /**
     * Which end of the do-not-disturb window the picker is editing: 0 for start, 1 for end, -1 for
     * none. onClick sets it before showing the picker, and the dismiss listener resets it.
     */
    private int timeType = -1;
    private int camSdPer = -1;

    /**
     * Binds the layout, makes this fragment the click listener for every row, and fills the page
     * from the cache before asking the server for the do-not-disturb settings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root view and the system attaches
        // it to the container itself.
        activityDataBinding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_my, container, false);
        view = activityDataBinding.getRoot();
        activityDataBinding.lyHead.setOnClickListener(this);
        activityDataBinding.lyUserName.setOnClickListener(this);
        activityDataBinding.lyNickName.setOnClickListener(this);
        activityDataBinding.lyEmail.setOnClickListener(this);
        activityDataBinding.lySetPwd.setOnClickListener(this);
        activityDataBinding.lyLogout.setOnClickListener(this);
        activityDataBinding.lyLogin.setOnClickListener(this);
        activityDataBinding.lyStartTime.setOnClickListener(this);
        activityDataBinding.lyEndTime.setOnClickListener(this);
        activityDataBinding.lyOpinion.setOnClickListener(this);
        activityDataBinding.lyServicePolicy.setOnClickListener(this);

        // Gson and the account must exist before initData and getDeviceAtt below, whose callbacks
        // use gson and mFrontAccount.
        gson = new Gson();
        logoutManager = new LogoutManager();
        mFrontAccount = ManageLogin.get(CameraApplication.getContext());
        mSettingUserInfoManager = new SettingUserInfoManager();
        headImg = SpUtils.getSpUtils(CameraApplication.getContext(),
                CameraApplication.spName).
                getStringValue("sp_set_head", null);
        email = encryptionEmile(SpUtils.getSpUtils(CameraApplication.getContext(),
                CameraApplication.spName).
                getStringValue("sp_set_email",
                        null)
        );
        mobile = SpUtils.getSpUtils(CameraApplication.getContext(),
                CameraApplication.spName).
                getStringValue("sp_set_mobile",
                null);
        userName = SpUtils.getSpUtils(CameraApplication.getContext(),
                CameraApplication.spName).
                getStringValue("sp_set_user_name",
                null);
        nickname = SpUtils.getSpUtils(CameraApplication.getContext(),
                CameraApplication.spName).
                getStringValue("sp_set_nick_name",
                null);
        // The defaults apply when no window has been stored yet, giving 22:00 to 07:00. They are
        // replaced by the server's values if getDeviceAtt succeeds.
        startTime = SpUtils.getSpUtils(CameraApplication.getContext(),
                CameraApplication.spName).
                getStringValue("sp_set_dis_start",
                "22:00");
        endTime = SpUtils.getSpUtils(CameraApplication.getContext(),
                CameraApplication.spName).
                getStringValue("sp_set_dis_end",
                "07:00");


        activityDataBinding.tvStartTime.setText(startTime + "");
        activityDataBinding.tvEndTime.setText(endTime + "");
        // The panel choice depends only on whether an account is stored, not on the cached profile
        // values.
        if (ManageLogin.get(CameraApplication.getContext()) != null) {
            activityDataBinding.lyLogined.setVisibility(View.VISIBLE);
            activityDataBinding.lyLogouted.setVisibility(View.GONE);
        } else {
            activityDataBinding.lyLogouted.setVisibility(View.VISIBLE);
            activityDataBinding.lyLogined.setVisibility(View.GONE);
        }


        // A cached user name is taken to mean the whole profile is cached; otherwise the profile
        // is fetched and filled in asynchronously.
        if (userName != null) {
            activityDataBinding.tvUserName.setText(userName);
            activityDataBinding.tvNickName.setText(nickname);
            activityDataBinding.tvEmail.setText(email);
            Glide.with(getContext()).load(headImg)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(activityDataBinding.ivHead);

        } else {
            initData();
        }

        // initTimePick must run before getDeviceAtt. It registers the switch listener that the
        // server reply's setChecked call triggers, and it builds the picker that onClick shows.
        initTimePick();
        getDeviceAtt();

        return view;
    }

    /**
     * Builds one hour-and-minute picker shared by both time rows and wires up the do-not-disturb
     * switch. A selection writes the chosen time to the cache key and text view that timeType
     * picks, then sends the whole window along with the switch's current state. The setType flags
     * follow the picker library's year, month, day, hour, minute, second order, so only hours and
     * minutes are shown, and the empty labels drop the unit suffixes.
     */
    private void initTimePick() {
        timePickerBuilder = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // With timeType at -1 nothing is stored or shown, but setDisturb still sends the
                // window as the text views hold it.
                String time = SdfUtils.formatTimeSelect(date);
                if (timeType == 0) {
                    SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName)
                            .putValue("sp_set_dis_start", time);
                    activityDataBinding.tvStartTime.setText(time);
                } else if (timeType == 1) {
                    SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName)
                            .putValue("sp_set_dis_end", time);
                    activityDataBinding.tvEndTime.setText(time);
                }
                // setDisturb reads the times from the text views, so the view must be updated
                // before this call, as above.
                setDisturb(activityDataBinding.switchMessageSwitch.isChecked() ? 1 : 0);
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "");
        timePickerView = timePickerBuilder.build();
        // Resetting on dismiss keeps a later selection from writing to the row that was edited
        // last.
        timePickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                timeType = -1;
            }
        });
        // Fires on user toggles, and also on setChecked from getDeviceAtt when the state actually
        // changes. Each time it sends the window to the server and shows the time rows only while
        // the switch is on.
        activityDataBinding.switchMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDisturb(isChecked ? 1 : 0);
                if (isChecked) {
                    activityDataBinding.lyStartTime.setVisibility(View.VISIBLE);
                    activityDataBinding.lyEndTime.setVisibility(View.VISIBLE);
                } else {
                    activityDataBinding.lyStartTime.setVisibility(View.GONE);
                    activityDataBinding.lyEndTime.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * Collects whichever of the camera, write-storage and read-storage permissions are not yet
     * granted. If none are missing it opens the SDK avatar screen at once. Otherwise it asks only
     * for the missing ones under request code 1280, and onRequestPermissionsResult opens the
     * avatar screen once all of them are granted.
     */
    private void chePermission() {
        List<String> pmms = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(CameraApplication.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            pmms.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(CameraApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pmms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(CameraApplication.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pmms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (pmms.size() == 0) {
            QihooAccountSettingUtils.toSetAvatar(getActivity(), mFrontAccount.mQ, mFrontAccount.mT, REQUEST_CODE_AVATAR);
        } else {
            // 有permission没有通过，需要申请
            requestPermissions(pmms.toArray(new String[pmms.size()]), 1280);
            LogUtils.d("QilManager","没有相机权限");
        }
    }


    /**
     * Fetches the profile for mFrontAccount through the account SDK. The reply arrives in a
     * callback, so the parsed info is kept in the field and the views are filled inside
     * runOnUiThread. The fetched values are shown but not written to the cache here, and errors
     * are only logged.
     */
    private void initData() {
        mSettingUserInfoManager.getUserInfo(getActivity(), mFrontAccount, 1, new SettingUserInfoManager.IGetUserInfoListener() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart:");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d(TAG, "onSuccess--jsonObject:" + jsonObject);

                try {
                    // A NullPointerException in this block, for example from getActivity returning
                    // null after the fragment is detached, is printed and the views are left
                    // unchanged.
                    UserEntity entity = gson.fromJson(jsonObject.toString(), UserEntity.class);
                    info = entity.getInfo();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityDataBinding.tvUserName.setText(info.getUsername());
                            activityDataBinding.tvNickName.setText(info.getNickname());
                            activityDataBinding.tvEmail.setText(info.getLoginemail());
                            Glide.with(getContext()).load(info.getHead_pic())
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(activityDataBinding.ivHead);

                        }
                    });


                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int i, int i1, String s, RpcResponseInfo rpcResponseInfo) {
                Log.d(TAG, "onError:" + s);
            }
        });
    }

    /**
     * Handles clicks for every row that onCreateView registered.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Places the picker on the time now shown, for example 22:00, before showing it;
            // timeType tells onTimeSelect to write the start key.
            case R.id.ly_start_time:
                timeType = 0;
                Date startDate = SdfUtils.parseTimeSelect(activityDataBinding.tvStartTime.getText().toString());
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(startDate);
                timePickerView.setDate(calendarStart);
                timePickerView.show();
                break;
            // Same as the start row, but timeType 1 makes onTimeSelect write the end key and the
            // end text view.
            case R.id.ly_end_time:
                timeType = 1;
                Date endDate = SdfUtils.parseTimeSelect(activityDataBinding.tvEndTime.getText().toString());
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(endDate);
                timePickerView.setDate(calendarEnd);
                timePickerView.show();
                break;

            // The avatar screen opens only after chePermission has settled the camera and storage
            // permissions.
            case R.id.ly_head:
                chePermission();
                break;

            case R.id.ly_login:
                toAccountLoginPage();
                break;
            // Logs out on the QilManager side first. Local state is cleared only on success;
            // failure and error just log and leave the page as it is.
            case R.id.ly_logout:
                QilManager.getInstance().logoutWithQTModeCompletionCallback(new MyCallBack() {
                    @Override
                    public void onLoadingBefore(Request request) {
                        LogUtils.v("QilManager","logoutWithQTModeCompletionCallback---onLoadingBefore");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.v("QilManager","logoutWithQTModeCompletionCallback---onSuccess:"+result);

                        activityDataBinding.lyLogined.setVisibility(View.GONE);
                        activityDataBinding.lyLogouted.setVisibility(View.VISIBLE);
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_head");
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_email");
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_mobile");
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_user_name");
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_set_nick_name");
                        // The app_alias and app_token keys are removed along with the profile
                        // keys, and the client token is reset to an empty string.
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("app_alias");
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("app_token");
                        ManageLogin.clear(getContext());
                        QilManager.getInstance().setToken("");

                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        // Indices 0 to 2 cover the sp_preview_map_pk_ and sp_preview_map_dn_ keys,
                        // so three pairs are removed.
                        for (int i = 0; i < 3; i++) {
                            SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_preview_map_pk_" + i);
                            SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).removeValue("sp_preview_map_dn_" + i);
                        }
                        // Finishing the host activity leaves LoginActivity, started above, as the
                        // next screen.
                        getActivity().finish();

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogUtils.v("QilManager","logoutWithQTModeCompletionCallback---onFailure");

                    }

                    @Override
                    public void onError(String message) {
                        LogUtils.v("QilManager","logoutWithQTModeCompletionCallback---onError");

                    }
                });

                break;
            case R.id.ly_nick_name:
                QihooAccountSettingUtils.toSetNickname(getActivity(), mFrontAccount.mQ, mFrontAccount.mT, null, REQUEST_CODE_NICKNAME);
                break;
            // The stored email is reread and masked on every click, so an email saved by
            // onActivityResult is picked up. When none is stored, the field keeps its value from
            // onCreateView. The SDK screen receives the masked form.
            case R.id.ly_email:
                Bundle b8 = new Bundle();
                b8.putBoolean("qihoo_account_is_full_page", true);
                String emailTemp=encryptionEmile(SpUtils.getSpUtils(CameraApplication.getContext(),CameraApplication.spName).
                        getStringValue("sp_set_email", null));
                if (emailTemp!=null)
                {
                    email=emailTemp;
                }
                AddAccountsUtils.startModifyEmail(getActivity(), b8, REQUEST_CODE_BIND_EMAIL, mFrontAccount.mQID, mFrontAccount.mQ, mFrontAccount.mT, email);

                break;
            // The toast warns that a user name can be changed only once. The SDK screen opens
            // anyway, and its result comes back under REQUEST_CODE_USERNAME.
            case R.id.ly_user_name:
                toast("用户名只能修改一次");
                QihooAccountSettingUtils.toSetUsername(getActivity(),
                        mFrontAccount.mQ, mFrontAccount.mT, null, REQUEST_CODE_USERNAME);

                break;
            // Opens the SDK change-password screen set up for email only: phone, SMS and
            // phone-registration entry points are hidden, and email is the way to find a password
            // and to register. A NullPointerException, for example from a null mFrontAccount, is
            // caught and logged, so the click then does nothing.
            case R.id.ly_set_pwd:
                try {

                    Bundle b3 = new AccountLoginParamsBuilder()
                            .setPriFindPwdWay("pri_email_find_pwd")
                            .hidePhonePwdLogin(true)
                            .hasEmailRegister(0xff00)
                            .setPriRegWay("pri_email_reg")
                            .isFullScreen(true)
                            .hideSmsLogin(true)
                            .isHideCloseImg(false)
                            .isHidePhoneRegLogin(true)
                            .isOnlyEmailLogin(true)
                            .build();

                    // Without a fetched profile, the cached email is used, falling back to the
                    // email field, and the chosen value is masked before it is passed. With a
                    // profile, its login email is masked and passed; onActivityResult keeps that
                    // email current after an email change.
                    if (info == null) {
                        String emailTemp2=SpUtils.getSpUtils(CameraApplication.getContext(),CameraApplication.spName).
                                getStringValue("sp_set_email", null);
                        if (emailTemp2!=null)
                        {
                            email=emailTemp2;
                        }
                        AddAccountsUtils.startModifyPasswordEmail(getActivity(), b3, REQUEST_CODE_MODIFY_PASSWORD,mFrontAccount.mQID,
                                mFrontAccount.mQ, mFrontAccount.mT,
                                encryptionEmile(email));
                    } else {
                        AddAccountsUtils.startModifyPasswordEmail(getActivity(), b3, REQUEST_CODE_MODIFY_PASSWORD,mFrontAccount.mQID,
                                mFrontAccount.mQ, mFrontAccount.mT, encryptionEmile(info.getLoginemail()));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    LogUtils.e("QilManager", "startModifyPassword e:" + e.getMessage());

                }
                break;


            case R.id.ly_opinion:
                startActivity(new Intent(getContext(), EmailActivity.class));
                break;
            case R.id.ly_service_policy:
                startActivity(new Intent(getContext(), PolicyActivity.class));
                break;
            default:
                break;
        }
    }

    private static String encryptionEmile(String eml) {
        try {
            StringBuffer sb = new StringBuffer();
            String[] email = eml.split("@");
            LogUtils.d("QilManagerjson", "s:" + email[0]);
            String emailFirst = email[0].charAt(0) + "*****" + email[0].charAt(email[0].length() - 1);
            String emailSecond = email[1];
            sb.append(emailFirst).append("@").append(emailSecond);
            eml = sb.toString();
            return eml;
        } catch (Exception e) {
            return eml;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Reads the do-not-disturb settings from the server and shows them. If checkOut flags the
     * reply, logoutWithQT runs and nothing is shown. Otherwise the times are written to the text
     * views before the switch is set, so the switch listener's setDisturb call sends the server's
     * own times back. Failures and errors are ignored, leaving the cached or default times on
     * screen.
     */
    public void getDeviceAtt() {
        QilManager.getInstance().getDevicesNoDisturbSetWithCompletionCallback(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.v("QilManager","onSuccess:"+result);
                if(checkOut(result)){
                    logoutWithQT();
                    return;
                }

                NoDisturbSetEntity entity = gson.fromJson(result, NoDisturbSetEntity.class);
                // A null entity, for example from an empty reply, or a null data object makes a
                // call below throw NullPointerException. It is swallowed and the views stay as
                // they were.
                try {
                    NoDisturbSetEntity.DataBean dataBean = entity.getData();
                    activityDataBinding.tvEndTime.setText(dataBean.getEnd_time());
                    activityDataBinding.tvStartTime.setText(dataBean.getStart_time());
                    // is_open 0 means off; any other value turns the switch on and shows the time
                    // rows.
                    if (dataBean.getIs_open() == 0) {
                        activityDataBinding.switchMessageSwitch.setChecked(false);
                        activityDataBinding.lyStartTime.setVisibility(View.GONE);
                        activityDataBinding.lyEndTime.setVisibility(View.GONE);
                    } else {
                        activityDataBinding.switchMessageSwitch.setChecked(true);
                        activityDataBinding.lyStartTime.setVisibility(View.VISIBLE);
                        activityDataBinding.lyEndTime.setVisibility(View.VISIBLE);
                    }

                } catch (NullPointerException e) {

                }




            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Sends the window as it is shown in the two text views, with isOpen 1 for on and 0 for off,
     * so callers must update the views before calling. Only a reply flagged by checkOut is acted
     * on, by calling logoutWithQT. Failures and errors are ignored, so the views may then differ
     * from the server.
     */
    public void setDisturb(int isOpen) {
        String start = activityDataBinding.tvStartTime.getText().toString();
        String end = activityDataBinding.tvEndTime.getText().toString();

        QilManager.getInstance().setNoDisturbWithIsOpen(isOpen, start, end, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.v("QilManager","setNoDisturbWithIsOpen:"+result);
                if(checkOut(result)){
                    logoutWithQT();
                    return;
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String message) {

            }
        });

    }

    /**
     * Applies the results from the SDK screens. A cancelled result is only logged. Otherwise the
     * returned value, when present, updates the view and the cache, so the next onCreateView shows
     * it without a fetch.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a login the account is reloaded, so later SDK calls use the new mQ and mT.
            case REQUEST_CODE_ACCOUNT_LOGIN:
                if (resultCode == Activity.RESULT_CANCELED) {
                    Log.d(TAG, "onActivityResult: 帐号登录取消");

                } else {
                    mFrontAccount = ManageLogin.get(CameraApplication.getContext());
                    activityDataBinding.lyLogined.setVisibility(View.VISIBLE);
                    activityDataBinding.lyLogouted.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_MODIFY_PASSWORD:
                if (resultCode != Activity.RESULT_CANCELED) {
                    toast("修改密码成功");
                } else {
                    Log.d(TAG, "onActivityResult: 修改密码取消");

                }

                break;
            case REQUEST_CODE_NICKNAME:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // A non-cancelled result is expected to carry an Intent; a null extra leaves
                    // both the view and the cache unchanged.
                    String nickNameResult = data.getStringExtra("qihoo_account_setting_nickname");
                    if (nickNameResult != null) {
                        Log.d(TAG, "nickNameResult3: " + nickNameResult);
                        activityDataBinding.tvNickName.setText(nickNameResult);
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_set_nick_name", nickNameResult);
                    }


                } else {
                    Log.d(TAG, "onActivityResult: 设置昵称取消");

                }
                break;
            case REQUEST_CODE_BIND_EMAIL:
                if (resultCode != Activity.RESULT_CANCELED) {
                    String loginEmailResult = data.getStringExtra("qihoo_account_setting_loginemail");
                    Log.d(TAG, "loginEmailResult: " + loginEmailResult);
                    if (loginEmailResult != null) {

                        // The full email is cached and only the masked form is shown. info is
                        // updated too, so the password screen gets the new address.
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_set_email", loginEmailResult);
                        activityDataBinding.tvEmail.setText(encryptionEmile(loginEmailResult));
                        if (info != null) {
                            info.setLoginemail(loginEmailResult);
                        }
                    }


                } else {
                    Log.d(TAG, "onActivityResult: 设置邮箱取消");

                }
                break;
            case REQUEST_CODE_AVATAR:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The avatar extra is passed to Glide as the load source and cached under
                    // sp_set_head, which onCreateView loads the same way.
                    String newAvatarResult = data.getStringExtra("qihoo_accounts_setting_new_avatar");
                    if (newAvatarResult != null) {
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_set_head", newAvatarResult);
                        Glide.with(getContext()).load(newAvatarResult)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(activityDataBinding.ivHead);

                    }

                } else {
                    Log.d(TAG, "onActivityResult: 设置头像取消");

                }
                break;
            case REQUEST_CODE_USERNAME:
                if (resultCode != Activity.RESULT_CANCELED) {

                    String usernameResult = data.getStringExtra("qihoo_account_setting_username");
                    if (usernameResult != null) {
                        SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_set_user_name", usernameResult);
                        activityDataBinding.tvUserName.setText(usernameResult);

                    }


                } else {
                    Log.d(TAG, "onActivityResult: 设置用户名取消");

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the reply to chePermission's request 1280. The reply holds at most the three
     * permissions that were requested, so counting granted entries at indices 0 to 2 covers all of
     * them. For example, if only camera and write storage were missing and both were granted, the
     * sum is 2, equal to the length, and the avatar screen opens. An empty result, as when the
     * request is interrupted, asks the user to turn the permissions on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1280) {
            try {
                if (grantResults.length > 0) {
                    int permissionSum = 0;
                    // The log labels go by position in the request, so index 0 is the camera only
                    // when the camera was among the missing permissions.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LogUtils.d("QilManager","同意相机权限");
                        permissionSum += 1;
                    }
                    if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        LogUtils.d("QilManager","同意写入权限");
                        permissionSum += 1;
                    }
                    if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        LogUtils.d("QilManager","同意读取权限");
                        permissionSum += 1;
                    }
                    // only the missing permissions were requested, so all of them must be granted
                    if (permissionSum < grantResults.length)
                        toast("请打开全部权限");
                    else
                        QihooAccountSettingUtils.toSetAvatar(getActivity(), mFrontAccount.mQ, mFrontAccount.mT, REQUEST_CODE_AVATAR);
                } else {
                    toast("请打开相机或储存权限");
                }

            } catch (RuntimeException e) {
                toast("请打开相机或储存权限");
            }

        }
    }

}
