/*
 * Holds the root layout and four fragment containers of a moment's page, and offers a static
 * inflate that builds the binding for R.layout.card_container. The constructor stores the views it
 * is given. inflate hands the layout to the data-binding library with the default component, and
 * the library picks the binding class registered for that layout.
 */
package com.briverex.ticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import com.briverex.ticker.R;

/** Binding for the card_container layout: a moment's page, one container for each of its parts. */
public abstract class CardContainerBindingBase extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView cardContainer;

  @NonNull
  public final FragmentContainerView containerBg;

  @NonNull
  public final FragmentContainerView containerMenu;

  @NonNull
  public final FragmentContainerView functionsContainer;

  @NonNull
  public final ConstraintLayout rootLayout;

  protected CardContainerBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView cardContainer, FragmentContainerView containerBg,
      FragmentContainerView containerMenu, FragmentContainerView functionsContainer,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.containerBg = containerBg;
    this.containerMenu = containerMenu;
    this.functionsContainer = functionsContainer;
    this.rootLayout = rootLayout;
  }

  /**
   * The declared result is CardContainerBinding, not this class; inflateInternal's generic result
   * is inferred to that type. attachToRoot decides whether the inflated view is added to root.
   */
  @NonNull
  public static CardContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.card_container, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
