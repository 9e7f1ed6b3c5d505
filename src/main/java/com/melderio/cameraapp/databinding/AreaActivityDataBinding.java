/*
 * Exposes the six id-carrying views of R.layout.activity_area as final fields and offers static
 * ways to get them. The inflate overloads reach ViewDataBinding.inflateInternal with that layout
 * id, using either the default binding component or one that is passed in. The bind overloads wrap
 * a view that is already inflated. In every path the library creates the concrete subclass, whose
 * constructor fills the fields once, so each instance stays tied to one view tree.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melderio.cameraapp.R;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Typed view handles for activity_area. A subclass passes each view in the constructor's
 * parameter order.
 */
public abstract class AreaActivityDataBinding extends ViewDataBinding {
  @NonNull
  public final Button btReset;

  @NonNull
  public final Button btSure;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AVLoadingIndicatorView load;

  @NonNull
  public final QHVCTextureView playView;

  @NonNull
  public final SurfaceView surfaceView;

  /**
   * btReset and btSure are both Buttons and sit next to each other, so a subclass that swapped
   * them would still compile.
   */
  protected AreaActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btReset, Button btSure, ImageView ivBack, AVLoadingIndicatorView load,
      QHVCTextureView playView, SurfaceView surfaceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btReset = btReset;
    this.btSure = btSure;
    this.ivBack = ivBack;
    this.load = load;
    this.playView = playView;
    this.surfaceView = surfaceView;
  }

  @NonNull
  public static AreaActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AreaActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AreaActivityDataBinding>inflateInternal(inflater, R.layout.activity_area, root, attachToRoot, component);
  }

  /**
   * Passing no parent means root is null and attachToRoot is false. The layout root is therefore
   * left without a parent, and its XML layout parameters are not resolved against one.
   */
  @NonNull
  public static AreaActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AreaActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AreaActivityDataBinding>inflateInternal(inflater, R.layout.activity_area, null, false, component);
  }

  /**
   * Expects the root view of an inflated activity_area layout, because the result is cast to this
   * type.
   */
  public static AreaActivityDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AreaActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (AreaActivityDataBinding)bind(component, view, R.layout.activity_area);
  }
}
