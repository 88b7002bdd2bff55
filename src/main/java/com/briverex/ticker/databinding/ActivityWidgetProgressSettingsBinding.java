/*
 * Gives typed access to the views of the activity_widget_progress_settings layout and holds five
 * bindable values for its expressions: a progress style config, a Moment, two Boolean flags and a
 * title. A caller gets an instance from one of the inflate methods, or from bind on a root that is
 * already inflated, then reads the public view fields and pushes data through the setters. Nested
 * rows such as itemAlpha are bindings in their own right, so their views are reached one level
 * down, for example itemAlpha.alphaSeekBar. The setters are abstract, so storing values and
 * scheduling a rebind belong to the concrete subclass.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.briverex.ticker.R;
import com.briverex.ticker.bean.Moment;
import com.briverex.ticker.widget.base.ProgressLayoutStyleConfig;

public abstract class ActivityWidgetProgressSettingsBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final MaterialButton confirmButton;
    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final ImageView imageBackground;
    /**
     * Binding of an included row, not a plain view; the row is driven through its own fields and
     * setters, such as setValue and setPreviewDrawable.
     */
    @NonNull
    public final ItemSettingsAlphaBinding itemAlpha;
    /**
     * itemStroke and itemStyleOne share the ItemSettingsColorBinding type, just as itemFill and
     * itemStyleTwo share ItemFillBinding, so each pair is two separate instances of one row layout
     * and must be told apart by field, not by type.
     */
    @NonNull
    public final ItemSettingsColorBinding itemStroke;
    @NonNull
    public final ItemSettingsSeekbarBinding itemShadow;
    @NonNull
    public final ItemFillBinding itemFill;
    @NonNull
    public final ItemGradientBinding itemGradient;
    @NonNull
    public final ItemSettingsColorBinding itemStyleOne;
    @NonNull
    public final ItemFillBinding itemStyleTwo;
    @NonNull
    public final LinearLayout optionsContainer;
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final NestedScrollView scrollContainer;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final RelativeLayout headerLayout;
    /**
     * Backing fields for the layout variables; each stays null until its setter runs, and the
     * getters below only read it back, so a getter called before the matching setter returns null.
     */
    @Bindable
    protected ProgressLayoutStyleConfig mProgressConfig;
    @Bindable
    protected Moment mMoment;
    /**
     * Boxed Booleans, so null is a third state besides true and false; a caller that unboxes a
     * getter result must handle null first.
     */
    @Bindable
    protected Boolean mEnabled;
    @Bindable
    protected Boolean mDefaultFlag;
    @Bindable
    protected String mTitle;

    /**
     * Receives views already looked up from the inflated tree; _localFieldCount goes to
     * ViewDataBinding as the number of observable fields the binding tracks.
     */
    protected ActivityWidgetProgressSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout frameContainer, MaterialButton confirmButton, ImageView imageIcon,
        ImageView imageBackground, ItemSettingsAlphaBinding itemAlpha,
        ItemSettingsColorBinding itemStroke, ItemSettingsSeekbarBinding itemShadow,
        ItemFillBinding itemFill, ItemGradientBinding itemGradient,
        ItemSettingsColorBinding itemStyleOne, ItemFillBinding itemStyleTwo,
        LinearLayout optionsContainer, LottieAnimationView animationView,
        NestedScrollView scrollContainer, TextView titleText, TextView subtitleText, TextView hintText,
        RelativeLayout headerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
        this.confirmButton = confirmButton;
        this.imageIcon = imageIcon;
        this.imageBackground = imageBackground;
        this.itemAlpha = itemAlpha;
        this.itemStroke = itemStroke;
        this.itemShadow = itemShadow;
        this.itemFill = itemFill;
        this.itemGradient = itemGradient;
        this.itemStyleOne = itemStyleOne;
        this.itemStyleTwo = itemStyleTwo;
        this.optionsContainer = optionsContainer;
        this.animationView = animationView;
        this.scrollContainer = scrollContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.headerLayout = headerLayout;
    }

    /**
     * Abstract, so how the value is stored and when the views refresh is decided by the
     * implementing subclass; getProgressConfig only returns the stored field.
     */
    public abstract void setProgressConfig(@Nullable ProgressLayoutStyleConfig progressConfig);

    @Nullable
    public ProgressLayoutStyleConfig getProgressConfig() {
        return mProgressConfig;
    }

    public abstract void setMoment(@Nullable Moment moment);

    @Nullable
    public Moment getMoment() {
        return mMoment;
    }

    public abstract void setEnabled(@Nullable Boolean enabled);

    @Nullable
    public Boolean getEnabled() {
        return mEnabled;
    }

    public abstract void setDefaultFlag(@Nullable Boolean defaultFlag);

    @Nullable
    public Boolean getDefaultFlag() {
        return mDefaultFlag;
    }

    public abstract void setTitle(@Nullable String title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    /**
     * Uses DataBindingUtil's default component, which is null unless the app has set one; root
     * supplies layout params, and attachToRoot decides whether the new view is also added to root.
     */
    @NonNull
    public static ActivityWidgetProgressSettingsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityWidgetProgressSettingsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        // inflateInternal inflates the layout resource and builds the binding from the resulting
        // view, returning it as this type.
        return ViewDataBinding.<ActivityWidgetProgressSettingsBinding>inflateInternal(inflater, R.layout.activity_widget_progress_settings, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityWidgetProgressSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root view is detached and gets no parent layout params
        // until the caller adds it somewhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityWidgetProgressSettingsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ActivityWidgetProgressSettingsBinding>inflateInternal(inflater, R.layout.activity_widget_progress_settings, null, false, component);
    }

    /**
     * For a view that was already inflated from activity_widget_progress_settings; the view passed
     * in should be that layout's root.
     */
    public static ActivityWidgetProgressSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWidgetProgressSettingsBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast relies on this layout id producing a binding of this type.
        return (ActivityWidgetProgressSettingsBinding)bind(component, view, R.layout.activity_widget_progress_settings);
    }
}
