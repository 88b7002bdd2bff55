/*
 * Binds a label string and an icon drawable into a colour-setting row that also holds a colour
 * seek bar. Each setter stores its value, ORs in its own dirty bit and queues a rebind.
 * executeBindings then pushes only the changed values into tvLabel and imgIcon. invalidateAll sets
 * bit 0x4, which both masks in executeBindings include, so the constructor's call makes the first
 * pass apply both values.
 */
package com.briverex.ticker.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

public class ColorSettingBinding extends ItemSettingsColorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The colour seek bar is found by id at slot 3, and executeBindings never touches it.
        sViewsWithIds.put(R.id.color_seeker, 3);
    }

    /**
     * Bit 0x1 tracks the label, bit 0x2 the icon and bit 0x4 a full invalidation; the constructor
     * replaces the -1 start value with 4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;

    public ColorSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ColorSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.rtugeek.android.colorseekbar.ColorSeekBar) bindings[3], (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[2]);
        this.imgIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLabelText(@Nullable String labelText) {
        this.mLabelText = labelText;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    public void setIconDrawable(@Nullable Drawable iconDrawable) {
        this.mIconDrawable = iconDrawable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 48 and 19 route to the two setters; a value of the wrong type throws
        // ClassCastException, and unknown ids return false.
        if (48 == variableId) {
            setLabelText((String) variable);
        } else if (19 == variableId) {
            setIconDrawable((Drawable) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.String labelText = this.mLabelText;
        Drawable iconDrawable = this.mIconDrawable;
        // 0x6 is the icon bit 0x2 plus the invalidation bit 0x4, so after only setLabelText (flags
        // 0x1) the icon is left alone.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgIcon, iconDrawable);
        }
        // 0x5 is the label bit 0x1 plus 0x4; a null label is still passed on to the adapter.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabel, labelText);
        }
    }

}
