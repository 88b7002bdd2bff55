/*
 * Typed access to the item_settings_alpha row: an AlphaSeekBar, an ImageView colour preview and a
 * TextView for the value, plus two layout variables, a String value and a preview Drawable. The
 * setters are abstract, so the concrete subclass handles storing the values and refreshing the
 * views, while the getters here just read the protected fields. The progress settings binding
 * holds this row as itemAlpha, so it is usually reached through that parent rather than inflated
 * alone.
 */
package com.briverex.ticker.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rtugeek.android.colorseekbar.AlphaSeekBar;
import com.briverex.ticker.R;

public abstract class ItemSettingsAlphaBinding extends ViewDataBinding {
    @NonNull
    public final AlphaSeekBar alphaSeekBar;
    @NonNull
    public final ImageView colorPreview;
    @NonNull
    public final TextView valueText;
    /**
     * Both variables start null and stay null until their setters run; getValue and
     * getPreviewDrawable then return that null.
     */
    @Bindable
    protected String mValue;
    @Bindable
    protected Drawable mPreviewDrawable;

    protected ItemSettingsAlphaBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AlphaSeekBar alphaSeekBar, ImageView colorPreview, TextView valueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alphaSeekBar = alphaSeekBar;
        this.colorPreview = colorPreview;
        this.valueText = valueText;
    }

    /**
     * The value is a String, so any number shown through it must be formatted by the caller before
     * it is set.
     */
    public abstract void setValue(@Nullable String value);

    @Nullable
    public String getValue() {
        return mValue;
    }

    public abstract void setPreviewDrawable(@Nullable Drawable previewDrawable);

    @Nullable
    public Drawable getPreviewDrawable() {
        return mPreviewDrawable;
    }

    /**
     * Inflates the row on its own; an instance embedded in a parent arrives through the parent's
     * constructor instead.
     */
    @NonNull
    public static ItemSettingsAlphaBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemSettingsAlphaBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<ItemSettingsAlphaBinding>inflateInternal(inflater, R.layout.item_settings_alpha, root, attachToRoot, component);
    }

    @NonNull
    public static ItemSettingsAlphaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemSettingsAlphaBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ItemSettingsAlphaBinding>inflateInternal(inflater, R.layout.item_settings_alpha, null, false, component);
    }

    /**
     * Wraps an existing root inflated from item_settings_alpha, using DataBindingUtil's default
     * component.
     */
    public static ItemSettingsAlphaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSettingsAlphaBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (ItemSettingsAlphaBinding)bind(component, view, R.layout.item_settings_alpha);
    }
}
