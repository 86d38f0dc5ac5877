/*
 * Base binding for the dialog_load layout, exposing its image view and text view as final fields.
 * The static inflate methods build a binding by inflating that layout, and bind wraps a view that
 * was already inflated from it. Overloads without a component argument pass DataBindingUtil's
 * default component to the deprecated overload that takes one. ViewDataBinding supplies the
 * concrete instance, which for this layout is DialogLoadBindingImpl.
 */
package com.xy.kalaichefu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.xy.kalaichefu.R;

public abstract class DialogLoadBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivLoad;

  @NonNull
  public final TextView tvLoad;

  /**
   * _localFieldCount is how many observable fields the subclass watches; DialogLoadBindingImpl
   * passes 0 because the layout has no variables.
   */
  protected DialogLoadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivLoad, TextView tvLoad) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLoad = ivLoad;
    this.tvLoad = tvLoad;
  }

  @NonNull
  public static DialogLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.dialog_load and returns its binding; when attachToRoot is
    // false the new view is not added to root.
    return ViewDataBinding.<DialogLoadBinding>inflateInternal(inflater, R.layout.dialog_load, root, attachToRoot, component);
  }

  @NonNull
  public static DialogLoadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the one-component overload with a null root, so the result has no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogLoadBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null root and false mean the inflated view has no parent, so whoever adds it must supply the
    // layout params.
    return ViewDataBinding.<DialogLoadBinding>inflateInternal(inflater, R.layout.dialog_load, null, false, component);
  }

  public static DialogLoadBinding bind(@NonNull View view) {
    // Default component, then the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogLoadBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view inflated from dialog_load; the cast holds because the binding is
    // looked up for that layout id.
    return (DialogLoadBinding)bind(component, view, R.layout.dialog_load);
  }
}
