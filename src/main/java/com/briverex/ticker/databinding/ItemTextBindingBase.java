/*
 * Base binding for a single text item. It keeps the text view and a bindable text value, which a
 * subclass sets through setText and which getText reads back. The static inflate builds item_text
 * with the default component and types the result as ItemTextBinding.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.briverex.ticker.R;

/** Binding for the item_text layout: one text view showing the text variable. */
public abstract class ItemTextBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  @Bindable
  protected String text;

  protected ItemTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  @NonNull
  public static ItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemTextBinding>inflateInternal(inflater, R.layout.item_text, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  public abstract void setText(@Nullable String text);

  /**
   * Returns the stored field, not the text view's current content.
   */
  @Nullable
  public String getText() {
    return text;
  }
}
