// Plain stand-in for the player SDK's video view (com.qihoo.videocloud.view.QHVCTextureView): a
// TextureView that keeps the player it shows and its render state; it draws no video.
package com.qihoo.videocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.qihoo.videocloud.IQHVCPlayer;

public class QHVCTextureView extends TextureView {
    private IQHVCPlayer player;
    private boolean rendering, paused;
    private float videoRatio;

    public QHVCTextureView(Context context) {
        super(context);
    }

    public QHVCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(IQHVCPlayer player) {
        this.player = player;
    }

    public void onPlay() {
        rendering = true;
        paused = false;
    }

    public void onStop() {
        rendering = false;
        player = null;
    }

    public void stopRender() {
        rendering = false;
    }

    public void pauseSurface() {
        paused = true;
    }

    public void resumeSurface() {
        paused = false;
    }

    /** Draws the player's current frame. */
    public void render_proc(long what, long extra) {
        if (rendering && !paused && player != null) invalidate();
    }

    /** Width over height of the video; the view keeps it for its layout. */
    public void setVideoRatio(float ratio) {
        videoRatio = ratio;
        requestLayout();
    }
}
