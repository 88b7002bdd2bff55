/*
 * Holds the icon, title and value views of a setting row and writes to them directly through three
 * setters, with no deferred binding pass. The constructor looks each view up by id on the given
 * root, so the layout must contain img_icon, tv_label and tv_value, or the fields end up null. The
 * data-binding overrides report no variables and no pending work, so setVariable and a
 * pending-bindings pass change nothing.
 */
package com.briverex.ticker.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

/** A plain setting row (item_settings_default): icon, title and the current value. The setters write the views at once. */
public class ItemFillBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgIcon;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvValue;

    public ItemFillBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        imgIcon = root.findViewById(R.id.img_icon);
        // The title comes from the view with id tv_label, not from a tv_title id.
        tvTitle = root.findViewById(R.id.tv_label);
        tvValue = root.findViewById(R.id.tv_value);
        setRootTag(root);
    }

    public void setIcon(@Nullable Drawable icon) {
        imgIcon.setImageDrawable(icon);
    }

    public void setTitle(@Nullable String title) {
        tvTitle.setText(title);
    }

    public void setValue(@Nullable String value) {
        tvValue.setText(value);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a change to
        // report.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
