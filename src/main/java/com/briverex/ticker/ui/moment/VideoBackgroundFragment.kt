package com.briverex.ticker.ui.moment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import com.google.android.exoplayer2.e1_2
import com.google.android.exoplayer2.o2_2
import com.google.android.exoplayer2.z1_2
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.MomentVideoBinding
import java.io.File

class VideoBackgroundFragment : BaseMomentFragment(), View.OnClickListener {

    companion object {
        val TAG = "VideoBackgroundFragment"
        fun newInstance(momentId: Long): VideoBackgroundFragment {
            val bundle = Bundle()
            bundle.putLong("id", momentId)
            return VideoBackgroundFragment().apply {
                arguments = bundle
            }
        }
    }

    private lateinit var player: o2_2

    private lateinit var mBinding: MomentVideoBinding

    /**
     * Computed once on first access, so later changes in screen size are not picked up.
     */
    private val screenRatio by lazy(ScreenRatioSupplier)

    private fun setupPlayer() {
        mBinding.playerView.useController = false
        mBinding.playerView.resizeMode = 1
        mBinding.playerView.player = player
        player.setRepeatMode(2)

        player.c(0f)
        player.p0(object : z1_2.f_2 {
            override fun B(playbackState: Int) {
                super.B(playbackState)
                // Other playback states are ignored, so resizeMode stays 1 until state 3 is
                // reported.
                if (playbackState == 3) {
                    val videoFormat = player.x2()
                    //播放器准备好了,调整正确的缩放方式
                    videoFormat?.run {
                        // Float division, so an r of 0 gives Infinity or NaN instead of throwing;
                        // NaN compares false, so 1 is chosen.
                        val videoRatio =
                            q.toFloat() / r
                        // Example: 1920 / 1080 ≈ 1.78 exceeds a screenRatio of about 0.46, so
                        // resizeMode becomes 2.
                        mBinding.playerView.resizeMode = if (videoRatio > screenRatio) {
                            2
                        } else {
                            1
                        }
                    }
                }
            }
        })
    }

    override fun b() {}

    override fun onChanged(t: List<Moment>) {
        super.onChanged(t)
        // With no moment yet, the player is left as it is.
        val m = moment ?: return
        // The player's current item is not cleared on this path.
        if (m.bgVideoPath.isNullOrEmpty()) {
            mBinding.playerView.D()
            return
        } else {
            val uri = File(m.bgVideoPath).toUri()
            val mediaItem = e1_2.e(uri)

            // Skip reloading when this video is already the current item
            val currentUri = player.Q()?.b?.a
            if (currentUri != null && currentUri == uri) {
                return
            }

            player.P()
            player.M(mediaItem)
            player.prepare()
            player.play()
        }
    }

    override fun d(rotation: Int, currentAngle: Float) {
        super.d(rotation, currentAngle)
        // Any other value resets the angle to 0, so an earlier 180° turn does not persist.
        if (rotation == 1 || rotation == 2) {
            mBinding.playerView.getVideoSurfaceView()?.rotation = 180f
        } else {
            mBinding.playerView.getVideoSurfaceView()?.rotation = 0f
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            else -> {
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must be set before onViewCreated calls setupPlayer; reading player earlier throws
        // UninitializedPropertyAccessException.
        player = o2_2.b_2(requireContext()).x()
        mBinding =
            MomentVideoBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun onPause() {
        super.onPause()
        mBinding.playerView.D()
    }

    override fun onResume() {
        super.onResume()
        mBinding.playerView.E()
    }

    override fun onStop() {
        super.onStop()
    }

}
