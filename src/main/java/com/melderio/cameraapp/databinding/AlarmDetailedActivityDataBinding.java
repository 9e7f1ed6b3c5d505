/*
 * Holds typed references to the seven id-carrying views of R.layout.activity_alarm_detailed and
 * offers static ways to get them. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with that layout id, and every bind overload ends in ViewDataBinding.bind with it. The library
 * then builds the concrete subclass, and that subclass fills the fields through the protected
 * constructor. The fields are final, so they are fixed once construction finishes and stay tied to
 * one inflated view tree.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public abstract class AlarmDetailedActivityDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSet;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvShowPlayBack;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvType;

  /**
   * Views arrive in the alphabetical order of the field names, and a subclass must pass them in
   * exactly that order. The four TextViews sit next to each other, so swapping two of them would
   * still compile and no cast would fail, yet the wrong view would land in a field.
   */
  protected AlarmDetailedActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack,
      ImageView ivSet,
      ImageView ivThumbnail,
      TextView tvName,
      TextView tvShowPlayBack,
      TextView tvTime,
      TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivSet = ivSet;
    this.ivThumbnail = ivThumbnail;
    this.tvName = tvName;
    this.tvShowPlayBack = tvShowPlayBack;
    this.tvTime = tvTime;
    this.tvType = tvType;
  }

  /**
   * Uses the default binding component. When attachToRoot is true, the inflated layout is added to
   * root.
   */
  @NonNull
  public static AlarmDetailedActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlarmDetailedActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AlarmDetailedActivityDataBinding>inflateInternal(inflater, R.layout.activity_alarm_detailed, root, attachToRoot, component);
  }

  @NonNull
  public static AlarmDetailedActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlarmDetailedActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AlarmDetailedActivityDataBinding>inflateInternal(inflater, R.layout.activity_alarm_detailed, null, false, component);
  }

  /**
   * Wraps a view that is already inflated from this layout rather than inflating a new one.
   */
  public static AlarmDetailedActivityDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlarmDetailedActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (AlarmDetailedActivityDataBinding)bind(component, view, R.layout.activity_alarm_detailed);
  }
}
