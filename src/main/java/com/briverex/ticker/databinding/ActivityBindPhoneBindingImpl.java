/*
 * Binds the bind-phone view model to its views: five text views follow LiveData strings, the
 * password block follows needSetPassword and the code button follows enable. Each LiveData is
 * registered under a local field id, so a change sets that id's bit in mDirtyFlags through
 * onFieldChange. setViewModel sets bit 0x80 and invalidateAll sets all nine bits. executeBindings
 * takes and clears the flags under the lock and updates only the views whose bits are set. The
 * one-time bit 0x100 sets the title and attaches the watchers that write edits back to the view
 * model.
 */
package com.briverex.ticker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.briverex.ticker.R;
import com.briverex.ticker.ui.account.bind.BindAccountViewModel;

/**
 * Two-way text for phone, code and both passwords; the send-code button follows btnText/enable; the password fields
 * show while needSetPassword is true; the included title bar reads "Bind phone".
 */
public class ActivityBindPhoneBindingImpl extends ActivityBindPhoneBinding {
    /**
     * Nine slots: the root, six tagged views, the bind button found by id, and the included title
     * bar at index 8.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(9);
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[] {"layout_account_appbar"}, new int[] {8},
                new int[] {R.layout.layout_account_appbar});
        sViewsWithIds.put(R.id.btn_bind, 7);
    }

    // local fields 0..6: phone, code, password, password2, needSetPassword, btnText, enable; flag 7: viewModel
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBindPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityBindPhoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local fields, one for each LiveData id from 0 to 6; the casts follow the slot
        // order that mapBindings filled.
        super(bindingComponent, root, 7, (android.widget.EditText) bindings[1], (android.widget.EditText) bindings[2],
                (android.widget.Button) bindings[3], (android.widget.LinearLayout) bindings[4],
                (android.widget.EditText) bindings[5], (android.widget.EditText) bindings[6],
                (android.widget.Button) bindings[7], (LayoutAccountAppbarBinding) bindings[8]);
        ((View) bindings[0]).setTag(null);
        // Clears the binding tags that mapBindings used to find the tagged views, leaving the tags
        // free for other use.
        for (int i = 1; i <= 6; i++) ((View) bindings[i]).setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pass sets every view and attaches
        // the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1ff sets bits 0 to 8: the seven LiveData fields, the view model bit and the
            // one-time setup bit 0x100.
            mDirtyFlags = 0x1ffL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is handled, so callers must use setViewModel directly.
        return false;
    }

    @Override
    public void setViewModel(@Nullable BindAccountViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x80 refreshes every view, because each test in executeBindings also checks it.
            mDirtyFlags |= 0x80L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Every LiveData change is accepted, and the field id is used directly as the bit
            // index; a change on field 4 sets 0x10.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    /**
     * Builds a listener that copies a field's current text back into its LiveData. It reads
     * mViewModel when it runs, so edits made while no view model is set go nowhere.
     */
    private InverseBindingListener inverse(android.widget.TextView view, int localFieldId) {
        return () -> {
            BindAccountViewModel viewModel = mViewModel;
            if (viewModel != null) text(viewModel, localFieldId).setValue(TextViewBindingAdapter.getTextString(view));
        };
    }

    /**
     * Maps a local field id to its LiveData. Ids 0 to 3 are the input texts, and every other id
     * falls through to btnText, which is how field 5 reaches it.
     */
    private static MutableLiveData<String> text(BindAccountViewModel viewModel, int localFieldId) {
        switch (localFieldId) {
            case 0: return viewModel.getPhone();
            case 1: return viewModel.getCode();
            case 2: return viewModel.getPassword();
            case 3: return viewModel.getPassword2();
            default: return viewModel.getBtnText();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags under the lock means changes that arrive during this
            // pass set fresh bits for the next one.
            mDirtyFlags = 0;
        }
        BindAccountViewModel viewModel = mViewModel;
        android.widget.TextView[] texts = {etPhone, etCode, etPassword, etPassword2, btnCode};
        // Field 5 is the button text, so btnCode pairs with it; id 4 is left out here because it
        // belongs to needSetPassword.
        int[] fields = {0, 1, 2, 3, 5};
        for (int i = 0; i < texts.length; i++) {
            LiveData<String> live = viewModel == null ? null : text(viewModel, fields[i]);
            // Registering again on every pass moves the observer when the view model changes; a
            // null view model unregisters the field.
            updateLiveDataRegistration(fields[i], live);
            // An edit in etCode changes field 1 and sets 0x2, so only etCode is rewritten; a new
            // view model (0x80) rewrites all five.
            if ((dirtyFlags & ((1L << fields[i]) | 0x80L)) != 0) {
                TextViewBindingAdapter.setText(texts[i], live == null ? null : live.getValue());
            }
        }
        LiveData<Boolean> need = viewModel == null ? null : viewModel.getNeedSetPassword();
        LiveData<Boolean> enable = viewModel == null ? null : viewModel.getEnable();
        updateLiveDataRegistration(4, need);
        updateLiveDataRegistration(6, enable);
        if ((dirtyFlags & 0x90L) != 0) {
            // The block shows only when needSetPassword holds exactly true; null, or no view
            // model, hides it. 0x90 is bit 4 plus the view model bit.
            layoutPassword.setVisibility(need != null && Boolean.TRUE.equals(need.getValue()) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // The button stays enabled unless enable holds false, so an unset value or a missing
            // view model leaves it clickable. 0xc0 is bit 6 plus the view model bit.
            btnCode.setEnabled(enable == null || !Boolean.FALSE.equals(enable.getValue()));
        }
        // Only invalidateAll sets 0x100, so the title and watchers are installed on the first pass
        // and after each full invalidation, not on every change.
        if ((dirtyFlags & 0x100L) != 0) {
            appBar.setTitle(getRoot().getContext().getString(R.string.bind_phone));
            for (int i = 0; i < 4; i++) {
                // Only the four input fields get inverse watchers; the button text flows one way.
                TextViewBindingAdapter.setTextWatcher(texts[i], null, null, null, inverse(texts[i], fields[i]));
            }
        }
        // Runs the title bar's pending bindings after this binding's own, since it is a contained
        // binding.
        executeBindingsOn(appBar);
    }
}
