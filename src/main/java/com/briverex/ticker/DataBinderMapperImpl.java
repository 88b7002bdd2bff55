package com.briverex.ticker;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.briverex.ticker.databinding.ActivityBindPhoneBindingImpl;
import com.briverex.ticker.databinding.ActivityPremiumBindingImpl;
import com.briverex.ticker.databinding.TitleBarBinding;
import com.briverex.ticker.databinding.WidgetStyleSettingsBinding;
import com.briverex.ticker.databinding.ProgressStyleDialogBindingImpl;
import com.briverex.ticker.databinding.AlphaSeekBarBinding;
import com.briverex.ticker.databinding.ColorSettingBinding;
import com.briverex.ticker.databinding.ItemSettingsSeekbarBinding;
import com.briverex.ticker.databinding.ItemFillBinding;
import com.briverex.ticker.databinding.ItemGradientBinding;
import com.briverex.ticker.databinding.ItemLayoutStyleBinding;
import com.briverex.ticker.databinding.FocusDetailBinding;
import com.briverex.ticker.databinding.LayoutFocusDataCardBinding;
import com.briverex.ticker.databinding.BarChartBindingImpl;
import com.briverex.ticker.databinding.ItemFoucusHistoryBinding;
import com.briverex.ticker.databinding.ItemOverlapMomentBinding;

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
    if (layoutId == R.layout.activity_bind_phone) {
      if ("layout/activity_bind_phone_0".equals(tag)) {
        return new ActivityBindPhoneBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for activity_bind_phone is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.layout_account_appbar) {
      if ("layout/layout_account_appbar_0".equals(tag)) {
        return new TitleBarBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for layout_account_appbar is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.activity_widget_settings) {
      if ("layout/activity_widget_settings_0".equals(tag)) {
        return new WidgetStyleSettingsBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for activity_widget_settings is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.activity_widget_progress_settings) {
      if ("layout/activity_widget_progress_settings_0".equals(tag)) {
        return new ProgressStyleDialogBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for activity_widget_progress_settings is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.item_settings_alpha) {
      if ("layout/item_settings_alpha_0".equals(tag)) {
        return new AlphaSeekBarBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for item_settings_alpha is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.item_settings_color) {
      if ("layout/item_settings_color_0".equals(tag)) {
        return new ColorSettingBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for item_settings_color is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.item_settings_seekbar) {
      if ("layout/item_settings_seekbar_0".equals(tag)) {
        return new ItemSettingsSeekbarBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for item_settings_seekbar is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.item_settings_default) {
      if ("layout/item_settings_default_0".equals(tag)) {
        return new ItemFillBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for item_settings_default is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.item_settings_switch) {
      if ("layout/item_settings_switch_0".equals(tag)) {
        return new ItemGradientBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for item_settings_switch is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.item_layout_style) {
      if ("layout/item_layout_style_0".equals(tag)) {
        return new ItemLayoutStyleBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for item_layout_style is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.activity_focus) {
      if ("layout/activity_focus_0".equals(tag)) {
        return new FocusDetailBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for activity_focus is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.layout_focus_data_card) {
      if ("layout/layout_focus_data_card_0".equals(tag)) {
        return new LayoutFocusDataCardBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for layout_focus_data_card is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.fragment_statistics) {
      if ("layout/fragment_statistics_0".equals(tag)) {
        return new BarChartBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_statistics is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.item_foucus_history) {
      if ("layout/item_foucus_history_0".equals(tag)) {
        return new ItemFoucusHistoryBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for item_foucus_history is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.item_overlap_moment) {
      if ("layout/item_overlap_moment_0".equals(tag)) {
        return new ItemOverlapMomentBinding(component, view);
      }
      throw new IllegalArgumentException("The tag for item_overlap_moment is invalid. Received: " + tag);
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
    if ("layout/activity_bind_phone_0".equals(tag)) {
      return R.layout.activity_bind_phone;
    }
    if ("layout/layout_account_appbar_0".equals(tag)) {
      return R.layout.layout_account_appbar;
    }
    if ("layout/activity_widget_settings_0".equals(tag)) {
      return R.layout.activity_widget_settings;
    }
    if ("layout/activity_widget_progress_settings_0".equals(tag)) {
      return R.layout.activity_widget_progress_settings;
    }
    if ("layout/item_settings_alpha_0".equals(tag)) {
      return R.layout.item_settings_alpha;
    }
    if ("layout/item_settings_color_0".equals(tag)) {
      return R.layout.item_settings_color;
    }
    if ("layout/item_settings_seekbar_0".equals(tag)) {
      return R.layout.item_settings_seekbar;
    }
    if ("layout/item_settings_default_0".equals(tag)) {
      return R.layout.item_settings_default;
    }
    if ("layout/item_settings_switch_0".equals(tag)) {
      return R.layout.item_settings_switch;
    }
    if ("layout/item_layout_style_0".equals(tag)) {
      return R.layout.item_layout_style;
    }
    if ("layout/activity_focus_0".equals(tag)) {
      return R.layout.activity_focus;
    }
    if ("layout/layout_focus_data_card_0".equals(tag)) {
      return R.layout.layout_focus_data_card;
    }
    if ("layout/fragment_statistics_0".equals(tag)) {
      return R.layout.fragment_statistics;
    }
    if ("layout/item_foucus_history_0".equals(tag)) {
      return R.layout.item_foucus_history;
    }
    if ("layout/item_overlap_moment_0".equals(tag)) {
      return R.layout.item_overlap_moment;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
