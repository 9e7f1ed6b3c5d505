/*
 * Exposes the ten id'd views of the activity_alarm layout as public fields and offers inflate and
 * bind entry points. The overloads without a component pass DataBindingUtil's default component to
 * the deprecated ones that take it.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melderio.cameraapp.R;

public abstract class AlarmActivityDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSet;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final LinearLayout llMesType;

  @NonNull
  public final LinearLayout llNotData;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final XRecyclerView recyclerView;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvMesType;

  @NonNull
  public final TextView tvTime;

  /**
   * Parameters come in field-name order, not slot order, so the Impl casts each slot to the
   * parameter for its id. For example, slot 7 (ll_device) goes third, as llDevice.
   */
  protected AlarmActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack,
      ImageView ivSet,
      LinearLayout llDevice,
      LinearLayout llMesType,
      LinearLayout llNotData,
      LinearLayout llTime,
      XRecyclerView recyclerView,
      TextView tvDevice,
      TextView tvMesType,
      TextView tvTime) {
    // The Impl passes 0 here, because the layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivSet = ivSet;
    this.llDevice = llDevice;
    this.llMesType = llMesType;
    this.llNotData = llNotData;
    this.llTime = llTime;
    this.recyclerView = recyclerView;
    this.tvDevice = tvDevice;
    this.tvMesType = tvMesType;
    this.tvTime = tvTime;
  }

  @NonNull
  public static AlarmActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlarmActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_alarm, binds the root through the mapper and
    // returns the typed binding.
    return ViewDataBinding.<AlarmActivityDataBinding>inflateInternal(inflater, R.layout.activity_alarm, root, attachToRoot, component);
  }

  @NonNull
  public static AlarmActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlarmActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with no attach, so the root comes back unattached and ready for
    // setContentView.
    return ViewDataBinding.<AlarmActivityDataBinding>inflateInternal(inflater, R.layout.activity_alarm, null, false, component);
  }

  public static AlarmActivityDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlarmActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
    // Goes through the app's mapper: a root tagged for another layout throws, and one with an
    // unknown tag yields null.
    return (AlarmActivityDataBinding)bind(component, view, R.layout.activity_alarm);
  }
}
