/*
 * Adds fixed gaps between RecyclerView items: in horizontal mode a right gap after each item plus
 * a left gap before the first, otherwise a bottom gap, and the last adapter item gets none.
 */
package com.q360.fastconnect.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private int spaceSize;

    /**
     * Only the value 2 selects horizontal spacing; any other orientation value gives bottom
     * spacing.
     */
    public BaseSpaceItemDecoration(int space, int orientation) {
        this.spaceSize = space;
        this.orientation = orientation;
    }
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Holds the last item's index, not the count, and needs an adapter to be set: with 4 items
        // it is 3, so positions 0 to 2 get spacing and position 3 gets none.
        int itemCount = parent.getAdapter().getItemCount() - 1;//项目数量
        //最后一项不添加间距
        if (position < itemCount) {
            //orientation 为 2 时按横向设置左右间距
            if(orientation == 2) {
                //第一项左侧添加间距
                if (position == 0) {
                    outRect.left = spaceSize;
                }
                //为所有的item列添加rightSpacing
                outRect.right = spaceSize;
            }else {
                outRect.bottom = spaceSize;
            }
        }
    }
}
