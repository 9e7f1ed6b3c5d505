/*
 * RecyclerView whose height grows with its content up to 320dp: onMeasure drops the parent's
 * height spec and always measures against an AT_MOST 320dp limit, leaving the width spec
 * unchanged.
 */
package com.q360.fastconnect.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.q360.voice.base.common.utils.DimensionUtils;

public class WifiList extends RecyclerView {

    public WifiList(Context context) {
        super(context);
    }

    public WifiList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(getContext(), 320), MeasureSpec.AT_MOST));
    }
}
