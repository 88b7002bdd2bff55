/*
 * Translates between layout resource ids and generated binding classes for the data-binding
 * runtime. getDataBinder takes an inflated root view and a layout id, checks that the root's tag
 * is "layout/<name>_0" for that layout, and constructs the matching binding. getLayoutId runs the
 * other way, from such a tag back to the layout id. Both methods must list the same layouts,
 * because a layout added to only one of them is either never bound or never recognised by its tag.
 * checked holds the tag test shared by the later branches of getDataBinder.
 */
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
import com.briverex.ticker.databinding.FragmentFontsBindingImpl;
import com.briverex.ticker.databinding.ImportDialogBindingImpl;
import com.briverex.ticker.databinding.PlayerPreviewBinding;
import com.briverex.ticker.databinding.FocusDetailBinding;
import com.briverex.ticker.databinding.LayoutFocusDataCardBinding;
import com.briverex.ticker.databinding.BarChartBindingImpl;
import com.briverex.ticker.databinding.ItemFoucusHistoryBinding;
import com.briverex.ticker.databinding.ItemOverlapMomentBinding;

/** Maps the app's data-binding layouts (by their root tag) to their binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Handles the single-root path. The branches run in order, and each one returns a binding,
   * throws on a wrong tag, or (for four layouts) falls through. A layout id that no branch knows
   * ends in null, which leaves the merged mapper free to ask its other mappers.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The tag is checked before the id, so a root without any tag fails here with a
    // RuntimeException, even for a layout id this mapper does not know.
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Example: activity_premium inflated with the root tag "layout/activity_premium_0" returns an
    // ActivityPremiumBindingImpl. The same layout id with any other tag throws an
    // IllegalArgumentException naming the tag received, and no later branch is tried.
    if (layoutId == R.layout.activity_premium) {
      // equals is called on the literal, so only a String tag can match; a tag object of another
      // type whose toString reads the same is still rejected.
      if ("layout/activity_premium_0".equals(tag)) {
        return new ActivityPremiumBindingImpl(component, view);
      }
      // Throwing here, instead of falling through, keeps a view inflated from a different layout
      // from being bound as this one.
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
        // layout_account_appbar is bound by TitleBarBinding. The class is chosen by this branch,
        // not derived from the layout's name, so renaming the layout means editing its tag strings
        // in both methods.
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
    // This layout and the next three (up to item_birthday) test the id and the tag in a single
    // condition, so a wrong tag does not throw. The branch is skipped, no later branch matches the
    // id, and the method returns null instead of failing.
    if (layoutId == R.layout.fragment_fonts && "layout/fragment_fonts_0".equals(tag)) {
      return new FragmentFontsBindingImpl(component, view);
    }
    if (layoutId == R.layout.item_import_from_contacts_card && "layout/item_import_from_contacts_card_0".equals(tag)) {
      return new ImportDialogBindingImpl(component, view);
    }
    if (layoutId == R.layout.dialog_tutorial && "layout/dialog_tutorial_0".equals(tag)) {
      return new PlayerPreviewBinding(component, view);
    }
    if (layoutId == R.layout.item_birthday && "layout/item_birthday_0".equals(tag)) {
      return new com.briverex.ticker.databinding.ItemBirthdayBindingImpl(component, view);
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
    // From here on, checked does the tag test and throws the same IllegalArgumentException message
    // as the inline branches above. On success it hands back the same view for the constructor.
    if (layoutId == R.layout.item_moment_progress_expand) {
      // checked runs while the constructor argument is evaluated, so the tag is still tested
      // before the binding is built.
      return new com.briverex.ticker.databinding.ItemMomentProgressExpandBindingImpl(component, checked(view, "item_moment_progress_expand"));
    }
    if (layoutId == R.layout.card_container) {
      return new com.briverex.ticker.databinding.CardContainerBinding(component, checked(view, "card_container"));
    }
    if (layoutId == R.layout.view_moment_function_button) {
      return new com.briverex.ticker.databinding.ViewMomentFunctionButtonBindingImpl(component, checked(view, "view_moment_function_button"));
    }
    if (layoutId == R.layout.moment_color) {
      return new com.briverex.ticker.databinding.MomentColorBinding(component, checked(view, "moment_color"));
    }
    if (layoutId == R.layout.fragment_moment_functions) {
      return new com.briverex.ticker.databinding.FragmentMomentFunctionsBinding(component, checked(view, "fragment_moment_functions"));
    }
    if (layoutId == R.layout.moment_video) {
      return new com.briverex.ticker.databinding.MomentVideoBinding(component, checked(view, "moment_video"));
    }
    if (layoutId == R.layout.dialog_reminder) {
      // dialog_reminder is bound by WheelDialogBindingImpl. The string given to checked must be
      // the layout's name, because the expected tag is built from it: passing any other name would
      // demand a tag that no real inflation carries, and every bind would throw.
      return new com.briverex.ticker.databinding.WheelDialogBindingImpl(component, checked(view, "dialog_reminder"));
    }
    if (layoutId == R.layout.moment_picker) {
      return new com.briverex.ticker.databinding.MomentPickerBinding(component, checked(view, "moment_picker"));
    }
    if (layoutId == R.layout.item_media) {
      return new com.briverex.ticker.databinding.ItemMediaBinding(component, checked(view, "item_media"));
    }
    if (layoutId == R.layout.activity_photo_viewer) {
      return new com.briverex.ticker.databinding.ActivityPhotoViewerBinding(component, checked(view, "activity_photo_viewer"));
    }
    if (layoutId == R.layout.item_text) {
      return new com.briverex.ticker.databinding.ItemTextBinding(component, checked(view, "item_text"));
    }
    if (layoutId == R.layout.fragment_share) {
      return new com.briverex.ticker.databinding.FragmentShareBinding(component, checked(view, "fragment_share"));
    }
    if (layoutId == R.layout.share_style) {
      return new com.briverex.ticker.databinding.ShareStyleBinding(component, checked(view, "share_style"));
    }
    // Reached for any layout id not listed above, and for the four combined-condition layouts when
    // their tag is wrong.
    return null;
  }

  /**
   * When a binding spans several root views, this answers null for every layout id, so none of the
   * layouts above is bound along this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * The reverse lookup, for when only a root tag is known. Example: the tag "layout/share_style_0"
   * gives R.layout.share_style.
   */
  @Override
  public int getLayoutId(String tag) {
    // Calling equals on the literal means a null tag simply matches nothing, instead of raising a
    // NullPointerException.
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
    if ("layout/fragment_fonts_0".equals(tag)) {
      return R.layout.fragment_fonts;
    }
    if ("layout/item_import_from_contacts_card_0".equals(tag)) {
      return R.layout.item_import_from_contacts_card;
    }
    if ("layout/dialog_tutorial_0".equals(tag)) {
      return R.layout.dialog_tutorial;
    }
    if ("layout/item_birthday_0".equals(tag)) {
      return R.layout.item_birthday;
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
    // The entries from here down pair with the checked branches of getDataBinder. If a tag is
    // missing here, this method answers 0 for a layout that getDataBinder can still bind.
    if ("layout/item_moment_progress_expand_0".equals(tag)) {
      return R.layout.item_moment_progress_expand;
    }
    if ("layout/card_container_0".equals(tag)) {
      return R.layout.card_container;
    }
    if ("layout/view_moment_function_button_0".equals(tag)) {
      return R.layout.view_moment_function_button;
    }
    if ("layout/moment_color_0".equals(tag)) {
      return R.layout.moment_color;
    }
    if ("layout/fragment_moment_functions_0".equals(tag)) {
      return R.layout.fragment_moment_functions;
    }
    if ("layout/moment_video_0".equals(tag)) {
      return R.layout.moment_video;
    }
    if ("layout/dialog_reminder_0".equals(tag)) {
      return R.layout.dialog_reminder;
    }
    if ("layout/moment_picker_0".equals(tag)) {
      return R.layout.moment_picker;
    }
    if ("layout/item_media_0".equals(tag)) {
      return R.layout.item_media;
    }
    if ("layout/activity_photo_viewer_0".equals(tag)) {
      return R.layout.activity_photo_viewer;
    }
    if ("layout/item_text_0".equals(tag)) {
      return R.layout.item_text;
    }
    if ("layout/fragment_share_0".equals(tag)) {
      return R.layout.fragment_share;
    }
    if ("layout/share_style_0".equals(tag)) {
      return R.layout.share_style;
    }
    // Reached for a null or unknown tag. 0 is never a valid resource id, so callers can tell an
    // unknown tag apart from any layout.
    return 0;
  }

  /** The view, when its root tag is that of [layout]. */
  private static View checked(View view, String layout) {
    // Builds the expected tag from the layout name: checked(view, "item_media") accepts only
    // "layout/item_media_0". A view without a tag fails the equals test, and the message then
    // reports "Received: null".
    if (!("layout/" + layout + "_0").equals(view.getTag())) {
      throw new IllegalArgumentException("The tag for " + layout + " is invalid. Received: " + view.getTag());
    }
    return view;
  }

  /**
   * No BR id names are provided here: every id maps to null.
   */
  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
