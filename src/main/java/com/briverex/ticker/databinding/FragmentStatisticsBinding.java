/*
 * Wraps the fragment_statistics layout and exposes its single named view, an MPAndroidChart
 * BarChart, with no layout variables to bind. Callers inflate or bind it, then configure and fill
 * barChart directly.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.BarChart;
import com.briverex.ticker.R;

public abstract class FragmentStatisticsBinding extends ViewDataBinding {
    @NonNull
    public final BarChart barChart;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged, and barChart stays fixed for the life of
     * the binding.
     */
    protected FragmentStatisticsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        BarChart barChart) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barChart = barChart;
    }

    /**
     * With attachToRoot false, root is used only for layout params, and the caller must add the
     * returned root view itself.
     */
    @NonNull
    public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentStatisticsBinding>inflateInternal(inflater, R.layout.fragment_statistics, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * component is handed to inflateInternal as the binding component; null means none.
     */
    @Deprecated
    @NonNull
    public static FragmentStatisticsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentStatisticsBinding>inflateInternal(inflater, R.layout.fragment_statistics, null, false, component);
    }

    public static FragmentStatisticsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts the result of ViewDataBinding.bind for the fragment_statistics layout id to this type.
     */
    @Deprecated
    public static FragmentStatisticsBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (FragmentStatisticsBinding)bind(component, view, R.layout.fragment_statistics);
    }
}
