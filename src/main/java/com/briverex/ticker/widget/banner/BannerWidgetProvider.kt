/*
 * Provider for banner widgets, which shows one moment in one of two layouts chosen by layoutStyle.
 * Style 0 draws a rounded, tinted color bitmap with a single combined text block. Style 1 loads
 * the moment's image through Glide with optional blur, rounding and alpha, and fills separate
 * countdown, date, title and note views. Both styles attach click intents that open
 * BannerWidgetConfig from bg, and a layoutStyle other than 0 or 1 draws nothing. onUpdate hands
 * new ids to WidgetTools with a default font size.
 */
package com.briverex.ticker.widget.banner

import android.appwidget.AppWidgetManager
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.RemoteViews

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.request.target.AppWidgetTarget
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.ui.ColorBitmapCreator
import com.briverex.ticker.util.CountdownFormatter
import com.briverex.ticker.util.DateFormatter
import com.briverex.ticker.util.ImageLoader
import com.briverex.ticker.util.ext.dpToPx
import com.briverex.ticker.util.ext.formatDate
import com.briverex.ticker.util.ext.setTextColors
import com.briverex.ticker.util.transformation.AlphaTransformation
import com.briverex.ticker.util.transformation.BlurTransformation
import com.briverex.ticker.util.transformation.RoundedCornersTransformation
import com.briverex.ticker.widget.WidgetTools
import com.briverex.ticker.widget.base.BaseAppWidgetProvider

class BannerWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetName(): String {
        return WidgetType.BANNER.name
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // The block sets fontSize to 18 on the Widget record that WidgetTools passes in.
        WidgetTools.addOrUpdateWidget(context, appWidgetManager, appWidgetIds, WidgetType.BANNER) {
            it.fontSize = 18
        }
        LogUtils.d("onUpdate")
    }

    companion object {
        fun update(
            context: Context,
            moment: Moment,
            widget: Widget,
            widgetManager: AppWidgetManager
        ) {
            // The record stores the id as a Long, and the host API needs an Int.
            val appWidgetId = widget.id.toInt()
            when (widget.layoutStyle) {
                0 -> {
                    val mRemoteViews = RemoteViews(context.packageName, R.layout.widget_banner_pure_color)
                    // The bitmap is sized from the width and height stored on the record, not from
                    // the host options.
                    val colorBitmapCreator = ColorBitmapCreator(widget.width, widget.height)
                    colorBitmapCreator.setCornerRadius(widget.bgCornerRadius.dpToPx())
                    colorBitmapCreator.setAlpha(widget.bgAlpha)
                    colorBitmapCreator.setColor(widget.bgColor)
                    mRemoteViews.setImageViewBitmap(R.id.bg, colorBitmapCreator.toBitmap())
                    // With no active moments, the app name and version are shown instead, and the
                    // moment argument is not used.
                    val momentText: CharSequence = if (MomentRepository.countActive() > 0L) {
                        val momentText = CountdownFormatter(context)
                            .setMoment(moment)
                            .setAppendName(true)
                            .setPrefixSize(widget.fontSize)
                            .setTimeSize(widget.fontSize)
                            .setTimeUnitSize(widget.fontSize)
                            .setNameSize(widget.fontSize)
                            .setFlexibleBuild(true)
                            .buildSpannable()
                        if (!TextUtils.isEmpty(moment.note)) {
                            momentText.append("\n")
                            momentText.append(
                                moment.note, AbsoluteSizeSpan(widget.fontSize - 2, true),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        momentText
                    } else {
                        val appTitle = context.getString(R.string.app_name) + "\n" + context.getString(R.string.version_name)
                        // The single span covers the whole title, both lines included.
                        SpannableStringBuilder(appTitle).apply {
                            setSpan(
                                AbsoluteSizeSpan(widget.fontSize, true),
                                0,
                                this.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    mRemoteViews.setTextViewText(R.id.tv_title, momentText)
                    mRemoteViews.setTextColor(R.id.tv_title, widget.textColor)
                    WidgetTools.attachClickIntent(
                        context,
                        mRemoteViews,
                        appWidgetId,
                        listOf(R.id.tv_title),
                        listOf(R.id.bg),
                        BannerWidgetConfig::class.java
                    )
                    widgetManager.updateAppWidget(appWidgetId, mRemoteViews)
                }

                1 -> {
                    val mRemoteViews =
                        RemoteViews(context.packageName, R.layout.widget_banner_picture)
                    // Glide is started with the application context, and the image is cropped to
                    // the stored widget size; default_picture serves as both placeholder and error
                    // image.
                    val request = ImageLoader
                        .with(Utils.getApp())
                        .asBitmap()
                        .load(DateFormatter.getMomentImage(moment, context))
                        .override(widget.width, widget.height)
                        .centerCrop()
                        .error(R.drawable.default_picture)
                        .placeholder(R.drawable.default_picture)
                    // A radius of 0 skips blurring; otherwise the blur runs before rounding and
                    // alpha, so the rounded corners stay sharp.
                    if (widget.blurRadius == 0){
                        request
                            .transform(
                                RoundedCornersTransformation(
                                    widget.bgCornerRadius.dpToPx(),
                                    0
                                ),
                                AlphaTransformation(widget.bgAlpha)
                            )
                            .into(AppWidgetTarget(context, R.id.bg, mRemoteViews, appWidgetId))
                    } else {
                        request
                            .transform(
                                BlurTransformation(widget.blurRadius),
                                RoundedCornersTransformation(
                                    widget.bgCornerRadius.dpToPx(),
                                    0
                                ),
                                AlphaTransformation(widget.bgAlpha)
                            )
                            .into(AppWidgetTarget(context, R.id.bg, mRemoteViews, appWidgetId))
                    }
                    // The sizes here are fixed at 12 and 24 and ignore widget.fontSize.
                    val countdown = CountdownFormatter(context).setMoment(moment).setTimeUnitSize(12)
                        .setPrefixSize(12).setTimeSize(24).setAppendUnits(true)
                        .setFlexibleBuild(true).buildSpannable()
                    mRemoteViews.setTextViewText(
                        R.id.tv_days, countdown
                    )
                    mRemoteViews.setTextViewText(R.id.tv_date, moment.formatDate())
                    mRemoteViews.setTextViewText(R.id.tv_title, moment.name)
                    val textColors = listOf(
                        R.id.tv_days,
                        R.id.tv_title,
                        R.id.tv_date,
                        R.id.tv_note
                    )
                    // One text color is applied to all four text views.
                    setTextColors(
                        mRemoteViews,
                        textColors,
                        widget.textColor
                    )
                    // GONE removes the empty note from the layout instead of leaving a blank gap.
                    if (TextUtils.isEmpty(moment.note)) {
                        mRemoteViews.setViewVisibility(R.id.tv_note, View.GONE)
                    } else {
                        mRemoteViews.setViewVisibility(R.id.tv_note, View.VISIBLE)
                        mRemoteViews.setTextViewText(R.id.tv_note, moment.note)
                    }
                    // All four text views and bg open the config screen.
                    WidgetTools.attachClickIntent(
                        context,
                        mRemoteViews,
                        appWidgetId,
                        listOf(R.id.tv_title, R.id.tv_date, R.id.tv_days, R.id.tv_note),
                        listOf(R.id.bg),
                        BannerWidgetConfig::class.java
                    )
                    // The text is pushed now; the picture arrives later through AppWidgetTarget,
                    // which updates the widget again.
                    widgetManager.updateAppWidget(appWidgetId, mRemoteViews)
                }
            }
        }
    }
}
