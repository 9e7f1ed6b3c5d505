/*
 * Holds typed references to the record activity layout's 38 views. Static factories either inflate
 * activity_record or bind a view already inflated from it. The fields cover check boxes, a
 * chronometer, frame and constraint layouts, image views, two video texture views, a progress bar,
 * a loading indicator, a recycler list, a vertical and a horizontal scroll container, a custom
 * time ruler bar and text views. Each factory without a component argument looks up
 * DataBindingUtil's default component and delegates to its deprecated twin, which passes the
 * layout id to ViewDataBinding.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public abstract class RecordActivityDataBinding extends ViewDataBinding {

    /**
     * Each field is final and assigned once in the constructor, so the binding always refers to
     * the views it was built with.
     */
    @NonNull
    public final android.widget.CheckBox cbDownload;

    @NonNull
    public final android.widget.CheckBox cbMute;

    @NonNull
    public final android.widget.CheckBox cbPlay;

    @NonNull
    public final android.widget.CheckBox cbTailoring;

    @NonNull
    public final android.widget.CheckBox cbVideo;

    /**
     * The name matches the layout id, so code must use this spelling to reach the chronometer.
     */
    @NonNull
    public final android.widget.Chronometer chronmoeter;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clMessage;

    @NonNull
    public final android.widget.FrameLayout flPro;

    @NonNull
    public final android.widget.FrameLayout flTitle;

    @NonNull
    public final android.widget.FrameLayout fraCut;

    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.ImageView ivCut;

    @NonNull
    public final android.widget.ImageView ivMenu;

    @NonNull
    public final android.widget.ImageView ivPic;

    @NonNull
    public final android.widget.ImageView ivReset;

    @NonNull
    public final android.widget.ImageView ivSpeed;

    @NonNull
    public final android.widget.ImageView ivStorageType;

    @NonNull
    public final android.widget.ImageView ivTenBack;

    @NonNull
    public final android.widget.ImageView ivTimeLeft;

    @NonNull
    public final android.widget.ImageView ivTimeRight;

    /**
     * A second constraint layout, separate from clMessage.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layCd;

    @NonNull
    public final android.widget.LinearLayout llLuping;

    @NonNull
    public final android.widget.LinearLayout llNotData;

    /**
     * Named with an ll prefix but typed as a FrameLayout, so LinearLayout methods are not
     * available on it.
     */
    @NonNull
    public final android.widget.FrameLayout llTime;

    /**
     * A loading indicator view from an external library rather than a platform widget.
     */
    @NonNull
    public final com.wang.avi.AVLoadingIndicatorView load;

    /**
     * A ScrollView accepts only one direct child, so menu items must sit inside a single
     * container.
     */
    @NonNull
    public final android.widget.ScrollView lyMenu;

    @NonNull
    public final android.widget.LinearLayout lyPlayOne;

    @NonNull
    public final android.widget.LinearLayout lyPlayTwo;

    /**
     * The first of two video texture views; playViewCloud is a separate instance of the same type.
     */
    @NonNull
    public final com.qihoo.videocloud.view.QHVCTextureView playView;

    @NonNull
    public final com.qihoo.videocloud.view.QHVCTextureView playViewCloud;

    @NonNull
    public final android.widget.ProgressBar progressBar;

    /**
     * A recycler view subclass from an external library and the only list view in this binding.
     */
    @NonNull
    public final com.jcodecraeer.xrecyclerview.XRecyclerView recyclerViewCd;

    /**
     * Like lyMenu, this horizontal scroll container accepts only one direct child.
     */
    @NonNull
    public final android.widget.HorizontalScrollView scroll;

    /**
     * A custom view from this app's own view package.
     */
    @NonNull
    public final com.melderio.cameraapp.view.MyTimeRulerBar timeRulerBar;

    @NonNull
    public final android.widget.TextView tvPro;

    @NonNull
    public final android.widget.TextView tvRate;

    @NonNull
    public final android.widget.TextView tvTime;

    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * Subclasses must pass all 38 views in exactly this order; same-typed arguments such as ivCut
     * and ivPic, or playView and playViewCloud, would still compile if swapped but bind the wrong
     * views.
     */
    protected RecordActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.CheckBox cbDownload
        , android.widget.CheckBox cbMute
        , android.widget.CheckBox cbPlay
        , android.widget.CheckBox cbTailoring
        , android.widget.CheckBox cbVideo
        , android.widget.Chronometer chronmoeter
        , androidx.constraintlayout.widget.ConstraintLayout clMessage
        , android.widget.FrameLayout flPro
        , android.widget.FrameLayout flTitle
        , android.widget.FrameLayout fraCut
        , android.widget.ImageView ivBack
        , android.widget.ImageView ivCut
        , android.widget.ImageView ivMenu
        , android.widget.ImageView ivPic
        , android.widget.ImageView ivReset
        , android.widget.ImageView ivSpeed
        , android.widget.ImageView ivStorageType
        , android.widget.ImageView ivTenBack
        , android.widget.ImageView ivTimeLeft
        , android.widget.ImageView ivTimeRight
        , androidx.constraintlayout.widget.ConstraintLayout layCd
        , android.widget.LinearLayout llLuping
        , android.widget.LinearLayout llNotData
        , android.widget.FrameLayout llTime
        , com.wang.avi.AVLoadingIndicatorView load
        , android.widget.ScrollView lyMenu
        , android.widget.LinearLayout lyPlayOne
        , android.widget.LinearLayout lyPlayTwo
        , com.qihoo.videocloud.view.QHVCTextureView playView
        , com.qihoo.videocloud.view.QHVCTextureView playViewCloud
        , android.widget.ProgressBar progressBar
        , com.jcodecraeer.xrecyclerview.XRecyclerView recyclerViewCd
        , android.widget.HorizontalScrollView scroll
        , com.melderio.cameraapp.view.MyTimeRulerBar timeRulerBar
        , android.widget.TextView tvPro
        , android.widget.TextView tvRate
        , android.widget.TextView tvTime
        , android.widget.TextView tvTitle
    ) {
        // _localFieldCount tells the base how many observable fields to track before the views are
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.cbDownload = cbDownload;
        this.cbMute = cbMute;
        this.cbPlay = cbPlay;
        this.cbTailoring = cbTailoring;
        this.cbVideo = cbVideo;
        this.chronmoeter = chronmoeter;
        this.clMessage = clMessage;
        this.flPro = flPro;
        this.flTitle = flTitle;
        this.fraCut = fraCut;
        this.ivBack = ivBack;
        this.ivCut = ivCut;
        this.ivMenu = ivMenu;
        this.ivPic = ivPic;
        this.ivReset = ivReset;
        this.ivSpeed = ivSpeed;
        this.ivStorageType = ivStorageType;
        this.ivTenBack = ivTenBack;
        this.ivTimeLeft = ivTimeLeft;
        this.ivTimeRight = ivTimeRight;
        this.layCd = layCd;
        this.llLuping = llLuping;
        this.llNotData = llNotData;
        this.llTime = llTime;
        this.load = load;
        this.lyMenu = lyMenu;
        this.lyPlayOne = lyPlayOne;
        this.lyPlayTwo = lyPlayTwo;
        this.playView = playView;
        this.playViewCloud = playViewCloud;
        this.progressBar = progressBar;
        this.recyclerViewCd = recyclerViewCd;
        this.scroll = scroll;
        this.timeRulerBar = timeRulerBar;
        this.tvPro = tvPro;
        this.tvRate = tvRate;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static RecordActivityDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree joins root; with false, root only supplies
        // layout parameters and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RecordActivityDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RecordActivityDataBinding>inflateInternal(inflater, R.layout.activity_record, root, attachToRoot, component);
    }

    @NonNull
    public static RecordActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component, ending in an inflate with no parent and no
        // attachment.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static RecordActivityDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment, so the caller must add the returned root view to a
        // hierarchy itself.
        return ViewDataBinding.<RecordActivityDataBinding>inflateInternal(inflater, R.layout.activity_record, null, false, component);
    }

    public static RecordActivityDataBinding bind(@NonNull View view) {
        // Reuses an already inflated view instead of inflating a new tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RecordActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding type built for the view, and the result is cast to
        // this class.
        return (RecordActivityDataBinding)bind(component, view, R.layout.activity_record);
    }
}
