/*
 * Binds a Moment to the item_moment_progress_expand layout: a card with a countdown view, a
 * KenBurnsView background, a circular percent progress bar, a swipe layout and four text views.
 * Static factories either inflate the layout or bind an inflated view. Overloads without a
 * component use DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that
 * take one. The current Moment is kept in the @Bindable field mMoment. Only the abstract
 * setMoment, implemented by the concrete binding, can push it to the views.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.rtugeek.percentprogressbar.CircularPercentProgressBar;
import com.briverex.ticker.R;
import com.briverex.ticker.bean.Moment;
import com.briverex.ticker.ui.StateEasySwipeLayout;
import com.briverex.ticker.ui.text.CountdownView;

/**
 * Abstract; callers receive the concrete subclass from the static factories.
 */
public abstract class ItemMomentProgressExpandBinding extends ViewDataBinding {
  @NonNull
  public final CardView card;

  @NonNull
  public final CountdownView countdown;

  @NonNull
  public final ImageView image1;

  /**
   * A KenBurnsView, which is an ImageView that animates pan and zoom over its image.
   */
  @NonNull
  public final KenBurnsView background;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CircularPercentProgressBar progressBar;

  @NonNull
  public final StateEasySwipeLayout swipeLayout;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  /**
   * Null until the subclass's setMoment stores a value; this class never assigns it.
   */
  @Bindable
  protected Moment mMoment;

  /**
   * Copies the twelve view references in declaration order after the base constructor stores the
   * component, root and field count.
   */
  protected ItemMomentProgressExpandBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView card, CountdownView countdown, ImageView image1,
      KenBurnsView background, ImageView image2, LinearLayout container,
      CircularPercentProgressBar progressBar, StateEasySwipeLayout swipeLayout, TextView text1,
      TextView text2, TextView text3, TextView text4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
    this.countdown = countdown;
    this.image1 = image1;
    this.background = background;
    this.image2 = image2;
    this.container = container;
    this.progressBar = progressBar;
    this.swipeLayout = swipeLayout;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
  }

  public static ItemMomentProgressExpandBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentProgressExpandBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The unqualified bind resolves to ViewDataBinding's inherited three-argument bind, because no
    // bind declared here takes three parameters. The cast assumes the view came from
    // item_moment_progress_expand.
    return (ItemMomentProgressExpandBinding) bind(component, view, R.layout.item_moment_progress_expand);
  }

  @NonNull
  public static ItemMomentProgressExpandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMomentProgressExpandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; with attachToRoot false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMomentProgressExpandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentProgressExpandBinding>inflateInternal(inflater, R.layout.item_moment_progress_expand, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemMomentProgressExpandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the result is detached and has no parent layout params.
    return ViewDataBinding.<ItemMomentProgressExpandBinding>inflateInternal(inflater, R.layout.item_moment_progress_expand, null, false, component);
  }

  /**
   * Nullable, so passing null is allowed. Its effect on the countdown and progress views depends
   * on the implementing subclass.
   */
  public abstract void setMoment(@Nullable Moment moment);

  @Nullable
  public Moment getMoment() {
    return mMoment;
  }
}
