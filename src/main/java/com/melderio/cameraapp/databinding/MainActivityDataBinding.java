/*
 * Holds typed references to activity_main's frame layout and radio controls and supplies static
 * inflate and bind factories for that layout. The protected constructor stores the five views a
 * concrete subclass maps from the tree. Every factory without a component argument delegates to
 * its component-taking counterpart with DataBindingUtil's default component, and those
 * counterparts do the actual inflate or bind.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public abstract class MainActivityDataBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RadioButton rbHome;

  @NonNull
  public final RadioButton rbMy;

  @NonNull
  public final RadioButton rbPreview;

  @NonNull
  public final RadioGroup rg;

  /**
   * rbHome, rbMy and rbPreview share a type and sit side by side, so a caller passing them out of
   * order would still compile.
   */
  protected MainActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, RadioButton rbHome, RadioButton rbMy, RadioButton rbPreview,
      RadioGroup rg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.rbHome = rbHome;
    this.rbMy = rbMy;
    this.rbPreview = rbPreview;
    this.rg = rg;
  }

  /**
   * With attachToRoot true the inflated view joins root; otherwise root only lends layout
   * parameters.
   */
  @NonNull
  public static MainActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.activity_main through inflateInternal and returns the binding for its root.
   */
  @NonNull
  @Deprecated
  public static MainActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainActivityDataBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  /**
   * Parentless form: the two-argument overload uses a null root and attachToRoot false.
   */
  @NonNull
  public static MainActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainActivityDataBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static MainActivityDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast relies on view having been inflated from activity_main.
   */
  @Deprecated
  public static MainActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (MainActivityDataBinding)bind(component, view, R.layout.activity_main);
  }
}
