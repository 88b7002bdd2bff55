/*
 * Drives a widget-style settings screen whose scroll view holds seven included setting rows along
 * with moment, title, tip and enable views. setLayoutStyleConfig and setEnabled each set a dirty
 * bit and queue a rebind. executeBindings then shows or hides each row from the matching Boolean
 * of the WidgetLayoutStyleConfig, sets the font-size row's maximum from its range, sets the style
 * title and toggles tvEnable. Fixed icons, labels and maxima reach the rows only on a full
 * invalidation. The seven included bindings are parented to this one, and invalidation, pending
 * checks, the lifecycle owner and execution are forwarded to each of them.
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.briverex.ticker.R;
import com.briverex.ticker.bean.Widget;
import com.briverex.ticker.widget.base.WidgetLayoutStyleConfig;
import adapters.BindingAdapters;
import kotlin.ranges.IntRange;

public class WidgetStyleSettingsBinding extends ActivityWidgetSettingsBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The array has 28 slots. Slot 1 includes seven layouts, bound into slots 5 to 11 in the
        // order listed: seekbar rows at 5, 8, 9 and 11, colour rows at 6 and 7, and the alpha row
        // at 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(28);
        sIncludes.setIncludes(1,
                new String[]{"item_settings_seekbar", "item_settings_color", "item_settings_color", "item_settings_seekbar",
                        "item_settings_seekbar", "item_settings_alpha", "item_settings_seekbar"},
                new int[]{5, 6, 7, 8, 9, 10, 11},
                new int[]{R.layout.item_settings_seekbar, R.layout.item_settings_color, R.layout.item_settings_color,
                        R.layout.item_settings_seekbar, R.layout.item_settings_seekbar, R.layout.item_settings_alpha,
                        R.layout.item_settings_seekbar});
        // Slots 12 to 27 are filled by id lookup rather than through binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 12);
        sViewsWithIds.put(R.id.lottie_tip, 13);
        sViewsWithIds.put(R.id.img_tip, 14);
        sViewsWithIds.put(R.id.view_style, 15);
        sViewsWithIds.put(R.id.img_style, 16);
        sViewsWithIds.put(R.id.tv_style, 17);
        sViewsWithIds.put(R.id.img_style_preview, 18);
        sViewsWithIds.put(R.id.img_moment, 19);
        sViewsWithIds.put(R.id.tv_moment, 20);
        sViewsWithIds.put(com.example.countdown.R.id.tv_moment_name, 21);
        sViewsWithIds.put(R.id.btn_ok, 22);
        sViewsWithIds.put(R.id.img_bulb, 23);
        sViewsWithIds.put(R.id.tv_tip, 24);
        sViewsWithIds.put(R.id.tv_tip_content, 25);
        sViewsWithIds.put(com.example.countdown.R.id.img_close, 26);
        sViewsWithIds.put(com.example.countdown.R.id.adContainer, 27);
    }

    /**
     * Bits 0x1 to 0x80 are set by the eight field-change handlers, 0x100 by setLayoutStyleConfig,
     * 0x200 by setEnabled and 0x400 by invalidateAll; the constructor replaces the -1 start value
     * with 0x400.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final NestedScrollView mboundView0;

    public WidgetStyleSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private WidgetStyleSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 tells the superclass how many observed local fields there are, matching the eight
        // cases in onFieldChange. The arguments follow the superclass's constructor order, so the
        // slot numbers are not in ascending order.
        super(bindingComponent, root, 8
                , (FrameLayout) bindings[27], (MaterialButton) bindings[22], (ImageView) bindings[23], (ImageView) bindings[26], (ImageView) bindings[19], (ImageView) bindings[16], (ImageView) bindings[18], (ImageView) bindings[14], (ItemSettingsAlphaBinding) bindings[10], (ItemSettingsSeekbarBinding) bindings[9], (ItemSettingsColorBinding) bindings[7], (ItemSettingsSeekbarBinding) bindings[11], (ItemSettingsSeekbarBinding) bindings[8], (ItemSettingsSeekbarBinding) bindings[5], (ConstraintLayout) bindings[3], (ItemSettingsColorBinding) bindings[6], (LinearLayout) bindings[1], (LottieAnimationView) bindings[13], (TextView) bindings[20], (TextView) bindings[21], (TextView) bindings[17], (TextView) bindings[2], (TextView) bindings[24], (TextView) bindings[25], (TextView) bindings[12], (ConstraintLayout) bindings[15], (RelativeLayout) bindings[4]);
        // Parenting each included binding to this one routes any rebind it requests to this
        // binding, whose executeBindings then runs it through executeBindingsOn.
        setContainedBinding(this.includedTitleBar);
        setContainedBinding(this.includedItem1);
        setContainedBinding(this.includedItem2);
        setContainedBinding(this.includedItem3);
        setContainedBinding(this.includedItem4);
        setContainedBinding(this.includedItem5);
        // mapBindings located the views whose tags are cleared here through those same tags.
        this.layoutMoment.setTag(null);
        setContainedBinding(this.includedItem6);
        this.layoutSettings.setTag(null);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvStyleTitle.setTag(null);
        this.tvEnable.setTag(null);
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
        // Pending work in any included row also counts, so the screen is not reported settled
        // while a row still has unapplied changes.
        if (this.includedItem5.hasPendingBindings()) {
            return true;
        }
        if (this.includedItem6.hasPendingBindings()) {
            return true;
        }
        if (this.includedItem2.hasPendingBindings()) {
            return true;
        }
        if (this.includedItem4.hasPendingBindings()) {
            return true;
        }
        if (this.includedItem1.hasPendingBindings()) {
            return true;
        }
        if (this.includedTitleBar.hasPendingBindings()) {
            return true;
        }
        if (this.includedItem3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites every bit with 0x400 alone. Both the 0x500 and 0x600 masks contain that
            // bit, so the next pass reapplies the config, the enabled flag and the fixed row
            // setup.
            this.mDirtyFlags = 1024L;
        }
        // Each included row is invalidated as well, so its own views are refreshed when this
        // binding runs them at the end of executeBindings.
        this.includedItem5.invalidateAll();
        this.includedItem6.invalidateAll();
        this.includedItem2.invalidateAll();
        this.includedItem4.invalidateAll();
        this.includedItem1.invalidateAll();
        this.includedTitleBar.invalidateAll();
        this.includedItem3.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the handler for the observed object in that slot. Each case casts to
        // its expected type, and an unknown id returns false, meaning nothing changed.
        switch (localFieldId) {
            case 0:
                return onChangeColorItemB((ItemSettingsColorBinding) object, fieldId);
            case 1:
                return onChangeSeekBarItemB((ItemSettingsSeekbarBinding) object, fieldId);
            case 2:
                return onChangeSeekBarItemC((ItemSettingsSeekbarBinding) object, fieldId);
            case 3:
                return onChangeAlphaItem((ItemSettingsAlphaBinding) object, fieldId);
            case 4:
                return onChangeSeekBarItemD((ItemSettingsSeekbarBinding) object, fieldId);
            case 5:
                return onChangeColorItemA((ItemSettingsColorBinding) object, fieldId);
            case 6:
                return onChangeWidget((Widget) object, fieldId);
            case 7:
                return onChangeSeekBarItemA((ItemSettingsSeekbarBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSeekBarItemA(ItemSettingsSeekbarBinding ItemSettingsSeekbarBinding, int fieldId) {
        // Only whole-object changes (field id 0) are recorded; a change to a single property
        // returns false and sets no bit.
        if (fieldId != 0)
            return false;
        synchronized (this) {
            // The low bits set by these handlers make hasPendingBindings report true, while the
            // masks in executeBindings test only bits 0x100 to 0x400.
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeColorItemA(ItemSettingsColorBinding ItemSettingsColorBinding, int fieldId) {
        if (fieldId != 0)
            return false;
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeSeekBarItemC(ItemSettingsSeekbarBinding ItemSettingsSeekbarBinding, int fieldId) {
        if (fieldId != 0)
            return false;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeAlphaItem(ItemSettingsAlphaBinding ItemSettingsAlphaBinding, int fieldId) {
        if (fieldId != 0)
            return false;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeSeekBarItemD(ItemSettingsSeekbarBinding ItemSettingsSeekbarBinding, int fieldId) {
        if (fieldId != 0)
            return false;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Widget changes arrive at local field 6 and set bit 0x40, while the row handlers use the
     * other seven low bits.
     */
    private boolean onChangeWidget(Widget Widget, int fieldId) {
        if (fieldId != 0)
            return false;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeColorItemB(ItemSettingsColorBinding ItemSettingsColorBinding, int fieldId) {
        if (fieldId != 0)
            return false;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeSeekBarItemB(ItemSettingsSeekbarBinding ItemSettingsSeekbarBinding, int fieldId) {
        if (fieldId != 0)
            return false;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public void setLayoutStyleConfig(@Nullable WidgetLayoutStyleConfig LayoutStyleConfig) {
        this.mLayoutStyleConfig = LayoutStyleConfig;
        synchronized (this) {
            // Bit 0x100 falls inside the 0x500 mask, so a new config reapplies every row
            // visibility, the font-size maximum and the title, but not the fixed icons and labels.
            this.mDirtyFlags |= 256;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setEnabled(@Nullable Boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized (this) {
            // Bit 0x200 falls only inside the 0x600 mask, which touches just tvEnable.
            this.mDirtyFlags |= 512;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is handed to all seven included rows, so LiveData bound inside them follows
        // the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.includedItem5.setLifecycleOwner(lifecycleOwner);
        this.includedItem6.setLifecycleOwner(lifecycleOwner);
        this.includedItem2.setLifecycleOwner(lifecycleOwner);
        this.includedItem4.setLifecycleOwner(lifecycleOwner);
        this.includedItem1.setLifecycleOwner(lifecycleOwner);
        this.includedTitleBar.setLifecycleOwner(lifecycleOwner);
        this.includedItem3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 6, 42 and 58 are accepted; a value of the wrong type throws ClassCastException at
        // the cast, and any other id returns false.
        if (6 == variableId) {
            setLayoutStyleConfig((WidgetLayoutStyleConfig) variable);
        } else if (42 == variableId) {
            setEnabled((Boolean) variable);
        } else if (58 == variableId) {
            setWidget((Widget) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setWidget(@Nullable Widget Widget) {
        // Only the reference is stored; unlike the other two setters, this one sets no dirty bit
        // and queues no rebind.
        this.mWidget = Widget;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Reading and clearing the flags in one locked step keeps setters that run during the
            // pass from being lost.
            this.mDirtyFlags = 0;
        }
        WidgetLayoutStyleConfig layoutStyleConfig = this.mLayoutStyleConfig;
        Boolean enabled = this.mEnabled;
        IntRange layoutStyleConfigFontSizeRange = null;
        String layoutStyleConfigTitle = null;
        boolean layoutStyleConfigFontSize = false;
        boolean layoutStyleConfigMoment = false;
        boolean layoutStyleConfigBackgroundHeight = false;
        boolean layoutStyleConfigBackgroundAlpha = false;
        boolean layoutStyleConfigTextColor = false;
        boolean layoutStyleConfigBackgroundColor = false;
        boolean layoutStyleConfigBackgroundBlur = false;
        boolean layoutStyleConfigCornerRadius = false;
        int layoutStyleConfigFontSizeRangeLast = 0;
        int layoutStyleConfigFontSizeRangeFirst = 0;
        int fontSizeRangeSpan = 0;
        boolean enabledViewBoolean = false;

        // 0x500 is the config bit 0x100 plus the invalidation bit 0x400.
        if ((dirtyFlags & 0x500L) != 0) {


            // With a null config every Boolean stays false and the title stays null, so each
            // config-driven row is passed false and the title text is set to null.
            if (layoutStyleConfig != null) {
                layoutStyleConfigFontSize = layoutStyleConfig.getFontSize();
                layoutStyleConfigMoment = layoutStyleConfig.getMoment();
                layoutStyleConfigBackgroundAlpha = layoutStyleConfig.getBackgroundAlpha();
                layoutStyleConfigBackgroundColor = layoutStyleConfig.getBackgroundColor();
                layoutStyleConfigTextColor = layoutStyleConfig.getTextColor();
                layoutStyleConfigTitle = layoutStyleConfig.getTitle();
                layoutStyleConfigFontSizeRange = layoutStyleConfig.getFontSizeRange();
                layoutStyleConfigBackgroundBlur = layoutStyleConfig.getBackgroundBlur();
                layoutStyleConfigCornerRadius = layoutStyleConfig.getCornerRadius();
                layoutStyleConfigBackgroundHeight = layoutStyleConfig.getBackgroundHeight();
            }
            // With a null range both ends stay 0 and the span is 0; for a range of 10..30 the span
            // is 30 - 10 = 20.
            if (layoutStyleConfigFontSizeRange != null) {
                layoutStyleConfigFontSizeRangeLast = layoutStyleConfigFontSizeRange.getLast();
                layoutStyleConfigFontSizeRangeFirst = layoutStyleConfigFontSizeRange.getFirst();
            }
            // seek bar maximum for the font size: last - first of the range
            fontSizeRangeSpan = layoutStyleConfigFontSizeRangeLast - layoutStyleConfigFontSizeRangeFirst;
        }
        // 0x600 is the enabled bit 0x200 plus 0x400; safeUnbox turns a null enabled value into
        // false.
        if ((dirtyFlags & 0x600L) != 0) {
            // read enabled.getValue()
            enabledViewBoolean = ViewDataBinding.safeUnbox(enabled);

        }
        if ((dirtyFlags & 0x500L) != 0) {
            // Rows pair with config flags as follows: the title-bar binding with backgroundAlpha,
            // item 1 with backgroundBlur, item 2 with backgroundColor, item 3 with
            // backgroundHeight, item 4 with cornerRadius, item 5 with fontSize, item 6 with
            // textColor, and layoutMoment with moment.
            BindingAdapters.setVisible(this.includedTitleBar.getRoot(), layoutStyleConfigBackgroundAlpha);
            BindingAdapters.setVisible(this.includedItem1.getRoot(), layoutStyleConfigBackgroundBlur);
            BindingAdapters.setVisible(this.includedItem2.getRoot(), layoutStyleConfigBackgroundColor);
            BindingAdapters.setVisible(this.includedItem3.getRoot(), layoutStyleConfigBackgroundHeight);
            BindingAdapters.setVisible(this.includedItem4.getRoot(), layoutStyleConfigCornerRadius);
            // Item 5's maximum follows the font-size range, while items 1, 3 and 4 get constant
            // maxima in the full-invalidation block below.
            this.includedItem5.setMax(fontSizeRangeSpan);
            BindingAdapters.setVisible(this.includedItem5.getRoot(), layoutStyleConfigFontSize);
            BindingAdapters.setVisible(this.layoutMoment, layoutStyleConfigMoment);
            BindingAdapters.setVisible(this.includedItem6.getRoot(), layoutStyleConfigTextColor);
            TextViewBindingAdapter.setText(this.tvStyleTitle, layoutStyleConfigTitle);
        }
        // Runs only on a full invalidation. Icons and labels are loaded from resources through the
        // root view's context, and the blur, background-height and corner-radius rows get maxima
        // of 100, 20 and 20.
        if ((dirtyFlags & 0x400L) != 0) {

            // The title-bar binding is the one row given a preview drawable and a value string
            // instead of an icon and a label.
            this.includedTitleBar.setPreviewDrawable(AppCompatResources.getDrawable(this.getRoot().getContext(), R.drawable.ic_water_outline));
            this.includedTitleBar.setValue(this.getRoot().getResources().getString(R.string.opacity));
            this.includedItem1.setIconDrawable(AppCompatResources.getDrawable(this.getRoot().getContext(), R.drawable.ic_blur));
            this.includedItem1.setMax(100);
            this.includedItem1.setLabelText(this.getRoot().getResources().getString(R.string.blur));
            this.includedItem2.setIconDrawable(AppCompatResources.getDrawable(this.getRoot().getContext(), R.drawable.ic_format_color_fill));
            this.includedItem2.setLabelText(this.getRoot().getResources().getString(R.string.bg_color));
            this.includedItem3.setIconDrawable(AppCompatResources.getDrawable(this.getRoot().getContext(), R.drawable.ic_arrow_expand_vertical));
            this.includedItem3.setMax(20);
            this.includedItem3.setLabelText(this.getRoot().getResources().getString(R.string.bg_height));
            this.includedItem4.setIconDrawable(AppCompatResources.getDrawable(this.getRoot().getContext(), R.drawable.ic_rounded_corner));
            this.includedItem4.setMax(20);
            this.includedItem4.setLabelText(this.getRoot().getResources().getString(R.string.corner_radius));


            // Item 5 gets no maximum here because its maximum comes from the config's font-size
            // range above.
            this.includedItem5.setIconDrawable(AppCompatResources.getDrawable(this.getRoot().getContext(), R.drawable.ic_ideogram_cjk));
            this.includedItem5.setLabelText(this.getRoot().getResources().getString(R.string.font_size));

            this.includedItem6.setIconDrawable(AppCompatResources.getDrawable(this.getRoot().getContext(), R.drawable.ic_color_lens_grey_600_48dp));
            this.includedItem6.setLabelText(this.getRoot().getResources().getString(R.string.text_color));
        }

        if ((dirtyFlags & 0x600L) != 0) {
            BindingAdapters.setVisible(this.tvEnable, enabledViewBoolean);
        }
        // Each included row runs its own pending pass last, after this binding has pushed new
        // values into it, so those values are applied in the same pass.
        executeBindingsOn(this.includedItem5);
        executeBindingsOn(this.includedItem6);
        executeBindingsOn(this.includedItem2);
        executeBindingsOn(this.includedItem4);
        executeBindingsOn(this.includedItem1);
        executeBindingsOn(this.includedTitleBar);
        executeBindingsOn(this.includedItem3);

    }

}
