/*
 * Finds the ViewPager2 of the share-style layout once and exposes it for the caller to configure.
 * mapBindings fills an array of 2, with the root in slot 0 and the pager in slot 1. inflate takes
 * a parent and an attach flag, so the caller decides whether the root joins that parent at once.
 * Nothing is bound, so the overrides are empty.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.briverex.ticker.R;

/** share_style has no variables: the binding only finds the pager of share styles. */
public class ShareStyleBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 1 must match the cast in the private constructor.
    sViewsWithIds.put(R.id.view_pager, 1);
  }

  @NonNull
  public final ViewPager2 viewPager;

  public ShareStyleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ShareStyleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    viewPager = (ViewPager2) bindings[1];
    ((View) bindings[0]).setTag(null);
    // Stores the binding on the root so it can be looked up from the view later.
    setRootTag(root);
  }

  @NonNull
  public static ShareStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ShareStyleBinding>inflateInternal(inflater, R.layout.share_style, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @Override
  public void invalidateAll() {}

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {}
}
