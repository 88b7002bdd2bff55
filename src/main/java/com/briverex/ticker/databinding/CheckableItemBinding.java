/*
 * Binds one Boolean variable to a checkable row. setVisibleFlag stores the value, sets dirty bit
 * 0x1 and queues a rebind. executeBindings later passes the value through
 * DimensionConverter.toVisibility and applies the result to imgEdit and imgIcon. A long bitmask,
 * guarded by synchronized blocks, is the only state that the setters and the binding pass share.
 * The constructor ends with invalidateAll, so a first pass runs even before any setter is called.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;
import com.briverex.ticker.util.DimensionConverter;

public class CheckableItemBinding extends BaseCheckableItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_prefix, 3);
        sViewsWithIds.put(R.id.tv_tag, 4);
        sViewsWithIds.put(R.id.img_check, 5);
    }

    /**
     * Bit 0x1 marks a new visibleFlag and bit 0x2 marks a full invalidation; the constructor
     * replaces the -1 start value with 2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;

    public CheckableItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CheckableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[4]);
        // mapBindings found these views through their binding tags, and the tags are cleared once
        // the views are held in fields.
        this.imgEdit.setTag(null);
        this.imgIcon.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given zero observable fields, so no field change ever arrives here.
        return false;
    }

    @Override
    public void setVisibleFlag(@Nullable Boolean visibleFlag) {
        this.mVisibleFlag = visibleFlag;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 24 is the only variable accepted; a non-Boolean value throws ClassCastException at
        // the cast, and any other id returns false.
        if (24 == variableId) {
            setVisibleFlag((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing the flags in one locked step means a setter that runs during
            // the pass sets a fresh bit and is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean visibleFlag = this.mVisibleFlag;
        int VISIBLEVISIBLEGONE = 0;
        boolean visibleFlagBoolean = false;
        // Runs for a new flag (0x1) or a full invalidation (0x2); safeUnbox turns a null flag into
        // false.
        if ((dirtyFlags & 0x3L) != 0) {
            {
                // read visibleFlag.getValue()
                visibleFlagBoolean = androidx.databinding.ViewDataBinding.safeUnbox(visibleFlag);
            }
            if ((dirtyFlags & 0x3L) != 0) {
                VISIBLEVISIBLEGONE = DimensionConverter.INSTANCE.toVisibility(visibleFlagBoolean);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.imgEdit.setVisibility(VISIBLEVISIBLEGONE);
            this.imgIcon.setVisibility(VISIBLEVISIBLEGONE);
        }
    }

}
