/*
 * Holds a seek-bar setting row's icon, label and seek bar and writes to them directly through
 * setters, with no deferred binding pass. The constructor finds each view by id on the root, so
 * the layout must provide img_icon, tv_label and seekBar. The overrides report no variables and no
 * pending work, and the seek bar's progress and listener are left to the caller.
 */
package com.briverex.ticker.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

/** A seek-bar setting row (item_settings_seekbar): icon, label and seek bar. The setters write the views at once. */
public class ItemSettingsSeekbarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgIcon;
    @NonNull
    public final TextView tvLabel;
    @NonNull
    public final SeekBar seekBar;

    public ItemSettingsSeekbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        imgIcon = root.findViewById(R.id.img_icon);
        tvLabel = root.findViewById(R.id.tv_label);
        seekBar = root.findViewById(R.id.seekBar);
        setRootTag(root);
    }

    public void setIconDrawable(@Nullable Drawable iconDrawable) {
        imgIcon.setImageDrawable(iconDrawable);
    }

    public void setLabelText(@Nullable String labelText) {
        tvLabel.setText(labelText);
    }

    /**
     * SeekBar.setMax also lowers the current progress if it exceeds the new max; for example,
     * progress 80 becomes 50 after setMax(50).
     */
    public void setMax(int max) {
        seekBar.setMax(max);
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
