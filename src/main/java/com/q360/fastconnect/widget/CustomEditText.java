/*
 * Reports taps on its compound drawables to one DrawableClickListener and draws a line along its
 * bottom edge. setCompoundDrawables keeps the last non-null drawable per side. onTouchEvent stores
 * the down position in touchX and touchY, then tests bottom, top, left and right in that order,
 * and the first hit wins. Bottom and top hits still reach the base class, while a consumed left or
 * right hit cancels the event and returns false.
 */
package com.q360.fastconnect.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    private Drawable rightDrawable;
    private Drawable bottomDrawable;
    private Drawable leftDrawable;
    private Drawable topDrawable;
    /**
     * Left at Paint defaults; nothing in this class configures it.
     */
    private Paint underlinePaint = new Paint();

    protected CustomEditText() {
        super(null);
    }

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the drawable's bounds to where a top or bottom drawable sits: centered in the width
     * between the compound paddings, at offsetY. Example: width 400, compound paddings 40 and 40,
     * bounds (0,0,64,64), so hspace is 320 and the rect shifts right by 40 + (320-64)/2 = 168.
     * Reads touchX and touchY, so it only means something after onTouchEvent has stored them.
     */
    private boolean drawableContains(Drawable drawable, int offsetY) {
        Rect area = new Rect(drawable.getBounds());
        int hspace = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        area.offset(getCompoundPaddingLeft() + (hspace - area.width()) / 2, offsetY);
        return area.contains(touchX, touchY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight(), underlinePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Passing null for a side leaves the saved drawable in place, so an earlier drawable on that
     * side still takes part in hit tests. The base call still gets the nulls, so what is drawn and
     * what is hit-tested can differ.
     */
    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        //保存originalDrawable,以便后面使用
        if (left != null)
            leftDrawable = left;
        if (right != null) {
            rightDrawable = right;
        }
        if (top != null) {
            topDrawable = top;
        }
        if (bottom != null) {
            bottomDrawable = bottom;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Down position in view pixels, shared with drawableContains; written only on ACTION_DOWN.
     */
    int touchX;
    int touchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();

            // The bottom zone's top edge is height minus bottom padding minus the drawable's
            // height, e.g. 200 - 10 - 64 = 126. After the listener runs, the base still handles
            // the event as a normal tap.
            if (bottomDrawable != null && drawableContains(bottomDrawable, getHeight() - getPaddingBottom() - bottomDrawable.getBounds().height())) {
                if (drawableClickListener != null) {
                    drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.BOTTOM);
                }
                return super.onTouchEvent(event);
            }


            if (topDrawable != null && drawableContains(topDrawable, getPaddingTop())) {
                if (drawableClickListener != null) {
                    drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.TOP);
                }
                return super.onTouchEvent(event);
            }
            /**
             * Left Icon 判断
             */
            if (leftDrawable != null) {
                Rect bounds = leftDrawable.getBounds();
                // 50dp in pixels, rounded: at density 2 this is (int)(100.5) = 100.
                int dp50 = (int) (50 * getResources().getDisplayMetrics().density + 0.5);
                // A miss is pulled 50dp toward the origin on each axis when that keeps the value
                // positive, then y is lowered to x. Example with bounds (0,0,60,60), dp50 100 and
                // a touch at (130,40): x becomes 30, y stays 40 and is then set to 30, and (30,30)
                // is inside. The bounds are used as the drawable reports them, with no offset into
                // view coordinates.
                int available_x = bounds.contains(touchX, touchY) ? touchX : touchX - dp50 > 0 ? touchX - dp50 : touchX;
                int available_y = bounds.contains(touchX, touchY) ? touchY : touchY - dp50 > 0 ? touchY - dp50 : touchY;
                if (!bounds.contains(touchX, touchY) && available_x < available_y) {
                    available_y = available_x;
                }

                if (bounds.contains(available_x, available_y)) {
                    // Without a listener a left hit is not consumed, and control falls through to
                    // the right-icon test.
                    if (drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.LEFT);
                        event.setAction(MotionEvent.ACTION_CANCEL);//use this to prevent the keyboard from coming up
                        return false;
                    }
                }
            }

            /**
             * Right Icon 判断
             */
            if (rightDrawable != null) {
                // The right zone is a strip as wide as the view is tall, at its right edge, tested
                // with the touch X in view coordinates. This branch consumes the tap even without a listener.
                if (rightDrawable != null && event.getX() >= (getWidth() - getHeight())) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.RIGHT);
                    }
                    event.setAction(MotionEvent.ACTION_CANCEL);//use this to prevent the keyboard from coming up
                    return false;
                } else {
                    return super.onTouchEvent(event);
                }
            } else {
                return super.onTouchEvent(event);
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        rightDrawable = null;
        bottomDrawable = null;
        leftDrawable = null;
        topDrawable = null;
        super.finalize();
    }

    public interface DrawableClickListener {
        void onDrawableClick(DrawablePosition target);

        enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}
    }

    private DrawableClickListener drawableClickListener;

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }
}
