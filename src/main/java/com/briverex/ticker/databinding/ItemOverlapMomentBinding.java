/*
 * Binds a moment's name into a row of the floating window and leaves the background image and
 * countdown text to the caller. setMoment stores the moment, sets dirty bit 0x1 and requests a
 * rebind; executeBindings then clears the flags and writes the name. setVariable accepts no id, so
 * the moment can only be supplied through setMoment.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.briverex.ticker.R;
import com.briverex.ticker.bean.Moment;

/** item_overlap_moment (a moment in the floating window): the moment's name is bound; background and countdown are set by the adapter. */
public class ItemOverlapMomentBinding extends ViewDataBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.img_background, 1);
    sViewsWithIds.put(R.id.tv_moment_name, 2);
    sViewsWithIds.put(R.id.tv_countdown, 3);
  }

  @NonNull
  public final ImageView imgBackground;
  @NonNull
  public final TextView tvMomentName;
  @NonNull
  public final TextView tvCountdown;
  @Nullable
  private Moment mMoment;
  /**
   * All ones until the constructor's invalidateAll resets it to 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ItemOverlapMomentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ItemOverlapMomentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    imgBackground = (ImageView) bindings[1];
    tvMomentName = (TextView) bindings[2];
    tvCountdown = (TextView) bindings[3];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void setMoment(@Nullable Moment moment) {
    mMoment = moment;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public Moment getMoment() {
    // Returns the moment last passed to setMoment, even before a pass has shown it.
    return mMoment;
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
    // Every pass rewrites the name whatever bits were set, since the name is the only bound value.
    synchronized (this) {
      mDirtyFlags = 0;
    }
    // TextViewBindingAdapter.setText skips the write when the text is unchanged. A null moment
    // gives null text, which empties the view.
    TextViewBindingAdapter.setText(tvMomentName, mMoment == null ? null : mMoment.getName());
  }
}
