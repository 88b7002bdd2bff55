/*
 * Lists the moments that are neither deleted nor archived, leaving out the time-usage type. The
 * list comes from a live ObjectBox query and is kept current through a diffing adapter. Tapping a
 * row, or arriving with an "id" extra, pushes that moment's MomentFragment onto the back stack
 * over the list. Ending a drag rewrites every moment's position from the new list order and saves
 * them all. The settings menu entry uses the same fragment container and back stack.
 */
package com.briverex.ticker

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.api.result.enums.MomentType
import com.briverex.ticker.bean.Moment_
import com.briverex.ticker.db.DBBox
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.ui.adapter.MomentAdapter
import com.briverex.ticker.ui.adapter.MomentDiffCallback
import com.briverex.ticker.ui.adapter.RestrictedDragCallback
import com.briverex.ticker.ui.dialog.AgreeLicenseDialog
import com.briverex.ticker.ui.moment.MomentFragment
import com.briverex.ticker.util.ext.sortMoments
import io.objectbox.android.ObjectBoxLiveData

/** The launcher screen: the active moments in their own order; a tap opens a moment's page, a long press drags it. */
class MainActivity : BaseActivity() {

    /**
     * A single adapter for the activity's whole life: the query observer fills it and
     * savePositions reads its data back, so both work on the same list.
     */
    private val adapter = MomentAdapter()

    /**
     * Read from and written to SharedPreferences on every access; the activity keeps no copy of
     * the value.
     */
    private var licenseAgreed by PreferenceDelegate("license_agreed", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        adapter.setDiffCallback(MomentDiffCallback())
        // The item is looked up when the click happens, so the id is that of the row now at that
        // position, even after a drag or a data update.
        adapter.setOnItemClickListener { _, _, position -> openMoment(adapter.getItem(position).id) }
        adapter.draggableModule.isDragEnabled = true
        // RestrictedDragCallback replaces the module's default touch callback and is built around
        // that same module.
        adapter.draggableModule.itemTouchHelperCallback = RestrictedDragCallback(adapter.draggableModule)
        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {}
            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {}
            // Positions are saved once, when the drag ends, not at each step of the move.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) = savePositions()
        })
        list.adapter = adapter
        // The observer is tied to this activity's lifecycle, and the query reports again whenever
        // the moment box changes. Each result is copied into a mutable list, reordered by
        // sortMoments(0), and handed to setDiffNewData, which compares it with the shown rows
        // through MomentDiffCallback.
        ObjectBoxLiveData(
            DBBox.momentBox.query().isNull(Moment_.deleteAt).isNull(Moment_.archivedAt)
                .notEqual(Moment_.type, MomentType.TIME_USAGE.name).build()
        ).observe(this) { moments -> adapter.setDiffNewData(moments.toMutableList().apply { sortMoments(0) }) }
        // a moment's launcher shortcut opens the app on that moment
        if (savedInstanceState == null && intent.hasExtra("id")) openMoment(intent.getLongExtra("id", 0))
        // the licence is asked at each start until it is agreed to; disagreeing closes the app
        if (!licenseAgreed) AgreeLicenseDialog(this, object : AgreeLicenseDialog.AgreeListener {
            override fun onAgreed(agreed: Boolean) {
                if (agreed) licenseAgreed = true else finish()
            }
        }).show()
    }

    /** The list order is each moment's position. */
    private fun savePositions() {
        // Example: dragging the third row to the top puts it at index 0, so its position becomes 0
        // and the two rows it passed become 1 and 2. Every row is saved, not just the one that
        // moved.
        adapter.data.forEachIndexed { index, moment -> moment.position = index }
        MomentRepository.saveAll(adapter.data)
    }

    private fun openMoment(id: Long) {
        // addToBackStack lets Back return to the list instead of leaving the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, MomentFragment.newInstance(id))
            .addToBackStack(null)
            .commit()
    }

    /** The entry to the settings hub, in the app bar. */
    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        // Group 0 and order 0, with the title taken from the string resource.
        menu.add(0, R.id.menu_settings, 0, R.string.settings)
        return true
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        // Every other item goes to the base class, so its own handling is kept.
        if (item.itemId != R.id.menu_settings) return super.onOptionsItemSelected(item)
        // The fragment is added under the key from SettingsFragment.getKey(), so it can be found
        // by that tag later, and the back stack entry lets Back return to the previous screen.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, com.briverex.ticker.ui.fragment.SettingsFragment.newInstance(),
                com.briverex.ticker.ui.fragment.SettingsFragment.getKey())
            .addToBackStack(null)
            .commit()
        return true
    }
}
