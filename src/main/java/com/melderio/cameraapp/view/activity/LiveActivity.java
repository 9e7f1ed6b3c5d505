/*
 * Plays a device's live video through QVSSDKManager sessions and surrounds it with a day timeline,
 * a paged device-message list, talk, recording, snapshot, picture quality and pan-tilt controls.
 * onCreate ends with recordView, which opens a RECORD session; that session's success starts the
 * LIVE session in playStart, whose success registers the card-timeline listeners and calls
 * initData. initData fetches the cloud video list, which posts LOAD_MESSAGE so the message list
 * loads after the cloud timeline exists. Network and SDK callbacks hand UI work to the main-thread
 * `handler` by its what codes or to runOnUiThread. On rotation the layout is rebound and rebuilt
 * from state held in fields such as useRTC, cloudState, recordVideo and qualityType.
 */
package com.melderio.cameraapp.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kubi.timeruler.BaseScaleBar;
import com.melderio.cameraapp.CameraApplication;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.databinding.LiveActivityDataBinding;
import com.melderio.cameraapp.entity.AttributeEntity;
import com.melderio.cameraapp.entity.BoxEntity;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.entity.MessageEntity;
import com.melderio.cameraapp.entity.ResultEntity;
import com.melderio.cameraapp.entity.TimeEntity;
import com.melderio.cameraapp.entity.TimeLineEntity;
import com.melderio.cameraapp.entity.VideoItemEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SdfUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.utils.StorageUtils;
import com.melderio.cameraapp.view.MyRockerView;
import com.melderio.cameraapp.view.adapter.MessageAdapter;
import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.QVSRTCCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.architecture.global.Global;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.manager.QVLManager;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.MessageListParameter;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.api.QHVCNetGodSees;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the box-overlay surface callback, the click listener for views, the
 * message-item listener, the timeline cursor listener and the rocker direction listener, so all of
 * these share the fields below.
 */
public class LiveActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, OnCliListener, BaseScaleBar.OnCursorListener, MyRockerView.OnShakeListener {

    /**
     * Message what codes handled by `handler`; each value is distinct, so handleMessage can
     * dispatch on it. NOTDATA_DISMISS has the same value as LiveRequestCode, but the two travel on
     * separate channels (handler messages and permission request codes) and never meet.
     */
    public static final int BOX_DISMISS = 0X100;//显示框消失
    public static final int NOTDATA_DISMISS = 0X200;//暂时无数据消失
    public static final int NOTDATA_SHOW = 0X300;//暂时无数据出现
    public static final int ADAPTER_NOTIFY = 0X400;//适配器刷新
    public static final int TIMEBAR_NOTIFY = 0X500;//数据条刷新
    public static final int AUDIO_DB = 0X600;//音频分贝
    public static final int LOAD_MESSAGE = 0X700;//加载消息

    private static final String PK_KEY = "pk";
    private static final String DN_KEY = "dn";
    private static final String DT_KEY = "dt";
    private static final String TM_KEY = "tm";
    private static final String TP_KEY = "tp";

    /**
     * BUFFER_SIZE is computed once, when the class is loaded, for 8000 Hz mono 16-bit PCM;
     * getNoiseLevel uses it both as the AudioRecord buffer size and as the length of its sample
     * array.
     */
    static final int SAMPLE_RATE_IN_HZ = 8000;
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    AudioRecord mAudioRecord;
    /**
     * Loop flag for the thread started by getNoiseLevel; that thread keeps sampling only while it
     * is true.
     */
    boolean isGetVoiceRun;
    /**
     * Fourteen level images filled by createRTCDrawable; the AUDIO_DB branch of `handler` picks
     * one of them by index.
     */
    private Drawable[] micImages;
    private Random random = new Random();

    private LiveActivityDataBinding activityDataBinding;
    private IQHVCPlayerAdvanced mQhvcPlayer;
    public static final int LiveRequestCode = 0X200;//此页面返回的请求码
    private static final String TAG = "TAGLiveActivity";
    //传过来的参数
    private String pk = "";
    private String dn = "";
    private String groupId;//房间号
    private String dt = "直播";
    private long seekTimeMillis;//开始时间
    private boolean useCdStorage;//存储类型
    private float myHeight;//播放窗口高度

    /**
     * While talk is on, this swaps the signal icon for one of three images chosen at random every
     * 200 ms. It keeps itself going by re-posting message 1, so the only way to stop it is
     * removeMessages(1), as done when cbRtc is unchecked and in onDestroy.
     */
    private Handler rtcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // nextInt(3) returns 0, 1 or 2, so exactly one of the cases below runs on every tick.
            int nextInt = random.nextInt(3);
            LogUtils.e("QilManager", "random:" + nextInt);
            switch (nextInt) {
                case 0:
                    activityDataBinding.ivDb.setBackgroundResource(R.mipmap.ic_cm_live_signal_01);
                    break;
                case 1:
                    activityDataBinding.ivDb.setBackgroundResource(R.mipmap.ic_cm_live_signal_02);
                    break;
                case 2:
                    activityDataBinding.ivDb.setBackgroundResource(R.mipmap.ic_cm_live_signal_03);
                    break;
            }
            rtcHandler.sendEmptyMessageDelayed(1, 200);

        }
    };

    //当前播放view
    private String bSessionId;
    //当前播放类型
    private boolean useRTC = false;//打电话
    /**
     * Whether the pan-tilt panel is on; onConfigurationChanged restores cbCloud and the panel from
     * it.
     */
    private boolean cloudState = false;//开始云台
    /**
     * Set by getDeviceAtt when the device properties contain a PTZ entry; the cbCloud listener
     * refuses to switch on while this is false.
     */
    private boolean cloudIsOpen = false;
    /**
     * Loaded from the "sp_draw_box" preference and also used as the loop condition of the drawing
     * thread; onPause and onDestroy clear it, so the thread stops after its current frame.
     */
    private boolean drawBox = false;//是否绘框
    /**
     * Mirrors cbVideo so a rotation can re-check the box and resume the chronometer.
     */
    private boolean recordVideo = false;//是否录制视频
    /**
     * Mirrors cbQuality; it is restored into the new checkbox after a rotation.
     */
    private boolean qualityType = false;//画质
    /**
     * True means the card timeline is shown; its value is passed as "tp" to RecordActivity and is
     * flipped by the ivStorageType button.
     */
    private boolean storageType = true;//存储类型变化标识

    /**
     * Persisted "sp_playback_type" preference, reread in onCreate and onResume; loadMessage uses
     * it to choose which timeline to redraw.
     */
    private boolean playBackType = false;//是否是断电回放-》本地存储

    /**
     * Id of the current LIVE session, taken from the clock in playStart, so every restart gets a
     * new id; talk, onPause and onDestroy address the session through it.
     */
    private String mSessionId;

    /**
     * Last chronometer text, saved on every tick, so onConfigurationChanged can turn it back into
     * milliseconds with forMatRecordTime.
     */
    private String recordTv;//录播时长
    /**
     * Paging cursor returned by the message list; onLoadMore sends it back, and it is set to null
     * once a load-more page comes back empty.
     */
    private String nextId;
    /**
     * Month-day text of the last clicked calendar day; clicking the same day again does not open
     * RecordActivity a second time.
     */
    private String selTime;

    //设置
    private Gson gson;
    //是否重新创建
    private int flag = 0;
    //画框相关
    private ArrayList<BoxEntity> boxEntities;
    /**
     * Holder of the transparent overlay surface; only the drawing thread locks and posts canvases
     * on it.
     */
    private SurfaceHolder boxHolder;
    //设备消息相关
    private Date loadDate;
    /**
     * Adapter over cdList; it is redrawn only when ADAPTER_NOTIFY reaches `handler`.
     */
    private MessageAdapter messageAdapter;
    //日历相关
    private PopupWindow popupWindow;
    private CalendarView calendarView;
    private TextView tvResult;
    private LinearLayout layDate;
    //时间条相关
    private TimeLineEntity timeLineEntityCd, timeLineEntityCloud;//时间条
    /**
     * Keyed by local midnight in milliseconds; each value holds the pieces of card recordings that
     * fall inside that day, as split by insertRecordTime.
     */
    private TreeMap<Long, List<QHVCNetGodSeesRecordTimeline>> recodeTreeMap = new TreeMap<>();
    /**
     * The same list instance is handed to MessageAdapter, so the adapter sees every change made
     * here: a refresh clears it and a load-more appends to it.
     */
    private ArrayList<MessageEntity.Data.Item> cdList = new ArrayList<>();
    /**
     * The calendar's current day, captured when the popup is set up; changeDataTime steps from
     * this day rather than from the day on screen.
     */
    private int curYear;
    private int curMonth;
    private int curDay;

    private boolean trvTimelineViewMove = false;
    /**
     * True only when chePermission found every permission already granted or the first requested
     * permission was granted; the cbRtc listener refuses to start talk without it.
     */
    private boolean perIsOpen = false;
    private long lastSeekTick = 0L;

    /**
     * The string extras replace the field defaults, and a missing one yields null. The permission
     * check runs before initListener because cbRtc depends on perIsOpen. recordView runs last and
     * starts the session chain for today.
     */
    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        activityDataBinding = DataBindingUtil.setContentView(LiveActivity.this, R.layout.activity_live);
        try {
            pk = getIntent().getStringExtra("pk");
            dn = getIntent().getStringExtra("dn");
            dt = getIntent().getStringExtra("dt");
            groupId = getIntent().getStringExtra("groupId");
            // Defaults to 0 when the caller passes no time; initData then uses it as the timeline
            // cursor, directly or combined with a day through getDateStart.
            seekTimeMillis = getIntent().getLongExtra("tm", 0);//从消息和录播过来的会有时间
            useCdStorage = getIntent().getBooleanExtra("tp", true);//存储类型
            activityDataBinding.tvTitle.setText(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断权限
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.RECORD_AUDIO);
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        chePermission(list, LiveRequestCode);
        gson = new Gson();
        drawBox = SpUtils.getSpUtils(LiveActivity.this, CameraApplication.spName).getBooleanValue("sp_draw_box");
        playBackType = SpUtils.getSpUtils(LiveActivity.this, CameraApplication.spName).getBooleanValue("sp_playback_type");
        // storageType starts equal to the saved playback type, so the toggle icon, the shown
        // timeline and the "tp" extra agree.
        storageType = playBackType;
        if (playBackType) {
            activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cd_select);
        } else {
            activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cloud_select);
        }
        if (drawBox)
            initSurfaceView();

        initPlayView();
        initListener();
        initPopupWindow();
        initRecyclerView();
        // The LIVE session is not created here; it starts only when this RECORD session reports
        // success.
        recordView(new Date(System.currentTimeMillis()));
    }

    /**
     * Builds the fourteen level images in order, so index 0 is the first image and index 13 the
     * last; the AUDIO_DB branch of `handler` indexes into this array.
     */
    public void createRTCDrawable() {
        micImages = new Drawable[]{getResources().getDrawable(R.mipmap.ic_cm_live_signal_01),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_02),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_03),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_04),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_05),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_06),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_07),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_08),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_09),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_10),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_11),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_12),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_13),
                getResources().getDrawable(R.mipmap.ic_cm_live_signal_14)};
    }

    /**
     * After this, createRTCDrawable must run again before any AUDIO_DB message is handled, because
     * that branch reads micImages.
     */
    public void destroyRTCDrawable() {
        micImages = null;
    }


    /**
     * In portrait the preferences are reread, since SettingActivity may have changed them, and the
     * timeline and device attributes are refreshed. flag is -1 only after onPause has destroyed
     * the live session, so returning here restarts it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (screenState()) {
            activityDataBinding.timeRulerBar.setCursorValue(System.currentTimeMillis());//刷新
            drawBox = SpUtils.getSpUtils(LiveActivity.this, CameraApplication.spName).getBooleanValue("sp_draw_box");
            playBackType = SpUtils.getSpUtils(LiveActivity.this, CameraApplication.spName).getBooleanValue("sp_playback_type");
            if (playBackType) {
                activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cd_select);
                activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCd);
            } else {
                activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cloud_select);
                activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCloud);
            }
            storageType = playBackType;
            // TIMEBAR_NOTIFY moves the cursor by 1 ms so the ruler redraws with the timeline that
            // has just been set.
            handler.sendEmptyMessage(TIMEBAR_NOTIFY);
            getDeviceAtt();
        }
        if (flag == -1)
            playStart(new Date(-1));
    }

    /**
     * Only the LIVE session is destroyed here; the RECORD session stays until onDestroy. useRTC is
     * reset in the destroy callback, clearing drawBox ends the overlay thread, and flag -1 marks
     * the session for restart in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        try {
            drawBox = false;
            QVSSDKManager.getInstance().destorySession(mSessionId, sessionId -> useRTC = false);
            if (activityDataBinding.playView != null) {
                activityDataBinding.playView.pauseSurface();
            }
            flag = -1;
        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the signal animation and destroys both sessions. Dropping the collections afterwards
     * means later uses meet null, which the catch blocks in the callbacks and in `handler` absorb.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        try {
            rtcHandler.removeMessages(1);
            QVSSDKManager.getInstance().destorySession(mSessionId);
            QVSSDKManager.getInstance().destorySession(bSessionId);
            mQhvcPlayer = null;
            boxEntities = null;
            recodeTreeMap = null;
            cdList = null;
            drawBox = false;
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the player to the full screen width at a 4:3 height: a width of 1080 gives 1080 * 3 /
     * 4 = 810. A missing or non-integer "screen_width" entry is caught and leaves the layout as it
     * was. onVideoSizeChanged later resizes the player to 16:9 in portrait.
     */
    private void initPlayView() {
        try {
            int screenWidth = (Integer) Global.getGlobalConfig().get("screen_width");
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activityDataBinding.playView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth * 3 / 4;
            activityDataBinding.playView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the box overlay above the video with a transparent pixel format. Registering the
     * callback makes surfaceCreated run once the surface exists, and that starts the drawing
     * thread. boxEntities starts empty each time.
     */
    private void initSurfaceView() {
        boxEntities = new ArrayList<>();
        activityDataBinding.boxSurfaceView.setVisibility(View.VISIBLE);
        boxHolder = activityDataBinding.boxSurfaceView.getHolder();
        boxHolder.addCallback(LiveActivity.this);
        activityDataBinding.boxSurfaceView.setZOrderOnTop(true);//设置为透明
        boxHolder.setFormat(PixelFormat.TRANSPARENT);//透明格式
    }

    /**
     * The overlay is first resized to 16:9, then a background thread redraws it about every 27 ms
     * while drawBox is true. It draws only the first BoxEntity: type 1 boxes with the dashed
     * paint, all others solid. Each colour takes color_y, color_u and color_v directly as the red,
     * green and blue values.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        setSurface();
        Paint realPaint = new Paint();
        realPaint.setStrokeWidth(2);
        realPaint.setTextSize(30);  //字体大小
        realPaint.setStyle(Paint.Style.STROKE);

        final Paint virPaint = new Paint();
        virPaint.setStrokeWidth(2);
        virPaint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 4 px drawn, 4 px gap, starting at phase 0.
        PathEffect effects = new DashPathEffect(new float[]{4, 4}, 0);
        virPaint.setPathEffect(effects);


        new Thread() {
            @Override
            public void run() {
                super.run();
                while (drawBox) {
                    try {
                        Thread.sleep(27);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // lockCanvas gives null once the surface is gone, which ends the loop; each
                    // canvas that is locked is posted at the bottom of the loop.
                    Canvas canvas = boxHolder.lockCanvas();
                    if (canvas == null)
                        break;
                    // Clearing every frame makes boxes disappear as soon as BOX_DISMISS has
                    // emptied the list.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (boxEntities != null && boxEntities.size() > 0) {
                        try {
                            // The SEI listener and BOX_DISMISS clear and refill this list on other
                            // threads, so the size check above can be stale; the catch then skips
                            // that frame's boxes instead of ending the thread.
                            for (BoxEntity.PData datum : boxEntities.get(0).getPdata()) {
                                if (datum.getType() == 1) {
                                    virPaint.setColor(Color.rgb(datum.color_y, datum.color_u, datum.color_v));
                                    canvas.drawRect(getBoxLeft(datum), getBoxTop(datum), getBoxRight(datum), getBoxBottom(datum), virPaint);
                                } else {
                                    realPaint.setColor(Color.rgb(datum.color_y, datum.color_u, datum.color_v));
                                    canvas.drawRect(getBoxLeft(datum), getBoxTop(datum), getBoxRight(datum), getBoxBottom(datum), realPaint);
                                }
                            }
                        } catch (IndexOutOfBoundsException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    boxHolder.unlockCanvasAndPost(canvas);
                }
            }
        }.start();

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Portrait sets the height from the width, 1080 → (int)(1080 * 9 / 16) = 607; landscape sets
     * the width from the height, 1080 → 1920. This keeps the overlay at the 16:9 frame that the
     * getBox methods assume.
     */
    private void setSurface() {
        int width = activityDataBinding.boxSurfaceView.getWidth();
        int height = activityDataBinding.boxSurfaceView.getHeight();
        ViewGroup.LayoutParams layoutParams = activityDataBinding.boxSurfaceView.getLayoutParams();
        if (screenState()) {
            layoutParams.height = (int) (width * 1f * 9 / 16);
        } else {
            layoutParams.width = (int) (height * 1f * 16 / 9);
        }
        activityDataBinding.boxSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Scales a horizontal box coordinate from the 0–8190 range onto the overlay. In portrait a
     * left of 4095 on a 1080 px wide surface gives 4095 / 8190 * 1080 = 540. In landscape the
     * frame width is taken as height * 16 / 9, computed in integer arithmetic before the multiply.
     */
    private float getBoxLeft(BoxEntity.PData datum) {

        if (screenState()) {
            return datum.getLeft() * 1.0f / 8190 * activityDataBinding.boxSurfaceView.getWidth();
        } else {
            return datum.getLeft() * 1.0f / 8190 * (activityDataBinding.boxSurfaceView.getHeight() * 16 / 9);
        }
    }

    /**
     * Vertical counterpart of getBoxLeft: in portrait the frame height is width * 9 / 16, so a top
     * of 8190 on a 1080 px wide surface gives 607, because 1080 * 9 / 16 truncates to 607. In
     * landscape the surface height is used directly.
     */
    private float getBoxTop(BoxEntity.PData datum) {
        if (screenState()) {
            return datum.getTop() * 1.0f / 8190 * (activityDataBinding.boxSurfaceView.getWidth() * 9 / 16);
        } else {

            return datum.getTop() * 1.0f / 8190 * activityDataBinding.boxSurfaceView.getHeight();
        }
    }

    /**
     * Same scaling as getBoxLeft, applied to the right edge.
     */
    private float getBoxRight(BoxEntity.PData datum) {

        if (screenState()) {
            return datum.getRight() * 1.0f / 8190 * activityDataBinding.boxSurfaceView.getWidth();
        } else {
            return datum.getRight() * 1.0f / 8190 * (activityDataBinding.boxSurfaceView.getHeight() * 16 / 9);
        }
    }

    /**
     * Same scaling as getBoxTop, applied to the bottom edge.
     */
    private float getBoxBottom(BoxEntity.PData datum) {

        if (screenState()) {
            return datum.getBottom() * 1.0f / 8190 * (activityDataBinding.boxSurfaceView.getWidth() * 9 / 16);
        } else {
            return datum.getBottom() * 1.0f / 8190 * activityDataBinding.boxSurfaceView.getHeight();
        }
    }

    /**
     * Runs again after every rotation, for the new binding. fl_back and iv_menu are wired only in
     * landscape; the early return means the timeline, date and storage controls below are wired
     * only in portrait.
     */
    private void initListener() {
        //点击事件
        activityDataBinding.ivPic.setOnClickListener(this);
        activityDataBinding.ivSet.setOnClickListener(this);
        activityDataBinding.chronmoeter.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Keeps the elapsed recording time as text so a rotation can resume the
                // chronometer from it.
                recordTv = chronometer.getText().toString();
            }
        });
        activityDataBinding.cbMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mQhvcPlayer != null) {
                    // Checked means sound on, so the player's mute flag is the inverse; playStart
                    // starts every live player muted.
                    mQhvcPlayer.setMute(!isChecked);
                }
            }
        });
        // Talk and pan-tilt exclude each other: checking this unchecks cbCloud. Talk starts and
        // stops on the LIVE session, and useRTC changes only in the SDK success callbacks, which
        // also switch the portrait panels.
        activityDataBinding.cbRtc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //是否开启权限
                if (!perIsOpen) {
                    // Unchecking here runs this listener again with false, which takes the same
                    // early return.
                    activityDataBinding.cbRtc.setChecked(false);
                    toast("请先打开对应权限");
                    return;
                }
                if (isChecked) {
                    rtcHandler.sendEmptyMessage(1);
                    activityDataBinding.cbCloud.setChecked(false);
                    QVSSDKManager.getInstance().startRTC(mSessionId, new QVSRTCCallbackAdapter() {
                        @Override
                        public void onStartSuccess(String sessionId) {
                            useRTC = true;
                            if (!screenState())
                                return;
                            activityDataBinding.clMessage.setVisibility(View.GONE);
                            activityDataBinding.clCall.setVisibility(View.VISIBLE);
                            activityDataBinding.clCloud.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // The signal animation stops at once, before the SDK confirms that talk has
                    // stopped.
                    rtcHandler.removeMessages(1);
                    QVSSDKManager.getInstance().stopRTC(mSessionId, new QVSRTCCallbackAdapter() {
                        @Override
                        public void onStopSuccess(String sessionId) {
                            useRTC = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!screenState())
                                        return;
                                    activityDataBinding.clMessage.setVisibility(View.VISIBLE);
                                    activityDataBinding.clCall.setVisibility(View.GONE);
                                    activityDataBinding.clCloud.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onStopFail(String sessionId, int code, String msg) {
                        }
                    });
                }
            }
        });
        // Checking starts an MP4 recording of the current player into a file named by the current
        // time and resets the timer. When the recorder reports success the file is added to the
        // gallery. Unchecking stops the recorder, and the outcome arrives through the same
        // listener.
        activityDataBinding.cbVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                recordVideo = isChecked;
                if (isChecked) {
                    activityDataBinding.llLuping.setVisibility(View.VISIBLE);
                    // Setting the base to now makes the chronometer count from 00:00.
                    activityDataBinding.chronmoeter.setBase(SystemClock.elapsedRealtime());//计时器清零
                    activityDataBinding.chronmoeter.start();
                    String mp4FileName = "/sdcard/DCIM/Camera/" + System.currentTimeMillis() + ".mp4";
                    LogUtils.v("QilManager", "mp4FileName:" + mp4FileName);
                    QVLManager.getInstance().startRecorder(mQhvcPlayer, mp4FileName, new IQHVCPlayerAdvanced.OnRecordListener() {
                        @Override
                        public void onRecordSuccess() {
                            StorageUtils.saveVideo(LiveActivity.this, new File(mp4FileName));
                            toast("视频保存成功!");
                        }

                        @Override
                        public void onRecordFailed(int errorCode) {
                            LogUtils.v("QilManager", "onRecordFailed:" + errorCode);
                            toast("视频保存失败!");
                        }
                    });
                } else {
                    LogUtils.v("QilManager", "cbVideo:" + false);
                    QVLManager.getInstance().stopRecorder(mQhvcPlayer);
                    activityDataBinding.llLuping.setVisibility(View.GONE);
                }
            }
        });
        // Sends ClarityMode 1 or 0 to the device, keeps the value for rotation and persists it.
        // getDeviceAtt's setChecked also runs this listener, so the device's own value is sent
        // back to it.
        activityDataBinding.cbQuality.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAttribute(pk, dn, "ClarityMode", isChecked ? 1 : 0);
                qualityType = isChecked;
                SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_live_quality", isChecked);
            }
        });
        activityDataBinding.cbCloud.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking here runs this listener again with false, which takes the same early
                // return.
                if (!cloudIsOpen) {
                    toast("此功能暂不可用");
                    activityDataBinding.cbCloud.setChecked(false);
                    return;
                }
                if (isChecked) {
                    // Unchecking talk keeps the two control panels exclusive.
                    activityDataBinding.cbRtc.setChecked(false);
                    // Portrait swaps the bottom panels; landscape only shows or hides the rocker
                    // over the video.
                    if (screenState()) {
                        activityDataBinding.clCloud.setVisibility(View.VISIBLE);
                        activityDataBinding.clMessage.setVisibility(View.GONE);
                        activityDataBinding.clCall.setVisibility(View.GONE);
                    } else {
                        activityDataBinding.rockerView.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (screenState()) {
                        activityDataBinding.clMessage.setVisibility(View.VISIBLE);
                        activityDataBinding.clCloud.setVisibility(View.GONE);
                        activityDataBinding.clCall.setVisibility(View.GONE);
                    } else {
                        activityDataBinding.rockerView.setVisibility(View.GONE);
                    }
                }
                cloudState = isChecked;
            }
        });
        // Eight-direction mode: every change of direction reaches direction() below.
        activityDataBinding.rockerView.setOnShakeListener(MyRockerView.DirectionMode.DIRECTION_8, this);
        if (!screenState()) {
            activityDataBinding.flBack.setOnClickListener(this);
            activityDataBinding.ivMenu.setOnClickListener(this);
        }

        if (!screenState())
            return;
        activityDataBinding.ivReset.setOnClickListener(this);
        activityDataBinding.timeRulerBar.setOnCursorListener(this);
        activityDataBinding.timeRulerBar.setVideoAreaOffset(0);
        activityDataBinding.timeRulerBar.setTickDirection(true);
        activityDataBinding.ivCut.setOnClickListener(this);
        activityDataBinding.ivBack.setOnClickListener(this);
        activityDataBinding.tvTime.setOnClickListener(this);
        activityDataBinding.ivTimeLeft.setOnClickListener(this);
        activityDataBinding.ivTimeRight.setOnClickListener(this);

        // Flips between the card and the cloud timeline, stores the new choice as
        // "sp_playback_type" and moves the cursor by 1 ms so the ruler redraws. The saved value
        // always equals the new storageType, which is what onResume reads back.
        activityDataBinding.ivStorageType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (storageType) {
                        useCdStorage = false;
                        activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCloud);
                        activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cloud_select);
                        storageType = !storageType;
                        SpUtils.getSpUtils(LiveActivity.this, CameraApplication.spName).putValue("sp_playback_type", useCdStorage);
                    } else {
                        useCdStorage = true;
                        activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCd);
                        activityDataBinding.ivStorageType.setImageResource(R.mipmap.ic_cm_type_cd_select);
                        storageType = !storageType;
                        SpUtils.getSpUtils(LiveActivity.this, CameraApplication.spName).putValue("sp_playback_type", useCdStorage);
                    }
                    activityDataBinding.timeRulerBar.setCursorValue(activityDataBinding.timeRulerBar.getCursorValue() + 1);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * With a null date the range is today; otherwise it is the given day. Only the day part of the
     * formatted text is kept, and it is padded to 00:00:00 and 23:59:59. The cursor goes to
     * seekTimeMillis as it is for null, or to the given day combined with seekTimeMillis's time of
     * day, before the cloud list is requested.
     */
    private void initData(Date date) {
        long start;
        long end;
        if (date == null) {
            start = SdfUtils.parseAll(getStringStart(SdfUtils.formatAll(System.currentTimeMillis()))).getTime();
            end = SdfUtils.parseAll(getStringEnd(SdfUtils.formatAll(System.currentTimeMillis()))).getTime();
        } else {
            start = SdfUtils.parseAll(getStringStart(SdfUtils.formatAll(date))).getTime();
            end = SdfUtils.parseAll(getStringEnd(SdfUtils.formatAll(date))).getTime();
        }
        activityDataBinding.timeRulerBar.setRange(start, end);
        if (date == null) {
            activityDataBinding.timeRulerBar.setMode("unit 1 minute");
            activityDataBinding.timeRulerBar.setCursorValue(seekTimeMillis);
        } else {
            activityDataBinding.timeRulerBar.setMode("unit 1 minute");
            activityDataBinding.timeRulerBar.setCursorValue(getDateStart(date, seekTimeMillis));
        }
        loadCloudMessage(date);
    }

    /**
     * Loads the cloud video list for one day. Every entry with a non-zero duration becomes a
     * segment: ctime 1000 s and duration 30 s give a start of 1,000,000 ms and a length of 30,000
     * ms. timeLineEntityCloud is replaced only when entries exist. Failure and error are only
     * logged, so the message list is not loaded then.
     */
    public void loadCloudMessage(Date date) {
        MessageListParameter timeParameter = new MessageListParameter();
        if (date == null)
            timeParameter.setDate(SdfUtils.formatBefore(System.currentTimeMillis()));
        else
            timeParameter.setDate(SdfUtils.formatBefore(date));
        QilManager.getInstance().getCloudStorageVideoListWithProductkey(pk, dn, timeParameter, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK云视频列表,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String content) {
                LogUtils.v("QilManager", "IotSDK onSuccess:" + content);
                // When checkOut flags the response, logoutWithQT runs and nothing else is done
                // with it.
                if (checkOut(content)) {
                    logoutWithQT();
                    return;
                }
                Gson gson = new Gson();
                VideoItemEntity videoItemEntity = gson.fromJson(content, VideoItemEntity.class);
                try {
                    if (videoItemEntity.getData().getMessages() != null && videoItemEntity.getData().getMessages().size() > 0) {
                        List<VideoItemEntity.DataBean.MessagesBean> messagesBeans = videoItemEntity.getData().getMessages();
                        ArrayList<TimeEntity> timeEntities = new ArrayList<>();
                        for (int i = 0; i < messagesBeans.size(); i++) {
                            VideoItemEntity.DataBean.MessagesBean.VideoBean video = messagesBeans.get(i).getVideo();
                            if (video.getDuration() == 0)
                                continue;
                            QHVCNetGodSeesRecordTimeline timeline = new QHVCNetGodSeesRecordTimeline(messagesBeans.get(i).getCtime() * 1000L, video.getDuration() * 1000L);
                            timeEntities.add(new TimeEntity(timeline, Color.parseColor("#8075AEF9")));//云存绘制颜色
                        }
                        timeLineEntityCloud = new TimeLineEntity(timeEntities);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Posted after the cloud timeline is built, so the markers that loadMessage adds
                // land in it; the message load itself starts from the main-thread handler.
                Message message = Message.obtain();
                message.what = LOAD_MESSAGE;
                message.obj = date;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "IotSDK消息列表,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String content) {
                LogUtils.v("QilManager", "IotSDK消息列表,onError:" + content);
            }
        });
    }

    /**
     * A pull-to-refresh reloads the first page for loadDate and re-enables load-more; load-more
     * sends nextId to get the following page.
     */
    private void initRecyclerView() {
        messageAdapter = new MessageAdapter(this, cdList);
        messageAdapter.setListener(this);
        activityDataBinding.recyclerViewCd.setLayoutManager(new LinearLayoutManager(CameraApplication.getContext()));
        activityDataBinding.recyclerViewCd.setAdapter(messageAdapter);
        activityDataBinding.recyclerViewCd.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                activityDataBinding.recyclerViewCd.setLoadingMoreEnabled(true);
                MessageParameter parameter = new MessageParameter();
                parameter.setProduct_key(pk);
                parameter.setDevice_name(dn);
                parameter.setIs_rollover("2");
                parameter.setDate(SdfUtils.formatBefore(loadDate));
                loadMessage(parameter, false);
            }

            @Override
            public void onLoadMore() {
                LogUtils.d("QilManager", "onLoadMore");
                MessageParameter parameter = new MessageParameter();
                parameter.setProduct_key(pk);
                parameter.setDevice_name(dn);
                parameter.setIs_rollover("2");
                parameter.setDate(SdfUtils.formatBefore(loadDate));
                parameter.setNextid(nextId);
                LogUtils.d("QilManager", "pk:" + pk + ",dn:" + dn + ",is:" + "2" + ",date:" + SdfUtils.formatBefore(loadDate) + ",nextid:" + nextId);
                loadMessage(parameter, true);
            }
        });
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread; background
     * callbacks post what codes here to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // BOX_DISMISS fires one second after the last SEI packet, so boxes vanish when
            // metadata stops; the catch covers an overlay list that has been nulled.
            if (msg.what == BOX_DISMISS) {
                try {
                    boxEntities.clear();
                } catch (NullPointerException e) {
                }
            } else if (msg.what == NOTDATA_DISMISS) {
                activityDataBinding.llNotData.setVisibility(View.GONE);
            } else if (msg.what == NOTDATA_SHOW) {
                activityDataBinding.llNotData.setVisibility(View.VISIBLE);
            } else if (msg.what == ADAPTER_NOTIFY) {
                messageAdapter.notifyDataSetChanged();
            } else if (msg.what == TIMEBAR_NOTIFY) {
                // Moves the cursor by 1 ms so the ruler redraws.
                if (screenState())
                    activityDataBinding.timeRulerBar.setCursorValue(activityDataBinding.timeRulerBar.getCursorValue() + 1);
            } else if (msg.what == AUDIO_DB) {
                // Levels above 10 are divided by 10 in integer arithmetic, so 57 becomes index 5;
                // a level of 10 or less is used as the index directly.
                int volumeSize = msg.arg1;
                if (volumeSize > 10)
                    volumeSize = volumeSize / 10;
                if (screenState())
                    activityDataBinding.ivDb.setImageDrawable(micImages[volumeSize]);
            } else if (msg.what == LOAD_MESSAGE) {
                // A null date comes from initData(null) after a rotation; loadDate and the request
                // date are then left unchanged.
                Date date = (Date) msg.obj;
                MessageParameter mParameter = new MessageParameter();
                mParameter.setProduct_key(pk);
                mParameter.setDevice_name(dn);
                mParameter.setIs_rollover("2");
                if (date != null) {
                    loadDate = date;
                    mParameter.setDate(SdfUtils.formatBefore(loadDate));
                }
                loadMessage(mParameter, false);
            }
        }
    };

    /**
     * The flag parameter hides the field of the same name: false is a refresh that clears cdList
     * first, true is a load-more that appends. Empty pages show the no-data hint on refresh or end
     * paging on load-more. The timeline is then redrawn and the adapter is notified through
     * `handler`.
     */
    public void loadMessage(MessageParameter parameter, boolean flag) {
        QilManager.getInstance().getDeviceMessageListWithProductkey(parameter, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK消息列表,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String content) {
                LogUtils.v("QilManager", "IotSDK消息列表,onSuccess:" + content);
                if (checkOut(content)) {
                    logoutWithQT();
                    return;
                }
                if (!flag) {
                    cdList.clear();
                }
                Gson gson = new Gson();
                MessageEntity messageEntity = gson.fromJson(content, MessageEntity.class);
                try {
                    // nextId is stored before the item check, so an empty page also updates the
                    // cursor.
                    nextId = messageEntity.getData().getNextid();
                    if (messageEntity.getData().getItems() != null && messageEntity.getData().getItems().size() > 0) {//空消息
                        // Items are appended before the markers are built; the adapter shows them
                        // only once ADAPTER_NOTIFY arrives.
                        cdList.addAll(messageEntity.getData().items);
                        ArrayList<MessageEntity.Data.Item> items = messageEntity.getData().items;
                        for (int i = 0; i < items.size(); i++) {
                            MessageEntity.Data.Item item = items.get(i);
                            MessageEntity.Data.Item.TData tdata = item.getTdata();
                            // Each device message is drawn as a 10-second block at its ctime,
                            // which is in seconds. The same entity is added to both the cloud and
                            // the card timelines; a timeline that does not exist yet is
                            // skipped.
                            QHVCNetGodSeesRecordTimeline timeline = new QHVCNetGodSeesRecordTimeline(tdata.getCtime() * 1000L, 10 * 1000L);
                            TimeEntity timeEntity = new TimeEntity(timeline, Color.parseColor("#80D5A084"));
                            if (timeLineEntityCloud != null)
                                timeLineEntityCloud.list.add(timeEntity);
                            if (timeLineEntityCd != null)
                                timeLineEntityCd.list.add(timeEntity);
                        }
                        handler.sendEmptyMessage(NOTDATA_DISMISS);
                    } else {
                        if (screenState()) {
                            if (!flag)
                                handler.sendEmptyMessage(NOTDATA_SHOW);
                        }
                        if (flag) {//由于加载空数据，以致于一直有数据，null！=null也为true
                            activityDataBinding.recyclerViewCd.setLoadingMoreEnabled(false);
                            nextId = null;
                        }
                    }
                } catch (NullPointerException e) {
                    LogUtils.e("QilManager", "loadMessage:" + e.getMessage());
                    e.printStackTrace();
                }
                // Ends the spinner that belongs to this kind of request, even when parsing failed.
                if (flag)
                    activityDataBinding.recyclerViewCd.loadMoreComplete();
                else
                    activityDataBinding.recyclerViewCd.refreshComplete();
                // The markers were added in place to the entity lists, so the chosen timeline is
                // set again so that the ruler shows them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playBackType) {
                            activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCd);
                        } else {
                            activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCloud);
                        }
                    }
                });
                // The list views are used only in portrait, so the hint and the adapter are
                // refreshed only there.
                if (screenState()) {
                    if (cdList.size() > 0 && activityDataBinding.llNotData.getVisibility() == View.VISIBLE)
                        handler.sendEmptyMessage(NOTDATA_DISMISS);
                    handler.sendEmptyMessage(ADAPTER_NOTIFY);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "IotSDK消息列表,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String content) {
                LogUtils.v("QilManager", "IotSDK消息列表,onError:" + content);
            }
        });
    }


    /**
     * Loops while isGetVoiceRun is true, so the flag must be set before this is called. Each pass
     * squares every sample, divides by the count read and takes 10 * log10: samples all of
     * amplitude 100 give a mean square of 10000 and 40, which `handler` turns into index 4. A
     * square is at most 32768² = 1,073,741,824, so the int product cannot overflow.
     */
    public void getNoiseLevel() {
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);

        if (mAudioRecord == null) {
            Log.e("sound", "mAudioRecord初始化失败");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAudioRecord.startRecording();
                    int i = 0;
                    double sum = 0;//当前的音量平方和
                    double current = 0;//当前音量绝对值
                    int maxSize = BUFFER_SIZE;
                    short[] buffer = new short[maxSize];
                    while (isGetVoiceRun) {
                        int readSize = mAudioRecord.read(buffer, 0, BUFFER_SIZE);
                        sum = 0;
                        for (i = 0; i < maxSize; i++) {
                            sum += buffer[i] * buffer[i];
                        }
                        sum = sum / readSize;
                        sum = 10 * Math.log10(sum);
                        LogUtils.d("QilManager", "分贝值:" + sum);
                        synchronized (String.class) {
                            try {
                                // Sleeping 100 ms between passes limits the rate at which AUDIO_DB
                                // messages are posted.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Silence gives log10(0) = -Infinity, a mean square of 1 or less gives 0
                        // or below, and a read of 0 gives NaN; none of them is posted.
                        if (sum > 0) {
                            current = sum;
                            Message msg = Message.obtain();
                            msg.what = AUDIO_DB;
                            msg.arg1 = (int) current;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Invokes a device service by id with a JSON body. The reply is only logged, or triggers
     * logoutWithQT when checkOut flags it, so callers get no result back.
     */
    public void setService(String serviceId, String content) {
        QilManager.getInstance().invokeServiceWithProductkey(pk, dn, serviceId, content, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String content) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onSuccess:" + content);
                if (checkOut(content)) {
                    logoutWithQT();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String content) {
                LogUtils.v("QilManager", "SDK调用设备服务-同步,onError:" + content);
            }
        });

    }

    /**
     * Joins the day text of date with the time-of-day text of time and parses the result, so the
     * time of day moves onto the chosen day: a time at 08:15:00 on any day gives 08:15:00 on
     * date's day.
     */
    public long getDateStart(Date date, long time) {
        String str1 = SdfUtils.formatBefore(date);
        String str2 = SdfUtils.formatAfter(time);
        Date date1 = SdfUtils.parseAll(str1 + " " + str2);
        return date1.getTime();
    }

    /**
     * Keeps the text before the first space and appends midnight: "X 14:30:05" becomes "X
     * 00:00:00". Input without a space is kept whole.
     */
    public String getStringStart(String dateNow) {
        String beforeTime = dateNow.split(" ")[0];
        String startTime = beforeTime + " 00:00:00";
        return startTime;
    }

    /**
     * Same split as getStringStart, but appends the last second of the day: "X 14:30:05" becomes
     * "X 23:59:59".
     */
    public String getStringEnd(String dateNow) {
        String beforeTime = dateNow.split(" ")[0];
        String endTime = beforeTime + " 23:59:59";
        return endTime;
    }


    /**
     * Every call opens a new LIVE session with a fresh id. On success the player is stored, muted
     * and wired for SEI box data. A date of -1 skips timeline setup for restarts from onResume.
     * resumeSurface runs right after the request, without waiting for the callback.
     */
    private void playStart(Date date) {
        mSessionId = String.valueOf(System.currentTimeMillis());
        QVSSDKManager.getInstance().createSession(LiveActivity.this, pk, dn, mSessionId, SessionType.LIVE, activityDataBinding.playView, new QVSPlayCallbackAdapter() {
            @Override
            public void onSuccess(String sessionId, IQHVCPlayerAdvanced qhvcPlayer, QHVCSdkValue qvsSdkValue) {
                mQhvcPlayer = qhvcPlayer;
                mQhvcPlayer.setMute(true);
                mQhvcPlayer.setOnCustomizeSeiMetaListener(new IQHVCPlayerAdvanced.OnCustomizeSeiMetaListener() {
                    @Override
                    public void onCustomizeSeiMeta(int payLoadType, byte[] uuid, byte[] seiMetaData) {
                        try {
                            // The SEI bytes are decoded with the platform charset and parsed as
                            // JSON; a bad payload is dropped silently. Only the latest BoxEntity
                            // is kept. Removing the pending BOX_DISMISS before re-posting leaves a
                            // single one-second timer, restarted by each packet.
                            String s = new String(seiMetaData);
                            BoxEntity boxEntity = gson.fromJson(s, BoxEntity.class);
                            if (boxEntities == null) {
                                boxEntities = new ArrayList<>();
                            }
                            boxEntities.clear();
                            boxEntities.add(boxEntity);
                            handler.removeMessages(BOX_DISMISS);
                            handler.sendEmptyMessageDelayed(BOX_DISMISS, 1000);
                        } catch (NullPointerException | JsonSyntaxException e) {
                        }
                    }
                });
                // -1 is the restart marker passed from onResume.
                if (date.getTime() != -1) {
                    timelineAfterSuccess(date);
                }
            }

            @Override
            public void onPlayerNetRateChanged(String sessionId, RateModel rateModel) {
                super.onPlayerNetRateChanged(sessionId, rateModel);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String rateStr = rateModel.getDownStreamVideoKBPerSecond();
                            activityDataBinding.tvRate.setText(rateStr);
                            // Each rate report also moves the timeline cursor by 1 ms to redraw
                            // it.
                            handler.sendEmptyMessage(TIMEBAR_NOTIFY);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onPlayerPrepared(String sessionId, IQHVCPlayerAdvanced qhvcPlayer) {
                // Playback begins as soon as the player is prepared; nothing else gates it.
                qhvcPlayer.start();
            }

            // The reported video size is not used. In portrait the player is forced to 16:9 across
            // the screen: 1080 / (16 / 9) = 607.5, stored as 607. myHeight keeps that value for
            // onConfigurationChanged, and in landscape it stays at the dp_200 dimension. The new
            // layout params are applied through post, on the view's queue.
            @Override
            public void onVideoSizeChanged(String sessionId, IQHVCPlayerAdvanced qhvcPlayer, float videoWidth, float videoHeight) {
                super.onVideoSizeChanged(sessionId, qhvcPlayer, videoWidth, videoHeight);
                myHeight = getResources().getDimension(R.dimen.dp_200);
                if (activityDataBinding.playView != null) {
                    LogUtils.v("QilManagersizeChange", "onVideoSizeChanged;" + videoWidth + ";" + videoHeight);
                    if (!screenState())
                        return;
                    float ratio = 16.f / 9;
                    activityDataBinding.playView.setVideoRatio(ratio);
                    myHeight = getScreenWidth() * 1f / ratio;
                    LogUtils.v("QilManagersizeChange", "myHeight" + myHeight);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) activityDataBinding.playView.getLayoutParams();
                    params.height = (int) myHeight;
                    params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    activityDataBinding.playView.post(new Runnable() {
                        @Override
                        public void run() {
                            activityDataBinding.playView.setLayoutParams(params);
                            LogUtils.v("QilManagersizeChange", "getHeight" + activityDataBinding.playView.getHeight());
                        }
                    });
                }
            }


            @Override
            public void onPullDataStreamSuccess(String sessionId) {
                super.onPullDataStreamSuccess(sessionId);
                // The loading indicator is hidden only once stream data has arrived.
                activityDataBinding.load.hide();
            }

            // Service start, stream pull, player creation and generic failures each show the same
            // toast on the UI thread and log their code.
            @Override
            public void onStartServiceFail(String sessionId, int code, String message, Throwable e) {
                super.onStartServiceFail(sessionId, code, message, e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("视频加载失败!");
                        LogUtils.e("QilManager", "onStartServiceFail-code:" + code + "  msg:" + message);
                    }
                });
            }

            @Override
            public void onPullDataStreamFail(String sessionId, int code, String message, Throwable e) {
                super.onPullDataStreamFail(sessionId, code, message, e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("视频加载失败!");
                        LogUtils.e("QilManager", "onPullDataStreamFail-code:" + code + "  msg:" + message);
                    }
                });
            }

            @Override
            public void onCreatePlayerFail(String sessionId, int code, String message, Throwable e) {
                super.onCreatePlayerFail(sessionId, code, message, e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("视频加载失败!");
                        LogUtils.e("QilManager", "onCreatePlayerFail-code:" + code + "  msg:" + message);
                    }
                });
            }

            @Override
            public void onFail(String sessionId, int code, String message, Throwable e) {
                super.onFail(sessionId, code, message, e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("视频加载失败!");
                        LogUtils.e("QilManager", "onFail-code:" + code + "  msg:" + message);
                    }
                });
            }
        });
        if (activityDataBinding.playView != null)
            activityDataBinding.playView.resumeSurface();
    }

    /**
     * Registers two listeners on the RECORD session. Card timeline data is split per day by
     * insertRecordTime, and only pieces on the chosen date become entities of a fresh
     * timeLineEntityCd, shown when card mode is on in portrait. Playback rate changes go to the
     * current player. The timeline itself is requested by requestCardTimeline once the record
     * stream delivers data.
     */
    private void timelineAfterSuccess(Date date) {
        QHVCNetGodSees.setOnGodSeesRecordTimelineListener(bSessionId, new QHVCNetGodSees.OnGodSeesRecordTimelineListener() {
            @Override
            public void onGodSeesRecordTimeline(String sessionId, QHVCNetGodSeesRecordTimeline[] data) {
                if (data != null && data.length > 0) {
                    ArrayList<TimeEntity> timeEntities = new ArrayList<>();
                    for (QHVCNetGodSeesRecordTimeline timeline : data) {
                        insertRecordTime(date, recodeTreeMap, timeline, timeEntities);
                    }
                    timeLineEntityCd = new TimeLineEntity(timeEntities);
                    if (storageType && screenState())
                        activityDataBinding.timeRulerBar.setColorScale(timeLineEntityCd);
                } else {
                    toast("无卡录信息");
                }
            }
        });
        QHVCNetGodSees.setOnGodSeesRecordPlaybackRateListener(bSessionId, new QHVCNetGodSees.OnGodSeesRecordPlaybackRateListener() {
            @Override
            public void onGodSeesRecordPlaybackRate(String sessionId, double rate) {
                try {
                    if (mQhvcPlayer != null) {
                        mQhvcPlayer.setPlayBackRate((float) rate);
                    }
                } catch (IllegalStateException e) {
                }
            }
        });

        initData(date);
    }

    /**
     * Compares year, month and day in the default time zone, so two instants on the same local
     * calendar day match whatever their times.
     */
    private boolean isSameDay(long time1, long time2) {
        java.util.Calendar sourceDay = java.util.Calendar.getInstance();
        sourceDay.setTimeInMillis(time2);
        java.util.Calendar targetDay = java.util.Calendar.getInstance();
        targetDay.setTimeInMillis(time1);
        return sourceDay.get(java.util.Calendar.YEAR) == targetDay.get(java.util.Calendar.YEAR) &&
                sourceDay.get(java.util.Calendar.MONTH) == targetDay.get(java.util.Calendar.MONTH) &&
                sourceDay.get(java.util.Calendar.DAY_OF_MONTH) == targetDay.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Files each segment under the midnight of its start. A segment not on the target day is cut
     * at the next midnight: its piece up to 1 ms before midnight is stored, and the rest recurses
     * from midnight. For a segment starting at 23:50 the day before and lasting 20 min, the first
     * piece lasts 599,999 ms and is only stored, and the 10-minute rest on the target day also
     * becomes a drawn entity.
     */
    private void insertRecordTime(Date date, TreeMap<Long, List<QHVCNetGodSeesRecordTimeline>> treeMap, QHVCNetGodSeesRecordTimeline timeInfo, ArrayList<TimeEntity> timeEntities) {
        long combKey = dayBegin(timeInfo.getStartMS());
        List<QHVCNetGodSeesRecordTimeline> timelines = treeMap.get(combKey);
        if (timelines == null) {
            timelines = new ArrayList<>();
            recodeTreeMap.put(combKey, timelines);
        }
        if (!isSameDay(date.getTime(), timeInfo.getStartMS())) {
            long start = timeInfo.getStartMS();
            long end = start + timeInfo.getDurationMS();
            long nextDay = dayBegin(start);
            nextDay = nextDay(nextDay);
            // Subtracting 1 ms keeps the piece inside its own day, so dayBegin files it under the
            // right key.
            timelines.add(new QHVCNetGodSeesRecordTimeline(start, nextDay - 1 - start));
            if (nextDay < end) {
                insertRecordTime(date, treeMap, new QHVCNetGodSeesRecordTimeline(nextDay, end - nextDay), timeEntities);
            }
        } else {
            timelines.add(timeInfo);
            //可以根据回调的类型，设置不同的颜色
            timeEntities.add(new TimeEntity(timeInfo, Color.parseColor("#8075AEF9")));
        }
    }


    /**
     * Asks for card recordings from 0 up to 10 minutes after now (10 * 60000 = 600,000 ms);
     * results arrive through the listener set in timelineAfterSuccess, and a non-zero return is
     * only logged.
     */
    private void requestCardTimeline() {
        long endMS = System.currentTimeMillis() + 10 * 60000;
        int ret = QHVCNetGodSees.getGodSeesRecordTimeline(bSessionId, 0, endMS);
        if (ret != 0) {
            Log.e("xx", "getRecordTimeline ret = " + ret);
        }
    }

    /**
     * The id gets a trailing "1" so it cannot equal a live id taken from the same clock reading.
     * On success the player is stored (playStart later replaces it), state monitoring is enabled
     * and the live session starts. Once this stream delivers data the card timeline is requested.
     */
    private void recordView(Date date) {
        //不可变sessionId,用1区分
        bSessionId = String.valueOf(System.currentTimeMillis()) + "1";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date(System.currentTimeMillis());
        LogUtils.v("QilManager", "pk:" + pk + ",dn:" + dn + ",bSessionId:" + formatter.format(date1));
        QVSSDKManager.getInstance().createSession(LiveActivity.this, pk, dn, bSessionId, SessionType.RECORD, activityDataBinding.playView, new QVSPlayCallbackAdapter() {
            @Override
            public void onSuccess(String sessionId, IQHVCPlayerAdvanced qhvcPlayer, QHVCSdkValue qvsSdkValue) {
                mQhvcPlayer = qhvcPlayer;
                QHVCNetGodSees.enableGodSeesMonitorVideoState(true);
                playStart(date);
            }

            @Override
            public void onPullDataStreamSuccess(String sessionId) {
                super.onPullDataStreamSuccess(sessionId);
                requestCardTimeline();
            }

            @Override
            public void onPlayerPrepared(String sessionId, IQHVCPlayerAdvanced qhvcPlayer) {

            }
        });
    }

    /**
     * True in portrait; most layout branches and listener wiring in this class depend on it.
     */
    private boolean screenState() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    //返回指定时间毫秒值对应0时0分0秒0毫秒的毫秒值
    private long dayBegin(long timeMS) {
        // Uses the default time zone, so day keys follow the device's local midnight.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(timeMS);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    //返回指定时间毫秒值加一天后的毫秒值
    private long nextDay(long timeMS) {
        // Adding one DAY_OF_MONTH keeps the local time of day, so midnight stays midnight even on
        // a day that is not 86,400,000 ms long.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(timeMS);
        calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Turns "MM:SS" chronometer text into milliseconds: "02:05" gives (2 * 60 + 5) * 1000 =
     * 125000.
     */
    public int forMatRecordTime(String temep) {
        String[] split = temep.split(":");
        return (Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1])) * 1000;
    }

    /**
     * Pads month and day to two digits: (Y, 3, 7) gives "Y-03-07" and (Y, 11, 25) gives "Y-11-25",
     * the form parseBefore reads in changeDataTime.
     */
    private String formatStr(int y, int m, int d) {
        StringBuffer sb = new StringBuffer();
        sb.append(y + "-");
        if (m < 10) {
            sb.append(0);
        }
        sb.append(m + "-");
        if (d < 10) {
            sb.append(0);
        }
        sb.append(d);
        return sb.toString();
    }


    /**
     * Built from the application context and run again after each rotation to portrait; being
     * focusable and outside-touchable, it closes when the user taps outside it.
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow(CameraApplication.getContext(), null, R.style.Transparent_Dialog);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View v = LayoutInflater.from(CameraApplication.getContext()).inflate(R.layout.layout_time_change, null);
        popupWindow.setContentView(v);
        tvResult = (TextView) v.findViewById(R.id.tv_result);
        calendarView = (CalendarView) v.findViewById(R.id.calendarView);
        layDate = (LinearLayout) v.findViewById(R.id.lay_date);
        layDate.setVisibility(View.VISIBLE);
        popupWindowListener();
    }

    /**
     * Dismissing restores the window alpha that tv_time lowered to 0.7. The selectable range runs
     * from the previous month, on the day of the month that Calendar gives after going back one
     * month, up to today; in January the start wraps to December of the previous year.
     * Date.getMonth is 0-based, hence the + 1.
     */
    private void popupWindowListener() {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        Date date = new Date();
        int month = date.getMonth() + 1;
        java.util.Calendar prevMonth = java.util.Calendar.getInstance();
        prevMonth.add(java.util.Calendar.MONTH, -1);
        if (month == 1) {
            calendarView.setRange(getYear(date) - 1, 12, prevMonth.get(java.util.Calendar.DAY_OF_MONTH), getYear(date), month, date.getDate());
        } else {
            calendarView.setRange(getYear(date), month - 1, prevMonth.get(java.util.Calendar.DAY_OF_MONTH), getYear(date), month, date.getDate());
        }
        calendarView.scrollToCurrent();
        curYear = calendarView.getCurYear();
        curMonth = calendarView.getCurMonth();
        curDay = calendarView.getCurDay();
        tvResult.setText(SdfUtils.formatBefore(date));
        //设置日期变化回调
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
                // Any selection updates the header text, but only a click on a day different from
                // the last clicked one closes the popup and opens RecordActivity at that day's
                // midnight.
                tvResult.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
                String time = calendar.getMonth() + "-" + calendar.getDay();
                String startStr = SdfUtils.formatBefore(calendar.getTimeInMillis());
                Date date = SdfUtils.parseAll(startStr + " 00:00:00");
                if (isClick && !time.equals(selTime)) {
                    selTime = time;
                    popupWindow.dismiss();
                    calendarView.scrollToCurrent();
                    Intent intent = new Intent();
                    intent.setClass(LiveActivity.this, RecordActivity.class);
                    intent.putExtra("pk", pk);
                    intent.putExtra("dn", dn);
                    intent.putExtra("dt", activityDataBinding.tvTitle.getText().toString());
                    intent.putExtra("tm", date.getTime());
                    intent.putExtra("ty", -1);
                    intent.putExtra("tp", storageType);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Reads the leading year field of the formatBefore text.
     */
    private int getYear(Date date) {
        String s = SdfUtils.formatBefore(date);
        String[] split = s.split("-");
        return Integer.parseInt(split[0]);
    }

    /**
     * Ends playback as onPause does, but without the flag -1 marker, so onResume will not restart
     * the session.
     */
    private void pauseView() {
        QVSSDKManager.getInstance().destorySession(mSessionId);
        if (activityDataBinding.playView != null) {
            activityDataBinding.playView.pauseSurface();
        }
    }

    /**
     * iv_pic saves a snapshot to the gallery under the current time. fl_back acts only in
     * landscape and iv_back only in portrait. iv_cut requests the other orientation, and the
     * layout is rebuilt in onConfigurationChanged. iv_set passes pk, dn and groupId to
     * SettingActivity. tv_time shows the calendar 50 px below and right of llTime and dims the
     * window.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
                if (mQhvcPlayer == null)
                    break;
                mQhvcPlayer.snapshot(new IQHVCPlayerAdvanced.QHVCSnapshotListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        StorageUtils.getStorageUtils().saveBmp2Gallery(LiveActivity.this, bitmap, System.currentTimeMillis() + "");
                        toast("已保存至相册!");
                    }

                    @Override
                    public void onError(int i, String s) {
                        toast("图片保存失败!");
                    }
                });
                break;
            case R.id.fl_back:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    LiveActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.iv_back:
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.finish();
                }
                break;
            case R.id.iv_set:
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("pk", pk);
                dataMap.put("dn", dn);
                dataMap.put("groupId", groupId);
                startIntentActivity(CameraApplication.getContext(), SettingActivity.class, dataMap);
                break;
            case R.id.iv_cut:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    LiveActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    LiveActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.iv_menu:
                if (activityDataBinding.lyMenu.getVisibility() == View.VISIBLE) {
                    activityDataBinding.lyMenu.setVisibility(View.GONE);
                } else {
                    activityDataBinding.lyMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_reset:
                activityDataBinding.recyclerViewCd.smoothScrollToPosition(0);
                break;
            case R.id.iv_time_right:
                changeDataTime(1);
                break;
            case R.id.iv_time_left:
                changeDataTime(-1);
                break;
            case R.id.tv_time:
                try {
                    if (popupWindow != null) {
                        popupWindow.showAsDropDown(activityDataBinding.llTime, 50, 50);
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.7f;
                        getWindow().setAttributes(lp);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Steps from the calendar's current day by b fixed 24-hour spans: b = -1 subtracts 86,400,000
     * ms from that day's midnight. The result goes through formatAll and parseAll before it is
     * sent as "tm", with "ty" -1 and "tp" storageType.
     */
    public void changeDataTime(int b) {
        if (calendarView == null)
            return;
        String startStr = formatStr(curYear, curMonth, curDay);
        Date startDate = SdfUtils.parseBefore(startStr);
        long time = startDate.getTime() + (b * 1000 * 60 * 60 * 24);
        String temp = SdfUtils.formatAll(time);
        Date date = SdfUtils.parseAll(temp);
        Intent intent = new Intent();
        intent.setClass(LiveActivity.this, RecordActivity.class);
        intent.putExtra("pk", pk);
        intent.putExtra("dn", dn);
        intent.putExtra("dt", activityDataBinding.tvTitle.getText().toString());
        intent.putExtra("tm", date.getTime());
        intent.putExtra("ty", -1);
        intent.putExtra("tp", storageType);
        startActivity(intent);
    }

    @Override
    public void onShakeStart() {

    }

    /**
     * Releasing the rocker clears console, so the next direction is sent even if it repeats the
     * last one, and sends Direction 0.
     */
    @Override
    public void onFinish() {
        console = 0;
        activityDataBinding.rockerView.resetAreaBitmap();
        setService("PTZActionControl", "{\"Direction\": 0}");
        LogUtils.d("zxhzxhzxhzxh", "停止");
    }


    @Override
    public void onProgressChanged(long progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(long progress) {

    }

    /**
     * Dragging the ruler opens RecordActivity at the cursor time. It passes the dt extra rather
     * than the shown title, and no "ty".
     */
    @Override
    public void onStopTrackingTouch(long progress) {
        Intent intent = new Intent();
        intent.setClass(LiveActivity.this, RecordActivity.class);
        intent.putExtra("pk", pk);
        intent.putExtra("dn", dn);
        intent.putExtra("dt", dt);
        intent.putExtra("tm", progress);
        intent.putExtra("tp", storageType);
        startActivity(intent);
    }

    /**
     * Last direction code sent; direction() returns early when the code is unchanged, so holding
     * one direction sends a single command.
     */
    int console = 0;

    /**
     * Each of the eight directions has its own code and highlight image; only a change of
     * direction sends a PTZActionControl command.
     */
    @Override
    public void direction(MyRockerView.Direction direction) {
        switch (direction) {
            case DIRECTION_UP:
                if (console == 13)
                    return;
                console = 13;
                activityDataBinding.rockerView.setAreaBitmap(R.mipmap.ic_bg_cloud_1);
                setService("PTZActionControl", "{\"Direction\": 13}");
                break;
            case DIRECTION_UP_RIGHT:
                if (console == 19)
                    return;
                console = 19;
                activityDataBinding.rockerView.setAreaBitmap(R.mipmap.ic_bg_cloud_2);
                setService("PTZActionControl", "{\"Direction\": 19}");
                break;
            case DIRECTION_RIGHT:
                if (console == 16)
                    return;
                console = 16;
                activityDataBinding.rockerView.setAreaBitmap(R.mipmap.ic_bg_cloud_3);
                setService("PTZActionControl", "{ \"Direction\": 16}");
                break;
            case DIRECTION_DOWN_RIGHT:
                if (console == 20)
                    return;
                console = 20;
                activityDataBinding.rockerView.setAreaBitmap(R.mipmap.ic_bg_cloud_4);
                setService("PTZActionControl", "{\"Direction\": 20}");
                break;
            case DIRECTION_DOWN:
                if (console == 14)
                    return;
                console = 14;
                activityDataBinding.rockerView.setAreaBitmap(R.mipmap.ic_bg_cloud_5);
                setService("PTZActionControl", "{\"Direction\": 14}");
                break;
            case DIRECTION_DOWN_LEFT:
                if (console == 18)
                    return;
                console = 18;
                activityDataBinding.rockerView.setAreaBitmap(R.mipmap.ic_bg_cloud_6);
                setService("PTZActionControl", "{\"Direction\": 18}");
                break;
            case DIRECTION_LEFT:
                if (console == 15)
                    return;
                console = 15;
                activityDataBinding.rockerView.setAreaBitmap(R.mipmap.ic_bg_cloud_7);
                setService("PTZActionControl", "{\"Direction\": 15}");
                break;
            case DIRECTION_UP_LEFT:
                if (console == 17)
                    return;
                console = 17;
                activityDataBinding.rockerView.setAreaBitmap(R.mipmap.ic_bg_cloud_8);
                setService("PTZActionControl", "{\"Direction\": 17}");
                break;
        }
    }


    /**
     * The layout is rebound in both orientations, so every view is new. The checkboxes are
     * restored before initListener attaches listeners, so restoring them starts no talk, recording
     * or quality request. Portrait also rebuilds the list, timeline range and calendar popup, and
     * the existing player is attached to the new playView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activityDataBinding = DataBindingUtil.setContentView(LiveActivity.this, R.layout.activity_live);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activityDataBinding = DataBindingUtil.setContentView(LiveActivity.this, R.layout.activity_live);
        }
        if (screenState()) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) activityDataBinding.playView.getLayoutParams();
            // myHeight is the portrait height computed by the last onVideoSizeChanged.
            params.height = (int) myHeight;
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            activityDataBinding.playView.post(new Runnable() {
                @Override
                public void run() {
                    activityDataBinding.playView.setLayoutParams(params);
                    LogUtils.v("QilManagersizeChange", "getHeight" + activityDataBinding.playView.getHeight());
                }
            });
        } else
            activityDataBinding.playView.setVideoRatio(16.f / 9);

        activityDataBinding.cbQuality.setChecked(qualityType);
        activityDataBinding.cbVideo.setChecked(recordVideo);
        activityDataBinding.cbRtc.setChecked(useRTC);
        if (mQhvcPlayer != null)
            activityDataBinding.cbMute.setChecked(!mQhvcPlayer.isMute());
        activityDataBinding.cbCloud.setChecked(cloudState);

        if (screenState() && useRTC) {
            activityDataBinding.clMessage.setVisibility(View.GONE);
            activityDataBinding.clCall.setVisibility(View.VISIBLE);
            activityDataBinding.clCloud.setVisibility(View.GONE);
        }
        if (screenState() && cloudState) {
            activityDataBinding.clMessage.setVisibility(View.GONE);
            activityDataBinding.clCall.setVisibility(View.GONE);
            activityDataBinding.clCloud.setVisibility(View.VISIBLE);
        } else if (!screenState() && cloudState) {
            activityDataBinding.rockerView.setVisibility(View.VISIBLE);
        }
        if (recordVideo) {
            activityDataBinding.llLuping.setVisibility(View.VISIBLE);
            // Setting the base to now minus the elapsed time makes the timer continue: recordTv
            // "01:30" moves the base 90,000 ms back.
            activityDataBinding.chronmoeter.setBase(SystemClock.elapsedRealtime() - forMatRecordTime(recordTv));//恢复已录制时长
            activityDataBinding.chronmoeter.start();
        }
        if (cloudIsOpen)
            activityDataBinding.cbCloud.setAlpha(1);
        else
            activityDataBinding.cbCloud.setAlpha(0.5f);
        if (drawBox) {
            initSurfaceView();
        }
        initListener();
        initPlayView();
        if (screenState()) {
            initRecyclerView();
            // A null date resets the ruler to today and to seekTimeMillis, then reloads cloud and
            // message data.
            initData(null);
            initPopupWindow();
            activityDataBinding.timeRulerBar.setCursorValue(activityDataBinding.timeRulerBar.getCursorValue() + 1);
        }
        if (mQhvcPlayer != null) {
            Log.d(TAG, "mQhvcPlayer!=null");
            activityDataBinding.playView.onPlay();
            activityDataBinding.playView.setPlayer(mQhvcPlayer);
            mQhvcPlayer.setDisplay(activityDataBinding.playView);//playView已经存在surface了
            mQhvcPlayer.start();
            activityDataBinding.load.setVisibility(View.GONE);
        }
    }


    /**
     * A tapped message opens RecordActivity at its ctime in seconds converted to milliseconds;
     * position indexes cdList directly and type is not used.
     */
    @Override
    public void onClick(int position, int type) {
        long ctime = cdList.get(position).getTdata().getCtime();
        Intent intent = new Intent();
        intent.setClass(LiveActivity.this, RecordActivity.class);
        intent.putExtra("pk", pk);
        intent.putExtra("dn", dn);
        intent.putExtra("dt", activityDataBinding.tvTitle.getText().toString());
        intent.putExtra("tm", ctime * 1000l);
        intent.putExtra("tp", storageType);
        startActivity(intent);
    }

    /**
     * Requests only the permissions not yet granted, using flag as the request code. perIsOpen
     * becomes true here only when nothing is missing; otherwise onRequestPermissionsResult decides
     * it.
     */
    public void chePermission(ArrayList<String> perList, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.d("QilManager", "开始获取权限");
            //申请权限
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < perList.size(); i++) {
                String per = perList.get(i);
                if (ActivityCompat.checkSelfPermission(CameraApplication.getContext(), per) != PackageManager.PERMISSION_GRANTED) {
                    //没权限
                    arrayList.add(per);
                }
            }
            if (arrayList.size() == 0) {
                //有权限
                perIsOpen = true;
            } else {
                //没有权限,申请权限
                String[] s1 = new String[arrayList.size()];
                String[] strings = arrayList.toArray(s1);
                this.requestPermissions(strings, flag);//LiveRequestCode
                LogUtils.d("QilManager", "没有权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LiveRequestCode) {
            // Only the first result is checked, which belongs to the first permission that was
            // missing; the rest may still be denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                perIsOpen = true;
                LogUtils.d("QilManager", "同意权限:" + grantResults.length + ",grantResults[0]:" + grantResults[0]);
            } else
                perIsOpen = false;
        }
    }

    /**
     * Sends two requests at once. The property reply carries a JSON string that is parsed twice:
     * into ResultEntity for ClarityMode, and into a JSONObject whose PTZ entry decides
     * cloudIsOpen. The device-list reply sets the title from its first device.
     */
    public void getDeviceAtt() {
        //获取设备属性-同步
        QilManager.getInstance().syncGetDevicePropertyWithProductkey(pk, dn, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String content) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onSuccess:" + content);
                if (checkOut(content)) {
                    logoutWithQT();
                    return;
                }
                AttributeEntity attributeEntity = gson.fromJson(content, AttributeEntity.class);
                try {
                    ResultEntity deviceAtt = gson.fromJson(attributeEntity.getData().getResult(), ResultEntity.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int clarityMode = deviceAtt.getClarityMode();
                            // setChecked runs the cbQuality listener, which stores qualityType and
                            // sends ClarityMode to the device again.
                            activityDataBinding.cbQuality.setChecked(clarityMode != 0);
                            SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).putValue("sp_live_quality", clarityMode != 0);
                            try {
                                JSONObject jsonObject = new JSONObject(attributeEntity.getData().getResult());
                                // getInt throws JSONException when PTZ is missing or not a number;
                                // the catch then marks pan-tilt unavailable and dims cbCloud.
                                int ptz = jsonObject.getInt("PTZ");
                                cloudIsOpen = true;
                                activityDataBinding.cbCloud.setAlpha(1);

                            } catch (JSONException e) {
                                cloudIsOpen = false;
                                activityDataBinding.cbCloud.setAlpha(0.5f);
                            }

                        }
                    });
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String content) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onError:" + content);
            }
        });
        QilManager.getInstance().getDeviceListCompletionCallback(pk, dn, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String content) {
                LogUtils.v("QilManager", "设备列表信息,onSuccess:" + content);
                if (checkOut(content)) {
                    logoutWithQT();
                    return;
                }
                try {
                    EquipmentEntity equipmentEntity = gson.fromJson(content, EquipmentEntity.class);
                    // Only the first device in the returned list is read.
                    EquipmentEntity.DataBean.DevicesBean devicesBean = (EquipmentEntity.DataBean.DevicesBean) equipmentEntity.getData().getDevices().get(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityDataBinding.tvTitle.setText(devicesBean.getDevice_title());
                        }
                    });
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String content) {
                LogUtils.v("QilManager", "设备列表信息,onError:" + content);
            }
        });
    }

}
