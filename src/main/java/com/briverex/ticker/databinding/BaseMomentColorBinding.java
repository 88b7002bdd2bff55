/*
 * Declares five colour swatches, their container and two bindable inputs, the page colours and an
 * opacity value, for a concrete subclass to apply. The constructor only stores the views passed
 * in.
 */
package com.briverex.ticker.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.briverex.ticker.ui.moment.MomentColors;

/** Binding for the moment_color layout: five swatches in the page's colours. */
public abstract class BaseMomentColorBinding extends ViewDataBinding {
  /**
   * The fields and parameters run 1, 5, 2, 4, 3, so a caller passing views by position must follow
   * that order, not the numbering.
   */
  @NonNull
  public final ImageView imgColor1;
  @NonNull
  public final ImageView imgColor5;
  @NonNull
  public final ImageView imgColor2;
  @NonNull
  public final ImageView imgColor4;
  @NonNull
  public final ImageView imgColor3;
  @NonNull
  public final ConstraintLayout layoutColors;

  @Bindable
  protected MomentColors mMomentColors;
  /**
   * Boxed, so it stays null until an opacity is set.
   */
  @Bindable
  protected Integer mOpacityValue;

  protected BaseMomentColorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgColor1, ImageView imgColor5, ImageView imgColor2, ImageView imgColor4,
      ImageView imgColor3, ConstraintLayout layoutColors) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgColor1 = imgColor1;
    this.imgColor5 = imgColor5;
    this.imgColor2 = imgColor2;
    this.imgColor4 = imgColor4;
    this.imgColor3 = imgColor3;
    this.layoutColors = layoutColors;
  }

  /**
   * FragmentMomentFunctionsBinding calls this with its own view model on each pass where its flags
   * mark the colours as changed.
   */
  public abstract void setMomentColors(@Nullable MomentColors momentColors);

  public abstract void setOpacityValue(@Nullable Integer opacityValue);
}
