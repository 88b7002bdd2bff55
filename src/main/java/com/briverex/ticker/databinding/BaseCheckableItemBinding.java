/*
 * Declares the views of a checkable row and a bindable visibleFlag for a subclass to apply. The
 * constructor only stores the views it is handed.
 */
package com.briverex.ticker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/** Binding for the checkable_item layout: a row of images and a tag, with visibleFlag for the edit and icon images. */
public abstract class BaseCheckableItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ImageView imgEdit;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgPrefix;

  @NonNull
  public final TextView tvTag;

  /**
   * Boxed, so null is a possible state distinct from false.
   */
  @Bindable
  protected Boolean mVisibleFlag;

  protected BaseCheckableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgCheck, ImageView imgEdit, ImageView imgIcon, ImageView imgPrefix, TextView tvTag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgCheck = imgCheck;
    this.imgEdit = imgEdit;
    this.imgIcon = imgIcon;
    this.imgPrefix = imgPrefix;
    this.tvTag = tvTag;
  }

  /**
   * Implemented by the concrete binding; no getter is declared here, so only subclasses read
   * mVisibleFlag.
   */
  public abstract void setVisibleFlag(@Nullable Boolean visibleFlag);
}
