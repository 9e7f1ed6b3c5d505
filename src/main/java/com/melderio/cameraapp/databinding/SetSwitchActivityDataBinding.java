/*
 * Holds direct references to the switch-settings screen's views and creates instances from the
 * activity_set_switch layout. Callers get an instance either by inflating the layout or by binding
 * a view that is already inflated. Both paths go through ViewDataBinding with a binding component,
 * which the non-deprecated overloads fill from DataBindingUtil's default. A subclass must pass
 * every view to the protected constructor, which stores them in final public fields.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.R;

/**
 * The 30 public final fields are set once in the constructor and can't be reassigned afterwards.
 * Each one is typed as the widget class that the constructor argument carries.
 */
public abstract class SetSwitchActivityDataBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbAuto;

  @NonNull
  public final CheckBox cbDiy;

  @NonNull
  public final FrameLayout fraTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivNextArea;

  @NonNull
  public final ImageView ivNextArea2;

  @NonNull
  public final ImageView ivNextSensitivity2;

  @NonNull
  public final ConstraintLayout layArea;

  @NonNull
  public final LinearLayout layCover;

  @NonNull
  public final ScrollView layFeature;

  @NonNull
  public final LinearLayout layInterval;

  @NonNull
  public final LinearLayout layJc;

  @NonNull
  public final LinearLayout layNight;

  @NonNull
  public final FrameLayout layOpen;

  @NonNull
  public final RecyclerView layRemindEvent;

  @NonNull
  public final ConstraintLayout laySensitivity;

  @NonNull
  public final ConstraintLayout lyAreaFace;

  @NonNull
  public final ConstraintLayout lyAreaMove;

  @NonNull
  public final ConstraintLayout lyCoverAuto;

  @NonNull
  public final ConstraintLayout lyCoverDiy;

  @NonNull
  public final FrameLayout lyDrawBox;

  @NonNull
  public final Switch switchAiFace;

  @NonNull
  public final Switch switchDetectionSwitch;

  @NonNull
  public final Switch switchDrawbox;

  @NonNull
  public final Switch switchMotionDetect;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvFeature;

  @NonNull
  public final TextView tvSensitivity;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores each view argument in the field of the same name. Subclasses must pass them in exactly
   * this parameter order, because several neighbouring parameters share a type, such as the run of
   * ConstraintLayouts. A swapped argument would still compile but would point a field at the wrong
   * view. _localFieldCount is the number of observed fields, and it goes to ViewDataBinding
   * unchanged.
   */
  protected SetSwitchActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbAuto, CheckBox cbDiy, FrameLayout fraTitle, ImageView ivBack, ImageView ivCover,
      ImageView ivNextArea, ImageView ivNextArea2, ImageView ivNextSensitivity2,
      ConstraintLayout layArea, LinearLayout layCover, ScrollView layFeature,
      LinearLayout layInterval, LinearLayout layJc, LinearLayout layNight, FrameLayout layOpen,
      RecyclerView layRemindEvent, ConstraintLayout laySensitivity, ConstraintLayout lyAreaFace,
      ConstraintLayout lyAreaMove, ConstraintLayout lyCoverAuto, ConstraintLayout lyCoverDiy,
      FrameLayout lyDrawBox, Switch switchAiFace, Switch switchDetectionSwitch, Switch switchDrawbox,
      Switch switchMotionDetect, TextView tvArea, TextView tvFeature, TextView tvSensitivity,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbAuto = cbAuto;
    this.cbDiy = cbDiy;
    this.fraTitle = fraTitle;
    this.ivBack = ivBack;
    this.ivCover = ivCover;
    this.ivNextArea = ivNextArea;
    this.ivNextArea2 = ivNextArea2;
    this.ivNextSensitivity2 = ivNextSensitivity2;
    this.layArea = layArea;
    this.layCover = layCover;
    this.layFeature = layFeature;
    this.layInterval = layInterval;
    this.layJc = layJc;
    this.layNight = layNight;
    this.layOpen = layOpen;
    this.layRemindEvent = layRemindEvent;
    this.laySensitivity = laySensitivity;
    this.lyAreaFace = lyAreaFace;
    this.lyAreaMove = lyAreaMove;
    this.lyCoverAuto = lyCoverAuto;
    this.lyCoverDiy = lyCoverDiy;
    this.lyDrawBox = lyDrawBox;
    this.switchAiFace = switchAiFace;
    this.switchDetectionSwitch = switchDetectionSwitch;
    this.switchDrawbox = switchDrawbox;
    this.switchMotionDetect = switchMotionDetect;
    this.tvArea = tvArea;
    this.tvFeature = tvFeature;
    this.tvSensitivity = tvSensitivity;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates activity_set_switch into root when attachToRoot is true, using the default binding
   * component.
   */
  @NonNull
  public static SetSwitchActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All inflate overloads end here or in the two-argument form. ViewDataBinding.inflateInternal
   * inflates the fixed layout id with the given component and returns the typed binding.
   */
  @NonNull
  @Deprecated
  public static SetSwitchActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SetSwitchActivityDataBinding>inflateInternal(inflater, R.layout.activity_set_switch, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the layout's root is returned detached.
   */
  @NonNull
  public static SetSwitchActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes null as the parent and false for attaching, so layout parameters that depend on a
   * parent are not applied at inflation.
   */
  @NonNull
  @Deprecated
  public static SetSwitchActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SetSwitchActivityDataBinding>inflateInternal(inflater, R.layout.activity_set_switch, null, false, component);
  }

  /**
   * Binds a view tree that was already inflated from activity_set_switch, using the default
   * component.
   */
  public static SetSwitchActivityDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind for the activity_set_switch layout id to this type.
   */
  @Deprecated
  public static SetSwitchActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (SetSwitchActivityDataBinding)bind(component, view, R.layout.activity_set_switch);
  }
}
