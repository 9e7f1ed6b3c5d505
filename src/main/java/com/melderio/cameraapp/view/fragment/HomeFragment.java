/*
 * Drives the home screen: a pull-to-refresh list whose header holds a banner, shortcut buttons, a
 * user title and a weather panel, above tabs with one page per device group. Each resume and each
 * pull does two things. It posts message 1024, which leads to a location lookup and a weather
 * request, and it calls initData, which fetches the group list, rebuilds the tab titles and pages,
 * then posts message 512 to refresh the pager and stop the spinner. The add button asks for camera
 * permission and opens a QR scanner whose result returns through onActivityResult.
 */
package com.melderio.cameraapp.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.MyHomeDataBinding;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.activity.AlarmActivity;
import com.melderio.cameraapp.view.activity.EquManagerActivity;
import com.melderio.cameraapp.view.activity.GroupSwitchActivity;
import com.melderio.cameraapp.view.adapter.AlarmAdapter;
import com.melderio.cameraapp.view.adapter.BannerLoader;
import com.melderio.cameraapp.view.adapter.PagerAdapter;
import com.melderio.cameraapp.view.diy.MyScanCodeActivity;
import com.qihoo.pushsdk.cx.PushClientAgent;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;
import com.youth.banner.Banner;
import com.yxing.ScanCodeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so the four header controls share onClick and are told apart
 * by view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated binding, returned from onCreateView.
     */
    private View view;
    /**
     * Binding for the fragment layout; it must exist before initXRecycler runs, because that
     * method attaches the header and adapter to its xRecyclerView.
     */
    private MyHomeDataBinding activityDataBinding;
    /**
     * Filled once in onCreateView with four fixed drawables and handed to the banner.
     */
    private List<Drawable> listImage;//轮播图的图片数据结合
    /**
     * Tab titles, kept index-aligned with fragmentList: position i of one names the page at
     * position i of the other. Both lists are handed to PagerAdapter at creation and afterwards
     * only cleared and refilled by initData, never reassigned.
     */
    private List<String> listTitle;
    private List<Fragment> fragmentList;

    /**
     * Built over listTitle and fragmentList; initData changes those lists and then calls
     * notifyDataSetChanged on it.
     */
    private PagerAdapter pagerAdapter;

    private ArrayList<EquipmentEntity> list;

    /**
     * Set true when the camera permission is held or granted, and false when it is denied.
     */
    private boolean cameraPerOpen = false;
    /**
     * This and the header fields below are looked up in the header layout by initXRecycler, so
     * they stay null until it has run.
     */
    private LinearLayout llEqu;
    private LinearLayout llAlarm;
    private LinearLayout llCloudStorage;
    private ImageView ivAdd;
    private ImageView ivWeather;
    private TextView tvTitle;
    private TextView tvWeather;
    private TextView tvTemperature;
    private TextView tvWindSpeed;
    private Banner banner;
    /**
     * Shared parser for the group-list JSON in initData.
     */
    private Gson gson;
    /**
     * Guards the re-login path in initData so that either of the two retry codes triggers one
     * retry and not a loop; a reply with any other code sets it back to false.
     */
    private boolean groupRetried = false;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * dispatches on msg.what; initData's callbacks post 512 here to refresh the pager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1024) {
                // The location lookup only runs on API 23 and above, where runtime permissions
                // exist; on older versions message 1024 does nothing and the weather panel is not
                // filled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getLocation();
                }
            } else if (msg.what == 768) {
                activityDataBinding.llNotData.setVisibility(View.VISIBLE);
            } else if (msg.what == 512) {
                // Hides the empty-state panel only when there is at least one tab title.
                if (listTitle.size() > 0 && activityDataBinding.llNotData.getVisibility() == View.VISIBLE) {
                    activityDataBinding.llNotData.setVisibility(View.GONE);
                }
                pagerAdapter.notifyDataSetChanged();
                // Ends the pull-to-refresh animation; every initData outcome except the checkOut
                // branch eventually posts 512, so the spinner stops after success, failure and
                // error alike.
                activityDataBinding.xRecyclerView.refreshComplete();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through data binding, so views are reached as fields of activityDataBinding
        // rather than by findViewById.
        activityDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        view = activityDataBinding.getRoot();
        gson = new Gson();
        fragmentList = new ArrayList<>();
        listTitle = new ArrayList<>();
        listImage = new ArrayList<>();
        list = new ArrayList<>();

        // Must come before the banner setup below: it assigns banner and the other header fields,
        // which are null until then.
        initXRecycler(container);

        //初始化轮播图
        listImage.add(this.getResources().getDrawable(R.mipmap.ic_bn_one));
        listImage.add(this.getResources().getDrawable(R.mipmap.ic_bn_two));
        listImage.add(this.getResources().getDrawable(R.mipmap.ic_bn_three));
        listImage.add(this.getResources().getDrawable(R.mipmap.ic_bn_four));
        // The loader and the image list are both set before start() is called, so the banner
        // starts with all four images.
        banner.setImageLoader(new BannerLoader());
        //设置图片集合
        banner.setImages(listImage);
        banner.start();

        // Uses the child fragment manager, so the group pages belong to this fragment; the adapter
        // starts with empty lists, which initData fills.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), getContext(), fragmentList, listTitle);
        activityDataBinding.viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the pager's adapter, so they change when initData notifies it.
        activityDataBinding.tabLayout.setupWithViewPager(activityDataBinding.viewPager);

        //设置点击监听事件
        llEqu.setOnClickListener(this);
        llAlarm.setOnClickListener(this);
        llCloudStorage.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen refreshes both the weather, through message 1024, and the
        // group list; the pull-to-refresh listener repeats the same pair.
        handler.sendEmptyMessage(1024);
        initData();
    }

    //下拉刷新头初始化
    private void initXRecycler(ViewGroup container) {
        // The header is inflated without being attached and then added to the list with
        // addHeaderView, so it scrolls with the list content.
        View view1 = LayoutInflater.from(CameraApplication.getContext()).inflate(R.layout.layout_home_head, container, false);
        banner = view1.findViewById(R.id.banner);
        llEqu = view1.findViewById(R.id.ll_equ);
        llAlarm = view1.findViewById(R.id.ll_alarm);
        llCloudStorage = view1.findViewById(R.id.ll_cloud_storage);
        ivAdd = view1.findViewById(R.id.iv_add);
        ivWeather = view1.findViewById(R.id.iv_weather);
        tvTitle = view1.findViewById(R.id.tv_title);
        tvWeather = view1.findViewById(R.id.tv_weather);
        tvTemperature = view1.findViewById(R.id.tv_temperature);
        tvWindSpeed = view1.findViewById(R.id.tv_wind_speed);
        // The default applies only when the key is absent; the empty check below also covers a
        // stored empty string, so the title is never empty.
        String nickName = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("sp_set_nick_name", "示例User");
        if (TextUtils.isEmpty(nickName)) {
            tvTitle.setText("示例User");
        } else {
            tvTitle.setText(nickName);
        }


        // Adapter created with null data; the loading listener below, not this adapter, decides
        // what a refresh does.
        XRecyclerView.Adapter adapter = new AlarmAdapter(CameraApplication.getContext(), null);

        activityDataBinding.xRecyclerView.setAdapter(adapter);
        activityDataBinding.xRecyclerView.setLayoutManager(new LinearLayoutManager(CameraApplication.getContext()));
        activityDataBinding.xRecyclerView.addHeaderView(view1);

        // Only pull-to-refresh is used, so onLoadMore is left empty.
        activityDataBinding.xRecyclerView.setLoadingMoreEnabled(false);

        activityDataBinding.xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Same two steps as onResume: the weather path through the handler and a fresh
                // group-list request.
                handler.sendEmptyMessage(1024);
                initData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Requests the group list and rebuilds the tabs from it. Callbacks run after the request
     * returns; success replaces titles and pages, while failure and error only post 512, so the
     * spinner stops and the old tabs stay.
     */
    public void initData() {
        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(final Request request) {
                LogUtils.d("QilManager", "GroupList onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(final String result)//返回的是json字符串
            {
                LogUtils.d("QilManager", "GroupList onSuccess:" + result);
                // When checkOut accepts the raw response, logoutWithQT runs and nothing else, so
                // no 512 is posted on this path.
                if (checkOut(result)) {
                    logoutWithQT();
                    return;
                }
                // Parsed once and read twice: for the retry codes and for the 100003 empty case.
                GroupEntity groupEntity = gson.fromJson(result, GroupEntity.class);
                int code = groupEntity.getCode();
                // Either code starts one retry guarded by groupRetried. Example: the first reply
                // of 100004 sets the flag and retries; if the retry also returns 100004, the flag
                // is already true, so the else branch clears it and this branch makes no third
                // request.
                if ((code == 100004 || code == 100003) && !groupRetried) {
                    groupRetried = true;
                    // If the silent login reports success, the list is requested again and the
                    // return drops this response.
                    boolean aBoolean = loginWithQT();
                    if (aBoolean) {
                        LogUtils.d("QilManagercheck", "静默登录inginging");
                        initData();
                        return;
                    }
                    // Otherwise the stored token and alias are re-applied to the push client and
                    // the request manager before asking again; this branch has no return, so
                    // processing of the current response continues below.
                    String app_token = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("app_token", null);//token令牌
                    String aliasName = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("app_alias", null);//别名
                    PushClientAgent.getInstance().setAlias(CameraApplication.getContext(), aliasName);
                    QilManager.getInstance().setToken(app_token);//token令牌鉴权
                    LogUtils.d("QilManagercheck", "token重新校验");
                    initData();
                } else {
                    groupRetried = false;
                }

                // Code 100003 shows the empty-state panel and keeps the current lists; the return
                // skips the try block, so its finally does not add the fixed tab.
                if (groupEntity.getCode() == 100003) {
                    activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                    //刷新适配器
                    handler.sendEmptyMessage(512);
                    return;
                }

                try {
                    // A missing data or list object throws NullPointerException, which the catch
                    // below handles.
                    List<GroupEntity.DataBean.ListBean> list = groupEntity.getData().getList();

                    // Cleared together so titles and pages stay index-aligned; each group then
                    // adds one title and one DataFragment carrying that group's bean.
                    listTitle.clear();
                    fragmentList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        GroupEntity.DataBean.ListBean bean = list.get(i);
                        String group_name = bean.getGroup_name();
                        listTitle.add(group_name);
                        //创建对应分组有数据的碎片
                        DataFragment dataFragment = new DataFragment();
                        dataFragment.setBean(bean);//发送每个分组的数据
                        fragmentList.add(dataFragment);
                    }
                } catch (NullPointerException e) {
                    // On a null anywhere in the data, any partly built tabs are dropped so the two
                    // lists stay equal in length, and the empty-state panel is shown.
                    e.printStackTrace();
                    listTitle.clear();
                    fragmentList.clear();
                    //设置没数据文件显示
                    activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                } finally {
                    //创建没有数据的碎片
                    NoDateFragment dateFragment = new NoDateFragment();
                    // The finally block runs on both the normal and the null path, so the fixed
                    // tab always comes last. Example: a reply with groups A and B gives titles A,
                    // B and the fixed title added here, with pages DataFragment, DataFragment,
                    // NoDateFragment.
                    fragmentList.add(dateFragment);
                    listTitle.add("未分组");
                    // The pager is told at once: a layout before message 512 would find the
                    // lists changed behind its back.
                    pagerAdapter.notifyDataSetChanged();
                    //刷新适配器
                    handler.sendEmptyMessage(512);
                }

            }

            @Override
            public void onFailure(Request request, Exception ex) {
                LogUtils.d("QilManager", "GroupList onFailure:" + request + ",msg:" + ex.getMessage());
                // Failure leaves the previous tabs in place and only stops the refresh spinner.
                handler.sendEmptyMessage(512);
            }

            @Override
            public void onError(String result) {
                LogUtils.d("QilManager", "GroupList onError:" + result);
                handler.sendEmptyMessage(512);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; all four ids belong to header views registered in
        // onCreateView.
        switch (v.getId()) {
            case R.id.ll_equ:
                startIntentActivity(EquManagerActivity.class);
                break;
            case R.id.ll_alarm:
                Intent intent = new Intent();
                intent.setClass(getContext(), AlarmActivity.class);
                startActivity(intent);
                break;
            // This entry only shows a toast and opens nothing.
            case R.id.ll_cloud_storage:
                toast("暂未开通此功能");
                break;
            // The scanner opens only after the camera permission check; otherwise the answer
            // arrives in onRequestPermissionsResult with code 0x500.
            case R.id.iv_add:
                getCamera();
                break;
        }
    }

    /**
     * Opens the given activity with no extras, using the fragment's context.
     */
    public void startIntentActivity(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(getContext(), clazz);
        startActivity(intent);
    }

    /**
     * local is a longitude,latitude string built by getLocationLL; the reply is requested in
     * simplified Chinese with metric units.
     */
    public void getWeatherData(String local) {
        // 当前实时天气数据
        QWeather.getWeatherNow(CameraApplication.getContext(), local, Lang.ZH_HANS, Unit.METRIC, new QWeather.OnResultWeatherNowListener() {
            @Override
            public void onError(Throwable throwable) {
                LogUtils.v("QilManager", "getWeather onError: " + throwable);
            }

            @Override
            public void onSuccess(WeatherNowBean weatherBean) {
                LogUtils.v("QilManager", "getWeather onSuccess: " + new Gson().toJson(weatherBean));
                Code code = weatherBean.getCode();
                // Only a reply whose code equals Code.OK updates the header; any other code is
                // logged, and the panel keeps its previous values.
                if (Code.OK == code) {
                    WeatherNowBean.NowBaseBean weatherData = weatherBean.getNow();
                    String text = weatherData.getText();//天气
                    String temp = weatherData.getTemp();//温度
                    String windSpeed = weatherData.getWindSpeed();//风速
                    String icon = weatherData.getIcon();//天气图标

                    // The icon code string selects a bundled drawable in loadWeatherIcon.
                    loadWeatherIcon(icon);

                    // The three values are shown as returned with unit text appended; because
                    // Unit.METRIC was requested, temperature is in degrees Celsius and wind speed
                    // in kilometres per hour.
                    tvWeather.setText(text + "天");
                    tvTemperature.setText("温度 " + temp + "℃");
                    tvWindSpeed.setText("风速 " + windSpeed + "公里/小时");
                } else {
                    LogUtils.v("QilManager", "failed code: " + code);
                }
            }
        });
    }

    /**
     * 获取定位经纬度,申请定位权限及设置
     */
    private void getLocation() {
        // Collects only the permissions not yet granted; an empty list means both are held and the
        // location can be read at once.
        ArrayList<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(CameraApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(CameraApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissions.size() == 0) {
            getLocationLL();
        } else {
            // Fragment.requestPermissions delivers the user's answer to onRequestPermissionsResult
            // with request code 0x100, which calls getLocationLL on a grant.
            requestPermissions(permissions.toArray(new String[permissions.size()]), 0x100);
            LogUtils.d("QilManager", "没有定位权限");
        }
    }

    /**
     * 获取相机,申请权限及设置
     */
    private void getCamera() {
        // Same pattern as getLocation with a single permission; the answer comes back under
        // request code 0x500.
        ArrayList<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(CameraApplication.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (permissions.size() == 0) {
            // Permission already held: the scanner starts at once without a dialog.
            cameraPerOpen = true;
            startScan();
        } else {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 0x500);
            LogUtils.d("QilManager", "没有相机权限");
        }
    }

    /**
     * Reads a stored position only and requests no new location updates, so no weather request is
     * made if no enabled provider has a cached fix.
     */
    private void getLocationLL() {
        LogUtils.d("QilManager", "获取定位权限1 - 开始");
        Location location = getLastKnownLocation();
        if (location != null) {
            // Example: a fix at longitude 10.5 and latitude 20.25 yields the string 10.5,20.25
            // that getWeatherData sends.
            String msg = "" + location.getLongitude() + "," + location.getLatitude();
            LogUtils.d("QilManager", "经纬度：" + msg);//经度在前，纬度在后，以“,”分隔
            getWeatherData(msg);
        }
    }

    /**
     * 获取最佳定位经纬度
     */
    private Location getLastKnownLocation() {
        // The catch covers a fragment with no context or a null LocationManager, and returns null
        // in that case.
        try {
            LocationManager mLocationManager = (LocationManager)
                    getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            boolean isNetworkFlag =
                    mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // The network provider must be enabled even if GPS is on; otherwise the user gets a
            // toast and no location is used.
            if (!isNetworkFlag) {
                toast("请打开使用GPS和使用网络定位以提高精度");
                return null;
            }
            // getProviders(true) lists only enabled providers, and each one's cached fix is
            // compared.
            List<String> providers = mLocationManager.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // A smaller accuracy value means a tighter radius in metres, so the lowest value
                // wins. Example: a GPS fix at 12 m and a network fix at 40 m give the GPS fix; a
                // provider with no cached fix is skipped.
                if (bestLocation == null
                        || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
            if (bestLocation == null) {
                toast("获取定位失败");
                return null;
            }
            return bestLocation;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void startScan() {
        try {
            // Sizes come from dimension resources in pixels, so the scan window scales with screen
            // density.
            int scanSize = (int) getResources().getDimensionPixelSize(R.dimen.dp_250);
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_100);
            // The builder chain sets the scanner's look and timing, then start opens
            // MyScanCodeActivity; any exception while building or starting becomes a toast.
            ScanCodeConfig.create(getActivity())
                    //配置扫码样式
                    .setStyle(1003)
                    //是否播放声音
                    .setPlayAudio(false)
                    .setAudioId(R.raw.beep)
                    .setScanSize(scanSize, 0, -padding)
                    .setShowShadow(false)
                    .setShaowColor(R.color.black_tran30)
                    .setFrameColor(R.color.colorGreen)
                    .setFrameWith(4)
                    .setFrameRaduis(2)
                    .setFrameLenth(getResources().getDimensionPixelSize(R.dimen.dp_30))
                    .setScanMode(2)
                    .setScanDuration(3000)
                    .setScanBitmapId(R.mipmap.ic_bg_line_green)
                    .setShowFrame(true)
                    .buidler()
                    .start(MyScanCodeActivity.class);
        } catch (Exception e) {
            toast("开启扫描失败");
        }
    }

    /**
     * Counts location denials so the denial toast appears only on the first one; it is never
     * reset, so later denials stay silent for this fragment instance.
     */
    int n = 0;

    /**
     * Answers for both request codes arrive here; only the first entry of grantResults is checked,
     * and an empty array, as when the request is cancelled, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //返回值，0：同意  -1：拒绝
        switch (requestCode) {
            case 0x100:
                // For location, the first entry is whichever permission getLocation listed first,
                // so a grant of that one is enough to read the location.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    LogUtils.d("QilManager", "同意定位权限");
                    getLocationLL();
                } else {
                    if (n == 0) {
                        toast("未同意获取定位权限");
                    }
                    n++;
                }
                break;
            case 0x500:
                // A grant starts the scanner right away; a denial records cameraPerOpen as false
                // and shows a toast.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    LogUtils.d("QilManager", "同意相机权限");
                    cameraPerOpen = true;
                    startScan();
                } else {
                    cameraPerOpen = false;
                    toast("未同意获取相机权限");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否成功返回
        if (resultCode == getActivity().RESULT_OK && requestCode == 1) {
            if (data != null) {
                //获取扫码结果
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The expected layout is three comma-separated fields, each a prefix and a value
                // joined by a colon, in the order PK, DN, DS.
                String result = bundle.getString("code");
                // 扫码内容含设备密钥，不写入日志
                LogUtils.e("QilManager", "code received");
                String numberString = null, DeviceNumberKey = null, dsKey = null;
                // Example: PK:a,DN:b,DS:c passes the prefix check and sends a, b and c on. Fewer
                // than three fields or a field without a colon throws
                // ArrayIndexOutOfBoundsException, and a null code string throws
                // NullPointerException; the catch turns both into the same toast as a wrong
                // prefix.
                try {
                    numberString = result.split(",")[0];
                    DeviceNumberKey = result.split(",")[1];
                    dsKey = result.split(",")[2];
                    String pkKey1 = numberString.split(":")[0];
                    String pkKey2 = DeviceNumberKey.split(":")[0];
                    String pkKey3 = dsKey.split(":")[0];
                    // Prefixes are compared in a fixed order, so a code with DN first is rejected
                    // even when all three fields are present.
                    if (!"PK".equals(pkKey1) || !"DN".equals(pkKey2) || !"DS".equals(pkKey3)) {
                        toast("二维码非法");
                        return;
                    }
                    // Only the text between the first and second colon is kept, so a value
                    // containing a colon is cut there; fields after the third are ignored.
                    String pkKey = numberString.split(":")[1];
                    String DeviceNumberKeys = DeviceNumberKey.split(":")[1];
                    String dsKeys = dsKey.split(":")[1];
                    //切换到分组页
                    Intent intent = new Intent(CameraApplication.getContext(), GroupSwitchActivity.class);
                    intent.putExtra("pk", pkKey);
                    intent.putExtra("dn", DeviceNumberKeys);
                    intent.putExtra("ds", dsKeys);
                    intent.putExtra("type", "add");
                    startActivity(intent);
                } catch (Exception e) {
                    toast("二维码非法");
                }
            }
        }
    }

    /**
     * Maps a weather icon code string to the bundled drawable with the same number and loads it
     * into ivWeather. Example: 305 loads ic_weather_305, while an unlisted code such as 200 falls
     * to the default branch and shows ic_weather_100.
     */
    public void loadWeatherIcon(String icon) {
        try {
            switch (icon) {
                case "100":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_100).into(ivWeather);
                    break;
                case "101":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_101).into(ivWeather);
                    break;
                case "102":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_102).into(ivWeather);
                    break;
                case "103":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_103).into(ivWeather);
                    break;
                case "104":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_104).into(ivWeather);
                    break;
                case "150":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_150).into(ivWeather);
                    break;
                case "153":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_153).into(ivWeather);
                    break;
                case "154":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_154).into(ivWeather);
                    break;
                case "300":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_300).into(ivWeather);
                    break;
                case "301":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_301).into(ivWeather);
                    break;
                case "302":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_302).into(ivWeather);
                    break;
                case "303":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_303).into(ivWeather);
                    break;
                case "304":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_304).into(ivWeather);
                    break;
                case "305":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_305).into(ivWeather);
                    break;
                case "306":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_306).into(ivWeather);
                    break;
                case "307":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_307).into(ivWeather);
                    break;
                case "308":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_308).into(ivWeather);
                    break;
                case "309":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_309).into(ivWeather);
                    break;
                case "310":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_310).into(ivWeather);
                    break;
                case "311":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_311).into(ivWeather);
                    break;
                case "312":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_312).into(ivWeather);
                    break;
                case "313":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_313).into(ivWeather);
                    break;
                case "314":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_314).into(ivWeather);
                    break;
                case "315":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_315).into(ivWeather);
                    break;
                case "316":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_316).into(ivWeather);
                    break;
                case "317":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_317).into(ivWeather);
                    break;
                case "318":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_318).into(ivWeather);
                    break;
                case "350":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_350).into(ivWeather);
                    break;
                case "351":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_351).into(ivWeather);
                    break;
                case "399":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_399).into(ivWeather);
                    break;
                case "400":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_400).into(ivWeather);
                    break;
                case "401":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_401).into(ivWeather);
                    break;
                case "402":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_402).into(ivWeather);
                    break;
                case "403":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_403).into(ivWeather);
                    break;
                case "404":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_404).into(ivWeather);
                    break;
                case "405":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_405).into(ivWeather);
                    break;
                case "406":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_406).into(ivWeather);
                    break;
                case "407":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_407).into(ivWeather);
                    break;
                case "408":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_408).into(ivWeather);
                    break;
                case "409":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_409).into(ivWeather);
                    break;
                case "410":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_410).into(ivWeather);
                    break;
                case "456":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_456).into(ivWeather);
                    break;
                case "457":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_457).into(ivWeather);
                    break;
                case "499":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_499).into(ivWeather);
                    break;
                case "500":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_500).into(ivWeather);
                    break;
                case "501":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_501).into(ivWeather);
                    break;
                case "502":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_502).into(ivWeather);
                    break;
                case "503":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_503).into(ivWeather);
                    break;
                case "504":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_504).into(ivWeather);
                    break;
                case "507":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_507).into(ivWeather);
                    break;
                case "508":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_508).into(ivWeather);
                    break;
                case "509":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_509).into(ivWeather);
                    break;
                case "510":
                    Glide.with(getContext()).load(R.mipmap.ic_weather_510).into(ivWeather);
                    break;
                case "511":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_511).into(ivWeather);
                    break;
                case "512":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_512).into(ivWeather);
                    break;
                case "513":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_513).into(ivWeather);
                    break;
                case "514":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_514).into(ivWeather);
                    break;
                case "515":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_515).into(ivWeather);
                    break;
                case "900":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_900).into(ivWeather);
                    break;
                case "901":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_901).into(ivWeather);
                    break;
                case "999":
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_999).into(ivWeather);
                    break;
                default:
                    Glide.with(CameraApplication.getContext()).load(R.mipmap.ic_weather_100).into(ivWeather);
            }
        } catch (NullPointerException e) {
            // A null icon makes the string switch throw NullPointerException, which is caught
            // here, so the image is left unchanged.
            e.printStackTrace();
        }
    }
}
