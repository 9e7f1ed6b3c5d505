/*
 * Draws a wave stroke made of quadratic curves that scrolls sideways without end. initAttributes
 * reads the styled attributes, builds the paint and path, and sets up the animator, which start
 * and stop control. Each animation frame sets xoffset and invalidates, onDraw rebuilds the path
 * from xoffset, width, height and offset, and measuring rewrites width and height and resets the
 * animator range to the new width.
 */
package com.q360.fastconnect.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.q360.fc.sdk.R;
import com.q360.voice.base.common.utils.DimensionUtils;

public class WaveView extends View{

    private Path    wavePath;           // 波形的Path
    private int     width;              // 控件宽度
    private int     height;             // 控件高度
    private int     offset = 150;       // 波形高度偏移量
    private int     xoffset = 0;        // 波形左右偏移量
    private int     centerY = 0;        // 中间high坐标
    private int     waveSpeed = 50;     // 波形移动速度
    private int     strokeColor = 0xffff0000; // 波形颜色
    private int     strokeWidth = 5;    // 波形粗细值
    private int     orientation = 1;    // 正方向
    private Paint   wavePaint;          // 画波浪的画笔
    private ValueAnimator animator;     // 波浪属性动画

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WaveView(Context context) {
        this(context, null);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.wave);
        waveSpeed     = typedArray.getInteger(R.styleable.wave_waveSpeed, 50);
        strokeColor   = typedArray.getColor(R.styleable.wave_strokeColor, 0xffff0000);
        strokeWidth   = typedArray.getDimensionPixelSize(R.styleable.wave_strokeWidth, 5);
        // Without the attribute the direction is -1, replacing the field default of 1, and the
        // wave height is 80 px instead of 150.
        orientation   = typedArray.getInteger(R.styleable.wave_orientation, -1);
        offset        = typedArray.getDimensionPixelSize(R.styleable.wave_waveHeight, 80);
        xoffset       = typedArray.getDimensionPixelSize(R.styleable.wave_xoffset, 0);
        typedArray.recycle();
        wavePaint     = new Paint();
        wavePaint.setColor(strokeColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeWidth(strokeWidth);
        wavePath = new Path();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The start width is the screen width. measureWidth replaces it later, together with the
        // animator range set in initBackDrop.
        width   = wm.getDefaultDisplay().getWidth();

        initBackDrop();
    }

    private void initBackDrop() {
        animator = new ValueAnimator();
        animator.setFloatValues(0, width);
        // Speed 50 gives 2000 - 1000 = 1000 ms per sweep; speeds of 100 or more give 0, and
        // Math.max keeps the value from going negative.
        animator.setDuration(Math.max(0, 2000 - waveSpeed * 20));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value =(Float) animation.getAnimatedValue();
                // A negative orientation moves xoffset from 0 up to width, so the wave travels
                // right; otherwise it runs from width down to 0 and the wave travels left.
                if (orientation < 0) {
                    xoffset = (int)(value);
                } else {
                    xoffset = 0 + width - (int)value;
                }
                invalidate();
            }
        });
    }

    /**
     * The animator is built in the constructor but only runs after this call; a second call while
     * it is running does nothing.
     */
    public void start() {
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * AT_MOST and EXACTLY both take the spec size, and UNSPECIFIED falls back to 500 px. The
     * animator is retargeted to 0..width here, so the sweep length follows the last measured
     * width.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 500; // 默认值
        }
        width = result;
        animator.setFloatValues(0, width);
        return result;
    }
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 500; // 默认值
        }
        height = result;
        return result;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One period spans width: it rises by offset above centerY at width/4, returns to center
        // at width/2 and dips at 3/4 (integer division). The second pair repeats the period
        // shifted left by width, so together they cover xoffset-width to xoffset+width, and since
        // xoffset stays in 0..width the view is always filled. Example: width 400, xoffset 100
        // draws 100..500 and -300..100.
        wavePath.reset();
        centerY = height / 2;

        // 前半个周期
        wavePath.moveTo(xoffset, centerY);
        wavePath.quadTo(xoffset + width / 4, centerY - offset, xoffset + width / 2, centerY);

        // 后半个周期
        wavePath.moveTo(xoffset + width / 2, centerY);
        wavePath.quadTo(xoffset + width / 4 * 3, centerY + offset, xoffset + width, centerY);

        // 前半个周期
        wavePath.moveTo(xoffset - width, centerY);
        wavePath.quadTo(xoffset + width / 4 - width, centerY - offset, xoffset + width / 2 - width, centerY);

        // 后半个周期
        wavePath.moveTo(xoffset + width / 2 - width, centerY);
        wavePath.quadTo(xoffset + width / 4 * 3 - width, centerY + offset, xoffset + width - width, centerY);

        //画曲线
        canvas.drawPath(wavePath, wavePaint);
    }

    /**
     * 设置波形的高度
     */
    public void setWaveHeight(int offset) {
        // No invalidate here; the new height shows at the next draw, which comes each frame while
        // animating.
        this.offset = offset;
    }

    public int getWaveHeight() {
        return offset;
    }

    /**
     * 设置波形移动的速度
     * @param waveSpeed 越大速度就越快
     */
    public void setWaveSpeed(int waveSpeed) {
        // The duration in ms is 2000 - waveSpeed*20: 50 gives 1000 and 100 gives 0. Above 100 it
        // stays 0, as ValueAnimator.setDuration throws for a negative duration.
        this.waveSpeed = Math.max(0, 2000 - waveSpeed * 20);
        animator.setDuration(this.waveSpeed);
    }

    /**
     * Returns the styled speed until setWaveSpeed runs, and the computed duration in ms after it,
     * since setWaveSpeed stores the duration in this field.
     */
    public int getWaveSpeed() {
        return waveSpeed;
    }
}
