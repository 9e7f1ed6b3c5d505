/*
 * Lets the user edit a camera's detection area over its live video and writes the result back to
 * the device. When `flag` is 1, the user taps up to four points that form a face-detection
 * quadrilateral. Otherwise the user drags across a 22-column grid of motion-detection cells.
 * `onVideoSizeChanged` sizes the player and rebuilds these shapes from the stored device property.
 * A background thread redraws them on a transparent surface about every 27 ms, and the confirm
 * button encodes them into a device property update. Touch handlers, the size callback, the
 * drawing thread and the buttons all synchronize on `list` while they touch `list` or `listRect`.
 */
package com.melderio.cameraapp.view.activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.AreaActivityDataBinding;
import com.melderio.cameraapp.entity.AreaEntity;
import com.melderio.cameraapp.entity.AreaRectEntity;
import com.melderio.cameraapp.entity.AttributeEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.alibaba.fastjson.JSON;
import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private AreaActivityDataBinding activityDataBinding;

    private SurfaceHolder holder;
    /**
     * Points of the face-detection polygon, in view pixels and in tap order. The touch handler
     * keeps it at four entries or fewer, and `drawRect` may drop the fourth. This object is also
     * the lock for `listRect`, because the drawing thread reads both lists while the UI changes
     * them.
     */
    private ArrayList<AreaEntity> list;
    private IQHVCPlayerAdvanced mQhvcPlayer;
    /**
     * Identifies the current player session. It is set from the clock in `playStart` and destroyed
     * before a new session is made or when the activity ends.
     */
    private String mSessionId;
    private String pk, dn;
    private int flag;//0为滑动绘制，1为单击绘制
    /**
     * Pixel height given to `playView`, derived from the screen width and the video aspect ratio.
     * The grid rows are cut from it.
     */
    private float myHeight;
    private Gson gson;
    private AttributeEntity attributeEntity;

    //移动侦测
    private int boxWidth;
    /**
     * Pixel size of one motion-grid cell: the player width split into 22 columns and `myHeight`
     * split into 18 rows.
     */
    private int boxHeight;

    /**
     * Motion-grid cells stored row by row, 22 per row. A type of 1 marks a selected cell, and that
     * is what gets drawn and encoded.
     */
    private ArrayList<AreaRectEntity> listRect;
    private int maxLeft, maxTop, maxRight, maxBottom;//最大的长方形的区域

    /**
     * The cell where the current drag began and the cell under the finger now. Both are cleared on
     * finger up, so each drag spans from its own start cell.
     */
    private AreaRectEntity areaStartEntity = null;
    private AreaRectEntity areaEndEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_area);
        // A missing extra counts as 1, so the screen falls back to point-tapping mode.
        flag = getIntent().getIntExtra("flag",1);
        pk = getIntent().getStringExtra("pk");
        dn = getIntent().getStringExtra("dn");
        // Serves as the initial source of stored areas. `getDeviceAtt` may later replace it with a
        // fresh copy from the device.
        attributeEntity = (AttributeEntity) getIntent().getSerializableExtra("bean");
        LogUtils.d("QilManager","attributeEntity:" + attributeEntity);
        list = new ArrayList<>();
        listRect = new ArrayList<>();
        gson = new Gson();
        activityDataBinding.btSure.setOnClickListener(this);
        activityDataBinding.ivBack.setOnClickListener(this);
        activityDataBinding.btReset.setOnClickListener(this);
        initSurfaceView();
    }

    /**
     * Asks the device for its properties and, on success, swaps `attributeEntity` for the parsed
     * response. The next rebuild in `onVideoSizeChanged` then uses the fresh values. Failure and
     * error only log, so the previous entity stays in use.
     */
    public void getDeviceAtt(){
        QilManager.getInstance().syncGetDevicePropertyWithProductkey(pk, dn, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d("QilManager","SDK获取设备属性-同步,onSuccess:"+response);
                // If `checkOut` flags the response, `logoutWithQT` is called and the entity is
                // left unchanged.
                if (checkOut(response)) {
                    logoutWithQT();
                    return;
                }
                attributeEntity = gson.fromJson(response,AttributeEntity.class);
            }

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.d("QilManager","SDK获取设备属性-同步,onLoadingBefore:"+request);
            }

            @Override
            public void onFailure(Request request, Exception error) {
                LogUtils.d("QilManager","SDK获取设备属性-同步,onFailure:"+request+"; Exception:"+error);
            }

            @Override
            public void onError(String returnCode) {
                LogUtils.d("QilManager","SDK获取设备属性-同步,onError:"+returnCode);
            }
        });
    }

    /**
     * Sets up the drawing surface and its touch input. `surfaceCreated` starts the render loop
     * once the holder reports the surface.
     */
    private void initSurfaceView() {
        activityDataBinding.surfaceView.setVisibility(View.VISIBLE);
        holder = activityDataBinding.surfaceView.getHolder();
        holder.addCallback(this);
        // Keeps the surface above the video and gives it a transparent format. The shapes then
        // overlay the live picture instead of hiding it.
        activityDataBinding.surfaceView.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        activityDataBinding.surfaceView.setOnTouchListener(new View.OnTouchListener() {
            // Kept across events for one gesture. `ACTION_MOVE` recomputes them, and `ACTION_UP`
            // zeroes them.
            int left = 0, top = 0, right = 0, bottom = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Holds the shared lock so the render thread never reads the lists while a point
                // or cell changes.
                synchronized (list) {
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        if (flag == 1){
                            // Taps beyond the fourth point are ignored until reset or until
                            // `drawRect` removes a rejected fourth point.
                            if (list.size() < 4){
                                AreaEntity entity =  new AreaEntity(event.getX(),event.getY());
                                list.add(entity);
                            }
                        }else{
                            // Only touches inside the outer grid bounds can start a selection. A
                            // touch outside leaves `areaStartEntity` null, and the following moves
                            // then fail quietly.
                            if (event.getX() >= maxLeft && event.getX() <= maxRight && event.getY() >= maxTop && event.getY() <= maxBottom){
                                for (int i = 0; i < listRect.size();i++){
                                    AreaRectEntity areaEntity = listRect.get(i);
                                    // Cells are half-open on the right and bottom edges, so a
                                    // point on a shared border matches one cell. For example, with
                                    // 49-pixel cells, x = 49 belongs to column 1, not column 0.
                                    if (event.getX() >= areaEntity.getLeft() && event.getX() < areaEntity.getRight()
                                            && event.getY() >= areaEntity.getTop() && event.getY() < areaEntity.getBottom()){
                                        areaEntity.setType(1);
                                        areaStartEntity = areaEntity;
                                    }
                                }
                            }
                        }
                        return true;
                    // Ending the gesture forgets both anchor cells. Selected cells keep type 1, so
                    // several drags add to one another until reset.
                    case MotionEvent.ACTION_UP:
                        left = 0;
                        top = 0;
                        right = 0;
                        bottom = 0;
                        areaStartEntity = null;
                        areaEndEntity = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Finds the cell under the finger, then marks every cell inside the box
                        // spanned by the start and end cells.
                        if (event.getX() >= maxLeft && event.getX() <= maxRight && event.getY() >= maxTop && event.getY() <= maxBottom){
                            try{
                                for (int i = 0; i < listRect.size();i++){
                                    AreaRectEntity areaEntity = listRect.get(i);
                                    if (event.getX() >= areaEntity.getLeft() && event.getX() < areaEntity.getRight()
                                            && event.getY() >= areaEntity.getTop() && event.getY() < areaEntity.getBottom()){
                                        areaEntity.setType(1);
                                        areaEndEntity = areaEntity;
                                    }
                                }
                                // Start at top-left and end at bottom-right is the default. The
                                // swaps below handle drags toward the left or upward. For example,
                                // start cell (row 2, col 5) and end cell (row 0, col 3) give left,
                                // top and right, bottom from the end and start cells respectively.
                                left = areaStartEntity.getLeft();
                                right = areaEndEntity.getRight();
                                top = areaStartEntity.getTop();
                                bottom = areaEndEntity.getBottom();
                                if (areaStartEntity.getLeft() > areaEndEntity.getLeft()){
                                    left = areaEndEntity.getLeft();
                                    right = areaStartEntity.getRight();
                                }
                                if (areaStartEntity.getTop() > areaEndEntity.getTop()){
                                    top = areaEndEntity.getTop();
                                    bottom = areaStartEntity.getBottom();
                                }
                                // A cell is marked when it lies wholly inside the box. Cells are
                                // never unmarked here, so shrinking a drag keeps earlier cells
                                // selected.
                                for (int i = 0; i < listRect.size();i++){
                                    AreaRectEntity areaEntity = listRect.get(i);
                                    if (areaEntity.getLeft() >= left
                                            && areaEntity.getRight() <= right
                                            && areaEntity.getTop() >= top
                                            && areaEntity.getBottom() <= bottom){
                                        areaEntity.setType(1);
                                    }
                                }
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                }
                // The event is always consumed, so the surface keeps receiving the rest of the
                // gesture.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-reads the device properties and opens a fresh live session.
        getDeviceAtt();
        playStart();
    }

    /**
     * 开始播放
     */
    private void playStart() {
        // An earlier session is destroyed first. An `IllegalArgumentException` from the SDK is
        // only logged and does not stop the new session.
        if (mSessionId != null) {
            try {
                QVSSDKManager.getInstance().destorySession(mSessionId);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The current time in milliseconds serves as a unique session id.
        mSessionId = String.valueOf(System.currentTimeMillis());
        QVSSDKManager.getInstance().createSession(this, pk, dn, mSessionId, SessionType.LIVE, activityDataBinding.playView, new QVSPlayCallbackAdapter() {
            /**
             * 当开启拉流服务成功，并且创建播放器成功后回调此方法，回调回来的IQHVCPlayerAdvanced供播放器控制使用
             * @param iqhvcPlayerAdvanced
             */
            @Override
            public void onSuccess(String sessionID, IQHVCPlayerAdvanced iqhvcPlayerAdvanced, QHVCSdkValue qHVCSdkValue) {
                // Kept so that later size callbacks can mute playback.
                mQhvcPlayer = iqhvcPlayerAdvanced;
            }

            @Override
            public void onPlayerNetRateChanged(String sessionID, RateModel model) {
                super.onPlayerNetRateChanged(sessionID, model);
            }

            /**
             * 当播放器准备ok后回调方法，一般在此回调中开始播放动作
             */
            @Override
            public void onPlayerPrepared(String sessionID, IQHVCPlayerAdvanced iqhvcPlayerAdvanced) {
                // Playback starts only once the SDK reports the player ready.
                iqhvcPlayerAdvanced.start();
            }

            /**
             * 当展示画面播放尺寸发生变化时会调用此接口回调X，Y方向的缩放比例
             * @param sessionID
             * @param iplayer
             * @param xScale
             * @param yScale
             */
            @Override
            public void onVideoSizeChanged(String sessionID, IQHVCPlayerAdvanced iplayer, float xScale, float yScale) {
                super.onVideoSizeChanged(sessionID, iplayer, xScale, yScale);
                if (mQhvcPlayer != null) {
                    mQhvcPlayer.setMute(true);
                }
                if (activityDataBinding.playView != null) {
                    activityDataBinding.playView.setVideoRatio(xScale / yScale);
                    LogUtils.v("QilManager", "onVideoSizeChanged;" + xScale + ";" + yScale);
                    // The height is the screen width divided by the aspect ratio. For example,
                    // xScale 16 and yScale 9 on a 1080-pixel screen give 1080 / 1.777… = 607.5,
                    // stored as 607 in the layout.
                    myHeight = getScreenWidth() * 1f / ((xScale*1f)/(yScale*1f));
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) activityDataBinding.playView.getLayoutParams();
                    lp.height = (int) myHeight;
                    activityDataBinding.playView.setLayoutParams(lp);

                    // For example, a 1080-pixel-wide player gives 1080 / 22 = 49-pixel columns,
                    // and a height of 607 gives 607 / 18 = 33-pixel rows.
                    boxWidth = activityDataBinding.playView.getWidth() / 22;
                    boxHeight = (int) myHeight / 18;
                    // The grid is rebuilt from attributeEntity on every size change so the cells
                    // match the new size. Points or cell selections not yet sent are replaced by
                    // the stored ones.
                    synchronized (list) {
                    listRect.clear();
                    list.clear();
                    try{
                        if (flag == 1){
                            // `FaceDetectArea` is read as a flat list `[x1,y1,x2,y2,…]` in device
                            // units. Each odd index closes a pair with the value before it, and
                            // each pair becomes one point scaled to view pixels.
                            String result = attributeEntity.getData().getResult();
                            JSONObject object = new JSONObject(result);
                            String faceDetectArea = object.getString("FaceDetectArea");
                            LogUtils.i("QilManager","faceDetectArea:" + faceDetectArea);
                            String replace = faceDetectArea.replace("[", "").replace("]", "");
                            String[] splitFace = replace.split(",");
                            LogUtils.i("QilManager","splitFace:" + splitFace);
                            for (int i = 0;i < splitFace.length;i++){
                                LogUtils.i("QilManager",""+splitFace[i]);
                                try{
                                    float floatY = Float.parseFloat(splitFace[i]);
                                    // A token that is not a number is logged and skipped. If it is
                                    // the x of a pair, the following y still throws when it reads
                                    // the bad x, so that whole pair is lost.
                                    if (i % 2 != 0){
                                        float floatX = Float.parseFloat(splitFace[i - 1]);
                                        AreaEntity entity = new AreaEntity();
                                        entity.setX(getAreaX(floatX));
                                        entity.setY(getAreaY(floatY));
                                        list.add(entity);
                                    }
                                }catch (NumberFormatException e){
                                    LogUtils.i("QilManager","错误信息:"+e.getMessage());
                                }
                            }
                        }else{
                            if (listRect.size() == 0){
                                String result = attributeEntity.getData().getResult();
                                JSONObject object = new JSONObject(result);
                                // Each `MotionDetectArea` entry is one grid row packed as a bit
                                // mask, with the least significant bit as column 0. The binary
                                // string is reversed and padded with zeros to 32 characters so
                                // that `charAt(k)` gives column k. For example, 5 is "101" in
                                // binary, so columns 0 and 2 start selected.
                                String faceDetectArea = object.getString("MotionDetectArea");
                                String replace = faceDetectArea.replace("[", "").replace("]", "");
                                String[] splitFace = replace.split(",");
                                for (int i = 0;i < splitFace.length;i++){
                                    try{
                                        long radix = Long.parseLong(splitFace[i]);
                                        String binStr = Integer.toBinaryString((int) radix);
                                        StringBuilder builder = new StringBuilder(binStr);
                                        StringBuilder builderStr = new StringBuilder();
                                        int fill = 32 - builder.length();
                                        builderStr.append(builder.reverse());
                                        for (int j = 0;j < fill;j++){
                                            builderStr.append("0");
                                        }
                                        for (int k = 0;k < 22;k++){
                                            int binary_number = builderStr.toString().charAt(k);
                                            // Turns the digit character into 0 or 1, which becomes
                                            // the cell's initial type.
                                            int intint = Character.getNumericValue(binary_number);
                                            int left = k * boxWidth;
                                            int top = i * boxHeight;
                                            int right = k * boxWidth + boxWidth;
                                            int bottom = i * boxHeight + boxHeight;
                                            AreaRectEntity areaEntity = new AreaRectEntity(left,top,right,bottom,i,k,intint);
                                            listRect.add(areaEntity);
                                        }
                                    }catch (NumberFormatException e){
                                    }
                                }

                                try{
                                    //得到最外层的长方形
                                    AreaRectEntity startAreaEntity = listRect.get(0);
                                    AreaRectEntity endAreaEntity = listRect.get(listRect.size() - 1);
                                    maxLeft = startAreaEntity.getLeft();
                                    maxTop = startAreaEntity.getTop();
                                    maxRight = endAreaEntity.getRight();
                                    maxBottom = endAreaEntity.getBottom();

                                }catch (NullPointerException | IndexOutOfBoundsException e){
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }

                }
            }

            /**
             * 当拉数据流成功后会出发此回调
             * @param sessionID
             */
            @Override
            public void onPullDataStreamSuccess(String sessionID) {
                super.onPullDataStreamSuccess(sessionID);
                // Hides the loading indicator once video data arrives. The failure callbacks below
                // also hide it and toast the code and message.
                activityDataBinding.load.hide();
            }

            /**
             * 当请求开启拉流服务失败后会回调此方法，code是错误码
             * @param code
             * @param msg
             * @param throwable
             */
            @Override
            public void onStartServiceFail(String sessionID, int code, String msg, Throwable throwable) {
                super.onStartServiceFail(sessionID, code, msg, throwable);
                activityDataBinding.load.hide();
                toast("code:" + code + "  msg:" + msg);
            }

            /**
             * 当拉媒体数据流失败，会回调此方法，code是错误码
             * @param code
             * @param msg
             * @param throwable
             */
            @Override
            public void onPullDataStreamFail(String sessionID, int code, String msg, Throwable throwable) {
                super.onPullDataStreamFail(sessionID, code, msg, throwable);
                activityDataBinding.load.hide();
                toast("code:" + code + "  msg:" + msg);
            }

            /**
             * 当创建播放器失败会回调此方法，code是错误码
             * @param code
             * @param msg
             * @param throwable
             */
            @Override
            public void onCreatePlayerFail(String sessionID, int code, String msg, Throwable throwable) {
                super.onCreatePlayerFail(sessionID, code, msg, throwable);
                activityDataBinding.load.hide();
                toast("code:" + code + "  msg:" + msg);
            }

            /**
             * 会话被销毁异常回调
             * @param sessionID    会话ID
             * @param code         错误码
             * @param msg          错误消息
             */
            @Override
            public void onFail(String sessionID, int code, String msg, Throwable throwable) {
                super.onFail(sessionID, code, msg, throwable);
                activityDataBinding.load.hide();
                // This callback posts its toast through `runOnUiThread`.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("code:" + code + "  msg:" + msg);
                    }
                });
            }
        });
        // Resumes the player's surface after the session is requested.
        if (activityDataBinding.playView != null) {
            activityDataBinding.playView.resumeSurface();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Ends the session and stops the player. An `IllegalArgumentException` from either
            // call is only logged.
            QVSSDKManager.getInstance().destorySession(mSessionId);
            if (activityDataBinding.playView != null) {
                activityDataBinding.playView.onStop();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // One stroke paint and one path are shared across frames by the render thread. The color
        // is set anew in every frame.
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        final Path path = new Path();
        // Render loop: about every 27 ms it locks the canvas, redraws under the shared lock, and
        // posts the frame. It exits when `lockCanvas` returns null.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    try {
                        Thread.sleep(27);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 锁定绘图
                    Canvas canvas = holder.lockCanvas();
                    // A null canvas means the surface is no longer available to draw on, and that
                    // is the only way this loop ends.
                    if (canvas == null) {
                        break;
                    }
                    synchronized (list) {
                    if (flag == 1){
                        paint.setColor(Color.GREEN);
                        drawRect(canvas,paint,path);
                    }else{
                        paint.setColor(Color.RED);
                        // Clears the previous frame to transparent, then outlines in red each cell
                        // whose type is 1.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        for(int i = 0;i < listRect.size();i++){
                            AreaRectEntity areaEntity = listRect.get(i);
                            if (areaEntity.getType() == 1){
                                canvas.drawRect(areaEntity.getLeft(),areaEntity.getTop(),areaEntity.getRight(),areaEntity.getBottom(),paint);
                            }
                        }
                    }
                    }
                    // 解除锁定并显示在界面上
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }.start();
    }

    /**
     * Maps a device coordinate in 0..8190 onto the player width. For example, 4095 on a 1080-pixel
     * view gives 540.
     */
    private float getAreaX(float x){
        return (x * 1f / 8190f )* activityDataBinding.playView.getWidth();
    }
    /**
     * The vertical scale is taken as 9/16 of the player width in integer math. For a 1080-pixel
     * width, that is 9720 / 16 = 607, so 8190 maps to 607.
     */
    private float getAreaY(float y){
        return (y * 1f / 8190f) * (activityDataBinding.playView.getWidth()*9/16);
    }

    /**
     * Inverse of `getAreaX`, truncated to int. For example, 540 on a 1080-pixel view gives 540 ×
     * 8190 / 1080 = 4095.
     */
    private int getSetX(float x){
        return (int) (x * 1f * 8190f / activityDataBinding.playView.getWidth());
    }
    /**
     * Inverse of `getAreaY`, with the same 9/16 height and truncation toward zero.
     */
    private int getSetY(float y){
        return (int) (y * 1f * 8190f / (activityDataBinding.playView.getWidth()*9/16));
    }


    /**
     * 两条线段是否相交
     * @param aa 线段A的起始点
     * @param ab 线段A的结束点
     * @param ba 线段B的起始点
     * @param bb 线段B的结束点
     * @return 有交点返回true，没有交点返回false
     */
    public boolean checkLineIntersection(Point aa, Point ab, Point ba, Point bb) {
        float s, t;
        // `bunmu` is the cross product of the two direction vectors. Zero means the segments are
        // parallel or collinear, which is reported as no crossing.
        float bunmu = (ab.x - aa.x) * (bb.y - ba.y) - (ab.y - aa.y) * (bb.x - ba.x);
        if (bunmu == 0) {
            // 两条线段平行
            return false;
        } else {
            // `s` and `t` are the parametric positions of the crossing along segment A and segment
            // B.
            s = ( (ba.x-aa.x) * (bb.y-ba.y) - (ba.y-aa.y)*(bb.x-ba.x) ) / bunmu;
            t = ( (ba.x-aa.x) * (ab.y-aa.y) - (ba.y-aa.y)*(ab.x-aa.x) ) / bunmu;
            // The segments meet only if both parameters fall within [0, 1]. For example,
            // (0,0)-(2,2) against (0,2)-(2,0) gives bunmu = −8 and s = t = 0.5, so the result is
            // true.
            if ( s < 0 || s > 1 || t < 0 || t > 1) {
                //交点不在这两条相交的线段上
                return false;
            }else {
                //交点在这两条相交的线段上
                return true;
            }
        }
    }

    /**
     * Redraws the face polygon from `list`: a single point, an open polyline of two or three
     * points, or a validated quadrilateral. The path is closed back to the first point, so three
     * points draw a triangle.
     */
    private void drawRect(Canvas canvas, Paint paint, Path path){
        //记录四个点，顺序为B1->B2->B3->B4
        Point p1 = new Point();
        Point p2= new Point();
        Point p3= new Point();
        Point p4= new Point();
        path.reset();
        canvas.drawPath(path, paint);
        // Wipes the previous frame so that only the current shape stays visible.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (list.size() == 1) {
            AreaEntity entity = list.get(0);
            p1.x = (int)entity.getX();
            p1.y = (int)entity.getY();
            path.moveTo(entity.getX(), entity.getY());
        } else if (list.size() == 2) {
            AreaEntity entity = list.get(1);
            p2.x = (int)entity.getX();
            p2.y = (int)entity.getY();
            path.moveTo(list.get(0).getX(), list.get(0).getY());
            path.lineTo(entity.getX(), entity.getY());
        } else if(list.size() == 3) {
            AreaEntity entity = list.get(2);
            p3.x = (int)entity.getX();
            p3.y = (int)entity.getY();
            path.moveTo(list.get(0).getX(), list.get(0).getY());
            path.lineTo(list.get(1).getX(), list.get(1).getY());
            path.lineTo(entity.getX(), entity.getY());
        } else if (list.size() == 4) {
            // The four points are copied into integer `Point` objects for the crossing test, which
            // truncates fractional pixels.
            AreaEntity entity1 = list.get(0);
            AreaEntity entity2 = list.get(1);
            AreaEntity entity3 = list.get(2);
            AreaEntity entity4 = list.get(3);
            p1.x = (int)entity1.getX();
            p1.y = (int)entity1.getY();
            p2.x = (int)entity2.getX();
            p2.y = (int)entity2.getY();
            p3.x = (int)entity3.getX();
            p3.y = (int)entity3.getY();
            p4.x = (int)entity4.getX();
            p4.y = (int)entity4.getY();
            //检测组合1（B1B2和B3B4组合）是否相交
            boolean bl1 = checkLineIntersection(p1, p2, p3, p4);
            //检测组合2（B1B3和B2B4组合）是否相交
            boolean bl2 = checkLineIntersection(p1, p3, p2, p4);
            path.moveTo(entity1.getX(), entity1.getY());
            path.lineTo(entity2.getX(), entity2.getY());
            path.lineTo(entity3.getX(), entity3.getY());
            // A fourth point is accepted only when the sides B1B2 and B3B4 don't cross and the
            // diagonals B1B3 and B2B4 do. That holds for a simple quadrilateral in tap order.
            // Otherwise the fourth point is removed, so the user can tap again.
            if(!bl1 && bl2) {
                //组合1没有相交，组合2相交，则输入顺序为：B1、B2、B3、B4
                path.lineTo(entity4.getX(), entity4.getY());
            } else {
                if (list.size() == 4){
                    list.remove(list.size() - 1);
                }
            }
        }
        // Closing the path joins the last point back to the first, completing the outline.
        path.close();
        //画形状
        canvas.drawPath(path, paint);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_sure:
                // The map holds exactly one property, chosen by mode. It is read under the shared
                // lock so the encoding sees a consistent shape.
                HashMap<String, String> map = new HashMap<>();
                synchronized (list) {
                if (flag == 1){
                    String area = getArea();
                    map.put("FaceDetectArea",area);
                    LogUtils.d("QilManager","area:" + area);
                }else{
                    String areaRect = getAreaRect();
                    map.put("MotionDetectArea",areaRect);
                    LogUtils.d("QilManager","areaRect:" + areaRect);
                }
                }
                // The map is serialized to JSON, giving a single-key object such as
                // {"FaceDetectArea":"[…]"}.
                String jsondata = JSON.toJSONString(map);
                QilManager.getInstance().syncSetDevicePropertyWithProductkey(pk, dn, jsondata, new MyCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.v("QilManager","SDK设置设备属性-同步,onSuccess:"+response);
                        // The screen closes only after the device confirms. On failure or error it
                        // stays open and only logs.
                        finish();
                    }

                    @Override
                    public void onLoadingBefore(Request request) {
                        LogUtils.v("QilManager","SDK设置设备属性-同步,onLoadingBefore:"+request);
                    }

                    @Override
                    public void onFailure(Request request, Exception error) {
                        LogUtils.v("QilManager","SDK设置设备属性-同步,onFailure:"+request+"; Exception:"+error);
                    }

                    @Override
                    public void onError(String returnCode) {
                        LogUtils.v("QilManager","SDK设置设备属性-同步,onError:"+returnCode);
                    }
                });
                break;
            case R.id.bt_reset:
                synchronized (list) {
                // Reset empties the point list in tap mode. In grid mode it keeps the cells but
                // clears every selection.
                if (flag == 1){
                    list.clear();
                }else{
                    for(int i = 0;i < listRect.size();i++){
                        listRect.get(i).setType(0);
                    }
                }
                }
                break;
        }

    }

    /**
     * Encodes the points as `[x1,y1,x2,y2,…]` in device units via `getSetX` and `getSetY`. For
     * example, three points give "[x0,y0," then "x1,y1" then ",x2,y2]".
     */
    public String getArea(){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0;i < list.size();i++){
            AreaEntity entity = list.get(i);
            int x = getSetX(entity.getX());
            int y = getSetY(entity.getY());
            if (i == 0){
                buffer.append("["+x+","+y+(list.size() == 1 ? "]" : ","));
            }else if (i == 1){
                buffer.append(x+","+y+(list.size() == 2 ? "]" : ""));
            }else{
                if (i == list.size() - 1){
                    buffer.append(","+ x +","+y+"]");
                }else{
                    buffer.append(","+ x +","+y);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Packs the grid back into one integer per row, which mirrors the decoding in
     * `onVideoSizeChanged`. The cell types are concatenated 22 at a time with a space after each
     * row, then split back into row strings.
     */
    public String getAreaRect(){
        StringBuffer buffer = new StringBuffer();
        StringBuffer bufferResult = new StringBuffer();
        try{
            for (int i = 1;i <= listRect.size();i++){
                buffer.append(listRect.get(i - 1).getType());
                if (i % 22 == 0){
                    buffer.append(" ");
                }
            }
            String string = buffer.toString();
            String[] split = string.split(" ");
            for (int i = 0;i < split.length;i++){
                StringBuffer myStr = new StringBuffer(split[i]);

                // Reversing puts column 0 in the least significant bit. For example, a row
                // "1010000000000000000000" becomes the value 5.
                StringBuffer bra = myStr.reverse();

                // The leading zeros don't change the parsed value.
                int b = Integer.parseInt("0000000000"+bra.toString(), 2);

                // Rows are joined as "[r0," then "r1" then ",r2" … ",rn]", so the bracket closes
                // only on the last row after the first two.
                if (i == 0){
                    bufferResult.append("["+b+",");
                }else if (i == 1){
                    bufferResult.append(b);
                }else{
                    if (i == split.length - 1){
                        bufferResult.append(","+ b +"]");
                    }else{
                        bufferResult.append(","+ b);
                    }
                }
            }
        }catch (NullPointerException | NumberFormatException e){
            e.printStackTrace();
        }
        return bufferResult.toString();
    }

}
