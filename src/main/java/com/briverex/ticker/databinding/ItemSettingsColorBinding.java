/*
 * Base binding for a colour setting row. It keeps the seek bar, icon and label views, plus two
 * bindable values, the label text and the icon drawable, whose abstract setters a subclass
 * implements. The seek bar has no bound value and is only exposed, so the caller reads and sets
 * the colour on it directly.
 */
package com.briverex.ticker.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

/** A colour setting row (item_settings_color): icon, label and a colour seek bar. */
public abstract class ItemSettingsColorBinding extends ViewDataBinding {
    @NonNull
    public final ColorSeekBar colorSeeker;
    @NonNull
    public final ImageView imgIcon;
    @NonNull
    public final TextView tvLabel;
    @Bindable
    protected String mLabelText;
    @Bindable
    protected Drawable mIconDrawable;

    protected ItemSettingsColorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ColorSeekBar colorSeeker, ImageView imgIcon, TextView tvLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorSeeker = colorSeeker;
        this.imgIcon = imgIcon;
        this.tvLabel = tvLabel;
    }

    public abstract void setLabelText(@Nullable String labelText);

    public abstract void setIconDrawable(@Nullable Drawable iconDrawable);
}
