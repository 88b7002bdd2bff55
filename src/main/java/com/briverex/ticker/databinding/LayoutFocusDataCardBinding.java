/*
 * Shows a focus data card's title, unit and value. Each is a String stored by its setter and
 * written to its text view in a later binding pass. Each setter sets its own dirty bit (title 0x1,
 * unit 0x2, value 0x4) and requests a rebind, while invalidateAll sets 0x8, which stands for all
 * three. executeBindings takes and clears the flags, then writes only the views whose own bit or
 * the all-bit is set. setVariable takes no ids, so the setters are the only way in.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.briverex.ticker.R;

/** layout_focus_data_card: title, unit and value are plain String variables shown in the card's three texts. */
public class LayoutFocusDataCardBinding extends ItemFocusCardBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.tv_title, 1);
    sViewsWithIds.put(R.id.tv_unit, 2);
    sViewsWithIds.put(R.id.tv_value, 3);
  }

  @Nullable
  private String mTitle;
  @Nullable
  private String mUnit;
  @Nullable
  private String mValue;
  /**
   * All ones until the constructor's invalidateAll narrows it to 0x8.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public LayoutFocusDataCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private LayoutFocusDataCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Setting only 0x8 still refreshes all three views because every mask in executeBindings
      // includes it.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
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
  public void setTitle(@Nullable String title) {
    mTitle = title;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public void setUnit(@Nullable String unit) {
    mUnit = unit;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void setValue(@Nullable String value) {
    mValue = value;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Each mask is the field's bit plus 0x8. After setUnit alone the flags are 0x2, which matches
    // only 0xa, so title and value are not rewritten.
    if ((dirtyFlags & 0x9L) != 0) TextViewBindingAdapter.setText(tvTitle, mTitle);
    if ((dirtyFlags & 0xaL) != 0) TextViewBindingAdapter.setText(tvUnit, mUnit);
    if ((dirtyFlags & 0xcL) != 0) TextViewBindingAdapter.setText(tvValue, mValue);
  }
}
