/*
 * Groups the recording and download operations: local recording from a live player, record-file
 * downloads through QHVCNetGodSees, recording-timeline queries and cloud-video downloads through
 * Transcode. Recording and GodSees download calls delegate directly and return the library's
 * status codes. Each GodSees download is identified by a caller-chosen downloadId that keys its
 * start, listeners, pause, resume and stop calls. A timeline query first opens a RECORD session
 * through QVSSDKManager, then asks for the timeline only after that session's data stream
 * succeeds. Cloud downloads create a Transcode, remux, and destroy it on success, on error or in
 * stopDownloadCloudVideo.
 */
package com.qihoo.qiotlink.manager;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.livecloud.play.jni.Transcode;
import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.qihoo.qiotlink.bean.RecordTime;
import com.qihoo.qiotlink.callback.OnCloudDownloadListener;
import com.qihoo.qiotlink.callback.OnQVLDownloadListener;
import com.qihoo.qiotlink.callback.OnQVLTimelinesListener;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.api.QHVCNetGodSees;
import com.qihoo.videocloud.godsees.QHVCGodSeesRecordTimeline;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;

import java.util.ArrayList;
import java.util.Map;

public class QVLManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile QVLManager qvlManager;
    /**
     * Passed to DeviceIDUtils.getIMEI2 when a record download starts; QilManager.init sets it.
     */
    Application context;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private QVLManager() {

    }

    public static QVLManager getInstance() {
        if (qvlManager == null) {
            // The lock is the QilManager class object, so this creation contends with any other
            // code that synchronizes on that class.
            synchronized (QilManager.class) {
                if (qvlManager == null) {
                    qvlManager = new QVLManager();
                }
            }
        }
        return qvlManager;
    }

    /**
     * 开始设备视频录像
     */
    public int startRecorder(IQHVCPlayerAdvanced qhvcPlayer, String filePath, IQHVCPlayerAdvanced.OnRecordListener recordListener) {
        // Records to filePath in mp4 container format with null as the third argument, and returns
        // the player's status code unchanged.
        return qhvcPlayer.startRecorder(filePath, "mp4", null, recordListener);
    }

    /**
     * 停止设备视频录像
     */
    public int stopRecorder(IQHVCPlayerAdvanced qhvcPlayer) {
        return qhvcPlayer.stopRecorder();
    }

    /**
     * 设置GodSees下载录像(全部下载)
     */
    public void downloadRecordVideo(QHVCSdkValue qhvcSdkValue, String downloadId, long startTs, long endTs, String savePath, final Map<String, Object> params, final OnQVLDownloadListener qvlDownloadListener) {
        // Logs the session's identifying fields but not the authorization value passed below.
        Log.v("QVLManager", "qhvcSdkValue.getProductId():" + qhvcSdkValue.getProductId()
                + ";qhvcSdkValue.getAuthTime():" + qhvcSdkValue.getAuthTime()
                + ";qhvcSdkValue.getRandomNum():" + qhvcSdkValue.getRandomNum()
                + ";qhvcSdkValue.getSessionId():" + qhvcSdkValue.getSessionId()
                + ";qhvcSdkValue.getSn():" + qhvcSdkValue.getSn());
        // Starts the download asynchronously. The device id is read from the context field, so it
        // must be set before this call. The empty string and the constant 1 are passed as fixed
        // arguments.
        QHVCNetGodSees.startGodSeesDownloadRecordFileByProductId(
                qhvcSdkValue.getProductId(),
                qhvcSdkValue.getAuthTime(),
                qhvcSdkValue.getRandomNum(),
                qhvcSdkValue.getAuthorization(),
                downloadId,
                DeviceIDUtils.getIMEI2(context),
                "",
                qhvcSdkValue.getSn(),
                1,
                startTs,
                endTs,
                savePath,
                params,
                new QHVCNetGodSees.OnGodSeesCompletionListener() {
                    @Override
                    public void onSuccess() {
                        qvlDownloadListener.onSuccess();
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        qvlDownloadListener.onFailed(i, s);
                    }
                });

        //下载任务状态(进度及取消任务等操作)
        QHVCNetGodSees.setOnGodSeesDownloadRecordFileListener(downloadId, new QHVCNetGodSees.OnGodSeesDownloadRecordFileListener() {
            @Override
            public void onRecordFileDownloadProgress(String id, QHVCNetGodSeesDownloadRecordFileStatus qhvcNetGodSeesDownloadRecordFileStat) {
                qvlDownloadListener.onRecordFileDownloadProgress(id, qhvcNetGodSeesDownloadRecordFileStat);
            }

            @Override
            public void onRecordFileDownloadComplete(String id, int downloadResult, QHVCNetGodSeesDownloadRecordFileStatus qhvcNetGodSeesDownloadRecordFileStat) {
                qvlDownloadListener.onRecordFileDownloadComplete(id, downloadResult, qhvcNetGodSeesDownloadRecordFileStat);
            }
        });

        // 设备停止下载通知Listener
        QHVCNetGodSees.setOnGodSeesUserRequestDeviceStopListener(downloadId, new QHVCNetGodSees.OnGodSeesUserRequestDeviceStopListener() {
            @Override
            public void onUserRequestDeviceStop(String id, int status, String reason) {
                qvlDownloadListener.onUserRequestDeviceStop(id, status, reason);
            }
        });
    }

    /**
     * 停止GodSees下载录像(全部下载)
     */
    public int stopGodSeesDownloadRecordFile(boolean bAll, String downloadId) {
        // The library takes the id first and the flag second, the reverse of this method's
        // parameter order.
        return QHVCNetGodSees.stopGodSeesDownloadRecordFile(downloadId, bAll);
    }

    /**
     * 设置GodSees暂停下载录像(全部下载)
     */
    public int pauseGodSeesDownloadRecordFile(String downloadId) {
        return QHVCNetGodSees.pauseGodSeesDownloadRecordFile(downloadId);
    }

    /**
     * 设置GodSees恢复下载录像(全部下载)
     */
    public int resumeGodSeesDowloadRecordFile(String downloadId) {
        return QHVCNetGodSees.resumeGodSeesDowloadRecordFile(downloadId);
    }

    /**
     * 查询录像列表
     */
    public void getGodSeesRecordTimeline(Context context, String sn, final String secretkey, int streamType, String token, final long startTime, final long endTime, final OnQVLTimelinesListener onQVLTimelinesListener) {
        // Stream type is set on the shared QVSSDKManager singleton before the session is created,
        // so concurrent queries with different types overwrite each other's setting.
        QVSSDKManager.getInstance().setStreamType(streamType);
        QVSSDKManager.getInstance().createSession(context, sn, secretkey, token, SessionType.RECORD, new QVSPlayCallbackAdapter() {
                    @Override
                    public void onFail(String sessionId, int reqType, String msg, Throwable throwable) {
                        // The base handler runs first, then the failure is forwarded. Pull-stream
                        // failures below are forwarded to the same onFail, so the caller cannot
                        // tell the two failures apart.
                        super.onFail(sessionId, reqType, msg, throwable);
                        onQVLTimelinesListener.onFail(sessionId, reqType, msg, throwable);
                    }

                    @Override
                    public void onPullDataStreamFail(String sessionId, int reqType, String msg, Throwable throwable) {
                        onQVLTimelinesListener.onFail(sessionId, reqType, msg, throwable);
                    }

                    // Left empty: the timeline is requested only once the data stream succeeds,
                    // not when the session is created.
                    @Override
                    public void onSuccess(String sessionId, IQHVCPlayerAdvanced player, QHVCSdkValue qhvcSdkValue) {

                    }

                    @Override
                    public void onPullDataStreamSuccess(String sessionId) {
                        // A fresh list per stream success, filled inside the timeline callback and
                        // handed over at its end.
                        final ArrayList<RecordTime> recordTimes = new ArrayList<>();
                        // Queries type 0 over the caller's startTime to endTime window for this
                        // session id.
                        QHVCNetGodSees.getGodSeesRecordTimeline(sessionId, 0, startTime, endTime, new QHVCNetGodSees.OnGodSeesRecordTimelineByTypeListener() {
                            @Override
                            public void onGodSeesRecordTimeline(String id, QHVCGodSeesRecordTimeline[] typelineList, int listLength) {
                                // A null or empty result still calls back, with an empty list and
                                // the raw array, which may be null.
                                if (typelineList != null && typelineList.length > 0) {
                                    for (int i = 0; i < typelineList.length; i++) {
                                        long timeS = typelineList[i].getStartMS();
                                        // End is start plus duration; for example, a segment
                                        // starting at 60000 ms with a duration of 15000 ms gives
                                        // RecordTime(60000, 75000).
                                        long timeE = typelineList[i].getStartMS() + typelineList[i].getDurationMS();
                                        recordTimes.add(new RecordTime(timeS, timeE));
                                    }
                                }
                                onQVLTimelinesListener.onGetRecordTimelines(sessionId, recordTimes, typelineList);
                            }
                        });
                    }

                    @Override
                    public void onPlayerPrepared(String sessionId, IQHVCPlayerAdvanced player) {

                    }
                },
                startTime,
                endTime);
    }

    /**
     * The Transcode must be created before startRemux; the same object is destroyed once the remux
     * reports success or error.
     */
    public static void downloadCloudVideo(final Transcode transcode, String url, long startTs, long endTs, String savePath, String fileName, final OnCloudDownloadListener cloudDownloadListener) {
        transcode.create();
        transcode.startRemux(url, startTs, endTs, savePath, fileName, new Transcode.TranscodeMsgCallBack() {
            @Override
            public void onMsg(long what, long msg) {
                // Progress is forwarded on whatever thread delivers the callback, while success
                // and error are posted to the UI thread.
                if (what == Transcode.TranscodeTCommandProgress) {
                    Log.d("testTranscode", "下载进度 " + msg);
                    cloudDownloadListener.onDownloadProgress(msg);
                }

                // The checks are separate ifs, not else-if, but each compares against a different
                // command constant.
                if (what == Transcode.TranscodeTCommandSucess) {
                    Log.d("testTranscode", "下载进度成功");
                    // The Transcode is destroyed before the listener is notified, so the listener
                    // must not use it afterward.
                    GPThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transcode.destory();
                            cloudDownloadListener.onSuccess();
                        }
                    });
                }
                if (what == Transcode.TranscodeTCommandError) {
                    Log.d("testTranscode", "下载进度失败 " + msg);
                    //下载失败后的一些处理
                    GPThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transcode.destory();
                            // The error value from the callback is passed through unchanged to the
                            // listener.
                            cloudDownloadListener.onFailed(msg);
                        }
                    });
                }
            }
        });
    }

    public static void downloadCloudVideo(final Transcode transcode, String url, String savePath, String fileName, final OnCloudDownloadListener cloudDownloadListener) {
        // Delegates with 0 for both start and end timestamps.
        downloadCloudVideo(transcode, url, 0L, 0L, savePath, fileName, cloudDownloadListener);
    }

    public static void stopDownloadCloudVideo(final Transcode transcode) {
        // The remux is stopped before the Transcode is destroyed. A later success or error
        // callback would call destory a second time.
        transcode.stopRemux();
        transcode.destory();
    }
}
