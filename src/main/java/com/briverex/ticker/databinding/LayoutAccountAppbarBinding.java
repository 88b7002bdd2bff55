/*
 * Typed access to layout_account_appbar, a LinearLayout with an icon ImageView and a title
 * TextView, plus one String layout variable for the title. setTitle is abstract, so the concrete
 * subclass decides how the stored title reaches titleText, and getTitle only reads the protected
 * field. Instances come from inflate, which inflates the layout, or from bind on an existing root.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

public abstract class LayoutAccountAppbarBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView titleText;
    /**
     * Null until setTitle runs, and getTitle returns it as is.
     */
    @Bindable
    protected String title;

    protected LayoutAccountAppbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout rootLayout, ImageView iconImage, TextView titleText) {
        // _localFieldCount is forwarded untouched to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

    public abstract void setTitle(@Nullable String title);

    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * root gives the layout params; attachToRoot true also adds the appbar to it.
     */
    @NonNull
    public static LayoutAccountAppbarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutAccountAppbarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<LayoutAccountAppbarBinding>inflateInternal(inflater, R.layout.layout_account_appbar, root, attachToRoot, component);
    }

    /**
     * Inflated without a parent, so the layout_ attributes on the XML root are not applied until
     * it is attached.
     */
    @NonNull
    public static LayoutAccountAppbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutAccountAppbarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<LayoutAccountAppbarBinding>inflateInternal(inflater, R.layout.layout_account_appbar, null, false, component);
    }

    public static LayoutAccountAppbarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * component is forwarded to ViewDataBinding.bind, and the result is cast to this type.
     */
    @Deprecated
    public static LayoutAccountAppbarBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (LayoutAccountAppbarBinding)bind(component, view, R.layout.layout_account_appbar);
    }
}
