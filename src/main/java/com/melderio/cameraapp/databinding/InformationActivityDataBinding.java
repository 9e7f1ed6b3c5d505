/*
 * Holds typed handles to the views of R.layout.activity_information and offers static factories
 * that inflate that layout or bind an already inflated root. Every factory ends in
 * ViewDataBinding.inflateInternal or bind, which create the concrete subclass. The overloads
 * without a component argument fill in DataBindingUtil.getDefaultComponent(). The protected
 * constructor only stores its thirty-six view arguments into the matching final fields.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melderio.cameraapp.R;

/**
 * Typed view handles for activity_information. A subclass passes each view in the constructor's
 * parameter order.
 */
public abstract class InformationActivityDataBinding extends ViewDataBinding {
  /**
   * Fields and constructor parameters run in alphabetical order of field name, not layout order;
   * the subclass maps each one to its slot number.
   */
  @NonNull
  public final Button btFormat;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final ConstraintLayout layCover;

  @NonNull
  public final ConstraintLayout layDeviceName;

  @NonNull
  public final LinearLayout layEqu;

  @NonNull
  public final LinearLayout layEvent;

  @NonNull
  public final ConstraintLayout layFeature;

  @NonNull
  public final ConstraintLayout layGroup;

  @NonNull
  public final LinearLayout layImage;

  @NonNull
  public final ConstraintLayout layLightling;

  @NonNull
  public final ConstraintLayout layNight;

  @NonNull
  public final ConstraintLayout layPeopleDetection;

  @NonNull
  public final ConstraintLayout layRemindEvent;

  @NonNull
  public final LinearLayout laySd;

  @NonNull
  public final LinearLayout laySenior;

  @NonNull
  public final ConstraintLayout lyDeviceDelete;

  @NonNull
  public final ConstraintLayout lyDeviceReboot;

  @NonNull
  public final ConstraintLayout lyDeviceVersion;

  /**
   * This is the framework android.widget.Switch, so its checked state is read and set through the
   * CompoundButton methods.
   */
  @NonNull
  public final Switch switchBackLighting;

  @NonNull
  public final Switch switchFlip;

  @NonNull
  public final TextView tvCover;

  @NonNull
  public final TextView tvCoverType;

  @NonNull
  public final TextView tvDeviceGroupName;

  @NonNull
  public final TextView tvDeviceModel;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceSerial;

  @NonNull
  public final TextView tvFeature;

  @NonNull
  public final TextView tvNightVision;

  @NonNull
  public final TextView tvPeopleDetection;

  @NonNull
  public final TextView tvRemindEvent;

  @NonNull
  public final TextView tvSdState;

  @NonNull
  public final TextView tvSdTotal;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Declared as plain View, so any widget-specific call needs a cast by the caller.
   */
  @NonNull
  public final View vwProgress;

  /**
   * Neighbours of the same type, such as the fourteen TextViews, compile in any order, so a
   * swapped pair binds the wrong view without any error.
   */
  protected InformationActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btFormat, ImageView ivBack, ImageView ivDot, ConstraintLayout layCover,
      ConstraintLayout layDeviceName, LinearLayout layEqu, LinearLayout layEvent,
      ConstraintLayout layFeature, ConstraintLayout layGroup, LinearLayout layImage,
      ConstraintLayout layLightling, ConstraintLayout layNight,
      ConstraintLayout layPeopleDetection, ConstraintLayout layRemindEvent, LinearLayout laySd,
      LinearLayout laySenior, ConstraintLayout lyDeviceDelete, ConstraintLayout lyDeviceReboot,
      ConstraintLayout lyDeviceVersion, Switch switchBackLighting, Switch switchFlip,
      TextView tvCover, TextView tvCoverType, TextView tvDeviceGroupName, TextView tvDeviceModel,
      TextView tvDeviceName, TextView tvDeviceSerial, TextView tvFeature, TextView tvNightVision,
      TextView tvPeopleDetection, TextView tvRemindEvent, TextView tvSdState, TextView tvSdTotal,
      TextView tvTitle, TextView tvVersion, View vwProgress) {
    // _localFieldCount tells the base how many observable fields it tracks; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // @NonNull is not enforced by these assignments; it holds only if the caller passes non-null
    // views.
    this.btFormat = btFormat;
    this.ivBack = ivBack;
    this.ivDot = ivDot;
    this.layCover = layCover;
    this.layDeviceName = layDeviceName;
    this.layEqu = layEqu;
    this.layEvent = layEvent;
    this.layFeature = layFeature;
    this.layGroup = layGroup;
    this.layImage = layImage;
    this.layLightling = layLightling;
    this.layNight = layNight;
    this.layPeopleDetection = layPeopleDetection;
    this.layRemindEvent = layRemindEvent;
    this.laySd = laySd;
    this.laySenior = laySenior;
    this.lyDeviceDelete = lyDeviceDelete;
    this.lyDeviceReboot = lyDeviceReboot;
    this.lyDeviceVersion = lyDeviceVersion;
    this.switchBackLighting = switchBackLighting;
    this.switchFlip = switchFlip;
    this.tvCover = tvCover;
    this.tvCoverType = tvCoverType;
    this.tvDeviceGroupName = tvDeviceGroupName;
    this.tvDeviceModel = tvDeviceModel;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceSerial = tvDeviceSerial;
    this.tvFeature = tvFeature;
    this.tvNightVision = tvNightVision;
    this.tvPeopleDetection = tvPeopleDetection;
    this.tvRemindEvent = tvRemindEvent;
    this.tvSdState = tvSdState;
    this.tvSdTotal = tvSdTotal;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.vwProgress = vwProgress;
  }

  @NonNull
  public static InformationActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument overload with the app-wide default component,
    // which is null unless DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InformationActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding built for its root. With
    // attachToRoot false, root only supplies layout params; with true, the new root is added to
    // it.
    return ViewDataBinding.<InformationActivityDataBinding>inflateInternal(inflater, R.layout.activity_information, root, attachToRoot, component);
  }

  @NonNull
  public static InformationActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the deprecated two-argument overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InformationActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view's layout_ attributes are not turned into layout params until
    // the view is added to a parent.
    return ViewDataBinding.<InformationActivityDataBinding>inflateInternal(inflater, R.layout.activity_information, null, false, component);
  }

  /**
   * Builds a binding over a view that is already the root of activity_information, using the
   * default component.
   */
  public static InformationActivityDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InformationActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of activity_information, so that the binding made for
    // it is of this type.
    return (InformationActivityDataBinding)bind(component, view, R.layout.activity_information);
  }
}
