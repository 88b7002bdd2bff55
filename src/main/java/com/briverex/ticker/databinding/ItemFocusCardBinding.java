/*
 * Declares the three text views of a focus data card and the setters that a concrete binding must
 * supply. LayoutFocusDataCardBinding fills in the views from its mapped bindings array and
 * implements the setters with deferred rebinding.
 */
package com.briverex.ticker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/** Base of the layout_focus_data_card binding (one figure of the focus screen: value, unit, title). */
public abstract class ItemFocusCardBinding extends ViewDataBinding {

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvValue;

  /**
   * The views arrive already found, so this class never looks anything up itself.
   */
  protected ItemFocusCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTitle, TextView tvUnit, TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
  }

  public abstract void setTitle(@Nullable String title);

  public abstract void setUnit(@Nullable String unit);

  public abstract void setValue(@Nullable String value);
}
