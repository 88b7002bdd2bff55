/*
 * Declares the data-binding class for the widget settings screen. Public final fields expose each
 * view and included sub-binding that carries an id. Three bindable variables (widget, enabled
 * flag, layout style config) sit in protected fields, and a concrete subclass must implement their
 * setters. Callers get an instance through the static inflate or bind factories, which all resolve
 * through ViewDataBinding to the one layout resource activity_widget_settings. They then assign
 * the variables so the subclass can push the values into the views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.briverex.ticker.R;
import com.briverex.ticker.bean.Widget;
import com.briverex.ticker.widget.base.WidgetLayoutStyleConfig;

public abstract class ActivityWidgetSettingsBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final MaterialButton button;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final ImageView imageView3;
    @NonNull
    public final ImageView imageView4;
    @NonNull
    public final ImageView imageView5;
    @NonNull
    public final ImageView imageView6;
    /**
     * Typed as the alpha-setting item binding, so callers reach that item's own views and
     * variables through this field.
     */
    @NonNull
    public final ItemSettingsAlphaBinding includedTitleBar;
    /**
     * The seekbar item type is shared by includedItem1, 3, 4 and 5; each is a separate instance
     * bound to its own include in the layout, and includedItem2 and 6 likewise share the color
     * item type.
     */
    @NonNull
    public final ItemSettingsSeekbarBinding includedItem1;
    @NonNull
    public final ItemSettingsColorBinding includedItem2;
    @NonNull
    public final ItemSettingsSeekbarBinding includedItem3;
    @NonNull
    public final ItemSettingsSeekbarBinding includedItem4;
    @NonNull
    public final ItemSettingsSeekbarBinding includedItem5;
    @NonNull
    public final ConstraintLayout layoutMoment;
    @NonNull
    public final ItemSettingsColorBinding includedItem6;
    @NonNull
    public final LinearLayout layoutSettings;
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView textView3;
    @NonNull
    public final TextView tvStyleTitle;
    @NonNull
    public final TextView textView5;
    @NonNull
    public final TextView textView6;
    @NonNull
    public final TextView textView7;
    @NonNull
    public final ConstraintLayout constraintLayout2;
    @NonNull
    public final RelativeLayout tvEnable;
    /**
     * Backing fields for the bindable variables: the abstract setters below write them in the
     * subclass, and the getters only read them back, so each is null by default.
     */
    @Bindable
    protected Widget mWidget;
    @Bindable
    protected Boolean mEnabled;
    @Bindable
    protected WidgetLayoutStyleConfig mLayoutStyleConfig;

    /**
     * Stores the view and sub-binding references that the subclass finds in the inflated
     * hierarchy; _localFieldCount is handed to ViewDataBinding to size its table of observed
     * objects.
     */
    protected ActivityWidgetSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout,
            MaterialButton button, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4,
            ImageView imageView5, ImageView imageView6, ItemSettingsAlphaBinding includedTitleBar,
            ItemSettingsSeekbarBinding includedItem1, ItemSettingsColorBinding includedItem2,
            ItemSettingsSeekbarBinding includedItem3, ItemSettingsSeekbarBinding includedItem4,
            ItemSettingsSeekbarBinding includedItem5, ConstraintLayout layoutMoment,
            ItemSettingsColorBinding includedItem6, LinearLayout layoutSettings, LottieAnimationView lottieView,
            TextView textView, TextView textView2, TextView textView3, TextView tvStyleTitle, TextView textView5,
            TextView textView6, TextView textView7, ConstraintLayout constraintLayout2, RelativeLayout tvEnable) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.button = button;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.includedTitleBar = includedTitleBar;
        this.includedItem1 = includedItem1;
        this.includedItem2 = includedItem2;
        this.includedItem3 = includedItem3;
        this.includedItem4 = includedItem4;
        this.includedItem5 = includedItem5;
        this.layoutMoment = layoutMoment;
        this.includedItem6 = includedItem6;
        this.layoutSettings = layoutSettings;
        this.lottieView = lottieView;
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.tvStyleTitle = tvStyleTitle;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.constraintLayout2 = constraintLayout2;
        this.tvEnable = tvEnable;
    }

    @Nullable
    public Widget getWidget() {
        return mWidget;
    }

    public abstract void setWidget(@Nullable Widget widget);

    @Nullable
    public Boolean getEnabled() {
        return mEnabled;
    }

    public abstract void setEnabled(@Nullable Boolean enabled);

    @Nullable
    public WidgetLayoutStyleConfig getLayoutStyleConfig() {
        return mLayoutStyleConfig;
    }

    public abstract void setLayoutStyleConfig(@Nullable WidgetLayoutStyleConfig layoutStyleConfig);

    /**
     * Uses the default DataBindingComponent; with attachToRoot true the inflated root is added to
     * root, with false root only supplies layout parameters.
     */
    @NonNull
    public static ActivityWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so the root view gets no container layout
     * parameters until it is added somewhere.
     */
    @NonNull
    public static ActivityWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Every inflate overload ends here or in the one below, so the layout resource is always
     * activity_widget_settings; the component is passed on for binding adapters that need one.
     */
    @Deprecated
    @NonNull
    public static ActivityWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityWidgetSettingsBinding>inflateInternal(inflater, R.layout.activity_widget_settings, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityWidgetSettingsBinding>inflateInternal(inflater, R.layout.activity_widget_settings, null, false, component);
    }

    /**
     * Binds a view already inflated from this layout instead of inflating a new one, using the
     * default component, and casts the generic ViewDataBinding result.
     */
    public static ActivityWidgetSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityWidgetSettingsBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (ActivityWidgetSettingsBinding) ViewDataBinding.bind(component, view, R.layout.activity_widget_settings);
    }
}
