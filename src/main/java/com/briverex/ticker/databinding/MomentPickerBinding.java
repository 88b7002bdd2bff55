/*
 * Finds the label chips, the list and the cancel and confirm buttons of a moment picker once, at
 * construction, and exposes them for the caller to fill and wire up. mapBindings places each view
 * from sViewsWithIds at its slot in an array of 5, with the root in slot 0. The static inflate
 * builds moment_picker without a parent and unattached, so the caller must add the root view
 * somewhere itself. All binding overrides are empty because nothing is bound.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.briverex.ticker.R;
import com.google.android.material.chip.ChipGroup;

/** moment_picker has no variables: the binding only finds its views. */
public class MomentPickerBinding extends ViewDataBinding {
  /**
   * Maps each view id to its bindings slot. Slots 1 to 4 match the casts in the private
   * constructor, so both must change together.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.group_label, 1);
    sViewsWithIds.put(R.id.recycler_view, 2);
    sViewsWithIds.put(R.id.btn_cancel, 3);
    sViewsWithIds.put(R.id.btn_confirm, 4);
  }

  @NonNull
  public final ChipGroup groupLabel;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final Button btnCancel;
  @NonNull
  public final Button btnConfirm;

  public MomentPickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private MomentPickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    groupLabel = (ChipGroup) bindings[1];
    recyclerView = (RecyclerView) bindings[2];
    btnCancel = (Button) bindings[3];
    btnConfirm = (Button) bindings[4];
    ((View) bindings[0]).setTag(null);
    // Lets the binding be fetched back from its root view.
    setRootTag(root);
  }

  @NonNull
  public static MomentPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<MomentPickerBinding>inflateInternal(inflater, R.layout.moment_picker, null, false,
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
