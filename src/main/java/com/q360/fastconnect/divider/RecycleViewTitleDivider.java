/*
 * Decorates a grouped list: every item gets a divider gap below it, and the first item of each
 * group gets room above for a title band. Group membership and titles come from GroupCallback,
 * where a negative id means the item has no title. onDrawOver paints titles over the items as
 * sticky headers: the topmost visible group's header stays pinned at the top until that group's
 * last item scrolls up and pushes it out.
 */
package com.q360.fastconnect.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewTitleDivider extends RecyclerView.ItemDecoration {
    private GroupCallback callback;
    private Paint dividerPaint;
    private Paint backgroundPaint;
    private TextPaint titlePaint;
    private int titleHeight;
    private int titleX;

    private int dividerHeight;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Set before the group check, so ungrouped items still get the divider gap.
        outRect.bottom = dividerHeight;
        int position = parent.getChildAdapterPosition(view);

        long groupId = callback.getGroupId(position);
        if (groupId < 0)
            return;

        if (position == 0 || isFirstInGroup(position)) {
            outRect.top = titleHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Stops one short, so the last attached child gets no line although space below it was
        // reserved.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, dividerPaint);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        final int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        long prevGroupId = -1;
        for (int i = 0; i < childCount; i++) {

            final View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);

            long groupId = callback.getGroupId(position);
            // Visible children of the same group share one header, so only the topmost child of
            // each run draws it, even when it is not the group's first item.
            if (groupId < 0 || groupId == prevGroupId) {
                prevGroupId = groupId;
                continue;
            }

            prevGroupId = groupId;
            String textLine = callback.getGroupTitle(position).toUpperCase();
            if (TextUtils.isEmpty(textLine))
                continue;

            int viewBottom = view.getBottom();
            // Pins the band's bottom edge at titleHeight once the view scrolls above it: with
            // titleHeight 40 and view top -100, textY is 40.
            float textY = Math.max(titleHeight, view.getTop());
            //下一个和当前不一样移动当前
            if (position + 1 < itemCount && callback.getGroupId(position + 1) != groupId) {
                // For the group's last item with bottom 25, the band follows it up and spans -15
                // to 25.
                if (viewBottom < textY) {
                    //组内最后一个view进入了header，移除header
                    textY = viewBottom;
                }
            }

            //这是高度为 titleHeight宽度为parent的一个矩形
            canvas.drawRect(left, textY - titleHeight, right, textY, backgroundPaint);
            Rect rect = new Rect();
            titlePaint.getTextBounds(textLine, 0, textLine.length(), rect);
            // Roughly centres the text: a band 40 tall and text 20 tall put the baseline 10 above
            // textY.
            canvas.drawText(textLine, titleX, textY - (titleHeight - rect.height()) / 2, titlePaint);
        }
    }

    /**
     * 判断position是否是组内第一个item
     */
    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        } else {
            long prevGroupId = callback.getGroupId(position - 1);
            long groupId = callback.getGroupId(position);
            return prevGroupId != groupId;
        }
    }

    public interface GroupCallback {
        long getGroupId(int position);

        String getGroupTitle(int position);
    }
}
