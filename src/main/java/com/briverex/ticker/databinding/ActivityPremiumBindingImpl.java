/*
 * Gives the premium screen's superclass typed references to its button, ten icons, four layouts, a
 * list, ten texts and a divider, all found by id during inflation. With no variables or observed
 * fields, every hook is empty or returns false. The constructor still calls invalidateAll, which
 * only requests a rebind that has nothing to do.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.briverex.ticker.R;

/** activity_premium has no variables or expressions: the binding only finds its views. */
public class ActivityPremiumBindingImpl extends ActivityPremiumBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The ids map to slots 1 to 27 in the order the superclass constructor takes its views; slot 0
    // is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.button, 1);
    sViewsWithIds.put(R.id.icon1, 2);
    sViewsWithIds.put(R.id.icon2, 3);
    sViewsWithIds.put(R.id.icon3, 4);
    sViewsWithIds.put(R.id.icon4, 5);
    sViewsWithIds.put(R.id.icon5, 6);
    sViewsWithIds.put(R.id.icon6, 7);
    sViewsWithIds.put(R.id.icon7, 8);
    sViewsWithIds.put(R.id.icon8, 9);
    sViewsWithIds.put(R.id.icon9, 10);
    sViewsWithIds.put(R.id.icon10, 11);
    sViewsWithIds.put(R.id.layout1, 12);
    sViewsWithIds.put(R.id.layout2, 13);
    sViewsWithIds.put(R.id.layout3, 14);
    sViewsWithIds.put(R.id.layout4, 15);
    sViewsWithIds.put(R.id.recycler_view, 16);
    sViewsWithIds.put(R.id.text1, 17);
    sViewsWithIds.put(R.id.text2, 18);
    sViewsWithIds.put(R.id.text3, 19);
    sViewsWithIds.put(R.id.text4, 20);
    sViewsWithIds.put(R.id.text5, 21);
    sViewsWithIds.put(R.id.text6, 22);
    sViewsWithIds.put(R.id.text7, 23);
    sViewsWithIds.put(R.id.text8, 24);
    sViewsWithIds.put(R.id.text9, 25);
    sViewsWithIds.put(R.id.text10, 26);
    sViewsWithIds.put(R.id.divider, 27);
  }

  public ActivityPremiumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 28 slots: the root and the 27 views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
  }

  private ActivityPremiumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match that slot's view type in the layout, or construction throws
    // ClassCastException; the local field count is zero.
    super(bindingComponent, root, 0,
        (com.google.android.material.button.MaterialButton) bindings[1],
        (android.widget.ImageView) bindings[2],
        (android.widget.ImageView) bindings[3],
        (android.widget.ImageView) bindings[4],
        (android.widget.ImageView) bindings[5],
        (android.widget.ImageView) bindings[6],
        (android.widget.ImageView) bindings[7],
        (android.widget.ImageView) bindings[8],
        (android.widget.ImageView) bindings[9],
        (android.widget.ImageView) bindings[10],
        (android.widget.ImageView) bindings[11],
        (android.widget.RelativeLayout) bindings[12],
        (android.widget.RelativeLayout) bindings[13],
        (android.widget.RelativeLayout) bindings[14],
        (android.widget.RelativeLayout) bindings[15],
        (androidx.recyclerview.widget.RecyclerView) bindings[16],
        (android.widget.TextView) bindings[17],
        (android.widget.TextView) bindings[18],
        (android.widget.TextView) bindings[19],
        (android.widget.TextView) bindings[20],
        (android.widget.TextView) bindings[21],
        (android.widget.TextView) bindings[22],
        (android.widget.TextView) bindings[23],
        (android.widget.TextView) bindings[24],
        (android.widget.TextView) bindings[25],
        (android.widget.TextView) bindings[26],
        (android.view.View) bindings[27]);
    ((View) bindings[0]).setTag(null);
    // Tags the root so this binding can be found from the view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // No dirty state is kept, so there is never pending work.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Refuses every id, since the layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is registered for observation, so no field change ever calls for a rebind.
    return false;
  }

  /**
   * Empty, because the layout has no expressions to evaluate.
   */
  @Override
  protected void executeBindings() {
  }
}
