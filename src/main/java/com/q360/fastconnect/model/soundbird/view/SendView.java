/*
 * Contract for the sound-wave send screen: build the view first, then switch between the ready,
 * sending and done states, and release resources with onDestroy.
 */
package com.q360.fastconnect.model.soundbird.view;

import android.content.Context;
import android.view.View;

import com.q360.fastconnect.widget.H5ServiceTextView;

public interface SendView {

    /**
     * 创建音波传递显示视图
     */
    View createView(Context context);

    /**
     * 播放音波GIF
     */
    void showSending();

    /**
     * 准备发送音波
     */
    void showReady();

    /**
     * The listener is told when the press animation starts and when it ends; it may be null.
     */
    void startSending(SendViewImpl.SendAnimationListener animationListener);

    /**
     * Exposes the tips view so callers can fill it in or attach behaviour to it themselves.
     */
    H5ServiceTextView getNotReceiveTipsView();

    /**
     * 释放回收资源
     */
    void onDestroy();
}
