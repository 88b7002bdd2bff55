/*
 * Holds the views of a switch setting row and writes to them directly: icon, title, description
 * text and the switch's checked state. The constructor finds each view by id on the root, using
 * tv_label for the title and tv_value for the description. No deferred binding pass exists, and
 * the overrides report no variables and no pending work, so each setter's effect is visible at
 * once.
 */
package com.briverex.ticker.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

/** A switch setting row (item_settings_switch): icon, title, description and a switch. The setters write the views at once. */
public class ItemGradientBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgIcon;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final CompoundButton switchView;

    public ItemGradientBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        imgIcon = root.findViewById(R.id.img_icon);
        tvTitle = root.findViewById(R.id.tv_label);
        tvDescription = root.findViewById(R.id.tv_value);
        switchView = root.findViewById(R.id.switch_view);
        setRootTag(root);
    }

    public void setIcon(@Nullable Drawable icon) {
        imgIcon.setImageDrawable(icon);
    }

    public void setTitle(@Nullable String title) {
        tvTitle.setText(title);
    }

    public void setDescription(@Nullable String description) {
        tvDescription.setText(description);
    }

    /** null leaves the switch off. */
    public void setChecked(@Nullable Boolean checked) {
        // safeUnbox turns null into false, so null behaves as unchecked. CompoundButton.setChecked
        // still fires any listener the caller attached to the switch when the state actually
        // changes.
        switchView.setChecked(ViewDataBinding.safeUnbox(checked));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
