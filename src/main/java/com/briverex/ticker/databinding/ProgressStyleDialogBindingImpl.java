/*
 * Binds a progress-style settings layout: a header, an options container holding seven included
 * settings rows, and fixed controls such as a title, tip texts, a Lottie view and an OK button.
 * Five variables (moment, progress config, default flag, enabled, title) arrive through
 * setVariable or their setters. Each setter ORs one bit into mDirtyFlags under a lock and requests
 * a rebind, and observed local fields set bits 0x1 through 0x80 via onFieldChange. executeBindings
 * snapshots the bits, reads only the inputs whose masks match, pushes values, labels and
 * visibility into the included rows and the header, and then runs each included binding.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also reach all seven included bindings.
 */
package com.briverex.ticker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.briverex.ticker.R;
import com.briverex.ticker.bean.Moment;
import com.briverex.ticker.widget.base.ProgressLayoutStyleConfig;

import adapters.BindingAdapters;

public class ProgressStyleDialogBindingImpl extends ActivityWidgetProgressSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The seven included layouts sit inside the view in slot 2 and fill slots 3 to 9. The
        // third array gives the layout resource for each slot, in the same order as the names and
        // indexes.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(2, 
            new String[] {"item_settings_default", "item_settings_default", "item_settings_color", "item_settings_color", "item_settings_alpha", "item_settings_seekbar", "item_settings_switch"},
            new int[] {3, 4, 5, 6, 7, 8, 9},
            new int[] {R.layout.item_settings_default, R.layout.item_settings_default, R.layout.item_settings_color, R.layout.item_settings_color, R.layout.item_settings_alpha, R.layout.item_settings_seekbar, R.layout.item_settings_switch});
        // Views that have ids but no expressions take slots 10 to 18. Slots 0 to 2 are found
        // through their binding tags instead, which the constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 10);
        sViewsWithIds.put(R.id.lottie_tip, 11);
        sViewsWithIds.put(R.id.nestedScrollView, 12);
        sViewsWithIds.put(R.id.img_bulb, 13);
        sViewsWithIds.put(R.id.tv_tip, 14);
        sViewsWithIds.put(R.id.tv_tip_content, 15);
        sViewsWithIds.put(com.example.countdown.R.id.img_close, 16);
        sViewsWithIds.put(R.id.btn_ok, 17);
        sViewsWithIds.put(com.example.countdown.R.id.adContainer, 18);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ProgressStyleDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 19 slots, one more than the highest slot index, 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ProgressStyleDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable local fields and matches the cases 0 to 7 in
        // onFieldChange. Every argument is a cast of a fixed slot, so a slot holding another type
        // throws ClassCastException here.
        super(bindingComponent, root, 8
            , (FrameLayout) bindings[18]
            , (MaterialButton) bindings[17]
            , (ImageView) bindings[13]
            , (ImageView) bindings[16]
            , (ItemSettingsAlphaBinding) bindings[7]
            , (ItemSettingsColorBinding) bindings[6]
            , (ItemSettingsSeekbarBinding) bindings[8]
            , (ItemFillBinding) bindings[3]
            , (ItemGradientBinding) bindings[9]
            , (ItemSettingsColorBinding) bindings[5]
            , (ItemFillBinding) bindings[4]
            , (LinearLayout) bindings[2]
            , (LottieAnimationView) bindings[11]
            , (NestedScrollView) bindings[12]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[10]
            , (RelativeLayout) bindings[1]
            );
        // Registers each included binding as contained in this one, so its rebind requests go
        // through this binding.
        setContainedBinding(this.itemAlpha);
        setContainedBinding(this.itemStroke);
        setContainedBinding(this.itemShadow);
        setContainedBinding(this.itemFill);
        setContainedBinding(this.itemGradient);
        setContainedBinding(this.itemStyleOne);
        setContainedBinding(this.itemStyleTwo);
        // Clears the tags that mapBindings used to find these views, then tags the root with this
        // binding.
        this.optionsContainer.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.headerLayout.setTag(null);
        setRootTag(root);
        // With the bits set to 0x2000, the first executeBindings pass fills every row, label and
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2000 drops any other pending bits, but every mask tested in
                // executeBindings (0x3002, 0x2100, 0x2200, 0x2400, 0x2800) includes 0x2000. The
                // next pass therefore rewrites everything. Each included binding is invalidated as
                // well, so its own pass also runs in full.
                mDirtyFlags = 0x2000L;
        }
        itemFill.invalidateAll();
        itemStyleTwo.invalidateAll();
        itemStyleOne.invalidateAll();
        itemStroke.invalidateAll();
        itemAlpha.invalidateAll();
        itemShadow.invalidateAll();
        itemGradient.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own bits first, under the lock. It then returns true as soon as
        // any included binding still has work, and false only when all eight are clean.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (itemFill.hasPendingBindings()) {
            return true;
        }
        if (itemStyleTwo.hasPendingBindings()) {
            return true;
        }
        if (itemStyleOne.hasPendingBindings()) {
            return true;
        }
        if (itemStroke.hasPendingBindings()) {
            return true;
        }
        if (itemAlpha.hasPendingBindings()) {
            return true;
        }
        if (itemShadow.hasPendingBindings()) {
            return true;
        }
        if (itemGradient.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps variable ids to setters: 30 to moment, 6 to progress config, 42 to default flag, 39
        // to enabled and 52 to title. Any other id returns false. A value of the wrong type throws
        // ClassCastException from the cast.
        if (30 == variableId) {
            setMoment((Moment) variable);
        }
        else if (6 == variableId) {
            setProgressConfig((ProgressLayoutStyleConfig) variable);
        }
        else if (42 == variableId) {
            setDefaultFlag((Boolean) variable);
        }
        else if (39 == variableId) {
            setEnabled((Boolean) variable);
        }
        else if (52 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the value, OR its bit under the lock, notify
     * observers with the matching variable id, then request a rebind. The bits are 0x2 for moment,
     * 0x100 for progress config, 0x200 for default flag, 0x400 for enabled and 0x800 for title.
     */
    @Override
    public void setMoment(@Nullable Moment Moment) {
        this.mMoment = Moment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setProgressConfig(@Nullable ProgressLayoutStyleConfig ProgressConfig) {
        this.mProgressConfig = ProgressConfig;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setDefaultFlag(@Nullable Boolean DefaultFlag) {
        this.mDefaultFlag = DefaultFlag;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setEnabled(@Nullable Boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwards the owner to each included binding, so every row observes with the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        itemFill.setLifecycleOwner(lifecycleOwner);
        itemStyleTwo.setLifecycleOwner(lifecycleOwner);
        itemStyleOne.setLifecycleOwner(lifecycleOwner);
        itemStroke.setLifecycleOwner(lifecycleOwner);
        itemAlpha.setLifecycleOwner(lifecycleOwner);
        itemShadow.setLifecycleOwner(lifecycleOwner);
        itemGradient.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Sends a change on observed local field 0 to 7 to a handler that sets one bit; in case
        // order these are 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40 and 0x80. A true result tells
        // ViewDataBinding to schedule a rebind, and an id outside 0 to 7 returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeBackgroundColorItem((ItemSettingsColorBinding) object, fieldId);
            case 1 :
                return onChangeMoment((Moment) object, fieldId);
            case 2 :
                return onChangeAlphaItem((ItemSettingsAlphaBinding) object, fieldId);
            case 3 :
                return onChangeSeekbarItem((ItemSettingsSeekbarBinding) object, fieldId);
            case 4 :
                return onChangeTextColorItem((ItemSettingsColorBinding) object, fieldId);
            case 5 :
                return onChangeSwitchItem((ItemGradientBinding) object, fieldId);
            case 6 :
                return onChangeCustomItem((ItemFillBinding) object, fieldId);
            case 7 :
                return onChangeCategoryItem((ItemFillBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBackgroundColorItem(ItemSettingsColorBinding BackgroundColorItem, int fieldId) {
        // fieldId 0 means the observed object changed as a whole. Every other field id is ignored
        // and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMoment(Moment Moment, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlphaItem(ItemSettingsAlphaBinding AlphaItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSeekbarItem(ItemSettingsSeekbarBinding SeekbarItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextColorItem(ItemSettingsColorBinding TextColorItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSwitchItem(ItemGradientBinding SwitchItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCustomItem(ItemFillBinding CustomItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCategoryItem(ItemFillBinding CategoryItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, and the work is done on the copy. A
        // setter called during this pass therefore sets fresh bits and triggers another pass
        // instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as false, null or 0. If the config is null, every row-visibility flag stays
        // false and the itemShadow max is 0.
        boolean textColor = false;
        com.briverex.ticker.bean.Moment moment = mMoment;
        kotlin.ranges.IntRange cornerRadiusRange = null;
        boolean cornerRadius = false;
        java.lang.String momentName = null;
        com.briverex.ticker.widget.base.ProgressLayoutStyleConfig progressConfig = mProgressConfig;
        java.lang.Boolean defaultFlag = mDefaultFlag;
        boolean timeProgressType = false;
        boolean moment1 = false;
        java.lang.Boolean enabled = mEnabled;
        int cornerRadiusRangeC = 0;
        java.lang.String title = mTitle;
        boolean backgroundColor = false;
        boolean backgroundAlpha = false;

        boolean momentJavaLangObjectNull = false;

        // Derived bits exist only in the local copy: a null moment adds 0x8000 and a non-null one
        // adds 0x4000. For example, setMoment(m) with a non-null m sets 0x2. Since 0x2 & 0x3002 is
        // non-zero, 0x4000 is added, m's name is read, and itemFill.setValue receives it.
        if ((dirtyFlags & 0x3002L) != 0) {

                // read moment == null
                momentJavaLangObjectNull = (moment) == (null);
            if((dirtyFlags & 0x3002L) != 0) {
                if(momentJavaLangObjectNull) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }
        if ((dirtyFlags & 0x4000L) != 0) {

                if (moment != null) {
                    // read moment.name
                    momentName = moment.getName();
                }
        }
        // Runs when the config changed (0x100) or on full invalidation (0x2000). All seven config
        // values are read together, so any config change refreshes every row's visibility.
        if ((dirtyFlags & 0x2100L) != 0) {

                if (progressConfig != null) {
                    // read progressConfig.timeProgressType
                    timeProgressType = progressConfig.getTimeProgressType();
                    // read progressConfig.moment
                    moment1 = progressConfig.getMoment();
                    // read progressConfig.backgroundAlpha
                    backgroundAlpha = progressConfig.getBackgroundAlpha();
                    // read progressConfig.backgroundColor
                    backgroundColor = progressConfig.getBackgroundColor();
                    // read progressConfig.cornerRadiusRange
                    cornerRadiusRange = progressConfig.getCornerRadiusRange();
                    // read progressConfig.textColor
                    textColor = progressConfig.getTextColor();
                    // read progressConfig.cornerRadius
                    cornerRadius = progressConfig.getCornerRadius();
                }


                // Only the upper bound of the range is used, as the max for itemShadow. A null
                // range leaves the max at 0.
                if (cornerRadiusRange != null) {
                    // read progressConfig.cornerRadiusRange.last
                    cornerRadiusRangeC = cornerRadiusRange.getLast();
                }
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            // A null moment gives an empty string, so setValue never receives null from this
            // branch.
            if (momentJavaLangObjectNull) {
                momentName = "";
            }
        }
        // Each boolean from the config drives the visibility of exactly one included row's root.
        if ((dirtyFlags & 0x2100L) != 0) {

            BindingAdapters.setVisible(this.itemAlpha.getRoot(), backgroundAlpha);
            BindingAdapters.setVisible(this.itemStroke.getRoot(), backgroundColor);
            BindingAdapters.setVisible(this.itemShadow.getRoot(), cornerRadius);
            this.itemShadow.setMax(cornerRadiusRangeC);
            BindingAdapters.setVisible(this.itemFill.getRoot(), moment1);
            BindingAdapters.setVisible(this.itemStyleOne.getRoot(), textColor);
            BindingAdapters.setVisible(this.itemStyleTwo.getRoot(), timeProgressType);
        }
        // Icons and labels come from fixed resources, so they are set only on full invalidation
        // and not on each variable change.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.itemAlpha.setPreviewDrawable(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_water_outline));
            this.itemAlpha.setValue(getRoot().getResources().getString(R.string.opacity));
            this.itemStroke.setIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_format_color_fill));
            this.itemStroke.setLabelText(getRoot().getResources().getString(R.string.bg_color));
            this.itemShadow.setIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_rounded_corner));
            this.itemShadow.setLabelText(getRoot().getResources().getString(R.string.radius));
            this.itemFill.setIcon(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_hourglass_empty_white_24dp));
            this.itemFill.setTitle(getRoot().getResources().getString(R.string.custom_progress));
            this.itemGradient.setDescription(getRoot().getResources().getString(R.string.widget_refresh_interval_desc));
            this.itemGradient.setIcon(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.anim_refresh));
            this.itemGradient.setTitle(getRoot().getResources().getString(R.string.widget_refresh_interval));
            this.itemStyleOne.setIconDrawable(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_color_lens_grey_600_48dp));
            this.itemStyleOne.setLabelText(getRoot().getResources().getString(R.string.text_color));
            this.itemStyleTwo.setIcon(AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.ic_hourglass_empty_white_24dp));
            this.itemStyleTwo.setTitle(getRoot().getResources().getString(R.string.category));
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            this.itemFill.setValue(momentName);
        }
        // Runs on an enabled change (0x400) or full invalidation. The Boolean goes to setChecked
        // without unboxing.
        if ((dirtyFlags & 0x2400L) != 0) {

            this.itemGradient.setChecked(enabled);
        }
        if ((dirtyFlags & 0x2800L) != 0) {

            this.itemStyleTwo.setValue(title);
        }
        if ((dirtyFlags & 0x2200L) != 0) {

            // safeUnbox turns a null defaultFlag into false before it reaches setVisible.
            BindingAdapters.setVisible(this.headerLayout, ViewDataBinding.safeUnbox(defaultFlag));
        }
        // The included bindings run after this binding has pushed values into them, so their own
        // passes see the values set above.
        ViewDataBinding.executeBindingsOn(itemFill);
        ViewDataBinding.executeBindingsOn(itemStyleTwo);
        ViewDataBinding.executeBindingsOn(itemStyleOne);
        ViewDataBinding.executeBindingsOn(itemStroke);
        ViewDataBinding.executeBindingsOn(itemAlpha);
        ViewDataBinding.executeBindingsOn(itemShadow);
        ViewDataBinding.executeBindingsOn(itemGradient);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
