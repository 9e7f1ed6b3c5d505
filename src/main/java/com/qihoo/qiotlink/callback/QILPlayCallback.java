/*
 * Declares the events a cloud file playback session reports: preparation, errors, video size,
 * progress, buffering start, progress and stop, completion, the first frame, and network figures
 * carried in a RateModel.
 */
package com.qihoo.qiotlink.callback;

import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

/**
 * What a cloud file session of QILPlayManager reports to its caller.
 */
public interface QILPlayCallback {
    /**
     * Unlike the other events, this one gets the player itself rather than its id.
     */
    void OnPreparedListener(IQHVCPlayerAdvanced player);

    void onError(int playerId, int errorType, int totalTime);

    void onVideoSizeChanged(int playerId, int width, int height);

    void onProgressChange(int playerId, int totalTime, int cachedTime);

    void onNetRateModelCallback(RateModel rateModel);

    void onBufferingStart(int playerId);

    void onBufferingProgress(int playerId, int percent);

    void onBufferingStop(int playerId);

    void onCompletion(int playerId);

    void onFirstFrameRender(int playerId, int infoType, int totalTime);
}
