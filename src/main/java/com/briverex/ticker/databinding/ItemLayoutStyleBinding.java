/*
 * Binds a row that shows a style option: it reads the preview image and title of a
 * BaseLayoutStyleConfig and pushes them into an ImageView and a TextView. setConfig, or
 * setVariable with its id, stores the config, sets its dirty bit and requests a rebind.
 * executeBindings later snapshots the flags, reads the config and applies the values through
 * ImageResourceAdapter and TextViewBindingAdapter.
 */
package com.briverex.ticker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.briverex.ticker.databinding.ImageResourceAdapter;

public class ItemLayoutStyleBinding extends ItemLayoutStyleBindingBase  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout layoutRoot;

    public ItemLayoutStyleBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root LinearLayout, 1 the icon and 2 the title, found by tag since
        // there is no id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemLayoutStyleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.iconImage.setTag(null);
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-rebind bit 0x2; executeBindings tests 0x3, so a full rebind
                // reapplies the config values even when setConfig was never called.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is the same id that setConfig passes to notifyPropertyChanged; any other id is
        // rejected by returning false.
        if (6 == variableId) {
            setConfig((com.briverex.ticker.widget.base.BaseLayoutStyleConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConfig(@Nullable com.briverex.ticker.widget.base.BaseLayoutStyleConfig Config) {
        this.config = Config;
        synchronized(this) {
            // OR keeps a pending full-rebind bit: after invalidateAll (0x2), a setConfig makes the
            // flags 0x3, and one pass handles both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setConfig that runs during this pass sets
            // its bit again and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.briverex.ticker.widget.base.BaseLayoutStyleConfig config = this.config;
        int configPreviewImage = 0;
        java.lang.String configTitle = null;
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null config the defaults stay, so image resource 0 and a null title are still
            // written to the views.
            if (config != null) {
                // read config.title
                configTitle = config.getTitle();
                // read config.previewImage
                configPreviewImage = config.getPreviewImage();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageResourceAdapter.setImageResource(this.iconImage, configPreviewImage);
            TextViewBindingAdapter.setText(this.titleText, configTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): config
        flag 1 (0x2L): full rebind
    */
}
