/*
 * Binds the function-button layout's four views to the values its setters store. Every setter sets
 * one shared dirty bit and asks for a rebind, and executeBindings later copies all stored values
 * onto the views together. mapBindings finds the views by the ids in sViewsWithIds and passes them
 * to the superclass. The flag is guarded by the instance lock, so setters may run on any thread.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.briverex.ticker.R;

/** view_moment_function_button: title, icon, premium lock (visible) and check mark (checked). */
public class ViewMomentFunctionButtonBindingImpl extends ViewMomentFunctionButtonBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Each id gets its slot in the array that mapBindings fills; slot 0 is the root, hence 5 slots
    // for four ids.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon1, 1);
    sViewsWithIds.put(R.id.icon2, 2);
    sViewsWithIds.put(R.id.icon3, 3);
    sViewsWithIds.put(R.id.label, 4);
  }

  /**
   * Only bit 1 is used: any setter sets it, and invalidateAll resets the flags to it; the
   * constructor's invalidateAll replaces the start value -1.
   */
  private long mDirtyFlags = -1L;

  public ViewMomentFunctionButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ViewMomentFunctionButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (android.widget.ImageView) bindings[1],
        (android.widget.ImageView) bindings[2],
        (android.widget.ImageView) bindings[3],
        (android.widget.TextView) bindings[4]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  private void changed() {
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  public void setText(@Nullable String text) { mText = text; changed(); }

  @Override
  public void setEnabled(@Nullable Boolean enabled) { mEnabled = enabled; changed(); }

  @Override
  public void setVisible(@Nullable Boolean visible) { mVisible = visible; changed(); }

  @Override
  public void setIconResId(@Nullable Integer iconResId) { mIconResId = iconResId; changed(); }

  @Override
  public void setColorRes(@Nullable Integer colorRes) { mColorRes = colorRes; changed(); }

  @Override
  public void setIndex(@Nullable Integer index) { mIndex = index; changed(); }

  @Override
  public void setChecked(@Nullable Boolean checked) { mChecked = checked; changed(); }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and clearing under the lock means a setter called during this rebind sets the bit
      // again and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if (dirtyFlags == 0) return;
    label.setText(mText);
    // A null or 0 resource id leaves the current image in place.
    if (mIconResId != null && mIconResId != 0) icon2.setImageResource(mIconResId);
    icon1.setVisibility(safeUnbox(mVisible) ? View.VISIBLE : View.GONE);
    icon3.setVisibility(safeUnbox(mChecked) ? View.VISIBLE : View.GONE);
    // A null enabled counts as enabled: full opacity unless it is false, which dims the whole
    // button to 0.4.
    getRoot().setAlpha(mEnabled == null || mEnabled ? 1f : 0.4f);
  }
}
