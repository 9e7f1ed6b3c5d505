/*
 * Text view that opens a help screen through a HelpNavigator when tapped; bindHelp supplies the
 * navigator and its parameters, and no click listener is set until it runs.
 */
package com.q360.fastconnect.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.logic.help.HelpNavigator;
import com.q360.fastconnect.api.model.GuideEntry;

/**
 * 客服入口文本控件
 *
 * @Desc: 点击时打开H5 服务<br>
 */
public class H5ServiceTextView extends AppCompatTextView {
    private HelpNavigator serviceLauncher;

    public H5ServiceTextView(Context context) {
        this(context, null);
    }

    public H5ServiceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public H5ServiceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindHelp(HelpNavigator launcher, final NetConfParams params, final GuideEntry guide) {
        serviceLauncher = launcher;

        // Each call installs a new click listener in place of the previous one. The view's context
        // is cast to Activity, so the view must be created from an Activity or the click throws
        // ClassCastException.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceLauncher != null) {
                    serviceLauncher.openHelp((Activity) v.getContext(),params,guide);
                }
            }
        });
    }
}
