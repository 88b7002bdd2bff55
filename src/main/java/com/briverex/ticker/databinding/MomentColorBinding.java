/*
 * Tints five image views in a colour row from a MomentColors value. Each view's background tint
 * takes the background colour and each image tint takes the text colour. setMomentColors stores
 * the value, sets dirty bit 0x2 and queues a rebind, and executeBindings reads both colours once
 * and applies them to all five views. invalidateAll sets bit 0x4, which the 0x6 mask includes, so
 * the constructor's call makes a first pass run even before any colours are set.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.ui.moment.MomentColors;
import adapter.BindingAdapters;

public class MomentColorBinding extends BaseMomentColorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // With no id map, every slot is filled from tagged views, which is why the constructor
        // clears the tags on all six.
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public MomentColorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private MomentColorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the ConstraintLayout root, becomes layoutColors, and slots 1 to 5 are the five
        // image views.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]);
        this.imgColor1.setTag(null);
        this.imgColor5.setTag(null);
        this.imgColor2.setTag(null);
        this.imgColor4.setTag(null);
        this.imgColor3.setTag(null);
        this.layoutColors.setTag(null);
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
    public void setMomentColors(@Nullable MomentColors momentColors) {
        this.mMomentColors = momentColors;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setOpacityValue(@Nullable Integer opacityValue) {
        this.mOpacityValue = opacityValue;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 13 takes a MomentColors and id 17 takes an Integer; a wrong type throws
        // ClassCastException, and any other id returns false.
        if (13 == variableId) {
            setMomentColors((MomentColors) variable);
        } else if (17 == variableId) {
            setOpacityValue((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and cleared in one locked step, so a setter that runs mid-pass queues
            // its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MomentColors momentColors = this.mMomentColors;
        int momentColorsTextColor = 0;
        int momentColorsBgColor = 0;
        if ((dirtyFlags & 0x6L) != 0) {
            {
                // With a null MomentColors both colours stay 0, so the views are still updated:
                // the background tint becomes 0 (fully transparent) and the image tint is passed
                // 0.
                if (momentColors != null) {
                    // read momentColors.backgroundColor
                    momentColorsBgColor = momentColors.getBackgroundColor();
                    // read momentColors.textColor
                    momentColorsTextColor = momentColors.getTextColor();
                }
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // setBackgroundTintList exists only from API 21, so on older builds the background
            // colour is skipped while the image tints below are still applied.
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 21) {
                // api target 21
                this.imgColor1.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(momentColorsBgColor));
                this.imgColor5.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(momentColorsBgColor));
                this.imgColor2.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(momentColorsBgColor));
                this.imgColor4.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(momentColorsBgColor));
                this.imgColor3.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(momentColorsBgColor));
            }

            // The image tints run on every SDK level through the project's setImageTint adapter,
            // and each view gets the same text colour.
            BindingAdapters.setImageTint(this.imgColor1, momentColorsTextColor);
            BindingAdapters.setImageTint(this.imgColor5, momentColorsTextColor);
            BindingAdapters.setImageTint(this.imgColor2, momentColorsTextColor);
            BindingAdapters.setImageTint(this.imgColor4, momentColorsTextColor);
            BindingAdapters.setImageTint(this.imgColor3, momentColorsTextColor);

        }
    }

}
