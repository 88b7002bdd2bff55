/*
 * Finds the player view of a moment video layout once and exposes it. mapBindings fills an array
 * of 2, with the root in slot 0 and the player view in slot 1. inflate builds moment_video with no
 * parent and unattached, leaving its placement to the caller. Nothing is bound, so the binding
 * overrides are empty.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.briverex.ticker.R;
import com.google.android.exoplayer2.ui.PlayerView;

/** moment_video has no variables: the binding only finds the player view. */
public class MomentVideoBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 1 must agree with the cast in the private constructor and with the array size 2 in the
    // public one.
    sViewsWithIds.put(R.id.player_view, 1);
  }

  @NonNull
  public final PlayerView playerView;

  public MomentVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private MomentVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    playerView = (PlayerView) bindings[1];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static MomentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params are not resolved against any container.
    return ViewDataBinding.<MomentVideoBinding>inflateInternal(inflater, R.layout.moment_video, null, false,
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
