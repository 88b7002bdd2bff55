/*
 * Binds one Moment to a birthday list row: the title shows its name, momentText shows the
 * target-time string and date shows the formatted date, the last two built by MomentExtKt. Every
 * setMoment call invalidates the whole binding, and every executeBindings pass rewrites all three
 * texts, so a single dirty bit is enough. setVariable accepts a Moment or null under any id.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.briverex.ticker.R;
import com.briverex.ticker.bean.Moment;
import com.briverex.ticker.util.ext.MomentExtKt;

/** item_birthday bound to a moment: its name, the day it comes back and when that is. */
public class ItemBirthdayBindingImpl extends ItemBirthdayBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The ids map to slots 1 to 10; slot 0 is the root, a StateEasySwipeLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card, 1);
    sViewsWithIds.put(R.id.image1, 2);
    sViewsWithIds.put(R.id.image2, 3);
    sViewsWithIds.put(R.id.avatar, 4);
    sViewsWithIds.put(R.id.container, 5);
    sViewsWithIds.put(R.id.root_layout, 6);
    sViewsWithIds.put(R.id.title, 7);
    sViewsWithIds.put(R.id.subtitle, 8);
    sViewsWithIds.put(R.id.moment_text, 9);
    sViewsWithIds.put(R.id.date, 10);
  }
  private long mDirtyFlags = -1L;

  public ItemBirthdayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 slots, with no included layouts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private ItemBirthdayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The root from slot 0 goes in as the seventh view, after rootLayout; the order must match the
    // superclass constructor.
    super(bindingComponent, root, 0,
        (androidx.cardview.widget.CardView) bindings[1],
        (android.widget.ImageView) bindings[2],
        (android.widget.ImageView) bindings[3],
        (com.google.android.material.imageview.ShapeableImageView) bindings[4],
        (android.widget.LinearLayout) bindings[5],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[6],
        (com.briverex.ticker.ui.StateEasySwipeLayout) bindings[0],
        (android.widget.TextView) bindings[7],
        (android.widget.TextView) bindings[8],
        (com.briverex.ticker.ui.text.MomentTextView) bindings[9],
        (android.widget.TextView) bindings[10]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // One bit is enough because every pass redraws everything.
      mDirtyFlags = 1L;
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
    // The variable id is not checked: any Moment or null is accepted whatever id comes with it,
    // and any other type returns false.
    if (variable == null || variable instanceof Moment) {
      setMoment((Moment) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setMoment(@Nullable Moment moment) {
    mMoment = moment;
    // A full invalidation costs nothing extra here, since there is only one bit to set.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared before mMoment is read, so a setMoment arriving during this pass
      // marks the binding dirty again.
      mDirtyFlags = 0;
    }
    Moment moment = mMoment;
    title.setText(moment == null ? null : moment.name);
    // With no moment both derived texts are null and the MomentExtKt helpers are not called;
    // subtitle and the images are never set by this binding.
    momentText.setText(moment == null ? null : MomentExtKt.getTargetTimeString(moment));
    date.setText(moment == null ? null : MomentExtKt.formatDate(moment));
  }
}
