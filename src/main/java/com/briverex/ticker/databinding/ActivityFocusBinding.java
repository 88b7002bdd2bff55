/*
 * Provides the typed binding for the activity_focus layout. The static bind and inflate factories
 * pass that layout id to ViewDataBinding and cast what comes back to this type, using
 * DataBindingUtil's default component when the caller gives none. Six @Bindable fields are
 * protected, so a concrete binding can write them through the abstract setters, and the getters
 * here only read them back. The final fields hold view references and two included card bindings;
 * the constructor assigns them once and they are never reassigned.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.briverex.ticker.R;
import com.briverex.ticker.bean.Moment;
import com.briverex.ticker.ui.TimeUsageChartView;
import com.briverex.ticker.ui.focus.FocusItem;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class ActivityFocusBinding extends ViewDataBinding {

  /**
   * Binds a view tree that is already inflated. It is the same as calling the two-argument form
   * with the default component.
   */
  public static ActivityFocusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFocusBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to build for the view. The cast only
    // succeeds if that binding is a subclass of this type.
    return (ActivityFocusBinding) ViewDataBinding.bind(component, view, R.layout.activity_focus);
  }

  @NonNull
  public static ActivityFocusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFocusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root argument supplies layout params for the inflated view, and attachToRoot set to true
    // also adds the view to root. Passing a null root with false behaves like the one-argument
    // inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFocusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityFocusBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_focus, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityFocusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false, the same arguments the one-argument overload leads to.
    return (ActivityFocusBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_focus, null, false, component);
  }

  public abstract void setMoment(@Nullable Moment moment);

  public abstract void setFocusMode(@Nullable FocusItem.FocusMode focusMode);

  public abstract void setEnabled(@Nullable Boolean enabled);

  public abstract void setIntervalValue(@Nullable Integer intervalValue);

  public abstract void setAlphaValue(@Nullable Integer alphaValue);

  public abstract void setFocusItem(@Nullable FocusItem focusItem);

  @Nullable
  public FocusItem.FocusMode getFocusMode() {
    return focusMode;
  }

  @Nullable
  public Boolean getEnabled() {
    return enabled;
  }

  @Nullable
  public Integer getIntervalValue() {
    return intervalValue;
  }

  @Nullable
  public Moment getMoment() {
    return moment;
  }

  @Nullable
  public Integer getAlphaValue() {
    return alphaValue;
  }

  @Nullable
  public FocusItem getFocusItem() {
    return focusItem;
  }

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView backIcon;

  /**
   * The field is protected rather than private so a concrete binding can store the value that
   * getFocusMode reads.
   */
  @Bindable
  protected FocusItem.FocusMode focusMode;

  /**
   * defaultItem and timeItem are bindings of included card layouts, not plain views. Their inner
   * views are reached through these bindings.
   */
  @NonNull
  public final ItemFocusCardBinding defaultItem;

  @NonNull
  public final ImageView bulbIcon;

  @NonNull
  public final ImageView alphaItem;

  @Bindable
  protected Integer intervalValue;

  @Bindable
  protected Moment moment;

  @NonNull
  public final TimeUsageChartView usageChart;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout customItem;

  @Bindable
  protected Boolean enabled;

  @NonNull
  public final FloatingActionButton refreshButton;

  /**
   * textColorItem is typed only as View, so code that needs a more specific widget must cast it.
   */
  @NonNull
  public final View textColorItem;

  @NonNull
  public final ImageView categoryItem;

  @Bindable
  protected Integer alphaValue;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ItemFocusCardBinding timeItem;

  @NonNull
  public final MagicIndicator tabIndicator;

  @NonNull
  public final MotionLayout motionLayout;

  @Bindable
  protected FocusItem focusItem;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tipText;

  /**
   * The parameters arrive in a different order from the assignments below. Callers must follow the
   * parameter order, for example bulbIcon comes before defaultItem.
   */
  protected ActivityFocusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView backIcon, ImageView bulbIcon, ItemFocusCardBinding defaultItem,
      ImageView alphaItem, TimeUsageChartView usageChart, ViewPager2 viewPager,
      LinearLayout customItem, FloatingActionButton refreshButton, View textColorItem,
      ImageView categoryItem, ConstraintLayout contentLayout, ItemFocusCardBinding timeItem,
      MagicIndicator tabIndicator, MotionLayout motionLayout, TextView titleText, TextView tipText) {
    // ViewDataBinding is told how many observable local fields the concrete binding tracks, and it
    // sizes its listener slots from that count.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backIcon = backIcon;
    this.defaultItem = defaultItem;
    this.bulbIcon = bulbIcon;
    this.alphaItem = alphaItem;
    this.usageChart = usageChart;
    this.viewPager = viewPager;
    this.customItem = customItem;
    this.refreshButton = refreshButton;
    this.textColorItem = textColorItem;
    this.categoryItem = categoryItem;
    this.contentLayout = contentLayout;
    this.timeItem = timeItem;
    this.tabIndicator = tabIndicator;
    this.motionLayout = motionLayout;
    this.titleText = titleText;
    this.tipText = tipText;
  }
}
