/*
 * Builds an About screen as an AboutPage of Element rows for version, email, changelog, license
 * and upgrade check, and opens policy, privacy and license pages by passing a URL and title string
 * resource to WebActivity. The upgrade row asks AppVersionApi on the IO dispatcher and, depending
 * on the first returned entry, shows an update dialog or a toast. After the view exists, the
 * background view is tinted from AppConfig, and an EventBus event of type 40 re-applies that tint
 * on the main thread.
 */
package com.briverex.ticker.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.briverex.ticker.R
import com.briverex.ticker.activity.WebActivity
import com.briverex.ticker.api.result.enums.ClientType
import com.briverex.ticker.api.service.AppVersionApi
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.service.core.config.AppConfig
import com.briverex.ticker.ui.about.AboutPage
import com.briverex.ticker.ui.about.Element
import com.briverex.ticker.ui.dialog.VersionUpdateDialog
import com.briverex.ticker.util.ext.networkRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.get

class AboutFragment : BaseFontFragment() {

    /**
     * Resolved from Koin only on the first upgrade check, so opening the screen alone never
     * fetches the API instance.
     */
    private val appVersionApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<AppVersionApi>()
    }

    private fun openUserPolicy(view: View) {
        startActivity(Intent(context, WebActivity::class.java).apply {
            putExtra(WebActivity.extraKeys.urlKey, getString(R.string.url_agreement))
            putExtra(WebActivity.extraKeys.titleKey, getString(R.string.user_policy))
        })
    }

    private fun openPrivacyPolicy(view: View) {
        startActivity(Intent(context, WebActivity::class.java).apply {
            putExtra(WebActivity.extraKeys.urlKey, getString(R.string.url_privacy))
            putExtra(WebActivity.extraKeys.titleKey, getString(R.string.privacy))
        })
    }


    private fun checkUpgrade(view: View) {
        // The request only runs while the fragment is at least STARTED, so the dialog and toast
        // built from requireContext() are not reached after the fragment is stopped.
        lifecycleScope.launchWhenStarted {
            networkRequest({
                withContext(Dispatchers.IO) {
                    appVersionApi.checkUpgrade(ClientType.ANDROID, 116)
                }
            }, onSuccess = { result ->
                result.data?.takeIf { it.isNotEmpty() }?.let { data ->
                    data[0].run {
                        // 116 is the version code of this build
                        if (versionCode.toInt() > 116) {
                            VersionUpdateDialog.showUpdate(requireContext(), this)
                        } else {
                            ToastUtils.showShort(getString(R.string.latest_version))
                        }
                    }
                }
            })

        }
    }

    private fun showChangelog(view: View) {
        // Shows a single-button dialog; the null listener means confirm only dismisses it.
        AlertDialog.Builder(hostContext())
            .setTitle(R.string.changelog)
            .setMessage(R.string.changelog_content)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    private fun openLicense(view: View) {
        startActivity(Intent(context, WebActivity::class.java).apply {
            putExtra(WebActivity.extraKeys.urlKey, getString(R.string.url_license))
            putExtra(WebActivity.extraKeys.titleKey, getString(R.string.open_source_license))
        })
    }

    /**
     * The view ids are looked up here because onCreateView returns the AboutPage's own view, which
     * must exist before these lookups; requireView() would throw if called earlier.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applies the configured background once at creation; later changes arrive through
        // onEventMainThread.
        requireView().findViewById<View>(R.id.view_background).setBackgroundColor(AppConfig.backgroundColor)
        view?.let {
            requireView().findViewById<TextView>(R.id.txt_user_policy).setOnClickListener {
                openUserPolicy(it)
            }
            requireView().findViewById<TextView>(R.id.txt_privacy).setOnClickListener {
                openPrivacyPolicy(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // One icon colour is resolved up front and shared by every row's tint.
        val colorIcon = ContextCompat.getColor(hostContext(), R.color.icon)


        // The version row has no click listener, so tapping it does nothing.
        val versionElement = Element().apply {
            setTitle("V 7.6.2")
            setIconResource(R.drawable.ic_information_outline)
            setIconTint(colorIcon)
        }

        val checkUpgradeElement = Element().apply {
            setTitle(getString(R.string.check_upgrade))
            setIconResource(R.drawable.ic_refresh)
            setIconTint(colorIcon)
            setOnClickListener {
                checkUpgrade(it)
            }
        }

        // This row gets no listener; instead its intent field is set further down.
        val emailElement = Element().apply {
            setTitle(getString(R.string.send_email_to_us))
            setIconResource(R.drawable.ic_email_outline)
            setIconTint(colorIcon)
        }

        val changelogElement = Element().apply {
            setTitle(getString(R.string.changelog))
            setIconResource(R.drawable.ic_clipboard_text_outline)
            setIconTint(colorIcon)
            setOnClickListener {
                showChangelog(it)
            }
        }

        val licenseElement = Element().apply {
            setTitle(getString(R.string.open_source_license))
            setIconResource(R.drawable.ic_github_circle)
            setIconTint(colorIcon)
            setOnClickListener {
                openLicense(it)
            }
        }

        val intent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type narrows the share targets to apps that handle email.
        intent.type = "message/rfc822"
        intent.putExtra(
            Intent.EXTRA_EMAIL, arrayOf("support@mail.example")
        )
        emailElement.intent = intent


        // Rows appear in the order added, so the upgrade row is last even though it is built
        // second.
        return AboutPage(context).isRTL(false)
            .setImage(R.drawable.ic_launcher_shadow)
            .addItem(versionElement)
            .addItem(emailElement)
            .addItem(changelogElement)
            .addItem(licenseElement)
            .addItem(checkUpgradeElement)
            .create()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        when (event.type) {
            // Only type 40 is handled; every other event type is ignored.
            40 -> {
                requireView().findViewById<View>(R.id.view_background)
                    .setBackgroundColor(AppConfig.backgroundColor)
            }
        }
    }

}
