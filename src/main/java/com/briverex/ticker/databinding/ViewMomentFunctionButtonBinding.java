/*
 * Exposes three icons and a label from the view_moment_function_button layout, and declares seven
 * @Bindable variables (text, visibility, enabled state, icon resource id, colour resource, index,
 * checked). Static factories inflate the layout or bind an inflated view; the overloads without a
 * component argument use DataBindingUtil.getDefaultComponent(). Each variable has an abstract
 * setter for the concrete binding to implement and a concrete getter that returns the backing
 * field. This class never writes those fields.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briverex.ticker.R;

/**
 * Abstract; the static factories return the subclass that implements the seven setters.
 */
public abstract class ViewMomentFunctionButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final TextView label;

  /**
   * The variables are boxed types, so each can be null, and each stays null until the subclass's
   * setter stores a value.
   */
  @Bindable
  protected String mText;

  @Bindable
  protected Boolean mVisible;

  @Bindable
  protected Boolean mEnabled;

  @Bindable
  protected Integer mIconResId;

  @Bindable
  protected Integer mIndex;

  @Bindable
  protected Boolean mChecked;

  @Bindable
  protected Integer mColorRes;

  /**
   * Stores the four view references after the base class records the component, root and local
   * field count.
   */
  protected ViewMomentFunctionButtonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView icon1, ImageView icon2, ImageView icon3, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.label = label;
  }

  public static ViewMomentFunctionButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMomentFunctionButtonBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The unqualified bind here is ViewDataBinding's inherited three-argument bind, since neither
    // bind declared in this class takes three parameters.
    return (ViewMomentFunctionButtonBinding) bind(component, view, R.layout.view_moment_function_button);
  }

  @NonNull
  public static ViewMomentFunctionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewMomentFunctionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false, the caller adds the view to a parent
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewMomentFunctionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewMomentFunctionButtonBinding>inflateInternal(inflater, R.layout.view_moment_function_button, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ViewMomentFunctionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false give a detached root with no parent layout params.
    return ViewDataBinding.<ViewMomentFunctionButtonBinding>inflateInternal(inflater, R.layout.view_moment_function_button, null, false, component);
  }

  /**
   * All seven setters take nullable boxed values, so callers may pass null. How null shows on
   * screen is up to the implementing subclass.
   */
  public abstract void setText(@Nullable String text);

  public abstract void setEnabled(@Nullable Boolean enabled);

  public abstract void setVisible(@Nullable Boolean visible);

  public abstract void setIconResId(@Nullable Integer iconResId);

  public abstract void setColorRes(@Nullable Integer colorRes);

  public abstract void setIndex(@Nullable Integer index);

  public abstract void setChecked(@Nullable Boolean checked);

  @Nullable
  public String getText() {
    return mText;
  }

  @Nullable
  public Boolean getVisible() {
    return mVisible;
  }

  @Nullable
  public Boolean getEnabled() {
    return mEnabled;
  }

  @Nullable
  public Integer getIconResId() {
    return mIconResId;
  }

  @Nullable
  public Integer getIndex() {
    return mIndex;
  }

  @Nullable
  public Boolean getChecked() {
    return mChecked;
  }

  @Nullable
  public Integer getColorRes() {
    return mColorRes;
  }
}
