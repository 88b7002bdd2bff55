/*
 * Fills an expanded moment card from one Moment: name, target date text, note, a circular progress
 * with its rounded percentage, the countdown view and a paused marker. setMoment, or setVariable
 * with id 30, stores the moment, sets dirty bit 0x1, notifies listeners of property 30 and
 * requests a rebind; invalidateAll sets bit 0x2 instead. executeBindings copies and clears the
 * flags under the lock, then writes every view in one pass whenever either bit is set. The other
 * mapped views are passed to the base class for the caller to use.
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

/** item_moment_progress_expand: a moment's name, countdown, date, note, progress and paused mark. */
public class ItemMomentProgressExpandBindingImpl extends ItemMomentProgressExpandBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card, 1);
    sViewsWithIds.put(R.id.countdown, 2);
    sViewsWithIds.put(R.id.image1, 3);
    sViewsWithIds.put(R.id.background, 4);
    sViewsWithIds.put(R.id.image2, 5);
    sViewsWithIds.put(R.id.container, 6);
    sViewsWithIds.put(R.id.progress_bar, 7);
    sViewsWithIds.put(R.id.text1, 8);
    sViewsWithIds.put(R.id.text2, 9);
    sViewsWithIds.put(R.id.text3, 10);
    sViewsWithIds.put(R.id.text4, 11);
  }

  /**
   * Starts as all ones until the constructor's invalidateAll narrows it to 0x2, so
   * hasPendingBindings is true from construction until the first pass.
   */
  private long mDirtyFlags = -1L;

  public ItemMomentProgressExpandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ItemMomentProgressExpandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (androidx.cardview.widget.CardView) bindings[1],
        (com.briverex.ticker.ui.text.CountdownView) bindings[2],
        (android.widget.ImageView) bindings[3],
        (com.flaviofaria.kenburnsview.KenBurnsView) bindings[4],
        (android.widget.ImageView) bindings[5],
        (android.widget.LinearLayout) bindings[6],
        (com.rtugeek.percentprogressbar.CircularPercentProgressBar) bindings[7],
        (com.briverex.ticker.ui.StateEasySwipeLayout) bindings[0],
        (android.widget.TextView) bindings[8],
        (android.widget.TextView) bindings[9],
        (android.widget.TextView) bindings[10],
        (android.widget.TextView) bindings[11]);
    this.swipeLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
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
    if (30 == variableId) {
      setMoment((Moment) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setMoment(@Nullable Moment moment) {
    this.mMoment = moment;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(30);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Taking and clearing the flags together means a setMoment that lands during the pass sets a
    // fresh bit and triggers another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Moment moment = mMoment;
    // A null moment writes nothing, so the views keep whatever the previous moment put there.
    if ((dirtyFlags & 0x3L) != 0 && moment != null) {
      countdown.setMoment(moment);
      float progress = MomentExtKt.progressOf(moment, false);
      text1.setText(moment.name);
      text2.setText(MomentExtKt.getTargetTimeString(moment));
      text3.setText(moment.note);
      // An empty note and a null note both hide text3.
      text3.setVisibility(moment.note == null || moment.note.isEmpty() ? View.GONE : View.VISIBLE);
      progressBar.setProgress(progress);
      // A progress of 42.6 rounds to 43 and shows as "43%".
      text4.setText(Math.round(progress) + "%");
      image1.setVisibility(moment.pauseAt != null ? View.VISIBLE : View.GONE);
    }
  }
}
