package com.briverex.ticker;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.briverex.ticker.databinding.ActivityPremiumBindingImpl;

/** Maps the app's data-binding layouts (by their root tag) to their binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (layoutId == R.layout.activity_premium) {
      if ("layout/activity_premium_0".equals(tag)) {
        return new ActivityPremiumBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for activity_premium is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/activity_premium_0".equals(tag)) {
      return R.layout.activity_premium;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
