/*
 * Horizontal drags move the surface through translationX, clamped between zero and minus the first
 * child's width, and a release snaps it fully open or shut. onInterceptTouchEvent records the down
 * position and starting offset, then claims the gesture once movement passes the touch slop.
 * onTouchEvent moves the surface relative to that recorded start, and up or cancel decides the
 * final state. Open or closed lives only in the surface's translation, and only open() tells the
 * listener.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose surface (its last child) slides left to show what lies under it (its first child,
 * at the right end, e.g. a delete button). A drag past half the button's width opens it.
 */
public class SwipeLayout extends FrameLayout {
    public interface OnOpenListener {
        void onOpen(SwipeLayout layout);
    }

    private final int mTouchSlop;
    private float mDownX;
    private float mStartOffset;
    private boolean mDragging;
    private OnOpenListener mOnOpenListener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    /**
     * In a FrameLayout the last child is drawn on top, so it is the part that slides.
     */
    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        return getChildAt(0).getWidth();
    }

    public boolean isOpen() {
        // Any nonzero offset counts as open, including a partial drag; after a release the offset
        // is 0 or -bottomWidth.
        return surface().getTranslationX() != 0;
    }

    public void open() {
        surface().setTranslationX(-bottomWidth());
        if (mOnOpenListener != null) {
            mOnOpenListener.onOpen(this);
        }
    }

    public void close() {
        surface().setTranslationX(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            // Starting from the current offset lets a drag close an open row: a 40 px drag right
            // from -120 gives -80.
            mStartOffset = surface().getTranslationX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            // Once claimed, the horizontal drag cannot be taken over by a scrolling parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a 120 px button, a start of 0 and a 200 px drag left gives max(-120, min(0,
                // -200)) = -120; any drag right from closed stays at 0.
                float x = Math.max(-bottomWidth(), Math.min(0, mStartOffset + ev.getX() - mDownX));
                surface().setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Half the button width decides: with 120 px, an offset of -61 opens the row and
                // -60 closes it.
                if (-surface().getTranslationX() > bottomWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
