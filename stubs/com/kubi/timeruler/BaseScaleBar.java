package com.kubi.timeruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Plain replacement of the TimeRuler library's base view: a horizontal ruler of times (epoch
 * milliseconds) that slides under a cursor fixed at its middle. One tick stands for the unit that
 * {@link #setMode} names ("unit 1 minute", "unit 30 second", "unit 1 hour"), with a label every
 * few ticks; ticks stand on the bottom edge, or hang from the top one. Dragging moves the cursor
 * value inside the range and tells the cursor listener; pinching, while scaling is on, changes how
 * wide a tick is. A subclass draws its own spans in {@link #onDrawArea}, placing them with
 * {@link #valueToX}.
 */
public class BaseScaleBar extends View {

    public interface OnCursorListener {
        void onProgressChanged(long value, boolean fromUser);

        void onStartTrackingTouch(long value);

        void onStopTrackingTouch(long value);
    }

    private static final int[] LABEL_EVERY = {1, 2, 5, 10, 15, 30, 60, 120, 240, 360, 720, 1440};

    protected long rangeStart = 0;
    protected long rangeEnd = Long.MAX_VALUE;
    protected long cursorValue;
    /** The time one tick stands for. */
    protected long unitValue = 60 * 1000L;
    /** The width of one tick. */
    protected float unitPixels;
    /** True: ticks stand on the bottom edge; false: they hang from the top edge. */
    protected boolean tickUp = true;
    protected boolean scaleEnabled = true;
    protected OnCursorListener cursorListener;
    protected final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private final ScaleGestureDetector scaleDetector;
    private float lastX;

    public BaseScaleBar(Context context) {
        this(context, null);
    }

    public BaseScaleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScaleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        unitPixels = 10 * density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(2 * density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                unitPixels = Math.max(density, Math.min(100 * density, unitPixels * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void setRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
        cursorValue = clamp(cursorValue);
        invalidate();
    }

    /** "unit N second", "unit N minute" or "unit N hour" (N defaults to 1). */
    public void setMode(String mode) {
        long count = 1;
        long unit = 60 * 1000L;
        for (String word : mode.trim().split("\\s+")) {
            if (word.matches("\\d+")) {
                count = Long.parseLong(word);
            } else if (word.startsWith("sec")) {
                unit = 1000L;
            } else if (word.startsWith("min")) {
                unit = 60 * 1000L;
            } else if (word.startsWith("hour")) {
                unit = 60 * 60 * 1000L;
            }
        }
        unitValue = Math.max(1, count) * unit;
        invalidate();
    }

    public void setCursorValue(long value) {
        cursorValue = clamp(value);
        invalidate();
        if (cursorListener != null) {
            cursorListener.onProgressChanged(cursorValue, false);
        }
    }

    public long getCursorValue() {
        return cursorValue;
    }

    public void setTickDirection(boolean up) {
        tickUp = up;
        invalidate();
    }

    public void setScale(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setOnCursorListener(OnCursorListener listener) {
        cursorListener = listener;
    }

    protected long clamp(long value) {
        return Math.max(rangeStart, Math.min(rangeEnd, value));
    }

    protected float valueToX(long value) {
        return getWidth() / 2f + (value - cursorValue) * unitPixels / unitValue;
    }

    protected long xToValue(float x) {
        return cursorValue + (long) ((x - getWidth() / 2f) * unitValue / unitPixels);
    }

    /** Drawn first, under the ticks and the cursor; empty here. */
    protected void onDrawArea(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDrawArea(canvas);
        float height = getHeight();
        float edge = tickUp ? height : 0;
        canvas.drawLine(0, edge, getWidth(), edge, tickPaint);
        int every = LABEL_EVERY[LABEL_EVERY.length - 1];
        for (int n : LABEL_EVERY) {
            if (n * unitPixels >= 70 * density) {
                every = n;
                break;
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(unitValue < 60 * 1000L ? "HH:mm:ss" : "HH:mm", Locale.getDefault());
        long zone = TimeZone.getDefault().getOffset(cursorValue);
        long index = Math.floorDiv(xToValue(0) + zone, unitValue);
        for (long value = index * unitValue - zone; valueToX(value) <= getWidth(); value += unitValue, index++) {
            if (value < rangeStart || value > rangeEnd) {
                continue;
            }
            boolean major = index % every == 0;
            float length = height * (major ? 0.4f : 0.2f);
            float x = valueToX(value);
            canvas.drawLine(x, edge, x, tickUp ? edge - length : edge + length, tickPaint);
            if (major) {
                float y = tickUp ? edge - length - textPaint.descent() - 2 * density : edge + length - textPaint.ascent() + 2 * density;
                canvas.drawText(format.format(new Date(value)), x, y, textPaint);
            }
        }
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, height, cursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (cursorListener != null) {
                    cursorListener.onStartTrackingTouch(cursorValue);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    long value = clamp(cursorValue - (long) ((event.getX() - lastX) * unitValue / unitPixels));
                    if (value != cursorValue) {
                        cursorValue = value;
                        invalidate();
                        if (cursorListener != null) {
                            cursorListener.onProgressChanged(value, true);
                        }
                    }
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (cursorListener != null) {
                    cursorListener.onStopTrackingTouch(cursorValue);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
