package com.melderio.cameraapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pan-tilt rocker: a round area with a knob that follows the finger. While the knob is off
 * the centre it reports the direction it points to, once per change; letting go brings it back
 * and reports the end. The area can show a picture that marks the current direction.
 */
public class MyRockerView extends View {

    public enum DirectionMode {
        DIRECTION_8
    }

    public enum Direction {
        DIRECTION_RIGHT, DIRECTION_DOWN_RIGHT, DIRECTION_DOWN, DIRECTION_DOWN_LEFT,
        DIRECTION_LEFT, DIRECTION_UP_LEFT, DIRECTION_UP, DIRECTION_UP_RIGHT
    }

    public interface OnShakeListener {
        void onShakeStart();

        void direction(Direction direction);

        void onFinish();
    }

    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnShakeListener listener;
    private Direction last;
    private Bitmap areaBitmap;
    private float knobX = -1;
    private float knobY = -1;

    public MyRockerView(Context context) {
        this(context, null);
    }

    public MyRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        areaPaint.setColor(Color.parseColor("#5575AEF9"));
        knobPaint.setColor(Color.parseColor("#FF3F7FBF"));
    }

    public void setOnShakeListener(DirectionMode mode, OnShakeListener listener) {
        this.listener = listener;
    }

    /** Shows the picture of res over the area, e.g. the lit sector of a direction. */
    public void setAreaBitmap(int res) {
        areaBitmap = BitmapFactory.decodeResource(getResources(), res);
        invalidate();
    }

    public void resetAreaBitmap() {
        areaBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (areaBitmap != null) {
            canvas.drawBitmap(areaBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        } else {
            canvas.drawCircle(cx, cy, radius, areaPaint);
        }
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, radius / 4, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last = null;
                if (listener != null) {
                    listener.onShakeStart();
                }
                move(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                move(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = -1;
                knobY = -1;
                last = null;
                invalidate();
                if (listener != null) {
                    listener.onFinish();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Within a quarter of the radius the knob is at rest. Beyond, the angle picks one of eight
     * sectors of 45 degrees, the first centred on the right; screen y grows downwards.
     */
    private void move(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        double dx = x - cx;
        double dy = y - cy;
        double distance = Math.hypot(dx, dy);
        if (distance > radius && distance > 0) {
            dx = dx * radius / distance;
            dy = dy * radius / distance;
        }
        knobX = (float) (cx + dx);
        knobY = (float) (cy + dy);
        invalidate();
        if (distance < radius / 4) {
            return;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        int sector = (int) Math.floor(((angle + 360 + 22.5) % 360) / 45);
        Direction direction = Direction.values()[sector];
        if (direction != last) {
            last = direction;
            if (listener != null) {
                listener.direction(direction);
            }
        }
    }
}
