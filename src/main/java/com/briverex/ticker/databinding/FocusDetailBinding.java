/*
 * Concrete binding for the focus detail screen. It unpacks 21 mapped views and three included
 * data-card bindings, then watches a Moment, a FocusItem's LiveData of FocusMode, and that
 * FocusMode itself. Each change is recorded as a bit in mDirtyFlags. executeBindings snapshots the
 * mask, derives only the strings whose bits are set, writes them to text views and cards, then
 * runs the cards' own bindings. invalidateAll, hasPendingBindings and setLifecycleOwner fan out to
 * the three cards so they stay in step.
 */
package com.briverex.ticker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

public class FocusDetailBinding extends ActivityFocusBinding  {

    /**
     * Sized 21 to match the bindings array filled by mapBindings, indices 0 to 20.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(21);
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Index 4 is the LinearLayout that hosts three includes of the same data-card layout,
        // placed at binding indices 5, 6 and 7.
        sIncludes.setIncludes(4, 
            new String[] {"layout_focus_data_card", "layout_focus_data_card", "layout_focus_data_card"},
            new int[] {5,6,7},
            new int[] {R.layout.layout_focus_data_card,R.layout.layout_focus_data_card,R.layout.layout_focus_data_card});
        // Views with ids but no expressions take indices 8 to 20, after the bound views 0 to 4 and
        // the includes 5 to 7.
        sViewsWithIds.put(R.id.iv_album, 8);
        sViewsWithIds.put(R.id.fab, 9);
        sViewsWithIds.put(R.id.appbar, 10);
        sViewsWithIds.put(com.example.countdown.R.id.btn_back, 11);
        sViewsWithIds.put(R.id.btn_edit, 12);
        sViewsWithIds.put(R.id.btn_share, 13);
        sViewsWithIds.put(R.id.container, 14);
        sViewsWithIds.put(R.id.tv_usage_chart_val, 15);
        sViewsWithIds.put(R.id.chart, 16);
        sViewsWithIds.put(R.id.layout_data, 17);
        sViewsWithIds.put(R.id.tv_statistics, 18);
        sViewsWithIds.put(R.id.magic_indicator, 19);
        sViewsWithIds.put(R.id.chart_pager, 20);
    }
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    /**
     * The include at index 6 is not a field of the parent class, so this binding keeps its own
     * reference and sets that card's title, unit and value itself.
     */
    @Nullable
    private final com.briverex.ticker.databinding.LayoutFocusDataCardBinding mboundView41;

    public FocusDetailBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private FocusDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local fields are reserved, slots 0 to 5, matching the cases handled in
        // onFieldChange.
        super(bindingComponent, root, 6
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (com.briverex.ticker.databinding.LayoutFocusDataCardBinding) bindings[7]
            , (android.widget.ImageView) bindings[13]
            , (com.briverex.ticker.ui.TimeUsageChartView) bindings[16]
            , (androidx.viewpager2.widget.ViewPager2) bindings[20]
            , (android.widget.LinearLayout) bindings[14]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (com.briverex.ticker.databinding.LayoutFocusDataCardBinding) bindings[5]
            , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[19]
            , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[0]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            );
        // setContainedBinding links each included card to this binding so that a rebind requested
        // by the card is routed through this parent.
        setContainedBinding(this.defaultItem);
        this.categoryItem.setTag(null);
        setContainedBinding(this.timeItem);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (com.briverex.ticker.databinding.LayoutFocusDataCardBinding) bindings[6];
        setContainedBinding(this.mboundView41);

        this.motionLayout.setTag(null);
        setRootTag(root);
        // The card references are assigned above, so invalidateAll can safely reach all three of
        // them here.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
        }
        if (timeItem.hasPendingBindings()) {
            return true;
        }
        if (mboundView41.hasPendingBindings()) {
            return true;
        }
        if (defaultItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x8000 is enough: every mask tested in executeBindings contains
                // that bit, so each view and card is refreshed on the next pass.
                mDirtyFlags = 0x8000L;
        }
        timeItem.invalidateAll();
        mboundView41.invalidateAll();
        defaultItem.invalidateAll();
        requestRebind();
    }

    // Bit 0x8000 requests a full rebind.
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Routes a change from registered slot localFieldId to its handler; fieldId 0 means the whole
     * object changed and other ids single out one property, and a handler returns true only when
     * it set a bit, which lets ViewDataBinding schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMoment((com.briverex.ticker.bean.Moment) object, fieldId);
            case 1 :
                return onChangeChartCard((com.briverex.ticker.databinding.LayoutFocusDataCardBinding) object, fieldId);
            case 2 :
                return onChangeFocusLiveData((androidx.lifecycle.MutableLiveData<com.briverex.ticker.ui.focus.FocusItem.FocusMode>) object, fieldId);
            case 3 :
                return onChangeFocusItem((com.briverex.ticker.ui.focus.FocusItem.FocusMode) object, fieldId);
            case 4 :
                return onChangeDataCard((com.briverex.ticker.databinding.LayoutFocusDataCardBinding) object, fieldId);
            case 5 :
                return onChangeFocusStats((com.briverex.ticker.ui.focus.FocusItem.FocusMode) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChartCard(com.briverex.ticker.databinding.LayoutFocusDataCardBinding ChartCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reached when the FocusItem's LiveData emits; bit 0x4 is in mask 0xf08c, so the mode value is
     * read again and its registration refreshed.
     */
    private boolean onChangeFocusLiveData(androidx.lifecycle.MutableLiveData<com.briverex.ticker.ui.focus.FocusItem.FocusMode> FocusLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataCard(com.briverex.ticker.databinding.LayoutFocusDataCardBinding DataCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFocusStats(com.briverex.ticker.ui.focus.FocusItem.FocusMode FocusStats, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 0 marks the whole Moment (0x1), which every Moment mask includes; fields 31 and 32 set
     * 0x400 and 0x800, which only the name mask 0x8401 and the note mask 0x8801 respectively
     * contain.
     */
    private boolean onChangeMoment(com.briverex.ticker.bean.Moment Moment, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 0 sets 0x8, found in all three FocusMode masks; fields 51, 49 and 50 set 0x1000,
     * 0x2000 and 0x4000, which appear only in the total-time, insist-days and total-count masks.
     */
    private boolean onChangeFocusItem(com.briverex.ticker.ui.focus.FocusItem.FocusMode FocusItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 50) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        timeItem.setLifecycleOwner(lifecycleOwner);
        mboundView41.setLifecycleOwner(lifecycleOwner);
        defaultItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setMoment(@Nullable com.briverex.ticker.bean.Moment Moment) {
        updateRegistration(0, Moment);
        this.moment = Moment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (46 == variableId) {
            setAlphaValue((java.lang.Integer) variable);
        }
        else if (30 == variableId) {
            setMoment((com.briverex.ticker.bean.Moment) variable);
        }
        else if (57 == variableId) {
            setFocusItem((com.briverex.ticker.ui.focus.FocusItem) variable);
        }
        else if (8 == variableId) {
            setEnabled((java.lang.Boolean) variable);
        }
        else if (2 == variableId) {
            setFocusMode((com.briverex.ticker.ui.focus.FocusItem.FocusMode) variable);
        }
        else if (16 == variableId) {
            setIntervalValue((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFocusMode(@Nullable com.briverex.ticker.ui.focus.FocusItem.FocusMode FocusMode) {
        this.focusMode = FocusMode;
    }
    @Override
    public void setEnabled(@Nullable java.lang.Boolean Enabled) {
        this.enabled = Enabled;
    }
    @Override
    public void setIntervalValue(@Nullable java.lang.Integer IntervalValue) {
        this.intervalValue = IntervalValue;
    }
    @Override
    public void setAlphaValue(@Nullable java.lang.Integer AlphaValue) {
        this.alphaValue = AlphaValue;
    }
    @Override
    public void setFocusItem(@Nullable com.briverex.ticker.ui.focus.FocusItem FocusItem) {
        this.focusItem = FocusItem;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        // The mask is read and cleared under the lock so bits set while this pass runs trigger a
        // further rebind rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.briverex.ticker.bean.Moment moment = this.moment;
        com.briverex.ticker.ui.focus.FocusItem focusItem = this.focusItem;
        java.lang.String focusModeTotalCount = null;
        java.lang.String momentNote = null;
        androidx.lifecycle.MutableLiveData<com.briverex.ticker.ui.focus.FocusItem.FocusMode> focusModeLiveData = null;
        java.lang.String momentName = null;
        java.lang.String focusModeTotalTime = null;
        com.briverex.ticker.ui.focus.FocusItem.FocusMode focusModeValue = null;
        java.lang.String focusModeInsistDays = null;

        // Example: a Moment change with field id 31 leaves flags 0x400; 0x400 & 0x8c01 enters this
        // block and 0x400 & 0x8401 fetches the name, while 0x400 & 0x8801 is 0, so the note stays
        // null and its view is not written below.
        if ((dirtyFlags & 0x8c01L) != 0) {
            if ((dirtyFlags & 0x8801L) != 0) {
                if (moment != null) {
                    momentNote = moment.getNote();
                }
            }
            if ((dirtyFlags & 0x8401L) != 0) {
                if (moment != null) {
                    momentName = moment.getName();
                }
            }
        }
        // When any FocusItem or FocusMode bit is set, the LiveData and its current value are
        // fetched and both registrations refreshed even if only one string is used; a null item or
        // an unset LiveData leaves focusModeValue and all three strings null.
        if ((dirtyFlags & 0xf08cL) != 0) {

                if (focusItem != null) {
                    focusModeLiveData = focusItem.getFocusMode();
                }
                // Registering a null LiveData drops the observer held in slot 2, so a previous
                // item's LiveData stops triggering rebinds.
                updateLiveDataRegistration(2, focusModeLiveData);

                if (focusModeLiveData != null) {
                    focusModeValue = focusModeLiveData.getValue();
                }
                updateRegistration(3, focusModeValue);

                if ((dirtyFlags & 0xc08cL) != 0) {
                    if (focusModeValue != null) {
                        focusModeTotalCount = focusModeValue.getTotalCount();
                    }
                }
                if ((dirtyFlags & 0x908cL) != 0) {
                    if (focusModeValue != null) {
                        focusModeTotalTime = focusModeValue.getTotalTime();
                    }
                }
                if ((dirtyFlags & 0xa08cL) != 0) {
                    if (focusModeValue != null) {
                        focusModeInsistDays = focusModeValue.getInsistDays();
                    }
                }
        }
        // Titles and units come from string resources and depend on no variable, so they are
        // written only on a full rebind.
        if ((dirtyFlags & 0x8000L) != 0) {

            this.defaultItem.setTitle(getRoot().getResources().getString(R.string.total_record));
            this.defaultItem.setUnit(getRoot().getResources().getString(R.string.unit_pcs));
            this.timeItem.setTitle(getRoot().getResources().getString(R.string.total_time));
            this.timeItem.setUnit(getRoot().getResources().getString(R.string.unit_h));
            this.mboundView41.setTitle(getRoot().getResources().getString(R.string.insist_days));
            this.mboundView41.setUnit(getRoot().getResources().getString(R.string.unit_day));
        }
        if ((dirtyFlags & 0xc08cL) != 0) {

            this.defaultItem.setValue(focusModeTotalCount);
        }
        if ((dirtyFlags & 0x8001L) != 0) {

            // Runs on whole-Moment or full rebinds only, not on the single-property bits 0x400 or
            // 0x800.
            adapters.BindingAdapters.setMomentImage(this.categoryItem, moment);
        }
        if ((dirtyFlags & 0x908cL) != 0) {

            this.timeItem.setValue(focusModeTotalTime);
        }
        if ((dirtyFlags & 0x8401L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, momentName);
        }
        if ((dirtyFlags & 0x8801L) != 0) {

            adapters.BindingAdapters.setNote(this.mboundView3, momentNote);
        }
        if ((dirtyFlags & 0xa08cL) != 0) {

            this.mboundView41.setValue(focusModeInsistDays);
        }
        // Runs each card's pending bindings after its title, unit and value were set above, so the
        // cards show the new values within this same pass.
        executeBindingsOn(timeItem);
        executeBindingsOn(mboundView41);
        executeBindingsOn(defaultItem);
    }
}
