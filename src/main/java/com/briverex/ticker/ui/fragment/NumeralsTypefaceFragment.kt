/*
 * Lists numeral typefaces and applies the one the user taps, sending non-free entries through an
 * unlock flow when the user is not unlocked. onViewCreated builds a fixed local list, hands it to
 * FontAdapter and installs a click listener that either applies the font at once or goes through
 * ensureFontUnlocked. ensureFontUnlocked checks a per-path preference, then a one-time prompt
 * flag, and otherwise starts UtilsTransActivity, whose TypefaceCallback runs the apply action in
 * onFinished. saveTypeface stores the chosen path, marks that path as used, logs an analytics
 * event and refreshes the list.
 */
package com.briverex.ticker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import com.umeng.analytics.MobclickAgent
import com.briverex.ticker.R
import com.briverex.ticker.databinding.FragmentFontsBinding
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.ui.adapter.FontAdapter
import com.briverex.ticker.ui.dialog.PremiumPromptDialog
import com.briverex.ticker.util.TypefaceManager
import com.briverex.ticker.util.ad.UtilsTransActivity

class NumeralsTypefaceFragment : BaseFontFragment() {
    val adapter = FontAdapter()
    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var binding: FragmentFontsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFontsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the list is filled, so preloading is requested before any item can be
        // tapped.
        TypefaceManager.getInstance().preloadFonts()
        val data = ArrayList<FontAdapter.FontItem>()
        // This entry's path is the string "-1" rather than an asset file, and it goes to
        // loadTypeface and saveTypeface like every other path.
        data.add(FontAdapter.FontItem("-1", 0, true))
        data.add(FontAdapter.FontItem("fonts/futura_book.ttf", 1, true))
        data.add(FontAdapter.FontItem("fonts/zcool_kuaile.ttf", 2, true))
        data.add(FontAdapter.FontItem("fonts/shadows_into_light.ttf", 3, true))
        data.add(FontAdapter.FontItem("fonts/shadows_into_light_two.ttf", 4, true))
        data.add(FontAdapter.FontItem("fonts/nixie_one.ttf", 5, true))
        data.add(FontAdapter.FontItem("fonts/orbitron.ttf", 6, true))
        data.add(FontAdapter.FontItem("fonts/digital_7_mono.ttf", 7, false))
        data.add(FontAdapter.FontItem("fonts/fried_churros.ttf", 8, false))
        data.add(FontAdapter.FontItem("fonts/major_mono_display.ttf", 8, false))
        data.add(FontAdapter.FontItem("fonts/faster_one.ttf", 9, false))
        data.add(FontAdapter.FontItem("fonts/permanent_marker.ttf", 10, false))
        data.add(FontAdapter.FontItem("fonts/zilla_slab_highlight.ttf", 11, false))
        data.add(FontAdapter.FontItem("fonts/vibes.ttf", 12, false))
        data.add(FontAdapter.FontItem("fonts/balsamiq_sans.ttf", 13, false))
        data.add(FontAdapter.FontItem("fonts/ribeye_marrow.ttf", 14, false))
        data.add(FontAdapter.FontItem("fonts/vast_shadow.ttf", 15, false))
        data.add(FontAdapter.FontItem("fonts/monoton.ttf", 17, false))
        data.add(FontAdapter.FontItem("fonts/monofett.ttf", 18, false))
        data.add(FontAdapter.FontItem("fonts/oldenburg.ttf", 19, false))
        data.add(FontAdapter.FontItem("fonts/timeburner_bold.ttf", 20, false))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        adapter.addData(data)
        // position indexes the local data list rather than the adapter, so both lists must keep
        // the same order.
        adapter.setOnItemClickListener { _, _, position ->
            val item = data[position]
            // For example, a user who is not unlocked and taps digital_7_mono goes through the
            // gate, while tapping futura_book applies the font at once.
            if (!item.isFree && !UserInfoProvider.getInstance().isUnlocked) {
                ensureFontUnlocked(item.path) {
                    TypefaceManager.getInstance().currentTypeface = TypefaceManager.getInstance().loadTypeface(item.path)
                    saveTypeface(item.path)
                    // Only the gated path shows the success toast.
                    showToast(R.string.setting_succeed)
                }
            } else {
                TypefaceManager.getInstance().currentTypeface = TypefaceManager.getInstance().loadTypeface(item.path)
                saveTypeface(item.path)
            }
        }
    }

    override fun onFontsReady() {}

    private fun ensureFontUnlocked(typefaceName: String, action: () -> Unit) {
        // A typeface that was applied once stays available
        if (prefs().getBoolean(typefaceName, false)) {
            action()
        } else if (prefs().getBoolean("Tiev5eem6doo", true)) {
            val dialog = PremiumPromptDialog(requireContext())
            dialog.setNegativeButton(getString(R.string.ignore_and_continue)) {
                dialog.dismiss()
                // apply() updates the in-memory preferences at once, so the recursive call below
                // reads false and falls through to UtilsTransActivity unless the path is already
                // marked.
                prefs().edit().putBoolean("Tiev5eem6doo", false).apply()
                ensureFontUnlocked(typefaceName, action)
            }.show()
        } else {
            UtilsTransActivity.start(requireActivity(), null, TypefaceCallback(action))
        }
    }

    /**
     * A nested class rather than an inner one, so it keeps only the lambda and no reference to the
     * fragment.
     */
    class TypefaceCallback(private val action: () -> Unit) : UtilsTransActivity.Callback() {

        override fun onFinished() {
            super.onFinished()
            // The deferred apply action runs only after the base onFinished has run.
            action()
        }
    }

    private fun saveTypeface(path: String) {
        // core-ktx edit commits asynchronously through apply by default.
        prefs().edit {
            putString("Ab0kiphi", path)
            // Storing true under the path key lets ensureFontUnlocked skip the gate the next time
            // this font is chosen.
            putBoolean(path, true)
        }
        val params = HashMap<String, String>()
        params["typeface"] = path
        MobclickAgent.onEvent(requireContext(), "CHANGE_NUMERALS_TYPEFACE", params)
        // Rebinds every row after the stored selection changes.
        adapter.notifyDataSetChanged()
    }
}
