/*
 * Holds typed handles to the twenty views of R.layout.fragment_my: one ImageView, thirteen
 * LinearLayouts, one Switch and five TextViews. Static factories inflate that layout or bind an
 * existing root, filling in DataBindingUtil.getDefaultComponent() when no component is given.
 * inflateInternal and bind create the concrete subclass. The protected constructor stores its view
 * arguments in the same alphabetical order in which the fields are declared.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

/**
 * Abstract: instances come only through the factories below, which return a concrete subclass
 * typed as this class.
 */
public abstract class MyDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final LinearLayout lyEmail;

  @NonNull
  public final LinearLayout lyEndTime;

  @NonNull
  public final LinearLayout lyHead;

  @NonNull
  public final LinearLayout lyLogin;

  @NonNull
  public final LinearLayout lyLogined;

  @NonNull
  public final LinearLayout lyLogout;

  @NonNull
  public final LinearLayout lyLogouted;

  @NonNull
  public final LinearLayout lyNickName;

  @NonNull
  public final LinearLayout lyOpinion;

  @NonNull
  public final LinearLayout lyServicePolicy;

  @NonNull
  public final LinearLayout lySetPwd;

  @NonNull
  public final LinearLayout lyStartTime;

  @NonNull
  public final LinearLayout lyUserName;

  /**
   * This is the framework Switch, so its checked state goes through the CompoundButton methods.
   */
  @NonNull
  public final Switch switchMessageSwitch;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvUserName;

  /**
   * The thirteen LinearLayout parameters compile in any order, so a swapped pair binds the wrong
   * view without any error.
   */
  protected MyDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHead,
      LinearLayout lyEmail,
      LinearLayout lyEndTime,
      LinearLayout lyHead,
      LinearLayout lyLogin,
      LinearLayout lyLogined,
      LinearLayout lyLogout,
      LinearLayout lyLogouted,
      LinearLayout lyNickName,
      LinearLayout lyOpinion,
      LinearLayout lyServicePolicy,
      LinearLayout lySetPwd,
      LinearLayout lyStartTime,
      LinearLayout lyUserName,
      Switch switchMessageSwitch,
      TextView tvEmail,
      TextView tvEndTime,
      TextView tvNickName,
      TextView tvStartTime,
      TextView tvUserName) {
    // _localFieldCount sets how many observable fields the base tracks.
    super(_bindingComponent, _root, _localFieldCount);
    // @NonNull is not checked here; it holds only if every argument is non-null.
    this.ivHead = ivHead;
    this.lyEmail = lyEmail;
    this.lyEndTime = lyEndTime;
    this.lyHead = lyHead;
    this.lyLogin = lyLogin;
    this.lyLogined = lyLogined;
    this.lyLogout = lyLogout;
    this.lyLogouted = lyLogouted;
    this.lyNickName = lyNickName;
    this.lyOpinion = lyOpinion;
    this.lyServicePolicy = lyServicePolicy;
    this.lySetPwd = lySetPwd;
    this.lyStartTime = lyStartTime;
    this.lyUserName = lyUserName;
    this.switchMessageSwitch = switchMessageSwitch;
    this.tvEmail = tvEmail;
    this.tvEndTime = tvEndTime;
    this.tvNickName = tvNickName;
    this.tvStartTime = tvStartTime;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public static MyDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout params; with true the new root is
    // added to it.
    return ViewDataBinding.<MyDataBinding>inflateInternal(inflater, R.layout.fragment_my, root, attachToRoot, component);
  }

  @NonNull
  public static MyDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes to the two-argument overload, which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the root's layout_ attributes stay unapplied until it is added
    // somewhere.
    return ViewDataBinding.<MyDataBinding>inflateInternal(inflater, R.layout.fragment_my, null, false, component);
  }

  public static MyDataBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of fragment_my.
    return (MyDataBinding)bind(component, view, R.layout.fragment_my);
  }
}
