/*
 * Edit text that draws a faint underline and turns taps on its compound drawables into
 * DrawableClickListener callbacks. Each constructor builds the underline paint through initPaint.
 * On ACTION_DOWN the touch point goes into touchX and touchY, then the sides are tried in the
 * order bottom, top, left, right, and only the first match reacts. Bottom and top taps still go to
 * the base class, while handled left and right taps come back as a cancelled event with false.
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

public class CustomOTEditText extends AppCompatEditText {
    private Drawable rightDrawable;
    private Drawable bottomDrawable;
    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Paint underlinePaint;

    public CustomOTEditText(Context context) {
        super(context);
        initPaint(context);
    }

    public CustomOTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CustomOTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * setColor takes ARGB, so the top byte 0x4C leaves the line mostly transparent. Every
     * constructor calls this before onDraw can use the paint.
     */
    private void initPaint(Context context) {
        underlinePaint = new Paint();
        underlinePaint.setColor(0x4CC8C8C8);
        underlinePaint.setAntiAlias(true);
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
     * Only non-null arguments replace the saved drawables, so clearing a side through this method
     * keeps its old drawable for touch tests while the base stops drawing it.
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
     * Last ACTION_DOWN position, read by hitsCentered.
     */
    int touchX;
    int touchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();

            // The bottom drawable's top edge sits at height minus bottom padding minus its own
            // height; for 120, 8 and 48 that is 64. A hit calls the listener and still returns the
            // base result.
            if (bottomDrawable != null && hitsCentered(bottomDrawable, getHeight() - getPaddingBottom() - bottomDrawable.getBounds().height())) {
                if (drawableClickListener != null) {
                    drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.BOTTOM);
                }
                return super.onTouchEvent(event);
            }


            if (topDrawable != null && hitsCentered(topDrawable, getPaddingTop())) {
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
                // Rounded 50dp: density 3 gives (int)(150.5) = 150.
                int dp50 = (int) (50 * getResources().getDisplayMetrics().density + 0.5);
                // Inside the bounds the touch is used as is. Outside, each axis drops by 50dp if
                // the result stays above 0, and y is lowered to x when x is smaller. Touch
                // (170,120) at density 3 with bounds (0,0,90,90): x = 20, y stays 120 and then
                // becomes 20, and (20,20) counts as a left hit.
                int available_x = bounds.contains(touchX, touchY) ? touchX : touchX - dp50 > 0 ? touchX - dp50 : touchX;
                int available_y = bounds.contains(touchX, touchY) ? touchY : touchY - dp50 > 0 ? touchY - dp50 : touchY;
                if (!bounds.contains(touchX, touchY) && available_x < available_y) {
                    available_y = available_x;
                }

                if (bounds.contains(available_x, available_y)) {
                    // No listener means no consumption: the tap moves on to the right-strip test.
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
                // The right zone is a strip as wide as the view is tall, tested with view-local X.
                // A hit is consumed even with no listener.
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

    /**
     * Instead of moving the rect, subtracts the drawable's drawn origin from the touch point. The
     * origin's x centers the drawable between the compound paddings: width 300, paddings 20 and 20
     * and a drawable 40 wide give x = 20 + (260-40)/2 = 130, so a touch at (150, y+10) tests
     * (20,10) against bounds (0,0,40,40).
     */
    private boolean hitsCentered(Drawable d, int y) {
        Rect b = d.getBounds();
        int x = getCompoundPaddingLeft() + (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - b.width()) / 2;
        return b.contains(touchX - x, touchY - y);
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
