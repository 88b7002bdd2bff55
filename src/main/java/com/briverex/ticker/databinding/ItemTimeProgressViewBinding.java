/*
 * Provides bind and inflate factories for the item_time_progress_view layout without exposing any
 * child views. Callers reach the layout only through the root that ViewDataBinding keeps. The
 * component-free overloads supply DataBindingUtil.getDefaultComponent(). All paths end in
 * ViewDataBinding with R.layout.item_time_progress_view.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

/**
 * Declares no view fields and no variables, so the binding carries only the root and base-class
 * state.
 */
public abstract class ItemTimeProgressViewBinding extends ViewDataBinding {
  /**
   * Only forwards the component, root and local field count to the base class.
   */
  protected ItemTimeProgressViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static ItemTimeProgressViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTimeProgressViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type holds for views inflated from item_time_progress_view.
    return (ItemTimeProgressViewBinding) ViewDataBinding.bind(component, view, R.layout.item_time_progress_view);
  }

  @NonNull
  public static ItemTimeProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTimeProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimeProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTimeProgressViewBinding>inflateInternal(inflater, R.layout.item_time_progress_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemTimeProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, using the given component.
    return ViewDataBinding.<ItemTimeProgressViewBinding>inflateInternal(inflater, R.layout.item_time_progress_view, null, false, component);
  }
}
