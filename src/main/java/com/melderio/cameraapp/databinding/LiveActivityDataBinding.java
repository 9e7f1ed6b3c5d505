/*
 * Holds typed references to the views of the activity_live layout, plus static factories that
 * either inflate that layout or wrap a view already inflated from it. A concrete subclass maps the
 * view tree and hands each view to the protected constructor, which only stores them in the public
 * final fields. Each inflate or bind overload without a component argument delegates to its
 * counterpart that takes one, passing DataBindingUtil's default component. The @NonNull/@Nullable
 * split records which views both subclasses shown supply and which only one of them does.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.view.MyRockerView;
import com.melderio.cameraapp.view.MyTimeRulerBar;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class LiveActivityDataBinding extends ViewDataBinding {
  @NonNull
  public final SurfaceView boxSurfaceView;

  @NonNull
  public final CheckBox cbCloud;

  @NonNull
  public final CheckBox cbMute;

  @NonNull
  public final CheckBox cbQuality;

  @NonNull
  public final CheckBox cbRtc;

  @NonNull
  public final CheckBox cbVideo;

  @NonNull
  public final Chronometer chronmoeter;

  /**
   * clCall is supplied only by LiveActivityDataBindingImpl and is null under
   * LiveActivityDataBindingLandImpl, so code shared by both variants must test it before use.
   */
  @Nullable
  public final ConstraintLayout clCall;

  @Nullable
  public final ConstraintLayout clCloud;

  @Nullable
  public final ConstraintLayout clMessage;

  /**
   * flBack is the reverse case: only LiveActivityDataBindingLandImpl supplies it, and ivMenu and
   * lyMenu follow the same pattern.
   */
  @Nullable
  public final ImageView flBack;

  @Nullable
  public final FrameLayout flTitle;

  @Nullable
  public final ImageView ivBack;

  @Nullable
  public final ImageView ivCut;

  @Nullable
  public final ImageView ivDb;

  @Nullable
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivPic;

  @Nullable
  public final ImageView ivReset;

  @NonNull
  public final ImageView ivSet;

  @Nullable
  public final ImageView ivStorageType;

  @Nullable
  public final ImageView ivTimeLeft;

  @Nullable
  public final ImageView ivTimeRight;

  @Nullable
  public final LinearLayout llFunction;

  @NonNull
  public final LinearLayout llLuping;

  @Nullable
  public final LinearLayout llNotData;

  @Nullable
  public final FrameLayout llTime;

  @NonNull
  public final AVLoadingIndicatorView load;

  @Nullable
  public final ScrollView lyMenu;

  @Nullable
  public final ConstraintLayout playCon;

  @NonNull
  public final QHVCTextureView playView;

  @Nullable
  public final XRecyclerView recyclerViewCd;

  @NonNull
  public final MyRockerView rockerView;

  @Nullable
  public final MyTimeRulerBar timeRulerBar;

  @NonNull
  public final TextView tvRate;

  @Nullable
  public final TextView tvTime;

  @Nullable
  public final TextView tvTitle;

  /**
   * _localFieldCount is the number of observable local fields the base class tracks; both
   * subclasses pass 0. Parameters run in alphabetical order and subclasses pass them positionally,
   * so a swap between two same-typed views, such as the five CheckBoxes, would still compile.
   */
  protected LiveActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SurfaceView boxSurfaceView, CheckBox cbCloud, CheckBox cbMute, CheckBox cbQuality,
      CheckBox cbRtc, CheckBox cbVideo, Chronometer chronmoeter, ConstraintLayout clCall,
      ConstraintLayout clCloud, ConstraintLayout clMessage, ImageView flBack, FrameLayout flTitle,
      ImageView ivBack, ImageView ivCut, ImageView ivDb, ImageView ivMenu, ImageView ivPic,
      ImageView ivReset, ImageView ivSet, ImageView ivStorageType, ImageView ivTimeLeft,
      ImageView ivTimeRight, LinearLayout llFunction, LinearLayout llLuping,
      LinearLayout llNotData, FrameLayout llTime, AVLoadingIndicatorView load, ScrollView lyMenu,
      ConstraintLayout playCon, QHVCTextureView playView, XRecyclerView recyclerViewCd,
      MyRockerView rockerView, MyTimeRulerBar timeRulerBar, TextView tvRate, TextView tvTime,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boxSurfaceView = boxSurfaceView;
    this.cbCloud = cbCloud;
    this.cbMute = cbMute;
    this.cbQuality = cbQuality;
    this.cbRtc = cbRtc;
    this.cbVideo = cbVideo;
    this.chronmoeter = chronmoeter;
    this.clCall = clCall;
    this.clCloud = clCloud;
    this.clMessage = clMessage;
    this.flBack = flBack;
    this.flTitle = flTitle;
    this.ivBack = ivBack;
    this.ivCut = ivCut;
    this.ivDb = ivDb;
    this.ivMenu = ivMenu;
    this.ivPic = ivPic;
    this.ivReset = ivReset;
    this.ivSet = ivSet;
    this.ivStorageType = ivStorageType;
    this.ivTimeLeft = ivTimeLeft;
    this.ivTimeRight = ivTimeRight;
    this.llFunction = llFunction;
    this.llLuping = llLuping;
    this.llNotData = llNotData;
    this.llTime = llTime;
    this.load = load;
    this.lyMenu = lyMenu;
    this.playCon = playCon;
    this.playView = playView;
    this.recyclerViewCd = recyclerViewCd;
    this.rockerView = rockerView;
    this.timeRulerBar = timeRulerBar;
    this.tvRate = tvRate;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  /**
   * When attachToRoot is true the inflated view is added to root; otherwise root only supplies
   * layout parameters, and a null root supplies none.
   */
  @NonNull
  public static LiveActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding.inflateInternal inflates R.layout.activity_live and returns the binding the
   * data binding library creates for its root, so which subclass comes back is decided there, not
   * here.
   */
  @NonNull
  @Deprecated
  public static LiveActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LiveActivityDataBinding>inflateInternal(inflater, R.layout.activity_live, root, attachToRoot, component);
  }

  /**
   * Parentless form: it delegates to the two-argument overload, which inflates with a null root
   * and attachToRoot false.
   */
  @NonNull
  public static LiveActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LiveActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LiveActivityDataBinding>inflateInternal(inflater, R.layout.activity_live, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_live, using the default component.
   */
  public static LiveActivityDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view came from activity_live, the layout id passed to the base bind call.
   */
  @Deprecated
  public static LiveActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (LiveActivityDataBinding)bind(component, view, R.layout.activity_live);
  }
}
