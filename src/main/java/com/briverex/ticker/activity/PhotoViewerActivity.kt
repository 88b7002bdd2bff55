/*
 * Shows an image from a URL passed in the launching intent and lets the user save it to the public
 * Pictures folder. The companion's start puts the URL and a name into the intent, and onCreate
 * reads them back and loads the image into the photo view. The save button first asks for storage
 * permission. Once it is granted, a main-thread coroutine fetches the bitmap through Glide on the
 * IO dispatcher, writes it with saveBitmap and shows the saved path or a failure in a toast.
 */
package com.briverex.ticker.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment

import androidx.databinding.DataBindingUtil

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.briverex.ticker.R
import com.briverex.ticker.databinding.ActivityPhotoViewerBinding
import com.briverex.ticker.util.ImageLoader

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoViewerActivity : BaseActivity() {

    /**
     * start is the way in: the extras it sets under EXTRA_URL and EXTRA_NAME are the only inputs
     * onCreate reads.
     */
    companion object Launcher {

        val EXTRA_URL = "url"
        val EXTRA_NAME = "name"

        fun start(context: Context, url: String, name: String) {
            val starter = Intent(context, PhotoViewerActivity::class.java)
            starter.putExtra(EXTRA_URL, url)
            starter.putExtra(EXTRA_NAME, name)
            context.startActivity(starter)
        }
    }

    private lateinit var mBinding: ActivityPhotoViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_photo_viewer)

        // Missing extras fall back to an empty string rather than null, so loading and saving
        // still run.
        val url = intent.extras?.getString(EXTRA_URL) ?: ""
        val name = intent.extras?.getString(EXTRA_NAME) ?: ""

        ImageLoader.with(this)
            .load(url)
            .into(mBinding.photoView)

        mBinding.btnSave.setOnClickListener {
            PermissionUtils
                .permission(PermissionConstants.STORAGE)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // The coroutine runs on Main, so showLoading, the toasts and
                        // dismissLoading all touch the UI from the main thread; only the
                        // withContext block leaves it.
                        CoroutineScope(Dispatchers.Main).launch {
                            showLoading()
                            try {
                                // Download and write the image off the main thread
                                val path = withContext(Dispatchers.IO) {
                                    // submit().get() blocks the IO thread until Glide delivers the
                                    // bitmap or throws, and the catch below turns any throw into
                                    // the load-failed toast.
                                    val bitmap = Glide.with(this@PhotoViewerActivity)
                                        .asBitmap()
                                        .load(url)
                                        .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                                        .error(android.R.drawable.stat_notify_error)
                                        .submit()
                                        .get()
                                    // A picture that could not be written fails like a failed load.
                                    checkNotNull(saveBitmap(name, bitmap))
                                }
                                ToastUtils.showShort(
                                    getString(
                                        R.string.saved_in,
                                        path
                                    )
                                )
                            } catch (e: Exception) {
                                ToastUtils.showLong(getString(R.string.error_load_failed))
                            }

                            // This sits after the try/catch, so the loading indicator is dismissed
                            // on both success and failure.
                            dismissLoading()
                        }
                    }

                    // A denial does nothing here: no toast is shown and no loading is started.
                    override fun onDenied() {
                    }

                })
                .request()
        }

        mBinding.btnBack.setOnClickListener {
            finish()
        }
    }

    // Writes the image as JPEG into Pictures/itime and returns its path, or null if the folder can't be created or the file can't be written
    private fun saveBitmap(name: String, image: Bitmap): String? {
        val dirName = "itime"
        // The name is used as the file name as it stands, so saving the same name again opens the
        // existing file for writing and replaces its content.
        val fileName = "$name.jpg"
        val appDir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + dirName)
        var path: String? = null
        // exists() short-circuits, so mkdirs() runs only when the folder is missing; if neither
        // succeeds, null is returned and nothing is written.
        if (appDir.exists() || appDir.mkdirs()) {
            val file = File(appDir, fileName)
            path = file.absolutePath

            try {
                val fos = FileOutputStream(file)
                // Quality 100 is the highest JPEG quality setting.
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing the path makes the caller's checkNotNull throw and turns the media scan
                // into a no-op.
                path = null
            }

            scanMediaFile(path)
        }
        return path
    }

    /**
     * For a non-null path, broadcasts a scan request for the file's URI so the media store picks
     * up the new image.
     */
    private fun scanMediaFile(imagePath: String?) {
        imagePath?.let {
            val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(File(imagePath))
            scanIntent.data = uri
            sendBroadcast(scanIntent)
        }
    }
}
