/*
 * Draws solid divider bars between RecyclerView items with one shared paint and reserves room for
 * each bar through item offsets. For a vertical list, getItemOffsets adds dividerSize below every
 * item and onDraw paints a horizontal bar into that gap, skipping the last adapter item. For any
 * other orientation it adds space on the right and paints a vertical bar beside every visible
 * child.
 */
package com.q360.fastconnect.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    protected int dividerSize;

    protected Paint dividerPaint;

    /**
     * Compared with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
     */
    protected int mOrientation;

    /**
     * Indents only the start of horizontal bars, counted from the parent's left padding.
     */
    protected int leftOffset;

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDivider(canvas, parent);
        } else {
            drawVerticalDivider(canvas, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Space is reserved for the last item too, although drawHorizontalDivider paints
            // nothing there.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
        int count = parent.getLayoutManager().getItemCount();
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child == null) continue;

            int currentIndex = parent.getChildAdapterPosition(child);
            float top = child.getBottom();
            float bottom = child.getBottom() + dividerSize;
            // With an item count of 5, bars go under positions 0 to 3; position 4, the last, is
            // left blank.
            if (currentIndex < count - 1) {
                canvas.drawRect(left + leftOffset, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds the right margin and the current translation so the bar stays beside a child
            // that is moving during an animation.
            final int left = child.getRight() + params.rightMargin + (int) ViewCompat.getTranslationX(child);
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
