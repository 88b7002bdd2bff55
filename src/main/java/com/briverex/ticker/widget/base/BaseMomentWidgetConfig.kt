/*
 * Edits one widget record on the host's configuration screen. A single Widget object is shared by
 * the view model, the binding and every control listener, so changes land in it directly and are
 * written only by save. The result is set to cancelled before anything else, so any exit except
 * save tells the host to drop a new widget. save stores the record, redraws it through WidgetTools
 * and returns the id. Subclasses supply the type and the style list, and adjust the record when it
 * is created and before it is stored.
 */
package com.briverex.ticker.widget.base

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.briverex.ticker.bean.Widget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.bean.model.WidgetSettingsModel
import com.briverex.ticker.databinding.ActivityWidgetSettingsBinding
import com.briverex.ticker.databinding.ItemLayoutStyleBindingBase
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.repository.WidgetRepository
import com.briverex.ticker.widget.WidgetTools

/**
 * The configuration screen of a moment widget, started by the host with EXTRA_APPWIDGET_ID: a layout style, the
 * moment and the settings rows the style offers. Saving stores the widget, draws it and hands it to the host;
 * leaving without saving cancels the widget.
 */
abstract class BaseMomentWidgetConfig : AppCompatActivity() {
    /**
     * Set in onCreate only after the id check passes; reading binding before then throws.
     */
    private lateinit var mBinding: ActivityWidgetSettingsBinding
    val binding: ActivityWidgetSettingsBinding get() = mBinding
    /**
     * Holds the Widget being edited; onConfigChanged, chooseMoment and save all read it through
     * getWidget.
     */
    private val model: WidgetSettingsModel by viewModels()
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Filled in onCreate from buildAvailableConfigs and reused by the style dialog.
     */
    private lateinit var configs: List<WidgetLayoutStyleConfig>

    abstract fun getWidgetType(): WidgetType

    /**
     * onCreate reads configs[0] when no style matches, so the list must not be empty.
     */
    abstract fun buildAvailableConfigs(): List<WidgetLayoutStyleConfig>

    /** A widget met here for the first time; subclasses mark what is still to be chosen. */
    open fun onInitWidget(widget: Widget) {}

    /** Before the widget is stored: subclasses fill the values left unchosen. */
    open fun onSaveWidget(widget: Widget) {}

    /** A style was picked: the rows follow it and show the widget's values. */
    open fun onConfigChanged(config: WidgetLayoutStyleConfig) {
        // Changes go into the object the binding and the listeners already hold, so nothing is
        // copied back on save.
        val widget = model.getWidget()
        widget.layoutStyle = config.layoutStyle
        mBinding.layoutStyleConfig = config
        mBinding.textView3.text = config.title
        mBinding.imageView5.setImageResource(config.layoutPreview)
        // The bar counts from the style's lowest size. Example: a range starting at 12 with a font
        // size of 20 sets 8, while an unset size of -1 gives 0.
        mBinding.includedItem5.seekBar.progress = (widget.fontSize - config.fontSizeRange.first).coerceAtLeast(0)
        // Flushes the binding now, so the rows for the new style appear before the next frame.
        mBinding.executePendingBindings()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first, so an early finish or a back press reports cancellation to the host.
        setResult(RESULT_CANCELED)
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Without a widget id there is nothing to configure, so the activity finishes before
        // inflating and the binding stays unset.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return finish()
        mBinding = ActivityWidgetSettingsBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        val stored = WidgetRepository.findByIntId(appWidgetId)
        // onInitWidget runs only for new records, never for stored ones.
        val widget = stored ?: WidgetTools.newWidget(appWidgetId, getWidgetType()).also { onInitWidget(it) }
        model.liveData.value = widget
        mBinding.lifecycleOwner = this
        mBinding.widget = widget
        // The enabled flag is true only when the widget was already stored.
        mBinding.enabled = stored != null
        mBinding.textView2.text = widget.moment.target?.name
        // The rows are bound before onConfigChanged sets the font bar's progress; that change is
        // not from the user, so its listener ignores it.
        bindRows(widget)
        configs = buildAvailableConfigs()
        // A stored style that is no longer in the list falls back to the first style.
        onConfigChanged(configs.firstOrNull { it.layoutStyle == widget.layoutStyle } ?: configs[0])
        mBinding.constraintLayout2.setOnClickListener { chooseStyle() }
        mBinding.layoutMoment.setOnClickListener { chooseMoment() }
        mBinding.imageView2.setOnClickListener { (it.parent as View).visibility = View.GONE }
        mBinding.button.setOnClickListener { save() }
    }

    private fun bindRows(widget: Widget) {
        mBinding.includedItem5.seekBar.onUserChange {
            // Reads the style bound at the time of the change, so the offset follows style
            // switches.
            widget.fontSize = mBinding.layoutStyleConfig!!.fontSizeRange.first + it
        }
        // The colour is read from the seeker's color property, not from the progress value.
        mBinding.includedItem6.colorSeeker.onUserChange { widget.textColor = mBinding.includedItem6.colorSeeker.color }
        mBinding.includedItem2.colorSeeker.onUserChange { widget.bgColor = mBinding.includedItem2.colorSeeker.color }
        // For the corner radius, blur and alpha bars, the progress is the stored value itself.
        mBinding.includedItem4.seekBar.progress = widget.bgCornerRadius
        mBinding.includedItem4.seekBar.onUserChange { widget.bgCornerRadius = it }
        mBinding.includedItem1.seekBar.progress = widget.blurRadius
        mBinding.includedItem1.seekBar.onUserChange { widget.blurRadius = it }
        mBinding.includedTitleBar.alphaSeekBar.progress = widget.bgAlpha
        mBinding.includedTitleBar.alphaSeekBar.onUserChange { widget.bgAlpha = it }
    }

    private fun chooseStyle() {
        // Every style row dismisses the same dialog, so the dialog is created before the rows are
        // inflated.
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val dialog = AlertDialog.Builder(this).setView(list).create()
        configs.forEach { config ->
            ItemLayoutStyleBindingBase.inflate(layoutInflater, list, true).apply {
                setConfig(config)
                executePendingBindings()
                root.setOnClickListener {
                    dialog.dismiss()
                    onConfigChanged(config)
                }
            }
        }
        dialog.show()
    }

    private fun chooseMoment() {
        // Fetched each time the dialog opens; the index the dialog returns maps straight back into
        // this list.
        val moments = MomentRepository.findActiveExceptTimeUsage()
        AlertDialog.Builder(this).setItems(moments.map { it.name }.toTypedArray()) { _, which ->
            model.getWidget().moment.target = moments[which]
            mBinding.textView2.text = moments[which].name
        }.show()
    }

    private fun save() {
        val widget = model.getWidget()
        // onSaveWidget runs before the save, so the values it fills are stored.
        onSaveWidget(widget)
        WidgetRepository.save(widget)
        // Draws from the stored record, which updateWidget reads back from the repository.
        WidgetTools.updateWidget(this, appWidgetId, AppWidgetManager.getInstance(this))
        // Replaces the cancelled result, so the host keeps the widget.
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        finish()
    }
}

/** Runs [block] with the new position when the user moves the bar (not when the code sets it). */
internal fun SeekBar.onUserChange(block: (Int) -> Unit) = setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
    // Progress set by code, as in onConfigChanged and bindRows, arrives with fromUser false and
    // never reaches block.
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) block(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
})
