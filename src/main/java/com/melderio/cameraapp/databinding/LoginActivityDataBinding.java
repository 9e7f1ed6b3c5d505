/*
 * Holds typed references to the views of activity_login and exposes static inflate and bind
 * factories for that layout. All eleven fields are @NonNull and set once by the protected
 * constructor, which a concrete subclass calls with views taken from the mapped tree. Each
 * overload lacking a component argument delegates to one that takes it, passing DataBindingUtil's
 * default component; the component-taking forms do the actual inflate or bind for
 * R.layout.activity_login.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melderio.cameraapp.R;

public abstract class LoginActivityDataBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ImageView imgName;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final ImageView imgPwd;

  @NonNull
  public final ImageView imgShow;

  @NonNull
  public final RelativeLayout layName;

  @NonNull
  public final RelativeLayout layPwd;

  @NonNull
  public final LinearLayout layRegister;

  @NonNull
  public final TextView texPwdForget;

  @NonNull
  public final TextView texSm;

  @NonNull
  public final TextView texTitle;

  /**
   * Parameters are in alphabetical order and are passed positionally. Several share a type (four
   * ImageViews, three TextViews), so a swap would still compile.
   */
  protected LoginActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin, ImageView imgName, ImageView imgPhone, ImageView imgPwd, ImageView imgShow,
      RelativeLayout layName, RelativeLayout layPwd, LinearLayout layRegister,
      TextView texPwdForget, TextView texSm, TextView texTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.imgName = imgName;
    this.imgPhone = imgPhone;
    this.imgPwd = imgPwd;
    this.imgShow = imgShow;
    this.layName = layName;
    this.layPwd = layPwd;
    this.layRegister = layRegister;
    this.texPwdForget = texPwdForget;
    this.texSm = texSm;
    this.texTitle = texTitle;
  }

  /**
   * When attachToRoot is true the inflated view is added to root; otherwise root only supplies
   * layout parameters.
   */
  @NonNull
  public static LoginActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates activity_login and returns the binding attached to its root view.
   */
  @NonNull
  @Deprecated
  public static LoginActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoginActivityDataBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent: the two-argument overload uses a null root and attachToRoot false.
   */
  @NonNull
  public static LoginActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginActivityDataBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static LoginActivityDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes view came from activity_login, the layout id passed to the base bind call.
   */
  @Deprecated
  public static LoginActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoginActivityDataBinding)bind(component, view, R.layout.activity_login);
  }
}
