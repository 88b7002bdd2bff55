/*
 * Hosts one screen fragment in a themed toolbar activity, chosen by the integer EXTRA_TYPE passed
 * to start: 2 shows the about page, 3 preferences, 4 the numerals typeface picker. onCreate first
 * starts a background signature check that can end the process, then sets up the toolbar and adds
 * the chosen fragment. onSaveInstanceState stores the class names of the attached fragments, and
 * onCreate reads them back so a recreated activity does not add the same fragment a second time.
 */
package com.briverex.ticker.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.AppUtils
import com.briverex.ticker.R
import com.briverex.ticker.service.core.config.AppConfig
import com.briverex.ticker.ui.fragment.AboutFragment
import com.briverex.ticker.ui.fragment.NumeralsTypefaceFragment
import com.briverex.ticker.ui.fragment.PreferencesFragment
import com.briverex.ticker.util.C
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

open class CommonFragmentActivity : BaseActivity() {

    /**
     * Each fragment is built by its factory object only when the property is first read, so only
     * the branch that runs in onCreate creates an instance.
     */
    private val mAboutFragment: AboutFragment by lazy(AboutFragmentFactory)
    private val mPreferencesFragment: PreferencesFragment by lazy(PreferencesFragmentFactory)
    private val mFontFragment: NumeralsTypefaceFragment by lazy(FontFragmentFactory)

    companion object {

        // Key for the screen type read in onCreate; a missing value falls back to 2.
        const val EXTRA_TYPE = "EXTRA_TYPE"

        /**
         * @param context Context
         * @param type 2:关于APP 3:偏好设置
         */
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, CommonFragmentActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
            })
        }
    }

    private object AboutFragmentFactory : Function0<AboutFragment> {
        override fun invoke(): AboutFragment {
            return AboutFragment()
        }
    }

    private object PreferencesFragmentFactory : Function0<PreferencesFragment> {
        override fun invoke(): PreferencesFragment {
            return PreferencesFragment()
        }
    }

    private object FontFragmentFactory : Function0<NumeralsTypefaceFragment> {
        override fun invoke(): NumeralsTypefaceFragment {
            return NumeralsTypefaceFragment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // With a single attached fragment the activity closes directly instead of running the
        // default back handling.
        if (mFragmentManager.fragments.size == 1) {
            finish()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_fragment)
        // Exit when the app signature does not match the expected one
        lifecycleScope.launch(Dispatchers.IO) {
            // joinToString uses its default ", " separator to merge all signature MD5 strings into
            // one, which is then hashed again with MD5 into a hex string.
            val encode = EncryptUtils.encryptMD5ToString(AppUtils.getAppSignaturesMD5().joinToString())
            // The hex string is Base64 encoded with DEFAULT flags and compared with C().s(); any
            // difference ends the process with status 0. This runs on an IO coroutine, so the
            // toolbar setup below continues in parallel.
            if (C().s() != Base64.encodeToString(encode.toByteArray(), Base64.DEFAULT)) {
                exitProcess(0)
            }
        }
        initSystemBar(this, AppConfig.themeColor)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(AppConfig.themeColor)
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        // Empty on a first launch, so the chosen fragment is always added then; after recreation
        // it holds the names saved below.
        val fragments = savedInstanceState?.getStringArray("fragments") ?: arrayOf()
        // Types other than 2, 3 and 4 add no fragment and leave the screen empty.
        when (intent.getIntExtra(EXTRA_TYPE, 2)) {
            2 -> { // 显示关于界面
                if (!fragments.contains(mAboutFragment::class.java.name)) {
                    replaceFragment(mAboutFragment)
                }
            }
            3 -> { // 偏好设置
                if (!fragments.contains(mPreferencesFragment::class.java.name)) {
                    replaceFragment(mPreferencesFragment)
                }
            }
            4 -> {
                // Only this branch sets a title.
                title = getString(R.string.change_numerals_typeface)
                if (!fragments.contains(mFontFragment::class.java.name)) {
                    replaceFragment(mFontFragment)
                }
            }
        }

    }

    /**
     * 保存显示的Fragments, 以避免因各种原因相同的Fragment被重复打开.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves every fragment attached to the manager, not only the one added in onCreate.
        val fragments = supportFragmentManager.fragments
        val names = ArrayList<String>(fragments.size)
        fragments.forEach {
            names.add(it::class.java.name)
        }
        outState.putStringArray("fragments", names.toTypedArray())
    }

}
