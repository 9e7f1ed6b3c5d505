/*
 * Holds typed references to the settings screen's views from the activity_setting layout, and
 * creates instances by inflating that layout or binding an existing view. A subclass supplies all
 * 20 views through the protected constructor, which stores them in final public fields. The
 * inflate and bind overloads pass through ViewDataBinding with either the default component or an
 * explicit one.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * Fields are final and assigned only in the constructor, so each one keeps referring to the same
 * view for the life of the binding.
 */
public abstract class SettingDataBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fraTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivNextCloud;

  @NonNull
  public final ImageView ivNextSd;

  @NonNull
  public final ConstraintLayout layCloud;

  @NonNull
  public final ConstraintLayout layEqu;

  @NonNull
  public final ConstraintLayout layEvent;

  @NonNull
  public final ConstraintLayout layImage;

  @NonNull
  public final ConstraintLayout laySd;

  @NonNull
  public final ConstraintLayout laySenior;

  @NonNull
  public final TextView texTitle;

  @NonNull
  public final TextView tvCl;

  @NonNull
  public final TextView tvCloud;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvEvent;

  @NonNull
  public final TextView tvImage;

  @NonNull
  public final TextView tvSd;

  @NonNull
  public final TextView tvSdState;

  @NonNull
  public final TextView tvSenior;

  /**
   * Copies each argument into the field of the same name. Long runs of the same type, such as ten
   * TextViews in a row, mean a misordered call still compiles but binds the wrong view.
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected SettingDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fraTitle, ImageView ivBack, ImageView ivBg, ImageView ivNextCloud,
      ImageView ivNextSd, ConstraintLayout layCloud, ConstraintLayout layEqu,
      ConstraintLayout layEvent, ConstraintLayout layImage, ConstraintLayout laySd,
      ConstraintLayout laySenior, TextView texTitle, TextView tvCl, TextView tvCloud,
      TextView tvDeviceName, TextView tvEvent, TextView tvImage, TextView tvSd, TextView tvSdState,
      TextView tvSenior) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fraTitle = fraTitle;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivNextCloud = ivNextCloud;
    this.ivNextSd = ivNextSd;
    this.layCloud = layCloud;
    this.layEqu = layEqu;
    this.layEvent = layEvent;
    this.layImage = layImage;
    this.laySd = laySd;
    this.laySenior = laySenior;
    this.texTitle = texTitle;
    this.tvCl = tvCl;
    this.tvCloud = tvCloud;
    this.tvDeviceName = tvDeviceName;
    this.tvEvent = tvEvent;
    this.tvImage = tvImage;
    this.tvSd = tvSd;
    this.tvSdState = tvSdState;
    this.tvSenior = tvSenior;
  }

  /**
   * Uses the default component and attaches to root only when attachToRoot is true.
   */
  @NonNull
  public static SettingDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The shared path for this layout: inflateInternal inflates activity_setting and returns it as
   * this type.
   */
  @NonNull
  @Deprecated
  public static SettingDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingDataBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent, using the default component.
   */
  @NonNull
  public static SettingDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Null parent and false for attaching, so the root comes back unattached.
   */
  @NonNull
  @Deprecated
  public static SettingDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingDataBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  /**
   * Binds an already-inflated activity_setting tree with the default component.
   */
  public static SettingDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts ViewDataBinding.bind's result for the activity_setting layout id to this type.
   */
  @Deprecated
  public static SettingDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingDataBinding)bind(component, view, R.layout.activity_setting);
  }
}
