/*
 * Exposes the seven id-carrying views of R.layout.activity_email as final fields and offers static
 * ways to get a binding for them. The four inflate overloads end in
 * ViewDataBinding.inflateInternal and the two bind overloads end in ViewDataBinding.bind, each
 * with this layout id. The library then creates the concrete subclass, whose constructor fills the
 * fields once. The overloads that take no component use DataBindingUtil.getDefaultComponent.
 */
package com.melderio.cameraapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.R;

public abstract class EmailActivityDataBinding extends ViewDataBinding {
  @NonNull
  public final Button btCommit;

  @NonNull
  public final EditText etOpinion;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvOpinion;

  @NonNull
  public final TextView tvIvMaxNum;

  @NonNull
  public final TextView tvTvMaxNum;

  /**
   * Parameters follow the alphabetical field order. etOpinion and etPhone share a type, and so do
   * tvIvMaxNum and tvTvMaxNum. A subclass that swapped either pair would still compile but would
   * bind the wrong view.
   */
  protected EmailActivityDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btCommit,
      EditText etOpinion,
      EditText etPhone,
      ImageView ivBack,
      RecyclerView rvOpinion,
      TextView tvIvMaxNum,
      TextView tvTvMaxNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btCommit = btCommit;
    this.etOpinion = etOpinion;
    this.etPhone = etPhone;
    this.ivBack = ivBack;
    this.rvOpinion = rvOpinion;
    this.tvIvMaxNum = tvIvMaxNum;
    this.tvTvMaxNum = tvTvMaxNum;
  }

  @NonNull
  public static EmailActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmailActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EmailActivityDataBinding>inflateInternal(inflater, R.layout.activity_email, root, attachToRoot, component);
  }

  @NonNull
  public static EmailActivityDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot set to false, so the layout root is left without a
   * parent.
   */
  @NonNull
  @Deprecated
  public static EmailActivityDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EmailActivityDataBinding>inflateInternal(inflater, R.layout.activity_email, null, false, component);
  }

  public static EmailActivityDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must come from activity_email, because the result is cast to this type.
   */
  @Deprecated
  public static EmailActivityDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (EmailActivityDataBinding)bind(component, view, R.layout.activity_email);
  }
}
