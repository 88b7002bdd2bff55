/*
 * Gives typed access to the dialog_reminder layout: two MaterialButtons, a title and a message
 * TextView, and two WheelView pickers named for hour and minute. It declares no layout variables,
 * so it only holds view references, and callers set the text and wheel contents directly on these
 * fields. Instances come from the inflate methods, which inflate the layout, or from bind on an
 * existing root view.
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

import com.contrarywind.view.WheelView;
import com.google.android.material.button.MaterialButton;
import com.briverex.ticker.R;

public abstract class DialogReminderBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton positiveButton;
    @NonNull
    public final MaterialButton negativeButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final WheelView hourWheel;
    @NonNull
    public final WheelView minuteWheel;

    protected DialogReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
        MaterialButton positiveButton, MaterialButton negativeButton, TextView titleText,
        TextView messageText, WheelView hourWheel, WheelView minuteWheel) {
        // The fields are final and filled once here, so they always point at the views of this one
        // inflated tree; a re-inflated dialog needs a new binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.titleText = titleText;
        this.messageText = messageText;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
    }

    /**
     * root only provides layout params unless attachToRoot is true, in which case the inflated
     * view is also added to it.
     */
    @NonNull
    public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<DialogReminderBinding>inflateInternal(inflater, R.layout.dialog_reminder, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the layout_ attributes on the XML root are not applied until
     * the view is added to a parent.
     */
    @NonNull
    public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<DialogReminderBinding>inflateInternal(inflater, R.layout.dialog_reminder, null, false, component);
    }

    /**
     * Wraps a view already inflated from dialog_reminder, using DataBindingUtil's default
     * component, which may be null.
     */
    public static DialogReminderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogReminderBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (DialogReminderBinding)bind(component, view, R.layout.dialog_reminder);
    }
}
