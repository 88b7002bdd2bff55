/*
 * Abstract binding for the tutorial dialog layout, exposing its video player view and text view;
 * the static inflate and bind factories all resolve through ViewDataBinding with the
 * dialog_tutorial layout.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.briverex.ticker.R;

public abstract class DialogTutorialBinding extends ViewDataBinding {
    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final TextView textView;

    /**
     * Only copies the two view references that the subclass locates in the inflated hierarchy,
     * passing the local field count through to ViewDataBinding.
     */
    protected DialogTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
            PlayerView playerView, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playerView = playerView;
        this.textView = textView;
    }

    @NonNull
    public static DialogTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The declared return type drives the generic inference here, so the result is typed as
        // DialogTutorialBinding without an explicit cast.
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_tutorial, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DialogTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_tutorial, null, false, component);
    }

    /**
     * Binds an existing view inflated from dialog_tutorial using the default component; the
     * generic result is cast to this type.
     */
    public static DialogTutorialBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogTutorialBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogTutorialBinding) ViewDataBinding.bind(component, view, R.layout.dialog_tutorial);
    }
}
