/*
 * Draws an indeterminate ProgressBar at its own content size, added once at construction.
 */
package com.q360.voice.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A busy spinner in the middle of the area it covers.
 */
public class NoteProgressView extends FrameLayout {

    public NoteProgressView(Context context) {
        this(context, null);
    }

    public NoteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        // Gravity.CENTER in the FrameLayout params keeps the spinner centred however large this
        // view is laid out.
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
