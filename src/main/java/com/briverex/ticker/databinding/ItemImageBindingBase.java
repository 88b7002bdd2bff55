/*
 * Base binding for a single-image item: it only keeps the image view handed in by a subclass and
 * adds no variables or setters.
 */
package com.briverex.ticker.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for the item_image layout: one image view. */
public abstract class ItemImageBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  protected ItemImageBindingBase(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }
}
