/*
 * Shows one moment, loaded by id, as a view that can be captured into a shareable bitmap, and lets
 * the user replace the avatar image. A click on the avatar launches an image picker. The returned
 * Uri is cropped by UCrop into a new cache file. UCrop's result comes back through
 * onActivityResult, which loads that file into the avatar. A persisted tip flag drives a toast and
 * a breathing hint on each resume until the first pick clears it, while the background spins on
 * every resume.
 */
package com.briverex.ticker.ui.fragment.share

import adapter.loadImage
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import androidx.activity.result.contract.ActivityResultContracts
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.briverex.ticker.PreferenceDelegate
import com.briverex.ticker.R
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.FragmentShareBinding
import com.briverex.ticker.repository.MomentRepository
import com.briverex.ticker.util.Utils
import com.yalantis.ucrop.UCrop
import java.io.File

class MomentShareFragment : BaseShareFragment() {
    lateinit var mBinding: FragmentShareBinding

    private val breathingAnim: Animation by lazy {
        AnimationUtils.loadAnimation(context,R.anim.breathing_light)
    }

    /**
     * Persisted and defaulting to true; cleared on the first pick, so the hint stops for good
     * after that.
     */
    private var mShowTip:Boolean by PreferenceDelegate("PhahMeef1aiT1",true)

    /**
     * The factory object is itself the lazy initializer, so one animation is built per fragment on
     * first use.
     */
    private val rotateAnimation:RotateAnimation by lazy(RotateAnimationFactory)

    /**
     * Overwritten on each pick and read back in onActivityResult, so only the latest crop is
     * shown.
     */
    private var pictureFile:File = File("")
    /**
     * Registered in a property initializer, so it exists before the fragment is started, as the
     * result API requires.
     */
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        // A cancelled pick or one without a Uri is ignored. UCrop is started with this fragment,
        // so its result arrives in onActivityResult and not here. Output is square and capped at
        // 500x500.
        if (it?.data?.data != null) {
            pictureFile = File(requireContext().cacheDir, "${System.currentTimeMillis()}.jpg")
            UCrop.of(it.data!!.data!!, Uri.fromFile(pictureFile))
                .withOptions(Utils.defaultUCropOption)
                .withAspectRatio(500F, 500F)
                .withMaxResultSize(500, 500)
                .start(requireContext(), this)
        }
    }
    private fun onPickImageClick(imageView: View){
        if (mShowTip){
            // Stops the running hint at once, not only on the next resume.
            mBinding.ivAvatar.clearAnimation()
            mShowTip = false
        }
        MobclickAgent.onEvent(requireActivity(),"PICK_MOMENT_IMAGE")
        launcher.launch(Utils.pickImageIntent(requireContext()))
    }

    /**
     * 根据 binding 生成 bitmap
     */
    override fun createShareBitmap(): Bitmap? {
        // 获取布局控件的缓存图片并转换成Bitmap对象
        mBinding.momentScrollView.isDrawingCacheEnabled = true
        mBinding.momentScrollView.buildDrawingCache()
        // Copies the cache so the bitmap stays valid after caching is switched off below.
        val bitmap = Bitmap.createBitmap(mBinding.momentScrollView.drawingCache)
        mBinding.momentScrollView.isDrawingCacheEnabled = false
        return bitmap
    }

    override fun onShareCleared() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("$requestCode")
        // Other results are only logged; a failed or cancelled crop leaves the avatar unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) { // UCrop successful
            mBinding.ivAvatar.loadImage(pictureFile.absolutePath)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentShareBinding.inflate(inflater,container,false)
        // Lets the layout's bound moment refresh as the observed data changes.
        mBinding.lifecycleOwner = this
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        mBinding.bgShare.startAnimation(rotateAnimation)
        if (mShowTip){
            ToastUtils.showLong(getString(R.string.tip_change_pic))
            mBinding.ivAvatar.startAnimation(breathingAnim)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id comes from newInstance, with 1 as the fallback. The moment is watched, so that
        // a change (a new format) shows at once.
        MomentRepository.observeById(requireArguments().getLong("id",1L))
            .observe(viewLifecycleOwner) { mBinding.moment = it.firstOrNull() }
        // The method reference passes the clicked view, which the handler ignores.
        mBinding.ivAvatar.setOnClickListener(::onPickImageClick)
    }

    companion object{
        /**
         * Only the id is stored, and the fragment reloads the moment, so later edits show up.
         */
        fun newInstance(moment: Moment): MomentShareFragment {
            val bundle = Bundle()
            bundle.putLong("id",moment.id)
            val fragment = MomentShareFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
