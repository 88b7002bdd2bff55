/*
 * Concrete binding for the account app-bar layout, which unpacks a root LinearLayout, an icon and
 * a title text and keeps one title variable. On a full rebind it applies window-inset padding to
 * the root and attaches a click listener to the icon. Clicks pass through a generated
 * ClickCallback into _internalCallbackOnClick.
 */
package com.briverex.ticker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TitleBarBinding extends LayoutAccountAppbarBinding implements com.briverex.ticker.generated.callback.ClickCallback.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Built once in the constructor with source id 1 and reused, so each full rebind attaches the
     * same listener object.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public TitleBarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    /**
     * Local field count 0: the only variable is a plain String, so nothing is observed and
     * onFieldChange returns false.
     */
    private TitleBarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout.setTag(null);
        this.iconImage.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so the first executeBindings pass has a listener to attach.
        mCallback1 = new com.briverex.ticker.generated.callback.ClickCallback(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is in both masks tested in executeBindings, so this one bit refreshes
                // padding, listener and title.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (48 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = this.title;
        // Inset padding, with only the second of its four flags true, and the listener depend on
        // no variable; with only 0x1 set, 0x1 & 0x2 is 0 and a title change skips them.
        if ((dirtyFlags & 0x2L) != 0) {
            com.briverex.ticker.util.ext.WindowInsetsExtKt.setPaddingSystemWindowInsets(this.rootLayout, false, true, false, false);
            this.iconImage.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
    }

    // Closes the top activity when the icon is clicked.
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() != null) {
            com.blankj.utilcode.util.ActivityUtils.getTopActivity().finish();
        }
    }
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): full rebind
    flag mapping end*/
}
