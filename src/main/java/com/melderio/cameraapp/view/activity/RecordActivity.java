/*
 * Plays back a device's recorded video in one of two modes, picked by the saved sp_playback_type
 * preference: card recordings played through a QVSSDKManager record session driven by the
 * QHVCNetGodSees seek and timeline calls, or cloud clips listed per day and played one at a time
 * in a QHVCPlayer. onCreate reads the intent extras, builds the date popup, the ruler and the
 * message list, then opens the card session or goes straight to initData. Network callbacks post
 * to the Handler field, which keeps adapter refreshes, ruler updates and chained reloads on the
 * main thread. Ruler drags, list clicks, the rewind button and the day arrows all end in
 * netVideoDeviceSeek for card playback or notifyCloudTime for cloud playback. A configuration
 * change re-inflates the layout and re-attaches the existing player and saved UI state to the new
 * views.
 */
package com.melderio.cameraapp.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kubi.timeruler.BaseScaleBar;
import com.melderio.cameraapp.CameraApplication;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.databinding.RecordActivityDataBinding;
import com.melderio.cameraapp.entity.MessageEntity;
import com.melderio.cameraapp.entity.MyTimeBean;
import com.melderio.cameraapp.entity.RealVideoEntity;
import com.melderio.cameraapp.entity.TimeEntity;
import com.melderio.cameraapp.entity.TimeLineEntity;
import com.melderio.cameraapp.entity.VideoItemEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SdfUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.utils.StorageUtils;
import com.melderio.cameraapp.view.adapter.MessageAdapter;
import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.architecture.global.Global;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.livecloud.tools.DateUtil;
import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.callback.OnQVLDownloadListener;
import com.qihoo.qiotlink.callback.QILPlayCallback;
import com.qihoo.qiotlink.config.QHVCConfig;
import com.qihoo.qiotlink.manager.QILPlayManager;
import com.qihoo.qiotlink.manager.QVLManager;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.MessageListParameter;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.qiotlink.utils.Utils;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.api.QHVCNetGodSees;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Besides view clicks, it takes row clicks from MessageAdapter through
 * OnCliListener.onClick(position, row) and ruler drag events through
 * BaseScaleBar.OnCursorListener.
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener, OnCliListener, BaseScaleBar.OnCursorListener {

    private RecordActivityDataBinding activityDataBinding;
    private TextView tvResult;
    private CalendarView calendarView;
    /**
     * Seeds storageType in onCreate; the storage toggle sets it and saves it as the preference,
     * and refreshLoadMessage uses it to choose which timeline entity the ruler paints.
     */
    private boolean tp;
    /**
     * pk and dn go into every message query, the cloud list request and the card session; they
     * stay empty strings only until onCreate reads the extras.
     */
    private String pk = "";
    private String dn = "";
    /**
     * Replaced by the "dt" extra in onCreate, which is null when the extra is absent, and shown as
     * the title.
     */
    private String dt = "卡录";
    /**
     * Epoch millis from the "tm" extra, 0 when absent. Its date picks the first day shown,
     * getDateStart reuses its time of day to place the cursor on any chosen day, and a nonzero
     * value triggers a final exact seek once the card timeline arrives.
     */
    private long tm;
    private PopupWindow popupWindow;
    private MessageAdapter messageAdapter;
    /**
     * Rows of messageAdapter, which holds this same list object, so loadMessage clears and refills
     * it in place; replacing the field would leave the adapter on the old list.
     */
    private ArrayList<MessageEntity.Data.Item> cdList = new ArrayList<>();
    /**
     * curYear, curMonth (1-based) and curDay hold the selected day; changeDataTime steps from them
     * and the calendar click handler rewrites them.
     */
    private int curYear;
    private int curMonth;
    private int curDay;
    /**
     * Mirrors the record checkbox so onConfigurationChanged can restore it and restart the
     * chronometer on the new views.
     */
    private boolean recordVideo = false;
    /**
     * Mirrors the play checkbox; mHandler reads it after rotation to pause a player that
     * onConfigurationChanged restarted.
     */
    private boolean savePlay = true;
    /**
     * Chooses which player myDestory releases: the card player when true, the cloud player when
     * false.
     */
    private boolean storageType = true;
    /**
     * Last chronometer text in "mm:ss" form, parsed by forMatRecordTime to back-date the new
     * chronometer after rotation.
     */
    private String recordTv;
    /**
     * Armed by startPlay so the first onProgressChange that falls inside the clip seeks to the
     * requested time, then cleared.
     */
    private boolean isStartPlay = true;
    /**
     * True from the start of a clip download until onFailed or onRecordFileDownloadComplete, and
     * blocks a second clip selection meanwhile.
     */
    private boolean isTailoring = false;
    /**
     * Paging cursor from the last message response, sent back on load-more; set to null when a
     * load-more page is empty.
     */
    private String nextId;
    /**
     * From the "ty" extra; -1 makes timelineAfterSuccess open the day keyed by tm in recodeTreeMap
     * instead of the today-or-first-day fallback.
     */
    private int ty = 0;
    /**
     * In cloud mode startPlay points both fields at the same player, so snapshot, recording and
     * mute, which use mQhvcPlayer, also act on cloud playback.
     */
    private IQHVCPlayerAdvanced cloudPlayer;
    private IQHVCPlayerAdvanced mQhvcPlayer;
    /**
     * Index into cloudList of the clip playing, or -1 after a lookup that found no clip;
     * onCompletion continues with index cloudPosition - 1.
     */
    private int cloudPosition;
    /**
     * True for card playback, read from the preference in onCreate and again on every
     * configuration change.
     */
    private boolean playBackType;
    /**
     * True when the selected day is today; restores the disabled, half-transparent right arrow
     * after rotation.
     */
    private boolean calRigIsMax;
    /**
     * Last date chosen by calendar or arrows, used to scroll the popup calendar back to it after
     * rotation.
     */
    private Date calSaveDate;
    /**
     * Day label text ("today" or "M-d") saved so the re-inflated tv_time can show it again.
     */
    private String calStrTime;
    /**
     * Player height derived from the video aspect ratio, reapplied in portrait after rotation; 0
     * until a size callback arrives.
     */
    private float myHeight;
    private LinearLayout layDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_record);
        // Any exception while reading extras is printed and setup continues with whatever fields
        // were already set.
        try {
            pk = getIntent().getStringExtra("pk");
            dn = getIntent().getStringExtra("dn");
            dt = getIntent().getStringExtra("dt");
            // A missing "tm" gives 0, which later becomes new Date(0) as the initial day.
            tm = getIntent().getLongExtra("tm", 0);
            tp = getIntent().getBooleanExtra("tp", false);
            ty = getIntent().getIntExtra("ty", 0);
            activityDataBinding.tvTitle.setText(dt);
            LogUtils.d("QilManager1", "pk:" + pk + ",dn：" + dn + ",dt:" + dt + ",tm:" + SdfUtils.formatAll(Long.valueOf(tm)) + ",tp:" + tp);
            storageType = tp;
            // The mode comes from the stored preference, not from the tp extra, so the two can
            // differ; tp only seeds storageType.
            playBackType = SpUtils.getSpUtils(this, CameraApplication.spName).getBooleanValue("sp_playback_type");
            if (playBackType) {
                activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cd_select);
                // tvRate is updated by the card session only while lyPlayTwo is visible, so hiding
                // it in cloud mode also keeps card rate text off.
                activityDataBinding.lyPlayTwo.setVisibility(View.VISIBLE);

            } else {
                activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cloud_select);
                activityDataBinding.lyPlayTwo.setVisibility(View.INVISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: initPopupWindow seeds curYear/curMonth/curDay and calendarView, and
        // initRecyclerData creates messageAdapter, which the ADAPTER_NOTIFY branch of handler
        // needs before any load below can answer.
        initListener();
        initCbChangeListener();
        initPopupWindow();
        initPlayView();
        initRecyclerData();
        if (playBackType) {
            LogUtils.d("QilManager", "进入卡录播放:" + SdfUtils.formatAll(Long.valueOf(tm)));
            // Card mode loads nothing here; initData runs later from the timeline listener
            // registered in timelineAfterSuccess.
            recordView(new Date(tm));
        } else {
            initData(new Date(tm));
        }
    }

    /**
     * Both pull actions re-query the day stored in loadDate, which loadMessage sets after each
     * successful response, with isSame true so the ruler colors and player are left alone.
     */
    private void initRecyclerData() {
        messageAdapter = new MessageAdapter(this, cdList);
        messageAdapter.setListener(this);
        activityDataBinding.recyclerViewCd.setLayoutManager(new LinearLayoutManager(this));
        activityDataBinding.recyclerViewCd.setAdapter(messageAdapter);
        activityDataBinding.recyclerViewCd.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Paging is re-enabled on refresh because loadMessage turns it off when a
                // load-more page comes back empty.
                activityDataBinding.recyclerViewCd.setLoadingMoreEnabled(true);
                MessageParameter parameter = new MessageParameter();
                parameter.setProduct_key(pk);
                parameter.setDevice_name(dn);
                // is_rollover "2" is sent in every message query built in this class.
                parameter.setIs_rollover("2");
                parameter.setDate(SdfUtils.formatBefore(loadDate));
                loadMessage(parameter, loadDate, true, false);
            }

            @Override
            public void onLoadMore() {
                MessageParameter parameter = new MessageParameter();
                parameter.setProduct_key(pk);
                parameter.setDevice_name(dn);
                parameter.setIs_rollover("2");
                parameter.setDate(SdfUtils.formatBefore(loadDate));
                // Continues from the cursor the previous response returned; loadMessage with
                // isLoadMore true appends instead of clearing cdList.
                parameter.setNextid(nextId);
                loadMessage(parameter, loadDate, true, true);
            }
        });
    }

    /**
     * Gives both player views the screen width and a 4:3 height, e.g. 1080 wide gives 810 high;
     * any failure, such as a missing config entry, keeps the layout's own size.
     */
    private void initPlayView() {
        try {
            int width = (Integer) (Global.getGlobalConfig().get("screen_width"));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activityDataBinding.playView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width * 3 / 4;
            activityDataBinding.playView.setLayoutParams(layoutParams);
            // The same LayoutParams object is set on both views, so later edits to one view's
            // params apply to both.
            activityDataBinding.playViewCloud.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the date popup once: a calendar limited to the past month through today, a header
     * with year and month, and a select handler that changes the day and reloads its messages.
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow(CameraApplication.getContext(), null, R.style.Transparent_Dialog);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View contentView = LayoutInflater.from(CameraApplication.getContext()).inflate(R.layout.layout_time_change, null);
        popupWindow.setContentView(contentView);
        // Undoes the 0.7 window dimming that the tv_time click applies when showing the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        tvResult = contentView.findViewById(R.id.tv_result);
        calendarView = contentView.findViewById(R.id.calendarView);
        layDate = (LinearLayout) contentView.findViewById(R.id.lay_date);
        layDate.setVisibility(View.VISIBLE);
        //设置可选择的日期范围：上个月至今天
        Date now = new Date();
        // Date.getMonth is 0-based, hence +1; in January the range starts on the same day of
        // December of the previous year.
        int month = now.getMonth() + 1;
        if (month == 1) {
            calendarView.setRange(getYear(now) - 1, 12, now.getDate(), getYear(now), month, now.getDate());
        } else
            calendarView.setRange(getYear(now), month - 1, now.getDate(), getYear(now), month, now.getDate());
        tvResult.setText(SdfUtils.formatBefore(now));
        Date time = new Date(tm);
        String monthDay = (time.getMonth() + 1) + "-" + (time.getDate());
        Date rightTime = new Date(System.currentTimeMillis());
        // Year, month and day are compared.
        if (time.getYear() == rightTime.getYear() && time.getMonth() == rightTime.getMonth() && time.getDate() == rightTime.getDate()) {
            // calRigIsMax true also disables the right arrow, so changeDataTime cannot be stepped
            // past today from the arrows.
            calRigIsMax = true;
            activityDataBinding.ivTimeRight.setEnabled(false);
            activityDataBinding.ivTimeRight.setAlpha(0.5f);
            activityDataBinding.tvTime.setText("今天");
        } else {
            calRigIsMax = false;
            activityDataBinding.ivTimeRight.setEnabled(true);
            activityDataBinding.ivTimeRight.setAlpha(1f);
            activityDataBinding.tvTime.setText(monthDay);
        }
        // Stored so onConfigurationChanged can put the same label on the new tv_time.
        calStrTime = activityDataBinding.tvTime.getText().toString();
        tvResult.setText(getYear(time) + "年" + (time.getMonth() + 1) + "月");
        calendarView.scrollToCalendar(getYear(time), time.getMonth() + 1, time.getDate());
        // Seeds the selected day from tm; changeDataTime steps from these values.
        curYear = getYear(time);
        curMonth = time.getMonth() + 1;
        curDay = time.getDate();
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                Log.d("onMonthChange", "year:" + year + ",month:" + month);
                tvResult.setText(year + "年" + month + "月");
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // calendar.getMonth() is used as a 1-based month here, unlike Date.getMonth().
                tvResult.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
                Date date = new Date(calendar.getTimeInMillis());
                calSaveDate = new Date(calendar.getTimeInMillis());
                // timeInMillis is what timelineAfterSuccess uses instead of today when choosing
                // the card day to show.
                timeInMillis = date.getTime();
                LogUtils.d("QilManager", "timeInMillis:" + SdfUtils.formatAll(Long.valueOf(timeInMillis)));
                String monthDay = (calendar.getMonth()) + "-" + (calendar.getDay());
                // Acts only on a user click on a day other than selTime ("M-d", e.g. "3-7");
                // programmatic selections only update the header, calSaveDate and timeInMillis.
                if (isClick && !monthDay.equals(selTime)) {
                    curYear = getYear(date);
                    curMonth = date.getMonth() + 1;
                    curDay = date.getDate();
                    String mNow = SdfUtils.formatBefore(System.currentTimeMillis());
                    String mSelect = formatStr(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                    // Compared as text, so formatStr's zero padding must match the output of
                    // SdfUtils.formatBefore for today to be detected.
                    if (mNow.equals(mSelect)) {
                        activityDataBinding.tvTime.setText("今天");
                        activityDataBinding.ivTimeRight.setEnabled(false);
                        activityDataBinding.ivTimeRight.setAlpha(0.5f);
                        calRigIsMax = true;
                    } else {
                        activityDataBinding.tvTime.setText(monthDay);
                        activityDataBinding.ivTimeRight.setEnabled(true);
                        activityDataBinding.ivTimeRight.setAlpha(1f);
                        calRigIsMax = false;
                    }
                    calStrTime = activityDataBinding.tvTime.getText().toString();
                    selTime = monthDay;
                    popupWindow.dismiss();
                    MessageParameter parameter = new MessageParameter();
                    parameter.setProduct_key(pk);
                    parameter.setDevice_name(dn);
                    parameter.setIs_rollover("2");
                    parameter.setDate(SdfUtils.formatBefore(date));
                    // isSame true reloads the list and message marks but does not trigger
                    // refreshLoadMessage, so playback is not moved.
                    loadMessage(parameter, date, true, false);
                }
            }
        });
    }

    /**
     * Joins the calendar day of date with the time-of-day text SdfUtils.formatAfter gives for
     * ctime and parses the result with SdfUtils.parseAll.
     */
    private Date formatAll(Date date, Long ctime) {
        int year = getYear(date);
        String format = formatStr(year, (date.getMonth() + 1), date.getDate());
        return SdfUtils.parseAll(format + " " + SdfUtils.formatAfter(ctime));
    }

    /**
     * Takes the year from the first dash-separated field of SdfUtils.formatBefore instead of
     * Date.getYear, which counts from 1900.
     */
    private int getYear(Date date) {
        String strDate = SdfUtils.formatBefore(date);
        String[] split = strDate.split("-");
        return Integer.parseInt(split[0]);
    }

    /**
     * Pads month and day to two digits, so month 3 and day 7 come out as "03" and "07" while 12
     * stays "12".
     */
    private String formatStr(int year, int month, int day) {
        StringBuffer sb = new StringBuffer();
        sb.append(year + "-");
        if (month < 10) {
            sb.append(0);
        }
        sb.append(month + "-");
        if (day < 10) {
            sb.append(0);
        }
        sb.append(day);
        return sb.toString();
    }

    /**
     * Called again after each configuration change with the new binding. In landscape only the
     * always-present controls and the menu toggle are wired; the early return skips the ruler,
     * date and storage controls.
     */
    private void initListener() {
        activityDataBinding.ivTenBack.setOnClickListener(this);
        activityDataBinding.ivBack.setOnClickListener(this);
        activityDataBinding.ivPic.setOnClickListener(this);
        activityDataBinding.ivSpeed.setOnClickListener(this);
        activityDataBinding.chronmoeter.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Kept so rotation can restart the new chronometer at the same elapsed time.
                recordTv = chronometer.getText().toString();
            }
        });
        if (!isPortrait()) {
            activityDataBinding.ivMenu.setOnClickListener(this);
        }
        if (!isPortrait()) {
            return;
        }
        activityDataBinding.ivReset.setOnClickListener(this);
        // Drag callbacks arrive in onStartTrackingTouch and onStopTrackingTouch; only the stop
        // event seeks.
        activityDataBinding.timeRulerBar.setTickDirection(true);
        activityDataBinding.timeRulerBar.setVideoAreaOffset(0);
        activityDataBinding.timeRulerBar.setOnCursorListener(this);
        activityDataBinding.fraCut.setOnClickListener(this);
        activityDataBinding.tvTime.setOnClickListener(this);
        activityDataBinding.ivTimeLeft.setOnClickListener(this);
        activityDataBinding.ivTimeRight.setOnClickListener(this);
        activityDataBinding.tvTime.setOnClickListener(this);
        // Flips the playback mode: saves it as the preference, releases a player through myDestory
        // and finishes; the next start of this activity reads the new value in onCreate.
        activityDataBinding.ivStorageType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (storageType) {
                        tp = false;
                        activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCloud);
                        activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cloud_select);
                        storageType = !storageType;
                        SpUtils.getSpUtils(RecordActivity.this, CameraApplication.spName).putValue("sp_playback_type", tp);
                        myDestory();
                        finish();
                    } else {
                        tp = true;
                        activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCd);
                        activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cd_select);
                        SpUtils.getSpUtils(RecordActivity.this, CameraApplication.spName).putValue("sp_playback_type", tp);
                        myDestory();
                        finish();
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException raised here is printed and the activity stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    public void initCbChangeListener() {
        activityDataBinding.cbPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                savePlay = isChecked;
                // Card mode pauses and resumes the streaming session by mSessionId rather than the
                // player; cloud mode drives the player directly and does nothing when none exists.
                if (playBackType) {
                    if (isChecked) {
                        QHVCNetGodSees.setGodSeesRecordResume(mSessionId);
                    } else {
                        QHVCNetGodSees.setGodSeesRecordPause(mSessionId);
                    }
                } else {
                    if (isChecked && cloudPlayer != null) {
                        cloudPlayer.start();
                    } else if (cloudPlayer != null) {
                        cloudPlayer.pause();
                    }
                }
            }
        });

        activityDataBinding.cbVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                recordVideo = isChecked;
                // Needs mQhvcPlayer, which in cloud mode is the same object as cloudPlayer; with
                // no player the checkbox still changes but nothing records.
                if (mQhvcPlayer != null) {
                    if (isChecked) {
                        activityDataBinding.llLuping.setVisibility(View.VISIBLE);
                        // Base set to now so the chronometer counts the recording from 00:00.
                        activityDataBinding.chronmoeter.setBase(SystemClock.elapsedRealtime());
                        activityDataBinding.chronmoeter.start();
                        // File name is the current epoch millis, so successive recordings do not
                        // overwrite each other.
                        String mp4FileName = "/sdcard/DCIM/Camera/" + System.currentTimeMillis() + ".mp4";
                        LogUtils.v("QilManager", "mp4FileName:" + mp4FileName);
                        QVLManager.getInstance().startRecorder(mQhvcPlayer, mp4FileName, new IQHVCPlayerAdvanced.OnRecordListener() {
                            @Override
                            public void onRecordSuccess() {
                                // StorageUtils.saveVideo is called only after the recorder reports
                                // success for this file.
                                StorageUtils.saveVideo(RecordActivity.this, new File(mp4FileName));
                                toast("视频保存成功!");
                            }

                            @Override
                            public void onRecordFailed(int code) {
                                LogUtils.v("QilManager", "onRecordFailed:" + code);
                                toast("视频保存失败!");
                            }
                        });
                    } else {
                        activityDataBinding.llLuping.setVisibility(View.GONE);
                        QVLManager.getInstance().stopRecorder(mQhvcPlayer);
                    }
                }
            }
        });
        // In landscape this returns before mute, clip and download are wired.
        if (!isPortrait()) {
            return;
        }
        activityDataBinding.cbMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mQhvcPlayer != null) {
                    mQhvcPlayer.setMute(isChecked);
                }
            }
        });

        activityDataBinding.cbTailoring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked(false) below calls this listener again with isChecked false, which
                // re-enables scaling and dismisses any clip bands.
                if (isChecked && isTailoring) {
                    toast("当前正在裁剪!");
                    activityDataBinding.cbTailoring.setChecked(false);
                    return;
                }
                if (isChecked && !playBackType) {
                    toast("云存暂不支持此功能!");
                    activityDataBinding.cbTailoring.setChecked(false);
                    return;
                }

                // The ruler stops scaling while clip bands are shown and scales again when the box
                // is cleared.
                activityDataBinding.timeRulerBar.setScale(!isChecked);
                if (isChecked) {
                    QHVCNetGodSeesRecordTimeline qhvcNetGodSeesRecordTimeline = null;
                    try {
                        if (playBackType) {
                            // -1 means the cursor sits between segments, which leaves the timeline
                            // null and unchecks the box with a prompt.
                            int cdPosition = getCdPosition(activityDataBinding.timeRulerBar.getCursorValue());
                            if (cdPosition != -1) {
                                TimeEntity timeEntity = timeLineEntityCd.list.get(cdPosition);
                                qhvcNetGodSeesRecordTimeline = timeEntity.qhvcNetGodSeesRecordTimeline;
                            }
                        } else {
                            // Cloud mode takes the first entry of the cloud timeline; this branch
                            // is reached only when the cloud check above let it through.
                            TimeEntity timeEntity = timeLineEntityCloud.list.get(0);
                            qhvcNetGodSeesRecordTimeline = timeEntity.qhvcNetGodSeesRecordTimeline;
                        }
                        if (qhvcNetGodSeesRecordTimeline != null) {
                            // Two bands: a 30 s window centered on the cursor (cursor 10:00:00
                            // gives 09:59:45 to 10:00:15) and the last 30 s of the segment (start
                            // 09:00:00 with 1 h duration gives 09:59:30 to 10:00:00).
                            MyTimeBean leftTimeBean = new MyTimeBean(activityDataBinding.timeRulerBar.getCursorValue() - 15000L, activityDataBinding.timeRulerBar.getCursorValue() + 15000L, Color.parseColor("#5075AEF9"));
                            MyTimeBean rightTimeBean = new MyTimeBean(qhvcNetGodSeesRecordTimeline.getStartMS() + qhvcNetGodSeesRecordTimeline.getDurationMS() - 30 * 1000L, qhvcNetGodSeesRecordTimeline.getStartMS() + qhvcNetGodSeesRecordTimeline.getDurationMS(), Color.parseColor("#50FFA24B"));
                            activityDataBinding.timeRulerBar.showMissTailoring(leftTimeBean, rightTimeBean);
                        } else {
                            activityDataBinding.cbTailoring.setChecked(false);
                            toast("请调整至有录像区域");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        toast("暂无视频可裁剪");
                    }
                } else {
                    activityDataBinding.timeRulerBar.disMissTailoring();
                }
            }
        });
        activityDataBinding.cbDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Download only acts while clip selection is on; otherwise it unchecks itself, and
                // the nested call with false just reaches this branch again.
                if (isChecked && activityDataBinding.cbTailoring.isChecked()) {
                    isTailoring = true;
                    activityDataBinding.flPro.setVisibility(View.VISIBLE);
                    // The target folder and an empty file are created before the download; a
                    // failing createNewFile is ignored and the download still starts.
                    String cachePath = Environment.getExternalStorageDirectory() + File.separator + "qiancong";
                    String mp4FileName = cachePath + File.separator + "qiancong_" + System.currentTimeMillis() + ".mp4";
                    LogUtils.d("QilManager", "mp4FileName:" + mp4FileName);
                    File bigFolder = new File(cachePath);
                    if (!bigFolder.exists()) {
                        bigFolder.mkdirs();
                    }
                    File file = new File(mp4FileName);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (Exception e) {

                        }
                    }
                    // The range sent is whatever band the ruler currently reports as selected.
                    MyTimeBean myTimeBean = activityDataBinding.timeRulerBar.getMyLineTimeBean();
                    HashMap<String, Object> exInfos = new HashMap<>();
                    // mySessionId comes from the card session's onSuccess; appending the current
                    // millis gives each download a distinct id.
                    String sessionId = mySessionId + System.currentTimeMillis();
                    LogUtils.d("QilManager", "startTime:" + myTimeBean.getStartTime() + ",endTime:" + myTimeBean.getEndTime());
                    LogUtils.d("QilManager", "格式化后:startTime:" + SdfUtils.formatAll(Double.valueOf(myTimeBean.getStartTime())) + ",endTime:" + SdfUtils.formatAll(Double.valueOf(myTimeBean.getEndTime())));
                    // myQhvcSdkValue is the value from the card session's onSuccess; cloud mode
                    // never gets here because clip selection is refused there.
                    QVLManager.getInstance().downloadRecordVideo(myQhvcSdkValue, sessionId, (long) myTimeBean.getStartTime(),
                            (long) myTimeBean.getEndTime(), mp4FileName, exInfos, new OnQVLDownloadListener() {
                                @Override
                                public void onSuccess() {
                                    LogUtils.d("QilManager", "onSuccess");
                                    // Unchecking both boxes also dismisses the clip bands through
                                    // the clip listener; isTailoring and the progress overlay are
                                    // cleared only in onRecordFileDownloadComplete.
                                    activityDataBinding.cbDownload.setChecked(false);
                                    activityDataBinding.cbTailoring.setChecked(false);
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    toast("裁剪失败");
                                    LogUtils.d("QilManager", "onFailed:" + i + ",s:" + s);
                                    isTailoring = false;
                                    activityDataBinding.flPro.setVisibility(View.GONE);
                                    activityDataBinding.cbDownload.setChecked(false);
                                    activityDataBinding.cbTailoring.setChecked(false);
                                }

                                @Override
                                public void onRecordFileDownloadProgress(String s, QHVCNetGodSeesDownloadRecordFileStatus qjvc) {
                                    LogUtils.d("QilManager", "onRecordFileDownloadProgress-- s:" + s + ",qjvc:" + qjvc.toString());

                                    long currentDownloadTimeMs = qjvc.getCurrentDownloadTimeMs();
                                    long startMs = qjvc.getUserStartTimeMs();
                                    long endMs = qjvc.getUserEndTimeMs();
                                    // Percent of the requested range downloaded: start 0, end
                                    // 30000, current 12000 gives 40.0, formatted by df as "40.00"
                                    // and shown as "40%".
                                    float speed = (currentDownloadTimeMs - startMs) * 1.0f / ((endMs - startMs) * 1.0f) * 100;
                                    float pro = Float.parseFloat(df.format(speed));
                                    // Zero or negative progress shows 0%.
                                    if (pro > 0) {
                                        activityDataBinding.tvPro.setText((int) pro + "%");
                                    } else {
                                        activityDataBinding.tvPro.setText("0%");
                                    }
                                    LogUtils.d("QilManager", "当前进度:" + pro + ",转int:" + (int) pro);
                                }

                                @Override
                                public void onRecordFileDownloadComplete(String s, int i, QHVCNetGodSeesDownloadRecordFileStatus qjvc) {
                                    LogUtils.d("QilManager", "onRecordFileDownloadComplete");
                                    // isTailoring, the overlay and the gallery save are updated
                                    // through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isTailoring = false;
                                            toast("裁剪成功!");
                                            activityDataBinding.flPro.setVisibility(View.GONE);
                                            StorageUtils.saveVideo(RecordActivity.this, new File(mp4FileName));
                                        }
                                    });
                                }

                                @Override
                                public void onUserRequestDeviceStop(String s, int i, String s1) {
                                    LogUtils.d("QilManager", "onUserRequestDeviceStop");
                                }
                            });
                } else {
                    activityDataBinding.cbDownload.setChecked(false);
                }
            }
        });
    }

    /**
     * Uses US symbols so the decimal separator is always a dot, which Float.parseFloat needs; 5.5
     * becomes "05.50".
     */
    private DecimalFormat df = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * 获取卡录定位
     */
    public int getCdPosition(long value) {
        // Linear scan of the card ruler entities with both bounds exclusive: for start 1000 and
        // duration 500, 1001 gives the index but 1000 and 1500 give -1. The 10-second message
        // marks added by loadMessage are in the same list and can match as well.
        for (int i = 0; i < timeLineEntityCd.list.size(); i++) {
            QHVCNetGodSeesRecordTimeline timeline = timeLineEntityCd.list.get(i).qhvcNetGodSeesRecordTimeline;
            if (value > timeline.getStartMS() && value < timeline.getStartMS() + timeline.getDurationMS()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Releases only the player of the mode given by storageType and nulls the field so later null
     * checks skip it; cloud mode also stops playViewCloud.
     */
    private void myDestory() {
        if (storageType) {
            if (mQhvcPlayer != null) {
                mQhvcPlayer.pause();
                mQhvcPlayer.stop();
                mQhvcPlayer.release();
                mQhvcPlayer = null;
            }
        } else {
            if (cloudPlayer != null) {
                cloudPlayer.pause();
                cloudPlayer.stop();
                cloudPlayer.release();
                cloudPlayer = null;
                activityDataBinding.playViewCloud.onStop();
            }
        }
    }

    /**
     * First clip whose span contains value, start inclusive and end exclusive; ctime and duration
     * are seconds, so ctime 100 and duration 60 cover 100000 to 159999 ms.
     */
    public int getCloudPosition(long value) {
        for (int i = 0; i < cloudList.size(); i++) {
            long ctime = cloudList.get(i).getCtime() * 1000L;
            long durtime = cloudList.get(i).getVideo().getDuration() * 1000L + ctime;
            if (value >= ctime && value < durtime) {
                return i;
            }
            LogUtils.d("QilManager", "传入时间:" + SdfUtils.formatAll(Long.valueOf(value)) + ",开始时间:" + SdfUtils.formatAll(Long.valueOf(ctime)) + ",结束时间;" + SdfUtils.formatAll(Long.valueOf(durtime)));
        }
        return -1;
    }

    /**
     * Resolves the playable URL of clip position through QilManager, then calls startPlay on the
     * main thread with the clip's secret key; ctime is passed through as the time the new player
     * should seek to.
     */
    public void getPlayUrl(int position, long ctime) {
        VideoItemEntity.DataBean.MessagesBean messagesBean = cloudList.get(position);
        String secretkey = messagesBean.getVideo().getSecretkey();
        String msgBody = messagesBean.getVideo().getUrl();
        QilManager.getInstance().getVideoURLWithMessageURLString(msgBody, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "获取视频播放地址,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String successContent) {
                LogUtils.v("QilManager", "获取视频播放地址,onSuccess:" + successContent);
                // When checkOut flags the response, logoutWithQT is called and nothing plays.
                if (checkOut(successContent)) {
                    logoutWithQT();
                } else {
                    RealVideoEntity realVideoEntity = new Gson().fromJson(successContent, RealVideoEntity.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startPlay(position, realVideoEntity.getData().getUrl(), secretkey, ctime);
                            } catch (NullPointerException e) {
                                toast("播放失败,请重试!");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "获取视频播放地址,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String errorStatus) {
                LogUtils.v("QilManager", "获取视频播放地址,onError:" + errorStatus);
            }
        });
    }

    /**
     * Creates a new QHVCPlayer for the clip and overwrites both player fields; the player is wired
     * to playViewCloud, the session callbacks, info, packet listeners and prepared last so every
     * listener is set before preparation.
     */
    private void startPlay(int position, String url, String secretkey, long ctime) {
        // Re-armed so the first progress callback inside the clip seeks to ctime.
        isStartPlay = true;
        cloudPlayer = new QHVCPlayer(this);
        mQhvcPlayer = this.cloudPlayer;
        activityDataBinding.playViewCloud.onPlay();
        activityDataBinding.playViewCloud.setPlayer(cloudPlayer);
        cloudPlayer.setDisplay(activityDataBinding.playViewCloud);
        Map<String, Object> playOptions = new HashMap<>();
        playOptions.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 10);
        playOptions.put("com.qihoo.videocloud.QHVCPlayer.enableAnalyzeSei", Boolean.TRUE);
        cloudPlayer.setDataSource(1, url, "1", "", playOptions);
        QILPlayManager.getInstance().createSession(this, url, secretkey, cloudPlayer, activityDataBinding.playViewCloud, new QILPlayCallback() {
            @Override
            public void OnPreparedListener(IQHVCPlayerAdvanced iqhvcPlayerAdvanced) {
                LogUtils.v("QilManager", "OnPreparedListener");
                // Playback starts as soon as the session reports the player prepared.
                iqhvcPlayerAdvanced.start();
            }

            @Override
            public void onError(int what, int sub_what, int translatedErr) {
                LogUtils.v("QilManager", "onError" + what + ";" + sub_what + ";" + translatedErr);
            }

            @Override
            public void onVideoSizeChanged(int verson, int width, int height) {
                LogUtils.v("QilManager", "onVideoSizeChanged-cloud" + verson + ";" + width + ";" + height);
                // Height follows the video ratio: 1920x1080 on a 1080-wide screen gives 1080 /
                // 1.777 = 607.
                float ratio = width * 1.0f / (height * 1.0f);
                myHeight = getScreenWidth() * 1.0f / ratio;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activityDataBinding.playViewCloud.getLayoutParams();
                layoutParams.height = (int) myHeight;
                activityDataBinding.playViewCloud.setLayoutParams(layoutParams);
            }

            @Override
            public void onProgressChange(int cur, int total, int curDuration) {
                // Kept for notifyCloudTime, which seeks within the current clip as a fraction of
                // this total.
                curTotal = total;
                VideoItemEntity.DataBean.MessagesBean messagesBean = cloudList.get(position);
                // Cursor time is the clip start in ms plus curDuration, treated as a millisecond
                // offset.
                long cursorTime = (long) (messagesBean.getCtime() * 1000L + curDuration);
                if (isPortrait()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityDataBinding.timeRulerBar.setCursorValue(cursorTime);
                        }
                    });
                }
                // One-time seek to ctime as a fraction of the clip: start 100 s, duration 60 s and
                // ctime 130000 give 0.5, so total 60000 seeks to 30000.
                if (ctime != 0 && isStartPlay) {
                    long leftCtime = messagesBean.getCtime() * 1000L;
                    long rightCtime = messagesBean.getCtime() * 1000L + messagesBean.getVideo().getDuration() * 1000L;
                    if (ctime > leftCtime && ctime < rightCtime) {
                        float plush = (ctime - leftCtime) * 1.0f / (messagesBean.getVideo().getDuration() * 1000L) * 1.0f;
                        // With total still 0 no seek is made, yet isStartPlay is still cleared
                        // below, so this clip gets no later seek to ctime.
                        if (total != 0) {
                            cloudPlayer.seekTo((int) (total * plush));
                        }
                        isStartPlay = false;
                    }
                }
            }

            @Override
            public void onNetRateModelCallback(RateModel rateModel) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activityDataBinding.lyPlayOne.getVisibility() == View.VISIBLE) {
                            activityDataBinding.tvRate.setText(rateModel.getDownStreamVideoKBPerSecond());
                        }
                    }
                });
            }

            @Override
            public void onBufferingStart(int cur) {
                LogUtils.v("QilManager", "onBufferingStart" + cur);
            }

            @Override
            public void onBufferingProgress(int cur, int total) {
                LogUtils.v("QilManager", "onBufferingProgress" + cur + ";" + total);
            }

            @Override
            public void onBufferingStop(int cur) {
                LogUtils.v("QilManager", "onBufferingStop" + cur);
            }

            @Override
            public void onCompletion(int cur) {
                LogUtils.v("QilManager", "onCompletion" + cur);
                // Continues with the clip at cloudPosition - 1 and stops once position 0 has
                // finished.
                if (cloudList.size() > 0 && cloudPosition > 0) {
                    cloudPosition = cloudPosition - 1;
                    myDestory();
                    getPlayUrl(cloudPosition, ctime);
                }
            }

            @Override
            public void onFirstFrameRender(int one, int width, int height) {
                LogUtils.v("QilManager", "onFirstFrameRender" + one + ";" + width + ";" + height);
            }
        });
        cloudPlayer.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            @Override
            public void onInfo(int one, int two, int three) {
                // Code 2010 renders a frame unless the player is paused; code 2014 pauses the
                // surface.
                if (two == 2010) {
                    if (activityDataBinding.playViewCloud != null) {
                        if (cloudPlayer != null) {
                            if (!cloudPlayer.isPaused()) {
                                activityDataBinding.playViewCloud.render_proc(1L, 0L);
                            }
                        }
                    }
                } else if (two == 2014) {
                    if (activityDataBinding.playViewCloud != null) {
                        activityDataBinding.playViewCloud.pauseSurface();
                    }
                }
            }
        });
        // Every packet is decrypted with the clip's secret key; while the local service reports
        // not started, each packet also calls startService, and the loading view is hidden once it
        // runs.
        cloudPlayer.setOnPacketListener(new IQHVCPlayerAdvanced.OnPacketListener() {
            @Override
            public long onPacket(int i, long context, long packet) {
                if (QHVCNetGodSees.isStartLocalServer()) {
                    if (activityDataBinding.load.isShown()) {
                        RecordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityDataBinding.load.hide();
                            }
                        });
                    }
                    return QHVCNetGodSees.decryptGodSeesMediaDataWithSecretKey(1, secretkey, context, packet);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("qhvc_net_param_cache_size", 200);
                params.put("qhvc_net_param_use_internal_signaling", 3);
                QHVCNetGodSees.startService(CameraApplication.getContext(), Utils.getTestKeyLogPath(CameraApplication.getContext()), DeviceIDUtils.getIMEI2(CameraApplication.getContext()), QHVCConfig.getAppId(), params, new QHVCNetGodSees.OnGodSeesCompletionListener() {
                    @Override
                    public void onSuccess() {
                        activityDataBinding.load.hide();
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        activityDataBinding.load.hide();
                    }
                });
                return QHVCNetGodSees.decryptGodSeesMediaDataWithSecretKey(1, secretkey, context, packet);
            }
        });
        // prepareAsync is called after all listeners are registered, so the prepared callback is
        // already in place.
        cloudPlayer.prepareAsync();
    }

    /**
     * Moves the selected day by `day` days (the arrows pass -1 and 1) in 86400000 ms steps from
     * local midnight, so day 31 of a 31-day month plus 1 becomes day 1 of the next month. It
     * updates labels and arrows, reloads that day's messages without moving playback and scrolls
     * the calendar.
     */
    public void changeDataTime(int day) {
        // Returns before the popup has been built.
        if (calendarView == null) return;
        long p = SdfUtils.parseBefore(formatStr(curYear, curMonth, curDay)).getTime() + day * 1000 * 60 * 60 * 24;
        Date time = new Date(p);
        calSaveDate = new Date(p);
        curYear = getYear(time);
        curMonth = (time.getMonth() + 1);
        curDay = time.getDate();
        tvResult.setText(curYear + "年" + curMonth + "月");
        // selTime uses the same "M-d" form as the calendar handler, so a later click on this same
        // day is ignored there.
        selTime = this.curMonth + "-" + curDay;
        if (SdfUtils.formatBefore(System.currentTimeMillis()).equals(formatStr(curYear, curMonth, curDay))) {
            activityDataBinding.tvTime.setText("今天");
            activityDataBinding.ivTimeRight.setEnabled(false);
            activityDataBinding.ivTimeRight.setAlpha(0.5f);
            calRigIsMax = true;
        } else {
            activityDataBinding.tvTime.setText(selTime);
            activityDataBinding.ivTimeRight.setEnabled(true);
            activityDataBinding.ivTimeRight.setAlpha(1f);
            calRigIsMax = false;
        }
        calStrTime = activityDataBinding.tvTime.getText().toString();
        timeInMillis = time.getTime();
        MessageParameter parameter = new MessageParameter();
        parameter.setProduct_key(pk);
        parameter.setDevice_name(dn);
        parameter.setIs_rollover("2");
        parameter.setDate(SdfUtils.formatBefore(time));
        loadMessage(parameter, time, true, false);
        calendarView.scrollToCalendar(curYear, curMonth, curDay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pauses both players before switching to landscape; onConfigurationChanged then
            // re-attaches and starts the player on the new views.
            case R.id.fra_cut:
                if (mQhvcPlayer != null) {
                    mQhvcPlayer.pause();
                }
                if (cloudPlayer != null) {
                    cloudPlayer.pause();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_back:
                // A missing player for the current mode raises NullPointerException, which is
                // ignored so the back action still happens.
                try {
                    if (playBackType) {
                        mQhvcPlayer.pause();
                    } else {
                        cloudPlayer.pause();
                    }
                } catch (NullPointerException e) {
                }
                // In landscape back only returns to portrait; only in portrait are players
                // released and the activity finished.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    myDestory();
                    finish();
                }
                break;
            case R.id.iv_menu:
                if (activityDataBinding.lyMenu.getVisibility() == View.VISIBLE) {
                    activityDataBinding.lyMenu.setVisibility(View.GONE);
                } else {
                    activityDataBinding.lyMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_pic:
                if (mQhvcPlayer != null) {
                    // mQhvcPlayer is set in both modes, so snapshots work for card and cloud
                    // playback.
                    mQhvcPlayer.snapshot(new IQHVCPlayerAdvanced.QHVCSnapshotListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            StorageUtils.getStorageUtils().saveBmp2Gallery(RecordActivity.this, bitmap, "" + System.currentTimeMillis());
                            toast("已保存至相册!");
                        }

                        @Override
                        public void onError(int i, String s) {
                            toast("图片保存失败!");
                        }
                    });
                }
                break;
            case R.id.iv_reset:
                activityDataBinding.recyclerViewCd.smoothScrollToPosition(0);
                break;
            case R.id.iv_speed:
                // Cycles 1, 2, 3, 4, 5 and back to 1.
                if (speed == 1) {
                    speed = 2;
                } else if (speed == 2) {
                    speed = 3;
                } else if (speed == 3) {
                    speed = 4;
                } else if (speed == 4) {
                    speed = 5;
                } else if (speed == 5) {
                    speed = 1;
                }
                toast("当前倍速:" + speed);
                // Card mode sends the rate to the session and registers a listener that applies
                // the rate the session reports back to the player.
                if (playBackType) {
                    QHVCNetGodSees.setGodSeesRecordPlayRate(mSessionId, speed);
                    QHVCNetGodSees.setOnGodSeesRecordPlaybackRateListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordPlaybackRateListener() {
                        @Override
                        public void onGodSeesRecordPlaybackRate(String s, double v) {
                            LogUtils.d("QilManager", "sid:" + s + ",rate:" + v);
                            try {
                                if (mQhvcPlayer != null) {
                                    mQhvcPlayer.setPlayBackRate((float) v);
                                    Log.e("xx", "setOnGodSeesRecordPlaybackRateListener 倍速设置成功: " + v);
                                }
                            } catch (IllegalStateException e) {
                                Log.e("xx", "setOnGodSeesRecordPlaybackRateListener:" + e.getMessage());
                            }

                        }
                    });
                } else {
                    cloudPlayer.setPlayBackRate(speed);
                }
                break;
            case R.id.iv_ten_back:
                // Checking play first resumes a paused session or player through the play checkbox
                // listener.
                activityDataBinding.cbPlay.setChecked(true);
                // Jumps 12000 ms behind the ruler cursor.
                long gotoTime = activityDataBinding.timeRulerBar.getCursorValue() - 1000 * 12;
                if (playBackType) {
                    netVideoDeviceSeek(gotoTime);
                } else {
                    notifyCloudTime(gotoTime, false);
                }
                break;
            case R.id.iv_time_left:
                changeDataTime(-1);
                break;
            case R.id.iv_time_right:
                changeDataTime(1);
                break;
            case R.id.tv_time:
                try {
                    if (popupWindow != null) {
                        if (!popupWindow.isShowing()) {
                            // Opens the popup below the date row and dims the window; the popup's
                            // dismiss listener restores the alpha.
                            popupWindow.showAsDropDown(activityDataBinding.llTime, 50, 50);
                            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                            layoutParams.alpha = 0.7f;
                            getWindow().setAttributes(layoutParams);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Last selected day as "M-d" with no padding, compared against calendar clicks to skip
     * reselection.
     */
    private String selTime;
    /**
     * Cloud clips with nonzero duration for the loaded day, in response order; positions index
     * this list.
     */
    private ArrayList<VideoItemEntity.DataBean.MessagesBean> cloudList = new ArrayList<>();
    /**
     * Selected day in millis; 0 until the calendar or an arrow sets it, and then used by
     * timelineAfterSuccess instead of today.
     */
    private long timeInMillis = 0L;
    /**
     * Current playback rate step, 1 to 5.
     */
    private int speed = 1;
    /**
     * Day of the last successful message load, reused by pull-to-refresh and load-more.
     */
    private Date loadDate;
    /**
     * Message codes for handler; the branches below only need them to be distinct.
     */
    public static final int NOTDATA_DISMISS = 0x100;
    public static final int NOTDATA_SHOW = 0x200;
    public static final int ADAPTER_NOTIFY = 0x300;
    public static final int LOAD_MESSAGE = 0x500;
    public static final int TIMEBAR_NOTIFY = 0x400;
    public static final int LOAD_MESSAGE_NOTIFY = 0x600;
    private static final String DN_KEY = "dn";
    private static final String PK_KEY = "pk";
    private static final String DT_KEY = "dt";
    private static final String TP_KEY = "tp";
    private static final String TM_KEY = "tm";
    /**
     * Network callbacks post here so adapter, list and ruler updates run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NOTDATA_DISMISS) {
                activityDataBinding.llNotData.setVisibility(View.GONE);
            } else if (msg.what == NOTDATA_SHOW) {
                activityDataBinding.llNotData.setVisibility(View.VISIBLE);
            } else if (msg.what == ADAPTER_NOTIFY) {
                // The empty view shows when there are no rows or the screen is in landscape.
                messageAdapter.notifyDataSetChanged();
                try {
                    if (cdList.size() > 0 && isPortrait()) {
                        activityDataBinding.llNotData.setVisibility(View.GONE);
                    } else {
                        activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == TIMEBAR_NOTIFY) {
                // Sent after new entities are added in loadMessage and loadCloudMessage; it nudges
                // the cursor forward by 1 ms.
                activityDataBinding.timeRulerBar.setCursorValue(activityDataBinding.timeRulerBar.getCursorValue() + 1L);
            } else if (msg.what == LOAD_MESSAGE) {
                Date curTime = (Date) msg.obj;
                MessageParameter parameter = new MessageParameter();
                parameter.setProduct_key(pk);
                parameter.setDevice_name(dn);
                parameter.setIs_rollover("2");
                if (curTime != null) {
                    parameter.setDate(SdfUtils.formatBefore(curTime));
                }
                // arg1 == 1 means isSame. loadCloudMessage sends 0, so that load then posts
                // LOAD_MESSAGE_NOTIFY and starts cloud playback.
                loadMessage(parameter, curTime, msg.arg1 == 1 ? true : false, false);
            } else if (msg.what == LOAD_MESSAGE_NOTIFY) {
                Date curTime = (Date) msg.obj;
                // arg1 == 1 makes refreshLoadMessage pick and play the cloud clip for curTime.
                refreshLoadMessage(curTime, msg.arg1 == 1 ? true : false);
            }
        }
    };

    private String mSessionId;
    private void recordView(Date curTime) {
        // Every QHVCNetGodSees call in this class keys on this id, so it must be set before the
        // session callbacks and listeners use it.
        mSessionId = String.valueOf(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        LogUtils.v("QilManager", "pk:" + pk + ",dn:" + dn + ",mSessionId:" + simpleDateFormat.format(System.currentTimeMillis()));
        // Opens the card record session rendering into playView; curTime is the day and time the
        // timeline handling will show and seek to.
        QVSSDKManager.getInstance().createSession(this, pk, dn, mSessionId, SessionType.RECORD, activityDataBinding.playView, new QVSPlayCallbackAdapter() {
            @Override
            public void onSuccess(String sessionId, IQHVCPlayerAdvanced player, QHVCSdkValue value) {
                // Listeners are registered here; requestCardTimeline runs from
                // onPullDataStreamSuccess, and its answer reaches the listener set in
                // timelineAfterSuccess.
                mQhvcPlayer = player;
                QHVCNetGodSees.enableGodSeesMonitorVideoState(true);
                timelineAfterSuccess(curTime);
                myQhvcSdkValue = value;
                // mySessionId is used only as the prefix of clip download ids.
                mySessionId = value.getSessionId() + "motu";
            }

            @Override
            public void onPlayerNetRateChanged(String sessionId, final RateModel rateModel) {
                super.onPlayerNetRateChanged(sessionId, rateModel);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String rate = rateModel.getDownStreamVideoKBPerSecond();
                        if (activityDataBinding.lyPlayTwo.getVisibility() == View.VISIBLE) {
                            activityDataBinding.tvRate.setText(rate);
                        }
                    }
                });
            }

            @Override
            public void onCreatePlayerFail(String sessionId, int code, String msg, Throwable throwable) {
                super.onCreatePlayerFail(sessionId, code, msg, throwable);
                activityDataBinding.load.hide();
                toast("onCreatePlayerFail code:" + code + "  msg:" + msg);
            }

            @Override
            public void onPullDataStreamFail(String sessionId, int code, String msg, Throwable throwable) {
                super.onPullDataStreamFail(sessionId, code, msg, throwable);
                activityDataBinding.load.hide();
                toast("onPullDataStreamFail code:" + code + "  msg:" + msg);
            }

            @Override
            public void onStartServiceFail(String sessionId, int code, String msg, Throwable throwable) {
                super.onStartServiceFail(sessionId, code, msg, throwable);
                activityDataBinding.load.hide();
                toast("onStartServiceFail code:" + code + "  msg:" + msg);
            }

            @Override
            public void onFail(String sessionId, final int code, final String msg, Throwable throwable) {
                super.onFail(sessionId, code, msg, throwable);
                activityDataBinding.load.hide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("code:" + code + "  msg:" + msg);
                    }
                });
            }

            @Override
            public void onPullDataStreamSuccess(String sessionId) {
                super.onPullDataStreamSuccess(sessionId);
                activityDataBinding.load.hide();
                requestCardTimeline();
            }

            @Override
            public void onPlayerPrepared(String sessionId, IQHVCPlayerAdvanced player) {
                // The player is started only in card mode.
                if (playBackType) {
                    player.start();
                }
            }

            @Override
            public void onVideoSizeChanged(String sessionId, IQHVCPlayerAdvanced player, float width, float height) {
                super.onVideoSizeChanged(sessionId, player, width, height);
                LogUtils.v("QilManager", "onVideoSizeChanged-cd;" + width + ";" + height);
                if (playBackType) {
                    activityDataBinding.playView.setVideoRatio(width / height);
                } else {
                    activityDataBinding.playViewCloud.setVideoRatio(width / height);
                }
                // Same ratio math as in startPlay; the playView params object is used in both
                // branches.
                float ratio = width * 1.0f / (height * 1.0f);
                myHeight = getScreenWidth() * 1.0f / ratio;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activityDataBinding.playView.getLayoutParams();
                layoutParams.height = (int) myHeight;
                if (playBackType) {
                    activityDataBinding.playView.setLayoutParams(layoutParams);
                } else {
                    activityDataBinding.playViewCloud.setLayoutParams(layoutParams);
                }
            }
        });
        if (activityDataBinding.playView != null) {
            activityDataBinding.playView.resumeSurface();
        }
    }

    /**
     * 是否为竖屏
     */
    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.v("QilManager", "recordActivity-onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.v("QilManager", "recordActivity-onPause");
    }

    @Override
    protected void onDestroy() {
        // The cloud player is stopped and released here; the card session is handled by pauseView,
        // which pauses playView's surface and destroys the session by mSessionId.
        super.onDestroy();
        if (cloudPlayer != null) {
            cloudPlayer.stop();
            cloudPlayer.release();
            activityDataBinding.playViewCloud.onStop();
            cloudPlayer = null;
        }
        pauseView();
    }

    private void pauseView() {
        try {
            if (activityDataBinding.playView != null) {
                activityDataBinding.playView.pauseSurface();
            }
            // In cloud mode mSessionId was never set; any RuntimeException from this call is
            // caught and printed.
            QVSSDKManager.getInstance().destorySession(mSessionId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private static final String DATE_FORMAT_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT_yyyy_MM_dd = "yyyy-MM-dd";
    /**
     * 卡录索引，按天分组
     */
    private TreeMap<Long, List<QHVCNetGodSeesRecordTimeline>> recodeTreeMap = new TreeMap<>();
    /**
     * 当前播放的时间轴
     */
    private List<QHVCNetGodSeesRecordTimeline> timelineList;

    /**
     * Registers the card session listeners. The timeline listener splits the records into
     * recodeTreeMap by day, picks the day to show (selected or today, else the earliest day with
     * records), seeks and then runs initData; the timestamp listener moves the ruler cursor during
     * playback and redraws the ruler when playback enters another stored day.
     */
    private void timelineAfterSuccess(final Date curTime) {
        QHVCNetGodSees.setOnGodSeesRecordTimelineListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordTimelineListener() {
            @Override
            public void onGodSeesRecordTimeline(String sid, QHVCNetGodSeesRecordTimeline[] qhvcNetGodSeesRecordTimelines) {
                // An empty or null timeline shows a prompt and loads only today's messages.
                if (qhvcNetGodSeesRecordTimelines != null && qhvcNetGodSeesRecordTimelines.length > 0) {
                    ArrayList<TimeEntity> entities = new ArrayList<>();
                    for (QHVCNetGodSeesRecordTimeline singleRecord : qhvcNetGodSeesRecordTimelines) {
                        //由于一条录像记录可能触达多天，所以需要处理成按天分开的索引树
                        insertRecordTime(curTime, recodeTreeMap, singleRecord, entities);
                    }
                    // Holds only the records that start on curTime's day, since insertRecordTime
                    // adds entities only for those.
                    timeLineEntityCd = new TimeLineEntity(entities);
                    //未选择日期时使用当前时间
                    long startTime = dayBegin(System.currentTimeMillis());
                    // A day chosen through the calendar or arrows wins over today.
                    if (timeInMillis != 0) {
                        startTime = dayBegin(timeInMillis);
                    }
                    boolean hasRecord = false;
                    for (Map.Entry<Long, List<QHVCNetGodSeesRecordTimeline>> entry : recodeTreeMap.entrySet()) {
                        Long eKey = entry.getKey();
                        // eKey is unboxed here, so values are compared, not Long references.
                        if (eKey == startTime) {
                            hasRecord = true;
                            break;
                        }
                    }
                    if (hasRecord) {
                        // key is kept so a configuration change can rebuild the ruler for this
                        // day.
                        key = startTime;
                        timelineList = recodeTreeMap.get(key);
                        updateRecordTimeline(key, timelineList);
                        if (tm == 0) {
                            /**
                             * 默认跳至一小时前，且不早于当天第一段录像
                             */
                            long seekTime = System.currentTimeMillis() - 3600000;
                            // With a selected day the seek target starts one hour before that
                            // day's midnight and is then raised to the first segment start.
                            if (timeInMillis != 0) {
                                seekTime = startTime - 3600000;
                            }
                            QHVCNetGodSeesRecordTimeline timeline = timelineList.get(0);
                            if (timeline != null) {
                                if (seekTime < timeline.getStartMS()) {
                                    seekTime = timeline.getStartMS();
                                }
                            }
                            // A first segment at 08:00 gives a seek to 08:00; a segment starting
                            // exactly at midnight gives seekTime == startTime and a seek to 0.
                            if (seekTime > startTime) {
                                netVideoDeviceSeek(seekTime);
                            } else {
                                netVideoDeviceSeek(0);
                            }
                        }
                    } else {
                        // ty == -1 skips this fallback and is handled in the block below.
                        if (ty != -1) {
                            toast("当天暂无录像，已为您跳至含有录像的第一天!");
                            //获取第一天数据,插入
                            long firstKey = recodeTreeMap.firstKey();
                            List<QHVCNetGodSeesRecordTimeline> timelineList = recodeTreeMap.get(firstKey);
                            updateRecordTimeline(firstKey, timelineList);
                            netVideoDeviceSeek(timelineList.get(0).getStartMS());
                        }
                    }
                    try {
                        if (ty == -1) {
                            // tm is used directly as a tree key, so it must be a local midnight;
                            // any other value yields null and the exception is caught below.
                            List<QHVCNetGodSeesRecordTimeline> timelineList = recodeTreeMap.get(tm);
                            updateRecordTimeline(tm, timelineList);
                            netVideoDeviceSeek(timelineList.get(0).getStartMS());
                        } else {
                            // A start time from the intent (tm != 0) gets a final seek to its exact
                            // time, after any day-level seek above.
                            if (curTime != null && tm != 0) {
                                netVideoDeviceSeek(curTime.getTime());
                            }
                        }
                    } catch (NullPointerException | IndexOutOfBoundsException e) {

                    }
                    // initData sets the ruler range for curTime's day and loads its messages with
                    // isSame false, which ends in refreshLoadMessage repainting the ruler.
                    initData(curTime);
                } else {
                    toast("无卡录信息");
                    MessageParameter parameter = new MessageParameter();
                    parameter.setProduct_key(pk);
                    parameter.setDevice_name(dn);
                    parameter.setIs_rollover("2");
                    // The query is for today's date while curTime is still passed as the day to
                    // remember.
                    parameter.setDate(SdfUtils.formatBefore(System.currentTimeMillis()));
                    loadMessage(parameter, curTime, true, false);
                }
            }
        });

        QHVCNetGodSees.setOnGodSeesRecordUpdateCurrentTimestampListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordUpdateCurrentTimestampListener() {
            // Cursor updates from playback are throttled to one per GAP of wall time.
            private final long GAP = 1000L;
            private long lastUpdateTime = 0;

            @Override
            public void onGodSeesRecordUpdateCurrentTimestamp(String s, long l) {
                // selectDate is set only by updateRecordTimeline in portrait; while it is 0 all
                // timestamps are ignored.
                if (selectDate != 0) {
                    playPosition = l;
                    DateUtil.getStringByFormat(new Date(l), DATE_FORMAT_yyyy_MM_dd_HH_mm_ss);
                    // Ignored while the ruler-move flag is set or within 1200 ms of the last
                    // successful seek.
                    if (!isUpdateTimeline()) {
                        return;
                    }
                    if (isSameDay(selectDate, l)) {
                        if (System.currentTimeMillis() - lastUpdateTime > GAP) {
                            lastUpdateTime = System.currentTimeMillis();
                            // Offset from the shown day's midnight in seconds: l = selectDate +
                            // 90000 gives 90; values outside 0 to 86399 are dropped.
                            long currentPlayTimeSecond = (l - selectDate) / 1000;
                            if (currentPlayTimeSecond < 0 || currentPlayTimeSecond >= 86400) {
                                return;
                            }
                            try {
                                // The cursor moves only while the player is playing in card mode
                                // and portrait; a null player raises an exception that is printed.
                                if (mQhvcPlayer.isPlaying()) {
                                    if (playBackType) {
                                        if (isPortrait()) {
                                            activityDataBinding.timeRulerBar.setCursorValue(l);
                                        }
                                    }
                                }
                                DateUtil.getStringByFormat(new Date(selectDate), DATE_FORMAT_yyyy_MM_dd);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Playback entered another day; if that day is in the tree the ruler is
                        // redrawn for it, with the cursor at its first segment.
                        long firstKey = dayBegin(l);
                        List<QHVCNetGodSeesRecordTimeline> timelineList = recodeTreeMap.get(firstKey);
                        if (timelineList != null) {
                            LogUtils.v("QilManager", "list.size():" + timelineList.size());
                            updateRecordTimeline(firstKey, timelineList);
                        }
                    }
                }
            }
        });

        QHVCNetGodSees.setOnGodSeesSeekCompleteListener(mSessionId, new QHVCNetGodSees.OnGodSeesSeekCompleteListener() {

            @Override
            public void onGodSeesSeekComplete(String sessionId) {
            }
        });
        QHVCNetGodSees.setOnGodSeesRecordPlaybackRateListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordPlaybackRateListener() {
            @Override
            public void onGodSeesRecordPlaybackRate(String sid, double v) {
                try {
                    if (mQhvcPlayer != null) {
                        mQhvcPlayer.setPlayBackRate((float) v);
                    }
                } catch (IllegalStateException e) {
                }
            }
        });

        QHVCNetGodSees.setOnGodSeesRecordPlayCompleteListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordPlayCompleteListener() {
            @Override
            public void onGodSeesRecordPlayComplete(String s) {
            }
        });

        QHVCNetGodSees.setOnGodSeesErrorListener(mSessionId, new QHVCNetGodSees.OnGodSeesErrorListener() {
            @Override
            public void onGodSeesError(String s, int i) {

            }
        });
        QHVCNetGodSees.setOnGodSeesRecordPauseListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordPauseListener() {
            @Override
            public void onGodSeesRecordPause(String sid) {

            }
        });

        QHVCNetGodSees.setOnGodSeesRecordResumeListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordResumeListener() {
            @Override
            public void onGodSeesRecordResume(String s) {

            }
        });
    }

    /**
     * 请求卡录时间轴
     */
    private void requestCardTimeline() {
        // Asks for every record from epoch 0 to ten minutes past now; the answer arrives through
        // the timeline listener, and a nonzero return is only logged.
        long startPosition = 0;
        long endPosition = System.currentTimeMillis() + 1000 * 600;
        int ret = QHVCNetGodSees.getGodSeesRecordTimeline(mSessionId, startPosition, endPosition);
        if (ret != 0) {
            Log.e("QilManager", "getRecordTimeline ret = " + ret);
        }
    }

    /**
     * 将录像索引按天分割后存入索引树
     */
    private void insertRecordTime(Date curTime, TreeMap<Long, List<QHVCNetGodSeesRecordTimeline>> recodeTreeMap, QHVCNetGodSeesRecordTimeline timeline, ArrayList<TimeEntity> entities) {
        //取该天的列表，不存在则创建
        long splitBegin = dayBegin(timeline.getStartMS());
        List<QHVCNetGodSeesRecordTimeline> subList = recodeTreeMap.get(splitBegin);
        if (subList == null) {
            subList = new ArrayList<>();
            // Stores into the field; at both call sites the parameter is that same map.
            this.recodeTreeMap.put(splitBegin, subList);
        }
        //判断录像片段是否在上方日期内，若否，则将插入的录像片段拆分成两段，按照天的单位划分
        //如果该录像片段跨越了三天则需要拆分多次操作
        if (!isSameDay(curTime.getTime(), timeline.getStartMS())) {
            // A record that does not start on curTime's day is cut at the next local midnight when it
            // runs past it. The
            // first piece goes into its start day's list, and the rest is inserted again by
            // recursion, so a record spanning three days is cut twice. For example, a start at
            // 23:50 with a 20-minute duration stores 23:50 to 23:59:59.999 (duration = splitMiddle
            // - 1 - start, i.e. 599999 ms). It then recurses with 00:00 of the next day and 600000
            // ms.
            long startBegin = timeline.getStartMS();
            long endTime = startBegin + timeline.getDurationMS();
            long splitMiddle = nextDay(dayBegin(startBegin));
            subList.add(new QHVCNetGodSeesRecordTimeline(startBegin, Math.min(endTime, splitMiddle - 1) - startBegin));
            Log.e("xx", "split time. " + getTimeString(startBegin) + "-----" + getTimeString(endTime) + "\n" + "add record time begin = " + getTimeString(startBegin) + " end = " + getTimeString(startBegin + (splitMiddle - 1 - startBegin)));

            if (splitMiddle < endTime) {
                // The remainder starts at the next midnight; when that is curTime's day it takes
                // the else branch and also becomes a ruler entity.
                insertRecordTime(curTime, recodeTreeMap, new QHVCNetGodSeesRecordTimeline(splitMiddle, endTime - splitMiddle), entities);
            }
        } else {
            // Records starting on curTime's day are stored whole, even when they run past
            // midnight, and are the only ones added to entities.
            subList.add(timeline);
            entities.add(new TimeEntity(timeline, Color.parseColor("#8075AEF9")));
        }
    }

    /**
     * 用指定日期的录像片段更新时间轴
     */
    private void updateRecordTimeline(long selectKey, List<QHVCNetGodSeesRecordTimeline> timelines) {
        // timelines must be non-null and non-empty, since the first element is read unguarded. The
        // ruler gets one entity per segment; the loop below walks the segments and adds a new
        // entity to newEntities each time the previous end is not exactly the next start.
        long currentKey = dayBegin(selectKey);
        List<TimeEntity> list = new ArrayList<>();
        for (QHVCNetGodSeesRecordTimeline qhvcNetGodSeesRecordTimeline : timelines) {
            list.add(new TimeEntity(qhvcNetGodSeesRecordTimeline, Color.parseColor("#8075AEF9")));
        }
        TimeLineEntity timeLineEntity = new TimeLineEntity(list);
        List<TimeEntity> newEntities = new ArrayList<>();
        QHVCNetGodSeesRecordTimeline qhvcNetGodSeesRecordTimeline = timeLineEntity.list.get(0).qhvcNetGodSeesRecordTimeline;
        QHVCNetGodSeesRecordTimeline qhvcSession = new QHVCNetGodSeesRecordTimeline(qhvcNetGodSeesRecordTimeline.getStartMS(), qhvcNetGodSeesRecordTimeline.getDurationMS());
        for (int i = 0; i < list.size(); i++) {
            QHVCNetGodSeesRecordTimeline sessionRecord = list.get(i).qhvcNetGodSeesRecordTimeline;
            if (qhvcSession.getStartMS() + qhvcSession.getDurationMS() != sessionRecord.getStartMS()) {
                newEntities.add(new TimeEntity(qhvcSession, Color.parseColor("#8075AEF9")));
            }
            qhvcSession.setStartMS(sessionRecord.getStartMS());
            qhvcSession.setDurationMS(sessionRecord.getDurationMS());
        }
        newEntities.add(new TimeEntity(qhvcSession, Color.parseColor("#8075AEF9")));
        if (newEntities.size() > 0) {
            // In landscape it returns before selectDate is set, so the timestamp listener keeps
            // using the earlier day.
            if (!isPortrait()) {
                return;
            }
            this.selectDate = currentKey;
            activityDataBinding.timeRulerBar.setColorScale(timeLineEntity);
            // A key at midnight moves the cursor to the first segment start; any other key sets
            // the cursor to its second offset within the day, e.g. midnight + 3600000 gives 3600.
            if (currentKey == selectKey) {
                activityDataBinding.timeRulerBar.setCursorValue(timeLineEntity.list.get(0).qhvcNetGodSeesRecordTimeline.getStartMS());
            } else {
                activityDataBinding.timeRulerBar.setCursorValue((int) (selectKey - currentKey) / 1000);
            }
            // Hides the empty view when message rows exist.
            if (cdList.size() > 0 && activityDataBinding.llNotData.getVisibility() == View.VISIBLE) {
                activityDataBinding.llNotData.setVisibility(View.GONE);
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Midnight of the day the ruler shows in card mode, 0 until updateRecordTimeline runs in
     * portrait.
     */
    private long selectDate = 0;

    /**
     * 调用底层seek接口，并记录seek触发时间
     */
    private boolean netVideoDeviceSeek(long seekTime) {
        // A zero return records the seek time for isUpdateTimeline and returns true; any other
        // code is shown in a toast and returns false.
        final int ret = QHVCNetGodSees.setGodSeesRecordSeek(mSessionId, seekTime, -1L);
        if (ret == 0) {
            lastSeekTick = System.currentTimeMillis();
            return true;
        } else {
            toast("recordSeek ret = " + ret);
            return false;
        }
    }

    /**
     * Values of one hour (3600000) or more format as HH:mm:ss and smaller ones as mm:ss, both
     * through the default time zone.
     */
    public static String getTimeString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdfShort = new SimpleDateFormat("mm:ss");
        SimpleDateFormat sdfTest = new SimpleDateFormat("MM_dd_HH_mm_ss_SSS");
        if (time >= 1000 * 60 * 60) {
            return sdf.format(new Date(time));
        } else {
            return sdfShort.format(new Date(time));
        }
    }

    /**
     * 当前是否需要更新时间轴和当前时间
     */
    private boolean isUpdateTimeline() {
        if (trvTimelineViewMove) {
            return false;
        }
        // After a seek at T an update at T + 1000 is refused and one at T + 1300 is accepted.
        return !(System.currentTimeMillis() - lastSeekTick < 1200);
    }

    /**
     * Expects epoch milliseconds and returns local midnight of that day in the default time zone.
     */
    private static long dayBegin(long timeSeconds) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(timeSeconds);
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * True when both millis fall on the same local year, month and day.
     */
    private static boolean isSameDay(long time1, long time2) {
        java.util.Calendar cal1 = java.util.Calendar.getInstance();
        cal1.setTimeInMillis(time2);
        java.util.Calendar cal2 = java.util.Calendar.getInstance();
        cal2.setTimeInMillis(time1);
        return cal1.get(java.util.Calendar.YEAR) == cal2.get(java.util.Calendar.YEAR) &&
                cal1.get(java.util.Calendar.MONTH) == cal2.get(java.util.Calendar.MONTH) &&
                cal1.get(java.util.Calendar.DAY_OF_MONTH) == cal2.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Uses Calendar.add, so the result is the next local midnight even across a daylight-saving
     * change where the day is 23 or 25 hours.
     */
    private static long nextDay(long dateTime) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(dateTime);
        cal.add(java.util.Calendar.DATE, 1);
        return cal.getTimeInMillis();
    }

    private boolean timeBarType;
    /**
     * Posted 200 ms after a configuration change; it ignores the message code and re-pauses the
     * mode's player when the play box was off, since onConfigurationChanged called start() on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!savePlay && playBackType) {
                mQhvcPlayer.pause();
            } else if ((!savePlay && !playBackType)) {
                cloudPlayer.pause();
            }
        }
    };

    /**
     * 消息列表条目点击事件
     */
    @Override
    public void onClick(int position, int row) {
        // The row's ctime is in seconds. Card mode seeks straight to it and sets the ruler to that
        // day; cloud mode puts the cursor on the row's day at tm's time of day and calls initData,
        // whose load chain ends in refreshLoadMessage playing the clip at the row's time.
        MessageEntity.Data.Item.TData tdata = cdList.get(position).getTdata();
        if (playBackType) {
            netVideoDeviceSeek(tdata.getCtime() * 1000L);
            long rangeStart = SdfUtils.parseAll(getStringStart(SdfUtils.formatAll(tdata.getCtime() * 1000L))).getTime();
            long rangeEnd = SdfUtils.parseAll(getStringEnd(SdfUtils.formatAll(tdata.getCtime() * 1000L))).getTime();
            activityDataBinding.timeRulerBar.setRange(rangeStart, rangeEnd);
            activityDataBinding.timeRulerBar.setMode("unit 1 minute");
        } else {
            Date curTime = new Date(tdata.getCtime() * 1000L);
            long rangeStart = SdfUtils.parseAll(getStringStart(SdfUtils.formatAll(curTime))).getTime();
            long rangeEnd = SdfUtils.parseAll(getStringEnd(SdfUtils.formatAll(curTime))).getTime();
            activityDataBinding.timeRulerBar.setRange(rangeStart, rangeEnd);
            activityDataBinding.timeRulerBar.setMode("unit 1 minute");
            activityDataBinding.timeRulerBar.setCursorValue(getDateStart(curTime, tm));
            initData(curTime);
        }
    }

    /**
     * 获取每天的时间轴开始值
     */
    public String getStringStart(String dateTime) {
        // Keeps the text before the first space, the date part of SdfUtils.formatAll, and pins it
        // to the start of the day.
        String[] split = dateTime.split(" ");
        return split[0] + " 00:00:00";
    }

    /**
     * Ends one second before the next midnight, so the ruler range covers 00:00:00 to 23:59:59.
     */
    public String getStringEnd(String dateTime) {
        String[] split = dateTime.split(" ");
        return split[0] + " 23:59:59";
    }

    /**
     * A null curTime uses today for the range and tm as the cursor; otherwise the cursor is
     * curTime's day at tm's time of day. Card mode then loads messages with isSame false, while
     * cloud mode loads the clip list first, which chains to the messages.
     */
    private void initData(Date curTime) {
        long timeBarStart;
        long timerBarEnd;
        if (curTime == null) {
            timeBarStart = SdfUtils.parseAll(getStringStart(SdfUtils.formatAll(System.currentTimeMillis()))).getTime();
            timerBarEnd = SdfUtils.parseAll(getStringEnd(SdfUtils.formatAll(System.currentTimeMillis()))).getTime();
        } else {
            timeBarStart = SdfUtils.parseAll(getStringStart(SdfUtils.formatAll(curTime))).getTime();
            timerBarEnd = SdfUtils.parseAll(getStringEnd(SdfUtils.formatAll(curTime))).getTime();
        }
        activityDataBinding.timeRulerBar.setRange(timeBarStart, timerBarEnd);
        activityDataBinding.timeRulerBar.setMode("unit 1 minute");
        if (curTime == null) {
            activityDataBinding.timeRulerBar.setCursorValue(tm);
        } else {
            activityDataBinding.timeRulerBar.setCursorValue(getDateStart(curTime, tm));
        }
        if (playBackType) {
            MessageParameter parameter = new MessageParameter();
            parameter.setProduct_key(pk);
            parameter.setDevice_name(dn);
            parameter.setIs_rollover("2");
            parameter.setDate(SdfUtils.formatBefore(curTime));
            loadMessage(parameter, curTime, false, false);
        } else {
            loadCloudMessage(curTime);
        }
    }

    /**
     * Keeps only clips with nonzero duration, converting ctime and duration from seconds to ms for
     * the ruler. It then posts LOAD_MESSAGE with arg1 0, so loadMessage runs with isSame false and
     * its LOAD_MESSAGE_NOTIFY starts playback through refreshLoadMessage.
     */
    public void loadCloudMessage(Date curTime) {
        MessageListParameter parameter = new MessageListParameter();
        if (curTime == null) {
            parameter.setDate(SdfUtils.formatBefore(System.currentTimeMillis()));
        } else {
            parameter.setDate(SdfUtils.formatBefore(curTime));
        }
        QilManager.getInstance().getCloudStorageVideoListWithProductkey(pk, dn, parameter, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK云视频列表,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String successContent) {
                LogUtils.v("QilManager", "IotSDK onSuccess:" + successContent);
                if (checkOut(successContent)) {
                    logoutWithQT();
                } else {
                    activityDataBinding.llNotData.setVisibility(View.GONE);
                    VideoItemEntity videoItemEntity = new Gson().fromJson(successContent, VideoItemEntity.class);
                    // cloudList is cleared only when the response has messages; an empty response
                    // keeps the previous list and shows the empty view.
                    if (videoItemEntity.getData().getMessages() != null && videoItemEntity.getData().getMessages().size() > 0) {
                        cloudList.clear();
                        List<VideoItemEntity.DataBean.MessagesBean> messages = videoItemEntity.getData().getMessages();
                        ArrayList<TimeEntity> entities = new ArrayList<>();
                        for (int i = 0; i < messages.size(); i++) {
                            VideoItemEntity.DataBean.MessagesBean.VideoBean video = messages.get(i).getVideo();
                            if (video.getDuration() != 0) {
                                cloudList.add(messages.get(i));
                                QHVCNetGodSeesRecordTimeline singleRecord = new QHVCNetGodSeesRecordTimeline(messages.get(i).getCtime() * 1000L, video.getDuration() * 1000L);
                                TimeEntity value = new TimeEntity(singleRecord, Color.parseColor("#8075AEF9"));
                                entities.add(value);
                            }
                        }
                        timeLineEntityCloud = new TimeLineEntity(entities);
                        handler.sendEmptyMessage(TIMEBAR_NOTIFY);
                        Message message = Message.obtain();
                        message.what = LOAD_MESSAGE;
                        message.obj = curTime;
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    } else {
                        activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "IotSDK消息列表,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String errorStatus) {
                LogUtils.v("QilManager", "IotSDK消息列表,onError:" + errorStatus);
            }
        });
    }

    /**
     * isLoadMore appends to cdList and ends the load-more spinner, otherwise cdList is replaced
     * and the refresh spinner ends; isSame false posts LOAD_MESSAGE_NOTIFY so refreshLoadMessage
     * repaints and, in cloud mode, plays.
     */
    public void loadMessage(MessageParameter parameter, Date curTime, boolean isSame, boolean isLoadMore) {
        QilManager.getInstance().getDeviceMessageListWithProductkey(parameter, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK消息列表,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String successContent) {
                LogUtils.v("QilManager", "IotSDK消息列表,onSuccess:" + successContent);
                if (checkOut(successContent)) {
                    logoutWithQT();
                } else {
                    if (!isLoadMore) {
                        cdList.clear();
                    }
                    MessageEntity messageEntity = new Gson().fromJson(successContent, MessageEntity.class);
                    nextId = messageEntity.getData().getNextid();
                    loadDate = curTime;
                    try {
                        if (messageEntity.getData().getItems() != null && messageEntity.getData().getItems().size() > 0) {
                            // Rows are added before the marks, so a missing timeline entity throws
                            // after cdList is filled and the rows still show through
                            // ADAPTER_NOTIFY.
                            cdList.addAll(messageEntity.getData().items);
                            ArrayList<MessageEntity.Data.Item> items = messageEntity.getData().items;
                            for (int i = 0; i < items.size(); i++) {
                                MessageEntity.Data.Item.TData tdata = items.get(i).getTdata();
                                // Each message becomes a 10000 ms mark at its ctime (seconds times
                                // 1000) on the active mode's timeline entity, which must already
                                // exist.
                                QHVCNetGodSeesRecordTimeline singleRecord = new QHVCNetGodSeesRecordTimeline(tdata.getCtime() * 1000L, 10 * 1000L);
                                TimeEntity timeEntity = new TimeEntity(singleRecord, Color.parseColor("#80D5A084"));
                                if (playBackType) {
                                    timeLineEntityCd.list.add(timeEntity);
                                } else {
                                    timeLineEntityCloud.list.add(timeEntity);
                                }
                            }
                            handler.sendEmptyMessage(TIMEBAR_NOTIFY);
                        } else {
                            // An empty load-more page ends paging until the next refresh
                            // re-enables it.
                            if (isLoadMore) {
                                nextId = null;
                                activityDataBinding.recyclerViewCd.setLoadingMoreEnabled(false);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } finally {
                        if (isLoadMore) {
                            activityDataBinding.recyclerViewCd.loadMoreComplete();
                        } else {
                            activityDataBinding.recyclerViewCd.refreshComplete();
                        }
                    }
                    handler.sendEmptyMessage(ADAPTER_NOTIFY);
                    if (!isSame) {
                        Message message = Message.obtain();
                        message.what = LOAD_MESSAGE_NOTIFY;
                        message.arg1 = 1;
                        message.obj = curTime;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "IotSDK消息列表,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String errorStatus) {
                LogUtils.v("QilManager", "IotSDK消息列表,onError:" + errorStatus);
            }
        });
    }

    /**
     * Paints the ruler with the entity for tp's mode. With scroll in cloud mode it plays the clip
     * containing curTime, or falls back to the last cloudList entry when none does.
     */
    public void refreshLoadMessage(Date curTime, boolean scroll) {
        if (tp) {
            activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCd);
            timeBarType = false;
        } else if (!tp) {
            activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCloud);
            timeBarType = false;
        }
        if (!playBackType) {
            if (scroll) {
                int cloudPosition = getCloudPosition(curTime.getTime());
                this.cloudPosition = cloudPosition;
                if (cloudPosition != -1) {  // 有云视频 播放云视频 -1为无云视频
                    getPlayUrl(cloudPosition, curTime.getTime());
                } else { // 当前时间无云视频 跳至当天第一段
                    try {
                        // tips true makes notifyCloudTime restart that clip instead of seeking
                        // inside the current one.
                        notifyCloudTime(cloudList.get(cloudList.size() - 1).getCtime() * 1000L, true);
                        toast("当前时间暂无云存,已为您跳至当天第一段");
                    } catch (ArrayIndexOutOfBoundsException e) {
                        toast("当天暂无云存");
                    }
                }
            }
        }
    }

    /**
     * 取curTime的日期与tm的时间部分拼接后的时间戳
     */
    public long getDateStart(Date curTime, long tm) {
        // For a curTime on some day and tm at 14:30:05, the result is that day at 14:30:05.
        return SdfUtils.parseAll(SdfUtils.formatBefore(curTime) + " " + SdfUtils.formatAfter(tm)).getTime();
    }

    @Override
    public void onStartTrackingTouch(long value) {

    }

    @Override
    public void onStopTrackingTouch(long value) {
        // Checking play resumes a paused session or player before the seek.
        activityDataBinding.cbPlay.setChecked(true);
        if (playBackType) {
            netVideoDeviceSeek(value);
        } else {
            notifyCloudTime(value, false);
        }
    }

    @Override
    public void onProgressChanged(long value, boolean fromUser) {

    }

    /**
     * Compares value with the clip now playing (cloudPosition, or the last entry when it is -1).
     * Inside that clip and without tips it seeks by fraction, e.g. clip start 200 s, duration 100
     * s, value 250000 gives 0.5 and with curTotal 100000 seeks to 50000; otherwise it releases the
     * player and fetches the clip containing value.
     */
    public void notifyCloudTime(long value, boolean tips) {
        try {
            if (this.cloudList == null || this.cloudList.size() <= 0) {
                return;
            }
            VideoItemEntity.DataBean.MessagesBean messagesBean = null;
            if (this.cloudPosition >= 0) {
                messagesBean = cloudList.get(this.cloudPosition);
            } else {
                messagesBean = cloudList.get(cloudList.size() - 1);
            }
            int cloudPosition = getCloudPosition(value);
            // cloudPosition is updated before the check, so a miss leaves it at -1.
            this.cloudPosition = cloudPosition;
            if (cloudPosition != -1) {
                long ctime = messagesBean.getCtime() * 1000L;
                long leftCtime = messagesBean.getCtime() * 1000L;
                long duration = messagesBean.getVideo().getDuration();
                long rightCtime = leftCtime + duration * 1000L;
                // Bounds are strict, so a value exactly at the clip start restarts the clip
                // through getPlayUrl.
                if (value > ctime && value < rightCtime && !tips) {
                    float plush = (value - ctime) * 1.0f / (messagesBean.getVideo().getDuration() * 1000L) * 1.0f;
                    if (curTotal != 0) {
                        cloudPlayer.seekTo((int) (curTotal * plush));
                    }
                    return;
                }
                if (cloudPlayer != null) {
                    cloudPlayer.pause();
                    cloudPlayer.stop();
                    cloudPlayer.release();
                    cloudPlayer = null;
                    activityDataBinding.playViewCloud.onStop();
                }
                if (cloudList.size() > 0) {
                    getPlayUrl(cloudPosition, value);
                }
            } else {
                toast("该时间段没有云存！");
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last total reported by onProgressChange; 0 before the first report, which makes in-clip
     * seeks do nothing.
     */
    private int curTotal;

    /**
     * Re-inflates the same layout in both orientations, so every binding view is new; sizes,
     * checkbox states, chronometer, listeners, list adapter, ruler colors, day label and arrow
     * state are reapplied, and the existing player is attached to the new view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d("QilManager", "onConfigurationChanged");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_record);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_record);
        }
        LinearLayout.LayoutParams layoutParams = null;
        if (isPortrait()) {
            // The portrait height is restored only once a video size callback has set myHeight;
            // the params are applied in a post after layout.
            if ((int) myHeight != 0) {
                layoutParams = (LinearLayout.LayoutParams) activityDataBinding.playView.getLayoutParams();
                layoutParams.height = (int) myHeight;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (playBackType) {
                    final LinearLayout.LayoutParams finalLayoutParams1 = layoutParams;
                    activityDataBinding.playView.post(new Runnable() {
                        @Override
                        public void run() {
                            activityDataBinding.playView.setLayoutParams(finalLayoutParams1);
                        }
                    });
                } else {
                    final LinearLayout.LayoutParams finalLayoutParams1 = layoutParams;
                    activityDataBinding.playViewCloud.post(new Runnable() {
                        @Override
                        public void run() {
                            activityDataBinding.playViewCloud.setLayoutParams(finalLayoutParams1);
                        }
                    });
                }
            }
        } else {
            activityDataBinding.playView.setVideoRatio(16f / 9f);
            // Landscape width is screen height times 16/9, e.g. 1080 high gives 1920 wide.
            float w = getScreenHeight() * 1.0f * (16f / 9f);
            layoutParams = (LinearLayout.LayoutParams) activityDataBinding.playView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = (int) w;
            if (playBackType) {
                final LinearLayout.LayoutParams finalLayoutParams1 = layoutParams;
                activityDataBinding.playView.post(new Runnable() {
                    @Override
                    public void run() {
                        activityDataBinding.playView.setLayoutParams(finalLayoutParams1);
                    }
                });
            } else {
                final LinearLayout.LayoutParams finalLayoutParams2 = layoutParams;
                activityDataBinding.playViewCloud.post(new Runnable() {
                    @Override
                    public void run() {
                        activityDataBinding.playViewCloud.setLayoutParams(finalLayoutParams2);
                    }
                });
            }
        }
        // These run before initCbChangeListener, so the new checkboxes take the saved state
        // without firing pause or recorder logic.
        activityDataBinding.cbPlay.setChecked(savePlay);
        activityDataBinding.cbVideo.setChecked(recordVideo);
        if (recordVideo) {
            activityDataBinding.llLuping.setVisibility(View.VISIBLE);
            // The base is back-dated by the elapsed "mm:ss", e.g. "01:30" subtracts 90000 ms, so
            // the count continues.
            activityDataBinding.chronmoeter.setBase(SystemClock.elapsedRealtime() - forMatRecordTime(recordTv));
            activityDataBinding.chronmoeter.start();
        }
        playBackType = SpUtils.getSpUtils(this, CameraApplication.spName).getBooleanValue("sp_playback_type");
        if (playBackType) {
            activityDataBinding.lyPlayTwo.setVisibility(View.VISIBLE);
        } else {
            activityDataBinding.lyPlayTwo.setVisibility(View.INVISIBLE);

        }
        if (playBackType && isPortrait()) {
            activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cd_select);
        } else if (!playBackType && isPortrait()) {
            activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cloud_select);
        }
        initListener();
        initCbChangeListener();
        initPlayView();

        if (isPortrait()) {
            try {
                if (cdList == null) {
                    initData(null);
                }
                // A new adapter over the same cdList keeps the loaded rows.
                initRecyclerData();
                if (playBackType) {
                    activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCd);
                } else {
                    activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCloud);
                }
                activityDataBinding.tvTime.setText(calStrTime);
                if (calSaveDate != null) {
                    // calendarView belongs to the popup, which is not rebuilt, so it is only
                    // scrolled back to the saved date.
                    calendarView.scrollToCalendar(getYear(calSaveDate), calSaveDate.getMonth() + 1, calSaveDate.getDate());
                }
                if (calRigIsMax) {
                    activityDataBinding.ivTimeRight.setAlpha(0.5f);
                    activityDataBinding.ivTimeRight.setEnabled(false);
                } else {
                    activityDataBinding.ivTimeRight.setAlpha(1f);
                    activityDataBinding.ivTimeRight.setEnabled(true);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        if (playBackType && mQhvcPlayer != null) {
            activityDataBinding.playView.onPlay();
            activityDataBinding.playView.setPlayer(mQhvcPlayer);
            mQhvcPlayer.setDisplay(activityDataBinding.playView);
            // start() runs even when playback was paused; mHandler pauses it again 200 ms later if
            // the play box was off.
            mQhvcPlayer.start();
            activityDataBinding.load.setVisibility(View.GONE);
            try {
                if (timelineList != null) {
                    if (isPortrait()) {
                        // Rebuilds the ruler for the stored day key, which also resets the cursor
                        // to that day's first segment.
                        this.timelineList = recodeTreeMap.get(key);
                        updateRecordTimeline(key, timelineList);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (!playBackType && cloudPlayer != null) {
            activityDataBinding.playViewCloud.onPlay();
            activityDataBinding.playViewCloud.setPlayer(cloudPlayer);
            cloudPlayer.setDisplay(activityDataBinding.playViewCloud);
            cloudPlayer.start();
            activityDataBinding.load.setVisibility(View.GONE);
        }
        mHandler.sendEmptyMessageDelayed(100, 200);
    }

    //"分:秒"时间串转毫秒
    public int forMatRecordTime(String strTime) {
        // Expects exactly "mm:ss": "02:05" gives (2 * 60 + 5) * 1000 = 125000.
        String[] split = strTime.split(":");
        int min = Integer.parseInt(split[0]);
        int sec = Integer.parseInt(split[1]);
        return (min * 60 + sec) * 1000;
    }

    /**
     * Ruler entities for card mode: created from the day's records in timelineAfterSuccess and
     * extended with message marks by loadMessage.
     */
    private TimeLineEntity timeLineEntityCd;

    /**
     * Ruler entities for cloud mode: created in loadCloudMessage and extended with message marks
     * by loadMessage.
     */
    private TimeLineEntity timeLineEntityCloud;

    /**
     * Last playback timestamp reported by the card session.
     */
    private long playPosition = 0;

    /**
     * Midnight key of the card day shown, used to rebuild the ruler after a configuration change.
     */
    private long key;

    /**
     * Wall time of the last successful seek; isUpdateTimeline ignores playback timestamps for 1200
     * ms after it.
     */
    private long lastSeekTick = 0;
    private boolean trvTimelineViewMove = false;
    /**
     * Session value from the card session's onSuccess, needed by clip downloads.
     */
    private QHVCSdkValue myQhvcSdkValue;
    private String mySessionId;
}
