/*
 * Holds typed references to the privacy activity layout's views: a constraint layout, a linear
 * layout, six text views and a plain view. Static factories either inflate activity_privacy or
 * bind a view already inflated from it. The overloads without a component fetch DataBindingUtil's
 * default component and defer to the deprecated ones, which pass the layout id to ViewDataBinding.
 * Every field is final and set once by the constructor, so a binding keeps pointing at the views
 * it was built with.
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

public abstract class PrivacyActivityDataBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clPrivacy;

    @NonNull
    public final android.widget.LinearLayout lySwitch;

    @NonNull
    public final android.widget.TextView tvContent;

    @NonNull
    public final android.widget.TextView tvNo;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.TextView tvYes;

    @NonNull
    public final android.widget.TextView tvYh;

    @NonNull
    public final android.widget.TextView tvYs;

    /**
     * Typed as a plain View, so only View methods are reachable without a cast.
     */
    @NonNull
    public final View view;

    /**
     * Subclasses must pass the views in exactly this order; the six TextView parameters share one
     * type, so swapping two would compile yet bind the wrong view.
     */
    protected PrivacyActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clPrivacy
        , android.widget.LinearLayout lySwitch
        , android.widget.TextView tvContent
        , android.widget.TextView tvNo
        , android.widget.TextView tvTitle
        , android.widget.TextView tvYes
        , android.widget.TextView tvYh
        , android.widget.TextView tvYs
        , View view
    ) {
        // _localFieldCount tells the base how many observable fields to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.clPrivacy = clPrivacy;
        this.lySwitch = lySwitch;
        this.tvContent = tvContent;
        this.tvNo = tvNo;
        this.tvTitle = tvTitle;
        this.tvYes = tvYes;
        this.tvYh = tvYh;
        this.tvYs = tvYs;
        this.view = view;
    }

    @NonNull
    public static PrivacyActivityDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree joins root; with false, root only supplies
        // layout parameters and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PrivacyActivityDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PrivacyActivityDataBinding>inflateInternal(inflater, R.layout.activity_privacy, root, attachToRoot, component);
    }

    @NonNull
    public static PrivacyActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PrivacyActivityDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment, so the caller adds the returned root view to a hierarchy.
        return ViewDataBinding.<PrivacyActivityDataBinding>inflateInternal(inflater, R.layout.activity_privacy, null, false, component);
    }

    public static PrivacyActivityDataBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PrivacyActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding type built for the view, and the result is cast to
        // this class.
        return (PrivacyActivityDataBinding)bind(component, view, R.layout.activity_privacy);
    }
}
