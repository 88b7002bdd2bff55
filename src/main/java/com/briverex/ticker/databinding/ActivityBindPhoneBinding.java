/*
 * Holds typed references to the bind-phone screen's views and its view model, which
 * ActivityBindPhoneBindingImpl fills in and binds. The constructor receives every view already
 * located, registers the included title bar as a contained binding and stores the references.
 * Setting the view model is left to the subclass, which also requests the rebind. getViewModel
 * returns whatever was last set, and null until then.
 */
package com.briverex.ticker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.ui.account.bind.BindAccountViewModel;

/** activity_bind_phone: the account title bar (included), phone, code, send-code button, the password fields for a first bind, and the bind button. */
public abstract class ActivityBindPhoneBinding extends ViewDataBinding {
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final Button btnCode;
    @NonNull
    public final LinearLayout layoutPassword;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final EditText etPassword2;
    @NonNull
    public final Button btnBind;
    @NonNull
    public final LayoutAccountAppbarBinding appBar;
    /**
     * Changed only through setViewModel; the subclass reads it on every executeBindings pass and
     * from its text watchers.
     */
    @Bindable
    protected BindAccountViewModel mViewModel;

    protected ActivityBindPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etPhone,
            EditText etCode, Button btnCode, LinearLayout layoutPassword, EditText etPassword, EditText etPassword2,
            Button btnBind, LayoutAccountAppbarBinding appBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        // Registering the included binding routes the title bar's rebind requests through this
        // binding.
        setContainedBinding(appBar);
        this.etPhone = etPhone;
        this.etCode = etCode;
        this.btnCode = btnCode;
        this.layoutPassword = layoutPassword;
        this.etPassword = etPassword;
        this.etPassword2 = etPassword2;
        this.btnBind = btnBind;
    }

    public abstract void setViewModel(@Nullable BindAccountViewModel viewModel);

    @Nullable
    public BindAccountViewModel getViewModel() {
        return mViewModel;
    }
}
