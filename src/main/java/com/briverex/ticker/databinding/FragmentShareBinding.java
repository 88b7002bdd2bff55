/*
 * Binds a Moment to the share card: executeBindings writes its name and note into text views and
 * hands the whole moment to the countdown view. setMoment stores the moment, notifies property 30
 * and requests a rebind; setVariable accepts only id 30 and routes it to setMoment. The three
 * bound views are private, so outside code reaches only the background, scroll view and avatar
 * fields.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.briverex.ticker.R;
import com.briverex.ticker.bean.Moment;
import com.briverex.ticker.ui.text.CountdownView;

/** fragment_share: the share card of a moment (variable moment): its name, countdown and note under a picture. */
public class FragmentShareBinding extends ViewDataBinding {
  /**
   * Every view, including the three bound ones, is found by id; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.bg_share, 1);
    sViewsWithIds.put(R.id.moment_scroll_view, 2);
    sViewsWithIds.put(R.id.iv_avatar, 3);
    sViewsWithIds.put(R.id.tv_name, 4);
    sViewsWithIds.put(R.id.countdown, 5);
    sViewsWithIds.put(R.id.tv_note, 6);
  }

  @NonNull
  public final ImageView bgShare;
  @NonNull
  public final ScrollView momentScrollView;
  @NonNull
  public final ImageView ivAvatar;
  @NonNull
  private final TextView name;
  @NonNull
  private final CountdownView countdown;
  @NonNull
  private final TextView note;

  @Nullable
  private Moment mMoment;
  /**
   * The constructor's invalidateAll replaces this with 0x2.
   */
  private long mDirtyFlags = -1L;

  public FragmentShareBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private FragmentShareBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields: the moment is never observed, so edits to its fields show only after
    // setMoment or invalidateAll.
    super(bindingComponent, root, 0);
    bgShare = (ImageView) bindings[1];
    momentScrollView = (ScrollView) bindings[2];
    ivAvatar = (ImageView) bindings[3];
    name = (TextView) bindings[4];
    countdown = (CountdownView) bindings[5];
    note = (TextView) bindings[6];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentShareBinding>inflateInternal(inflater, R.layout.fragment_share, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  public Moment getMoment() {
    return mMoment;
  }

  public void setMoment(@Nullable Moment moment) {
    mMoment = moment;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // 30 is the variable id that setVariable checks for, so listeners on this binding learn that
    // the moment changed.
    notifyPropertyChanged(30);
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other id is refused, and the current moment stays as it is.
    if (variableId != 30) return false;
    // A value for id 30 that is not a Moment throws ClassCastException.
    setMoment((Moment) variable);
    return true;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The flags are cleared without being read, because every pass rewrites all three views
      // whichever bit was set.
      mDirtyFlags = 0;
    }
    Moment moment = mMoment;
    name.setText(moment == null ? null : moment.name);
    // The countdown view receives the moment as is, including null when no moment is set.
    countdown.setMoment(moment);
    note.setText(moment == null ? null : moment.note);
  }
}
