/*
 * Shows one media item's state: whether the no-cover text appears and how far its download bar is
 * filled. setVariable stores the item (id 29) or the no-cover flag (id 22), marks the binding
 * dirty and requests a rebind. executeBindings then reads both fields and writes the two views.
 * The cover image and the progress frame are only found and exposed, for the caller to manage.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.briverex.ticker.R;
import com.briverex.ticker.api.result.Media;

/** item_media: a background's cover (item, 29), "no preview" while it has none (22), its download's progress. */
public class ItemMediaBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.img_cover, 1);
    sViewsWithIds.put(R.id.tv_no_cover, 2);
    sViewsWithIds.put(R.id.progress, 3);
    sViewsWithIds.put(R.id.progress_download, 4);
  }

  @NonNull
  public final ImageView mImgCover;
  @NonNull
  public final FrameLayout progress;
  @NonNull
  private final TextView noCover;
  @NonNull
  private final ProgressBar downloadBar;

  @Nullable
  private Media mItem;
  /**
   * Defaults to false, so the no-cover text stays hidden until id 22 is set to true.
   */
  private boolean mNoCover;
  private long mDirtyFlags = -1L;

  public ItemMediaBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ItemMediaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    mImgCover = (ImageView) bindings[1];
    noCover = (TextView) bindings[2];
    progress = (FrameLayout) bindings[3];
    downloadBar = (ProgressBar) bindings[4];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variableId == 29) {
      mItem = (Media) variable;
    } else if (variableId == 22) {
      mNoCover = safeUnbox((Boolean) variable);
    } else {
      return false;
    }
    // One dirty bit covers both variables because executeBindings always rewrites both views.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
    return true;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    noCover.setVisibility(mNoCover ? View.VISIBLE : View.GONE);
    // A missing item, or a negative progress such as -5, shows as 0. Other values go to the bar as
    // they are, and the bar clamps anything above its max.
    downloadBar.setProgress(mItem == null ? 0 : Math.max(0, mItem.getDownloadProgress()));
  }
}
