/*
 * Binds a dialog layout with a RelativeLayout root and seven id-bearing views, and with no
 * variables or bound expressions. sViewsWithIds gives each view id a slot from 1 to 7, and
 * mapBindings fills an eight-slot array. The private constructor then casts those slots into the
 * order the superclass constructor expects. A single dirty bit records whether a pass is pending,
 * and the pass only clears it.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

public class ImportDialogBindingImpl extends ItemImportFromContactsCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 belongs to the root, so the id slots start at 1. Each number is the index where
        // that view lands in the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linear_bg, 1);
        sViewsWithIds.put(R.id.subtitle, 2);
        sViewsWithIds.put(R.id.supportingText, 3);
        sViewsWithIds.put(com.example.countdown.R.id.divider, 4);
        sViewsWithIds.put(com.example.countdown.R.id.btn_import, 5);
        sViewsWithIds.put(R.id.constraints, 6);
        sViewsWithIds.put(com.example.countdown.R.id.btn_cancel_import, 7);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ImportDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots are needed: the root plus the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ImportDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass constructor, not the slot order: slot 7 comes
        // first and slot 1 fifth. A slot holding a view of a different type than its cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (View) bindings[6]
            , (View) bindings[4]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag that was used to locate the root while mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // After this call, hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every bit with 0x1. Before the constructor calls this, the field's
                // initial value has all 64 bits set.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply, so the pass only clears the flag, under the same lock the
        // other methods use.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
