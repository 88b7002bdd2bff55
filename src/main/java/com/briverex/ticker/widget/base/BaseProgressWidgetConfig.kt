/*
 * Lets the user set up one time-progress widget. onCreate reads the widget id, loads the stored
 * settings or seeds a fresh [ProgressWidget] through [onInitWidget], and wires every control to
 * change that one object in memory. Nothing is stored while the user edits: only the confirm
 * button passes the object on and then reports success to the host. Subclasses supply the layout
 * styles, and only the first of them is bound to the screen.
 */
package com.briverex.ticker.widget.base

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.briverex.ticker.R
import com.briverex.ticker.bean.ProgressWidget
import com.briverex.ticker.bean.enumeration.WidgetType
import com.briverex.ticker.databinding.ActivityWidgetProgressSettingsBinding
import com.briverex.ticker.db.repository.ProgressWidgetRepository
import com.briverex.ticker.repository.MomentRepository

/**
 * The configuration screen of a time-progress widget, started by the host with EXTRA_APPWIDGET_ID: what the
 * widget measures (a period, or a moment), its colours, opacity and corners. Saving hands the widget to
 * [onSaveWidget], which stores and draws it, and then to the host.
 */
abstract class BaseProgressWidgetConfig : AppCompatActivity() {
    /**
     * Set in onCreate only after a valid widget id has been read, so it stays uninitialised when
     * the activity finishes early.
     */
    lateinit var binding: ActivityWidgetProgressSettingsBinding
        private set
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    abstract fun getWidgetType(): WidgetType

    /**
     * Must return at least one style, since onCreate binds element 0.
     */
    abstract fun buildAvailableConfigs(): List<ProgressLayoutStyleConfig>

    /** A widget met here for the first time: colours and opacity not chosen yet. */
    open fun onInitWidget(widget: ProgressWidget) {
        widget.backgroundColor = Int.MAX_VALUE
        widget.textColor = Color.WHITE
        widget.backgroundAlpha = -1
    }

    open fun onSaveWidget(widget: ProgressWidget) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else, so that leaving the screen, or finishing for a bad id, tells
        // the host the configuration was cancelled.
        setResult(RESULT_CANCELED)
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return finish()
        binding = ActivityWidgetProgressSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val widget = ProgressWidgetRepository.get(appWidgetId)
            ?: ProgressWidget().apply { id = appWidgetId.toLong() }.also { onInitWidget(it) }
        val titles = resources.getStringArray(R.array.time_progress_widget_title)
        binding.lifecycleOwner = this
        binding.progressConfig = buildAvailableConfigs()[0]
        binding.defaultFlag = true
        // getOrNull leaves the title empty when progressType has no matching entry, instead of
        // throwing.
        binding.title = titles.getOrNull(widget.progressType)
        binding.moment = widget.moment.target
        // The -1 that onInitWidget stores is shown on the seek bar as 0.
        binding.itemAlpha.alphaSeekBar.progress = widget.backgroundAlpha.coerceAtLeast(0)
        binding.itemAlpha.alphaSeekBar.onUserChange { widget.backgroundAlpha = it }
        // The colour is read back from the seeker itself rather than from the callback argument.
        binding.itemStroke.colorSeeker.onUserChange { widget.backgroundColor = binding.itemStroke.colorSeeker.color }
        binding.itemStyleOne.colorSeeker.onUserChange { widget.textColor = binding.itemStyleOne.colorSeeker.color }
        binding.itemShadow.seekBar.progress = widget.cornerRadius
        binding.itemShadow.seekBar.onUserChange { widget.cornerRadius = it }
        // The periods: the titles but the last, which names the moment's own progress (type 4).
        binding.itemStyleTwo.root.setOnClickListener {
            // The dialog index is stored as progressType directly, so the order of the titles
            // array defines types 0 to 3.
            AlertDialog.Builder(this).setItems(titles.take(4).toTypedArray()) { _, which ->
                widget.progressType = which
                binding.title = titles[which]
            }.show()
        }
        binding.itemFill.root.setOnClickListener {
            // Fetched again on each tap, so the index the dialog returns refers to this same list.
            val moments = MomentRepository.findActiveExceptTimeUsage()
            AlertDialog.Builder(this).setItems(moments.map { it.name }.toTypedArray()) { _, which ->
                widget.progressType = 4
                widget.moment.target = moments[which]
                binding.moment = moments[which]
                binding.title = titles[4]
            }.show()
        }
        binding.imageBackground.setOnClickListener { binding.defaultFlag = false }
        binding.confirmButton.setOnClickListener {
            // Saving comes before RESULT_OK, so the widget is stored and drawn by the time the
            // host places it.
            onSaveWidget(widget)
            setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
            finish()
        }
    }
}
