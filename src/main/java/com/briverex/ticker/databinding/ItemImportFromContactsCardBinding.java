/*
 * Typed access to item_import_from_contacts_card: a ConstraintLayout card with name, phone, action
 * and cancel TextViews and two plain View dividers. There are no layout variables, so callers
 * write text and listeners straight onto the fields. Each inflate method inflates the layout
 * through ViewDataBinding.inflateInternal, and bind wraps a root inflated elsewhere; both are
 * keyed by the same layout id.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

public abstract class ItemImportFromContactsCardBinding extends ViewDataBinding {
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView phoneText;
    /**
     * Declared as plain View, so only View methods apply without a cast.
     */
    @NonNull
    public final View dividerTop;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final ConstraintLayout cardLayout;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final TextView cancelText;

    /**
     * Views are assigned once here, and the annotations mark every field as never null after
     * construction.
     */
    protected ItemImportFromContactsCardBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView nameText, TextView phoneText, View dividerTop,
        View dividerBottom, ConstraintLayout cardLayout, TextView actionText,
        TextView cancelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.phoneText = phoneText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.cardLayout = cardLayout;
        this.actionText = actionText;
        this.cancelText = cancelText;
    }

    /**
     * With attachToRoot true the card is also added to root; with false only root's layout params
     * are used.
     */
    @NonNull
    public static ItemImportFromContactsCardBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemImportFromContactsCardBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<ItemImportFromContactsCardBinding>inflateInternal(inflater, R.layout.item_import_from_contacts_card, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the card's XML layout params are dropped until it is attached.
     */
    @NonNull
    public static ItemImportFromContactsCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemImportFromContactsCardBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ItemImportFromContactsCardBinding>inflateInternal(inflater, R.layout.item_import_from_contacts_card, null, false, component);
    }

    /**
     * The view must be the root of a card inflated from this layout for the cast in the overload
     * below to hold.
     */
    public static ItemImportFromContactsCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemImportFromContactsCardBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (ItemImportFromContactsCardBinding)bind(component, view, R.layout.item_import_from_contacts_card);
    }
}
