/*
 * Shows a paged list of alarm messages and lets the user filter it by day, message type and device
 * through one popup with three panels. Filter choices live in shared fields (selDate, selTime,
 * deviceEventType, devicePk, deviceDn), and each selection, pull-to-refresh or load-more builds a
 * new MessageParameter from those fields and passes it to initData. initData asks QilManager for
 * messages and either replaces or appends itemBeans, which backs alarmAdapter, and stores the
 * paging cursor in deviceNextId for the next load-more. The device panel is filled by a separate
 * device-list request at startup. That request has to run after initPopupWindow, because its
 * callback notifies mesDeviceAdapter.
 */
package com.melderio.cameraapp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.databinding.AlarmActivityDataBinding;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.entity.MesTypeEntity;
import com.melderio.cameraapp.entity.MessageEntity;
import com.melderio.cameraapp.login.ManageLogin;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SdfUtils;
import com.melderio.cameraapp.view.adapter.AlarmAdapter;
import com.melderio.cameraapp.view.adapter.MesDeviceAdapter;
import com.melderio.cameraapp.view.adapter.MesTypeAdapter;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo360.accounts.QihooAccount;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives view clicks for the back button and the three filter headers, and adapter callbacks
 * through OnCliListener. In those callbacks the tag selects which list the position indexes: 0 for
 * message types, 1 for alarm items, 2 for devices.
 */
public class AlarmActivity extends BaseActivity implements View.OnClickListener, OnCliListener {

    private LinearLayout layDate;
    private LinearLayout layDevice;
    private LinearLayout layEnum;
    private AlarmAdapter alarmAdapter;
    private MesTypeAdapter mesTypeAdapter;
    private MesDeviceAdapter mesDeviceAdapter;
    /**
     * The four fixed message-type options shown in the type panel. Only one of them has its check
     * flag set at a time.
     */
    private ArrayList<MesTypeEntity> mesTypeEntities;
    /**
     * Rows of the device panel. Index 0 is the all-devices row, so row i for i > 0 describes
     * deviceList entry i - 1.
     */
    private ArrayList<MesTypeEntity> devices;
    private QihooAccount account;
    private TextView tvResult;
    private CalendarView calendarView;
    /**
     * Current filter state reused by every query. A null device key, device name or event type
     * means that filter is left out of the request. selTime is the last clicked day as unpadded
     * "month-day".
     */
    private String selTime,deviceDn,deviceEventType,devicePk;
    /**
     * Day used for every query date. It stays null until the calendar select listener first
     * reports a day.
     */
    private Date selDate;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView,recyclerViewDevice;
    private AlarmActivityDataBinding activityDataBinding;
    /**
     * Backing list of alarmAdapter. A fresh query clears it, and load-more appends to it.
     */
    private ArrayList<MessageEntity.Data.Item> itemBeans;
    private Gson gson;
    /**
     * Paging cursor from the latest message response, sent as nextid by onLoadMore. It stays null
     * before the first response.
     */
    private String deviceNextId =null;
    /**
     * Raw device records in the same order as devices minus its leading row, so product key and
     * device name can be looked up by position - 1.
     */
    private List<EquipmentEntity.DataBean.DevicesBean> deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists are created before the adapters that hold them, so later clear and addAll calls
        // reach the same instances the adapters display.
        activityDataBinding = DataBindingUtil.setContentView(this,R.layout.activity_alarm);
        gson = new Gson();
        itemBeans = new ArrayList<>();
        devices = new ArrayList<>();
        deviceList =new ArrayList<>();
        mesTypeEntities = new ArrayList<>();
        alarmAdapter = new AlarmAdapter(this,itemBeans);
        alarmAdapter.setListener(this);
        activityDataBinding.recyclerView.setAdapter(alarmAdapter);
        activityDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        activityDataBinding.ivBack.setOnClickListener(this);
        activityDataBinding.llTime.setOnClickListener(this);
        activityDataBinding.llMesType.setOnClickListener(this);
        activityDataBinding.llDevice.setOnClickListener(this);
        activityDataBinding.ivSet.setOnClickListener(this);

        // With no stored account, the empty view is shown and no message query is sent. The popup,
        // the device request and the loading listener are still set up.
        account = ManageLogin.get(CameraApplication.getContext());
        if (account == null) {
            activityDataBinding.llNotData.setVisibility(View.VISIBLE);
        }else {
            activityDataBinding.llNotData.setVisibility(View.GONE);
            MessageParameter messageParameter = new MessageParameter();
            messageParameter.setIs_rollover("2");
            // Today's date, formatted the same way as the selected-day queries, so the first page
            // matches the popup's initial "today" label.
            messageParameter.setDate(SdfUtils.formatBefore(System.currentTimeMillis()));
            messageParameter.setExtend("{\"ai_img\":1,\"ai_member\":1}");
            initData(messageParameter, false);
        }
        // Must run before initDeviceData, because the device-list callback calls
        // mesDeviceAdapter.notifyDataSetChanged and this call is what creates that adapter.
        initPopupWindow();
        initDeviceData();
        // Refresh and load-more rebuild the request from the stored filter fields. Refresh
        // replaces the list and sends no cursor. Load-more sends deviceNextId and appends.
        activityDataBinding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh header is closed at once rather than after the response arrives.
                activityDataBinding.recyclerView.refreshComplete();
                // Re-enables load-more, because an empty load-more page disables it in initData.
                activityDataBinding.recyclerView.setLoadingMoreEnabled(true);
                MessageParameter messageParameter = new MessageParameter();
                if (devicePk !=null && deviceDn !=null) {
                    messageParameter.setProduct_key(devicePk);
                    messageParameter.setDevice_name(deviceDn);
                }
                messageParameter.setIs_rollover("2");
                if(selDate!=null){
                    messageParameter.setDate(SdfUtils.formatBefore(selDate));
                }
                messageParameter.setExtend("{\"ai_img\":1,\"ai_member\":1}");
                if(deviceEventType !=null) {
                    messageParameter.setEvent_type(deviceEventType);
                }
                LogUtils.v("QilManager","messageParameter:"+messageParameter.toString());
                initData(messageParameter, false);
            }

            @Override
            public void onLoadMore() {
                MessageParameter messageParameter = new MessageParameter();
                if (devicePk !=null && deviceDn !=null) {
                    messageParameter.setProduct_key(devicePk);
                    messageParameter.setDevice_name(deviceDn);
                }
                messageParameter.setIs_rollover("2");
                if(selDate!=null){
                    messageParameter.setDate(SdfUtils.formatBefore(selDate));
                }
                if(deviceEventType !=null) {
                    messageParameter.setEvent_type(deviceEventType);
                }
                // Continues from the cursor of the last response. With the filters unchanged, this
                // fetches the next page of the same query.
                messageParameter.setNextid(deviceNextId);
                messageParameter.setExtend("{\"ai_img\":1,\"ai_member\":1}");
                initData(messageParameter, true);
            }
        });

    }
    /**
     * Requests the account's devices and rebuilds the device panel rows from them. A response
     * flagged by checkOut triggers logoutWithQT and stops there. Failures and errors are only
     * logged, so the panel then keeps only what it already had.
     */
    public void initDeviceData() {
        QilManager.getInstance().getDeviceListCompletionCallback(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:"+request);
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.v("QilManager", "设备列表信息,onSuccess:"+s);
                if (checkOut(s)) {
                    logoutWithQT();
                    return;
                }
                try {
                    EquipmentEntity equipmentEntity = gson.fromJson(s, EquipmentEntity.class);
                    // devices is rebuilt from scratch, while deviceList is appended to. The two
                    // line up only when this succeeds once, which matches its single call in
                    // onCreate.
                    devices.clear();
                    List<EquipmentEntity.DataBean.DevicesBean> devices1 = equipmentEntity.getData().getDevices();
                    deviceList.addAll(devices1);
                    // Leading all-devices row, checked by default. Selecting it clears the device
                    // filter in onClick.
                    devices.add(new MesTypeEntity("全部设备", "", true));
                    for (int i = 0; i < devices1.size(); i++) {
                        EquipmentEntity.DataBean.DevicesBean devicesBean = devices1.get(i);
                        devices.add(new MesTypeEntity(devicesBean.getDevice_title(), "", false));
                    }
                    // Adapter notification is posted to the UI thread, as RecyclerView updates
                    // require.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mesDeviceAdapter.notifyDataSetChanged();
                        }
                    });
                }catch (NullPointerException e){

                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "设备列表信息,onFailure:"+request+"; Exception:"+e);
            }

            @Override
            public void onError(String s) {
                LogUtils.v("QilManager","设备列表信息,onError:"+s);
            }
        });
    }
    /**
     * Builds the single popup that hosts the date, message-type and device panels. onClick shows
     * exactly one of them each time the popup opens.
     */
    private void initPopupWindow() {
        // The popup is built on the application context with a transparent dialog style. It fills
        // the width and wraps its content height.
        popupWindow = new PopupWindow(CameraApplication.getContext(), null, R.style.Transparent_Dialog);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        View view = LayoutInflater.from(CameraApplication.getContext()).inflate(
                R.layout.layout_time_change, null);
        popupWindow.setContentView(view);
        tvResult = view.findViewById(R.id.tv_result);
        calendarView = view.findViewById(R.id.calendarView);
        layDate = view.findViewById(R.id.lay_date);
        layDevice = view.findViewById(R.id.lay_device);
        layEnum = view.findViewById(R.id.lay_enum);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerViewDevice = view.findViewById(R.id.recycler_view_device);
        // Type "1" marks the no-filter option. The other types are turned into "dsl.event.post."
        // plus the type when selected.
        mesTypeEntities.add(new MesTypeEntity("全部消息","1",true));
        mesTypeEntities.add(new MesTypeEntity("人脸检测","HumanPass",false));
        mesTypeEntities.add(new MesTypeEntity("人形检测","HumanDecency",false));
        mesTypeEntities.add(new MesTypeEntity("动检消息","ObjectMotion",false));

        mesTypeAdapter = new MesTypeAdapter(this,mesTypeEntities);
        mesTypeAdapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mesTypeAdapter);

        // The adapter starts over the empty devices list, which initDeviceData fills later.
        mesDeviceAdapter = new MesDeviceAdapter(this,devices);
        mesDeviceAdapter.setListener(this);
        recyclerViewDevice.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewDevice.setAdapter(mesDeviceAdapter);

        popupWindowListener();
    }

    /**
     * Restores full window brightness when the popup closes, limits the calendar to the last
     * month, and wires the month and day listeners.
     */
    private void popupWindowListener() {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        // Date.getMonth is zero-based, so one is added to get a 1..12 month.
        Date date = new Date();
        int month = date.getMonth() + 1;
        // January needs the previous year for the lower bound. For example, on January 15 the
        // range runs from December 15 of the previous year to January 15. On May 15 it runs from
        // April 15 to May 15 of the same year.
        if (month == 1) {
            calendarView.setRange(getYear(date) - 1,
                    12,
                    date.getDate(),
                    getYear(date),
                    month,
                    date.getDate());
        } else {
            calendarView.setRange(getYear(date),
                    month - 1,
                    date.getDate(),
                    getYear(date),
                    month,
                    date.getDate());
        }
        calendarView.scrollToCurrent();
        // The header starts at "today", matching the date used by the first query in onCreate.
        activityDataBinding.tvTime.setText("今天");
        tvResult.setText(SdfUtils.formatBefore(date));
        // 月份改变
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                Log.d("onMonthChange", "year:" + year + ",month:" + month);
                // While the user pages through months, the title shows year and month.
                tvResult.setText(year + "年" + month + "月");
            }
        });

        // 日期选择
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // 更改中间日期的文字
                tvResult.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
                // Unpadded key such as "3-7". It serves both as the header label and as the
                // comparison key for selTime.
                String time = calendar.getMonth() + "-" + calendar.getDay();
                Date date = new Date();
                date.setTime(calendar.getTimeInMillis());
                // selDate takes the day reported when the listener is set (today), and later
                // changes only together with the query. The
                // query runs only on a click on a day that differs from the last clicked one,
                // compared as "month-day".
                if (selDate == null) {
                    selDate = date;
                }
                if (isClick && !time.equals(selTime)) {
                    selTime = time;
                    selDate = date;
                    popupWindow.dismiss();
                    activityDataBinding.recyclerView.setLoadingMoreEnabled(true);
                    // Both sides are zero-padded year-month-day strings, so a click on the current
                    // day shows the "today" label instead of "3-7".
                    String day = SdfUtils.formatBefore(System.currentTimeMillis());
                    String formatStr = formatStr(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                    if (day.equals(formatStr)) {
                        activityDataBinding.tvTime.setText("今天");
                    } else {
                        activityDataBinding.tvTime.setText(time);
                    }
                    // The chosen day replaces the date, while the stored device and event-type
                    // filters are kept.
                    MessageParameter messageParameter = new MessageParameter();
                    messageParameter.setIs_rollover("2");
                    messageParameter.setDate(SdfUtils.formatBefore(date));
                    if (devicePk !=null && deviceDn !=null) {
                        messageParameter.setProduct_key(devicePk);
                        messageParameter.setDevice_name(deviceDn);
                    }
                    if(deviceEventType !=null) {
                        messageParameter.setEvent_type(deviceEventType);
                    }
                    messageParameter.setExtend("{\"ai_img\":1,\"ai_member\":1}");
                    initData(messageParameter, false);
                }
            }
        });
    }

    /**
     * Takes the first dash-separated field of the formatted date and parses it as an int. For
     * example, a string starting "2019-" gives 2019, unlike Date.getYear, which counts years from
     * 1900.
     */
    private int getYear(Date date) {
        String s = SdfUtils.formatBefore(date);
        String[] split = s.split("-");
        String s1 = split[0];
        int year = Integer.parseInt(s1);
        return year;
    }

    /**
     * Zero-pads month and day to two digits so the result compares equal to SdfUtils.formatBefore
     * output. For example, (y, 3, 7) gives "y-03-07", and (y, 11, 25) gives "y-11-25".
     */
    private String formatStr(int year, int month, int day) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(year + "-");
        if (month < 10) {
            stringBuffer.append(0);
        }
        stringBuffer.append(month + "-");
        if (day < 10) {
            stringBuffer.append(0);
        }
        stringBuffer.append(day);
        return stringBuffer.toString();
    }

    // 根据 key =  value 的条件，获取消息列表
    private void initData(MessageParameter messageParameter, final boolean isLoad) {
        // A null parameter uses the overload without parameters. Otherwise the filtered request is
        // sent. In both branches isLoad chooses between replacing itemBeans (false) and appending
        // to it (true).
        if (messageParameter == null) {
            QilManager.getInstance().getDeviceMessageListWithProductkey(new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    LogUtils.v("QilManager","IotSDK消息列表,onLoadingBefore:"+request);
                }
                @Override
                public void onSuccess(String response) {
                    LogUtils.v("QilManager","IotSDK消息列表,onSuccess:"+response);
                    if (checkOut(response)) {
                        logoutWithQT();
                        return;
                    }
                    gson = new Gson();
                    // A fresh query empties the list before parsing. If the response then has no
                    // items, only the empty view is shown.
                    if (!isLoad) {
                        itemBeans.clear();
                    } else {
                        activityDataBinding.recyclerView.loadMoreComplete();
                    }
                    MessageEntity messageEntity = gson.fromJson(response, MessageEntity.class);
                    // The cursor is stored before the items are checked, so an empty page still
                    // updates it.
                    deviceNextId = messageEntity.getData().getNextid();
                    try {
                        // A null data object is caught below. On load-more the loading footer is
                        // closed there too.
                        if (messageEntity.getData().items != null && messageEntity.getData().items.size() > 0) {
                            itemBeans.addAll(messageEntity.getData().items);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isLoad){
                                        activityDataBinding.recyclerView.loadMoreComplete();
                                    }
                                    alarmAdapter.notifyDataSetChanged();
                                    activityDataBinding.llNotData.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isLoad) {
                                        activityDataBinding.recyclerView.loadMoreComplete();
                                    }
                                    activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }catch (NullPointerException e){
                        if(isLoad) {
                            activityDataBinding.recyclerView.loadMoreComplete();
                        }
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtils.v("QilManager","IotSDK消息列表,onFailure:"+request+"; Exception:"+e);
                }

                @Override
                public void onError(String s) {
                    LogUtils.v("QilManager","IotSDK消息列表,onError:"+s);
                }
            });
        } else {
            // Filtered path used by every caller shown here, since each passes a built
            // MessageParameter.
            QilManager.getInstance().getDeviceMessageListWithProductkey(messageParameter,new MyCallBack(){
                @Override
                public void onLoadingBefore(Request request) {
                    LogUtils.v("QilManager","IotSDK消息列表,onLoadingBefore:"+request);
                }
                @Override
                public void onSuccess(String response) {
                    LogUtils.v("QilManager","IotSDK消息列表,onSuccess:"+response);
                    if (checkOut(response)){
                        logoutWithQT();
                        return;
                    }
                    Gson gson = new Gson();
                    // Clearing on a fresh query means a filter change never mixes the old results
                    // with the new ones.
                    if (!isLoad) {
                        itemBeans.clear();
                    }else {
                        activityDataBinding.recyclerView.loadMoreComplete();
                    }
                    try {
                        MessageEntity messageEntity = gson.fromJson(response, MessageEntity.class);
                        // The cursor comes from the server response and is sent back unchanged by
                        // the next onLoadMore.
                        deviceNextId = messageEntity.getData().getNextid();
                        if (messageEntity.getData().items != null && messageEntity.getData().items.size() > 0) {
                            for (int i = 0; i <messageEntity.getData().items.size() ; i++) {
                                String extend = messageEntity.getData().items.get(i).getTdata().getExtend();
                            }
                            itemBeans.addAll(messageEntity.getData().items);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isLoad) {
                                        activityDataBinding.recyclerView.loadMoreComplete();
                                    }
                                    alarmAdapter.notifyDataSetChanged();
                                    activityDataBinding.llNotData.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // An empty page on load-more disables further loading until a refresh
                            // or new filter re-enables it. The empty view is shown only when no
                            // items remain at all, so earlier pages stay visible after an empty
                            // later page.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isLoad) {
                                        activityDataBinding.recyclerView.loadMoreComplete();
                                        activityDataBinding.recyclerView.setLoadingMoreEnabled(false);
                                    }
                                    alarmAdapter.notifyDataSetChanged();
                                    if(itemBeans ==null || itemBeans.size()<=0) {
                                        activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }catch (NullPointerException e){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isLoad) {
                                    activityDataBinding.recyclerView.loadMoreComplete();
                                }
                                alarmAdapter.notifyDataSetChanged();
                            }
                        });
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtils.v("QilManager","IotSDK消息列表,onFailure:"+request+"; Exception:"+e);
                    // Callbacks arrive on the main thread.
                    if (isLoad) {
                        activityDataBinding.recyclerView.loadMoreComplete();
                    }
                }
                @Override
                public void onError(String s) {
                    LogUtils.v("QilManager","IotSDK消息列表,onError:"+s);
                    // Callbacks arrive on the main thread.
                    if (isLoad) {
                        activityDataBinding.recyclerView.loadMoreComplete();
                    }
                }
            });
        }
    }



    /**
     * Each filter header opens the same popup with only its own panel visible. The popup is
     * anchored below tvTime with a 50-pixel offset on both axes, and the window is dimmed to 0.7
     * alpha until the dismiss listener restores 1.0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_device://设备
                layDevice.setVisibility(View.VISIBLE);
                layEnum.setVisibility(View.GONE);
                layDate.setVisibility(View.GONE);
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(activityDataBinding.tvTime, 50, 50);
                    // 弹窗显示时调暗背景
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                }
                break;
            case R.id.ll_mes_type://消息
                layEnum.setVisibility(View.VISIBLE);
                layDate.setVisibility(View.GONE);
                layDevice.setVisibility(View.GONE);
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(activityDataBinding.tvTime, 50, 50);
                    // 弹窗显示时调暗背景
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                }
                break;
            case R.id.ll_time://时间
                layDate.setVisibility(View.VISIBLE);
                layEnum.setVisibility(View.GONE);
                layDevice.setVisibility(View.GONE);
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(activityDataBinding.tvTime, 50, 50);
                    // 弹窗显示时调暗背景
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                }
                break;
        }
    }

    /**
     * Single entry point for all three adapters. tag 0 picks a message type, tag 1 opens an alarm
     * item, and tag 2 picks a device. Types and devices are each single-select, and a pick reruns
     * the query from the first page.
     */
    @Override
    public void onClick(int position, int tag) {
        if (tag == 0){//消息类型
            // A new filter may return more pages, so load-more is re-enabled even if a previous
            // empty page turned it off.
            activityDataBinding.recyclerView.setLoadingMoreEnabled(true);
            // Clears every check flag and sets only the picked one, which keeps the
            // single-selection rule.
            for (int i =0;i<mesTypeEntities.size();i++){
                mesTypeEntities.get(i).setCheck(false);
                if (i==position){
                    mesTypeEntities.get(i).setCheck(true);
                }
            }
            activityDataBinding.tvMesType.setText(mesTypeEntities.get(position).getName());
            mesTypeAdapter.notifyDataSetChanged();
            MessageParameter messageParameter = new MessageParameter();
            messageParameter.setIs_rollover("2");
            // Starts with an empty event type so the "1" option sends no filter. For example,
            // picking "HumanPass" sends and stores "dsl.event.post.HumanPass", while picking the
            // "1" row sets deviceEventType back to null.
            messageParameter.setEvent_type("");
            if (!"1".equals(mesTypeEntities.get(position).getType())) {
                messageParameter.setEvent_type("dsl.event.post."+mesTypeEntities.get(position).getType());
                deviceEventType = "dsl.event.post."+mesTypeEntities.get(position).getType();
            }else {
                deviceEventType =null;
            }
            if(selDate!=null) {
                messageParameter.setDate(SdfUtils.formatBefore(selDate));
            }
            if (devicePk !=null && deviceDn !=null) {
                messageParameter.setProduct_key(devicePk);
                messageParameter.setDevice_name(deviceDn);
            }
            messageParameter.setExtend("{\"ai_img\":1,\"ai_member\":1}");
            initData(messageParameter, false);
            if (popupWindow !=null){
                popupWindow.dismiss();
            }
        }else if (tag == 1) {
            // sType is true when the item has no cloud info. It travels with the item to the
            // detail screen.
            MessageEntity.Data.Item itemBean = itemBeans.get(position);
            boolean sType;
            if (itemBean.getTdata().getCloudInfo() == null) {
                sType = true;
            } else {
                sType = false;
            }
            Intent intent = new Intent(CameraApplication.getContext(), AlarmDetailedActivity.class);
            intent.putExtra("entity", itemBean);
            intent.putExtra("sType", sType);
            startActivity(intent);
        }else if(tag==2){
            activityDataBinding.recyclerView.setLoadingMoreEnabled(true);
            try {
                for (int i =0;i<devices.size();i++){
                    devices.get(i).setCheck(false);
                    if (i==position){
                        devices.get(i).setCheck(true);
                    }
                }
                activityDataBinding.tvDevice.setText(devices.get(position).getName());
                mesDeviceAdapter.notifyDataSetChanged();
                if (popupWindow !=null){
                    popupWindow.dismiss();
                }
                MessageParameter messageParameter = new MessageParameter();
                // Position 0 is the all-devices row and clears the device filter. Position n uses
                // deviceList entry n - 1, so picking row 2 uses deviceList index 1.
                if (position>0){
                    EquipmentEntity.DataBean.DevicesBean devicesBean = deviceList.get(position - 1);
                    messageParameter.setProduct_key(devicesBean.getProduct_key());
                    messageParameter.setDevice_name(devicesBean.getDevice_name());
                    devicePk = devicesBean.getProduct_key();
                    deviceDn = devicesBean.getDevice_name();
                }else {
                    devicePk=null;
                    deviceDn= null;
                }
                messageParameter.setIs_rollover("2");
                if(deviceEventType !=null) {
                    messageParameter.setEvent_type(deviceEventType);
                }
                if(selDate!=null) {
                    messageParameter.setDate(SdfUtils.formatBefore(selDate));
                }
                messageParameter.setExtend("{\"ai_img\":1,\"ai_member\":1}");
                initData(messageParameter, false);
            } catch (NullPointerException | IndexOutOfBoundsException e) {

            }
        }
    }

}
