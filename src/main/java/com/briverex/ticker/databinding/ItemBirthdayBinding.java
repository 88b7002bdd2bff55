/*
 * Binds a Moment to the item_birthday row layout and exposes its views, including a swipe layout,
 * an avatar and a MomentTextView, as final fields. Factories inflate the layout or bind a view
 * already inflated from it. The component-free overloads use
 * DataBindingUtil.getDefaultComponent(). The Moment shown by the row is held in the @Bindable
 * field mMoment; setMoment is abstract, so the concrete binding decides how a new Moment reaches
 * the views.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.briverex.ticker.R;
import com.briverex.ticker.bean.Moment;
import com.briverex.ticker.ui.StateEasySwipeLayout;
import com.briverex.ticker.ui.text.MomentTextView;

/**
 * Abstract: the static factories return the concrete subclass that implements setMoment.
 */
public abstract class ItemBirthdayBinding extends ViewDataBinding {
  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The swipe layout wraps the row, and its state handling belongs to StateEasySwipeLayout, not to
   * this binding.
   */
  @NonNull
  public final StateEasySwipeLayout swipeLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final MomentTextView momentText;

  @NonNull
  public final TextView date;

  /**
   * Starts null, and nothing in this class writes it; it changes only through the subclass's
   * setMoment.
   */
  @Bindable
  protected Moment mMoment;

  /**
   * Eleven views arrive in a fixed order and are copied to their fields. The base class receives
   * the component, root and local field count.
   */
  protected ItemBirthdayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView card, ImageView image1, ImageView image2, ShapeableImageView avatar,
      LinearLayout container, ConstraintLayout rootLayout, StateEasySwipeLayout swipeLayout,
      TextView title, TextView subtitle, MomentTextView momentText, TextView date) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.image1 = image1;
    this.image2 = image2;
    this.avatar = avatar;
    this.container = container;
    this.rootLayout = rootLayout;
    this.swipeLayout = swipeLayout;
    this.title = title;
    this.subtitle = subtitle;
    this.momentText = momentText;
    this.date = date;
  }

  public static ItemBirthdayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBirthdayBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from item_birthday, since the result is cast to this type.
    return (ItemBirthdayBinding) ViewDataBinding.bind(component, view, R.layout.item_birthday);
  }

  @NonNull
  public static ItemBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For list rows, callers typically pass the RecyclerView as root with false so the row gets
    // the list's layout params without being attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBirthdayBinding>inflateInternal(inflater, R.layout.item_birthday, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and the given component.
    return ViewDataBinding.<ItemBirthdayBinding>inflateInternal(inflater, R.layout.item_birthday, null, false, component);
  }

  /**
   * Accepts null, so a row can be cleared. What changes on screen depends on the implementing
   * subclass.
   */
  public abstract void setMoment(@Nullable Moment moment);

  @Nullable
  public Moment getMoment() {
    return mMoment;
  }
}
