/*
 * Binds the moment function bar. Its five function buttons are found by id, and the included
 * moment_color layout becomes a contained binding that receives the page colours. setViewModel
 * stores the colours and sets bit 0x1; invalidateAll sets bit 0x2 and also invalidates the
 * included binding. executeBindings passes the colours down when either bit is set, then runs the
 * included binding's own pending work.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.briverex.ticker.R;
import com.briverex.ticker.ui.MomentFunctionButton;
import com.briverex.ticker.ui.moment.MomentColors;

/** fragment_moment_functions: the function bar of a moment's page, with the page's colours (viewModel). */
public class FragmentMomentFunctionsBinding extends ViewDataBinding {
  @Nullable
  private static final IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Seven slots: the root LinearLayout at 0, the included moment_color binding at 1 and the five
    // buttons.
    sIncludes = new IncludedLayouts(7);
    // The include sits directly inside the root (index 0), and its binding is stored in slot 1.
    sIncludes.setIncludes(0, new String[] {"moment_color"}, new int[] {1}, new int[] {R.layout.moment_color});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.func_notification, 2);
    sViewsWithIds.put(R.id.func_shortcut, 3);
    sViewsWithIds.put(R.id.func_calender, 4);
    sViewsWithIds.put(R.id.func_format, 5);
    sViewsWithIds.put(R.id.func_pause, 6);
  }

  @NonNull
  public final LinearLayout fContent;
  @NonNull
  public final MomentColorBinding layoutColors;
  @NonNull
  public final MomentFunctionButton funcNotification;
  @NonNull
  public final MomentFunctionButton funcShortcut;
  @NonNull
  public final MomentFunctionButton funcCalender;
  @NonNull
  public final MomentFunctionButton funcFormat;
  @NonNull
  public final MomentFunctionButton funcPause;

  @Nullable
  private MomentColors mViewModel;
  /**
   * The constructor's invalidateAll replaces this with 0x2.
   */
  private long mDirtyFlags = -1L;

  public FragmentMomentFunctionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentMomentFunctionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields: the colours are a plain variable that is never observed, so changes
    // inside MomentColors show only after setViewModel or invalidateAll.
    super(bindingComponent, root, 0);
    fContent = (LinearLayout) bindings[0];
    layoutColors = (MomentColorBinding) bindings[1];
    funcNotification = (MomentFunctionButton) bindings[2];
    funcShortcut = (MomentFunctionButton) bindings[3];
    funcCalender = (MomentFunctionButton) bindings[4];
    funcFormat = (MomentFunctionButton) bindings[5];
    funcPause = (MomentFunctionButton) bindings[6];
    fContent.setTag(null);
    // Routes the included binding's rebind requests through this one.
    setContainedBinding(layoutColors);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FragmentMomentFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<FragmentMomentFunctionsBinding>inflateInternal(inflater, R.layout.fragment_moment_functions,
        null, false, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public MomentColors getViewModel() {
    return mViewModel;
  }

  public void setViewModel(@Nullable MomentColors viewModel) {
    mViewModel = viewModel;
    synchronized (this) {
      // Bit 0x1 marks a new view model; no property listeners are notified.
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    // The included binding is invalidated as well, so a full rebind redraws the swatches even when
    // the colours object is the same.
    layoutColors.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) return true;
    }
    // Pending if this binding's own flags are set or the included binding still has work; the lock
    // is released before asking the included binding.
    return layoutColors.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Refuses every id, so the view model can only be set through setViewModel.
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // 0x3 covers both a new view model and a full invalidation; a null view model is passed down
    // as null.
    if ((dirtyFlags & 0x3L) != 0) {
      layoutColors.setMomentColors(mViewModel);
    }
    // Runs after the hand-off, so the included binding applies the colours set just above in the
    // same pass.
    executeBindingsOn(layoutColors);
  }
}
