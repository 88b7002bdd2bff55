/*
 * Finds the date, duration and delete-button views of a history row once, at construction, and
 * exposes them as fields for the caller to fill and wire up. mapBindings walks the inflated tree
 * and places each view listed in sViewsWithIds at its slot, with the root at slot 0. All binding
 * overrides are empty because the layout binds no data.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

/** item_foucus_history (one focus-history row) has no variables: the binding only finds its views. */
public class ItemFoucusHistoryBinding extends ViewDataBinding {

  /**
   * Maps each view id to its slot in the bindings array; the slots start at 1 because slot 0 holds
   * the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.tv_date, 1);
    sViewsWithIds.put(R.id.tv_duration, 2);
    sViewsWithIds.put(R.id.btn_delete, 3);
  }

  @NonNull
  public final TextView tvDate;
  @NonNull
  public final TextView tvDuration;
  @NonNull
  public final Button btnDelete;

  public ItemFoucusHistoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ItemFoucusHistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    tvDate = (TextView) bindings[1];
    tvDuration = (TextView) bindings[2];
    btnDelete = (Button) bindings[3];
    ((View) bindings[0]).setTag(null);
    // Stores this binding on the root so it can be fetched again from the view.
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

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
  protected void executeBindings() {
  }
}
