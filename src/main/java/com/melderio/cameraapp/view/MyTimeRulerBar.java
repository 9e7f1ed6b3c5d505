package com.melderio.cameraapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.kubi.timeruler.BaseScaleBar;
import com.melderio.cameraapp.entity.MyTimeBean;

/**
 * The time ruler of the live and record screens: over the base ruler it draws the coloured spans
 * of a {@link ColorScale} (records, cloud clips, alarm marks) in a band along the ticks, and, while
 * a clip is being cut, the two spans of the cut window. The first of them is the span to download.
 */
public class MyTimeRulerBar extends BaseScaleBar {

    /**
     * Spans in epoch milliseconds, each with its colour.
     */
    public interface ColorScale {
        int getSize();

        long getStart(int i);

        long getEnd(int i);

        int getColor(int i);
    }

    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorScale colorScale;
    private int videoAreaOffset;
    private MyTimeBean lineTimeBean;
    private MyTimeBean limitTimeBean;

    public MyTimeRulerBar(Context context) {
        super(context);
    }

    public MyTimeRulerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTimeRulerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorScale(ColorScale colorScale) {
        this.colorScale = colorScale;
        invalidate();
    }

    /**
     * Distance in pixels of the span band from the tick edge.
     */
    public void setVideoAreaOffset(int offset) {
        videoAreaOffset = offset;
        invalidate();
    }

    /**
     * Shows the cut window: the span to download and the span it may reach.
     */
    public void showMissTailoring(MyTimeBean lineTimeBean, MyTimeBean limitTimeBean) {
        this.lineTimeBean = lineTimeBean;
        this.limitTimeBean = limitTimeBean;
        invalidate();
    }

    public void disMissTailoring() {
        lineTimeBean = null;
        limitTimeBean = null;
        invalidate();
    }

    public MyTimeBean getMyLineTimeBean() {
        return lineTimeBean;
    }

    @Override
    protected void onDrawArea(Canvas canvas) {
        float band = getHeight() / 3f;
        float top = tickUp ? getHeight() - videoAreaOffset - band : videoAreaOffset;
        if (colorScale != null) {
            for (int i = 0; i < colorScale.getSize(); i++) {
                drawSpan(canvas, colorScale.getStart(i), colorScale.getEnd(i), colorScale.getColor(i), top, top + band);
            }
        }
        for (MyTimeBean bean : new MyTimeBean[]{limitTimeBean, lineTimeBean}) {
            if (bean != null) {
                drawSpan(canvas, (long) bean.getStartTime(), (long) bean.getEndTime(), bean.getColor(), 0, getHeight());
            }
        }
    }

    private void drawSpan(Canvas canvas, long start, long end, int color, float top, float bottom) {
        float left = Math.max(0, valueToX(start));
        float right = Math.min(getWidth(), valueToX(end));
        if (right > left) {
            areaPaint.setColor(color);
            canvas.drawRect(left, top, right, bottom, areaPaint);
        }
    }
}
