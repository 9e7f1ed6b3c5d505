/*
 * Wires a video player to a texture view and a caller callback for one playback session, then
 * starts asynchronous preparation. createSession binds the view and player to each other and sets
 * the data source with decode mode 10 and SEI parsing. It registers listeners that mostly forward
 * player events to QILPlayCallback, and a packet listener that decrypts every media packet with
 * the session's secret key. The packet listener also starts the QHVCNetGodSees local service the
 * first time it finds it not running. prepareAsync is called last, so every listener is in place
 * before preparation callbacks can fire. stopPlay tears a session down in this order: stop
 * rendering on the view, stop the player, release it.
 */
package com.qihoo.qiotlink.manager;

import android.content.Context;

import com.qihoo.livecloud.tools.DeviceIDUtils;
import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.callback.QILPlayCallback;
import com.qihoo.qiotlink.config.QHVCConfig;
import com.qihoo.qiotlink.utils.Utils;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.api.QHVCNetGodSees;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class QILPlayManager {

    /**
     * Sent as all three arguments of onError when setDataSource throws, so the caller sees 1001
     * for player id, error type and time.
     */
    private static final int SET_DATA_SOURCE_ERROR = 1001;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile QILPlayManager qilPlayManager;
    /**
     * Lets only one packet at a time trigger startService. It is cleared on both success and
     * failure, so a later packet can retry if the service is still not running. It lives on the
     * singleton, so all sessions share it.
     */
    private final AtomicBoolean localServerStarting = new AtomicBoolean(false);

    /**
     * Double-checked lazy creation: the unsynchronized check skips locking once the instance
     * exists, and the second check inside the lock stops two racing threads from both creating
     * one.
     */
    public static QILPlayManager getInstance() {
        if (qilPlayManager == null) {
            synchronized (QILPlayManager.class) {
                if (qilPlayManager == null) {
                    qilPlayManager = new QILPlayManager();
                }
            }
        }
        return qilPlayManager;
    }

    /**
     * 设置DataSource，解码播放
     */
    public void createSession(final Context appContext, String sn, final String secretkey, final IQHVCPlayerAdvanced qhvcPlayer, final QHVCTextureView playView, final QILPlayCallback qilPlayCallback) {
        // The view is activated and cross-linked with the player before any data source is set, so
        // rendering targets exist when decoding begins.
        playView.onPlay();
        //设置播放视频View
        playView.setPlayer(qhvcPlayer);
        //设置播放回显
        qhvcPlayer.setDisplay(playView);

        //设置DataSorce
        try {
            // Player options passed with setDataSource: decode mode 10 and SEI analysis enabled.
            Map<String, Object> map = new HashMap<>();
            //解码模式
            map.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 10);
            //解析SEI
            map.put("com.qihoo.videocloud.QHVCPlayer.enableAnalyzeSei", true);
            qhvcPlayer.setDataSource(1, sn, "1", "", map);
        } catch (Exception e) {
            // Returns before any listener is registered or prepareAsync is called, so a failed
            // data source never starts playback.
            qilPlayCallback.onError(SET_DATA_SOURCE_ERROR, SET_DATA_SOURCE_ERROR, SET_DATA_SOURCE_ERROR);
            return;
        }
        //设置播放准备监听
        qhvcPlayer.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                //播放准备
                qilPlayCallback.OnPreparedListener(qhvcPlayer);
            }
        });

        //设置播放信息回调
        qhvcPlayer.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
            @Override
            public void onInfo(int playerId, int infoType, int totalTime) {
                // Only info types 2010, 2014 and 2012 are handled. 2010 renders a frame unless the
                // player is paused, 2014 pauses the surface, 2012 is reported as first-frame
                // render, and any other type is ignored.
                if (infoType == 2010) {
                    //未暂停时渲染
                    if (playView != null && qhvcPlayer != null && !qhvcPlayer.isPaused()) {
                        playView.render_proc(1, 0);
                    }
                } else if (infoType == 2014) {
                    if (playView != null) {
                        playView.pauseSurface();
                    }
                } else if (infoType == 2012) {
                    //渲染回调首帧
                    qilPlayCallback.onFirstFrameRender(playerId, infoType, totalTime);
                }
            }
        });

        //播放异常
        qhvcPlayer.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
            @Override
            public boolean onError(int playerId, int errorType, int totalTime) {
                // Errors pass through with the player's own values, unlike the setDataSource
                // failure, which reports the 1001 constant.
                qilPlayCallback.onError(playerId, errorType, totalTime);
                return false;
            }
        });

        //视频尺寸发生改变
        qhvcPlayer.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int playerId, int width, int height) {
                qilPlayCallback.onVideoSizeChanged(playerId, width, height);
            }
        });

        //播放进度更新
        qhvcPlayer.setOnProgressChangeListener(new IQHVCPlayer.onProgressChangeListener() {
            @Override
            public void onProgressChange(int playerId, int totalTime, int cachedTime) {
                qilPlayCallback.onProgressChange(playerId, totalTime, cachedTime);
            }
        });

        // A single RateModel is reused for every net-stats event and overwritten each time, so a
        // callback that keeps the reference sees later values. Only seven of the ten reported
        // values are stored; p7, p8 and p9 are dropped.
        final RateModel rateModel = new RateModel();
        //播放器网络状态
        qhvcPlayer.setOnPlayerNetStatsListener(new IQHVCPlayerAdvanced.OnPlayerNetStatsListener() {

            @Override
            public void onPlayerNetStats(int playerId, long downStreamVideoBytePerSecond, long downStreamAudioBytePerSecond, long downStreamVideoFPS, long downStreamAudioFPS, long fps, long bitRate, long p7, long p8, long p9) {
                rateModel.setPlayerId(playerId);
                rateModel.setDownStreamVideoBytePerSecond(downStreamVideoBytePerSecond);
                rateModel.setDownStreamAudioBytePerSecond(downStreamAudioBytePerSecond);
                rateModel.setDownStreamVideoFPS(downStreamVideoFPS);
                rateModel.setDownStreamAudioFPS(downStreamAudioFPS);
                rateModel.setFPS(fps);
                rateModel.setBitRate(bitRate);

                qilPlayCallback.onNetRateModelCallback(rateModel);
            }
        });


        //取出Packet进行解密
        qhvcPlayer.setOnPacketListener(new IQHVCPlayerAdvanced.OnPacketListener() {
            @Override
            public long onPacket(int playerId, long packetPtr, long dataPtr) {
                // Runs on every packet. The compareAndSet is evaluated only when the service is
                // not running, and only the thread that flips the flag from false to true calls
                // startService.
                if (!QHVCNetGodSees.isStartLocalServer() && localServerStarting.compareAndSet(false, true)) {
                    //本地服务未启动时先启动服务
                    Map<String, Object> param = new HashMap<>();
                    param.put("qhvc_net_param_cache_size", 200);
                    param.put("qhvc_net_param_use_internal_signaling", 3);

                    // Asynchronous. This packet and any that arrive before the service is up still
                    // fall through to the decrypt call below.
                    QHVCNetGodSees.startService(appContext,
                            Utils.getTestKeyLogPath(appContext),
                            DeviceIDUtils.getIMEI2(appContext),//device id
                            QHVCConfig.getAppId(),
                            param, new QHVCNetGodSees.OnGodSeesCompletionListener() {
                                @Override
                                public void onSuccess() {
                                    //服务启动成功，后续Packet直接解密
                                    localServerStarting.set(false);
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    // Clearing the flag on failure lets the next packet try to
                                    // start the service again.
                                    localServerStarting.set(false);
                                }
                            });

                }
                // Every packet is decrypted with this session's secretkey, and the result goes
                // back to the player, whether or not the service has started.
                return QHVCNetGodSees.decryptGodSeesMediaDataWithSecretKey(1, secretkey, packetPtr, dataPtr);
            }

        });

        //播放器缓冲状态
        qhvcPlayer.setOnBufferingEventListener(new IQHVCPlayer.OnBufferingEventListener() {
            @Override
            public void onBufferingStart(int playerId) {
                qilPlayCallback.onBufferingStart(playerId);
            }

            @Override
            public void onBufferingProgress(int playerId, int percent) {
                qilPlayCallback.onBufferingProgress(playerId, percent);
            }

            @Override
            public void onBufferingStop(int playerId) {
                qilPlayCallback.onBufferingStop(playerId);
            }
        });


        //播放结束，如播放完毕
        qhvcPlayer.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int playerId) {
                // Forwarded for every completion event; the session's resources are freed only
                // when the caller invokes stopPlay.
                qilPlayCallback.onCompletion(playerId);
            }
        });

        //准备开始播放,开始播放在onPrepared中
        qhvcPlayer.prepareAsync();
    }

    /**
     * 释放播放器资源
     */
    public void stopPlay(IQHVCPlayerAdvanced qhvcPlayer, QHVCTextureView playView) {
        //playView释放
        playView.stopRender();
        //播放器stop
        qhvcPlayer.stop();
        //播放器释放
        qhvcPlayer.release();
    }

}
