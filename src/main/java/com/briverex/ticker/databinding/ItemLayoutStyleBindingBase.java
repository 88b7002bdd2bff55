/*
 * Base binding for one style entry. It keeps the preview image, the name view and a bindable
 * config, which subclasses turn into what those views show. The static inflate builds
 * item_layout_style with the default binding component and returns whatever binding the library
 * creates for it, typed as this base class.
 */
package com.briverex.ticker.databinding;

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

import com.briverex.ticker.R;
import com.briverex.ticker.widget.base.BaseLayoutStyleConfig;

/** One entry of a widget's style list (item_layout_style): the style's preview and name. */
public abstract class ItemLayoutStyleBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView titleText;
    /**
     * Set through a subclass's setConfig; this class only declares the field.
     */
    @Bindable
    protected BaseLayoutStyleConfig config;

    protected ItemLayoutStyleBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView iconImage, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

    public abstract void setConfig(@Nullable BaseLayoutStyleConfig config);

    @NonNull
    public static ItemLayoutStyleBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // With attachToRoot false, adding the inflated view to root is left to the caller.
        return ViewDataBinding.<ItemLayoutStyleBindingBase>inflateInternal(inflater, R.layout.item_layout_style, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
