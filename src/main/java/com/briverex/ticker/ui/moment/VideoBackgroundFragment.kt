/*
 * Plays a muted, looping, controller-less video behind a moment, loaded from the moment's
 * bgVideoPath file. onCreateView builds a new player and binding, onViewCreated wires them
 * together in setupPlayer, and onChanged swaps the media item when the path changes. Once a video
 * reports ready, the listener compares the video's aspect ratio with the screen ratio to pick
 * fixed-height or fixed-width scaling. Lifecycle callbacks forward pause and resume to the player
 * view, rotation callbacks flip the video surface, and onDestroy releases the player.
 */
package com.briverex.ticker.ui.moment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.briverex.ticker.bean.Moment
import com.briverex.ticker.databinding.MomentVideoBinding
import java.io.File

class VideoBackgroundFragment : BaseMomentFragment(), View.OnClickListener {

    companion object {
        val TAG = "VideoBackgroundFragment"
        /**
         * Passes momentId to the new fragment only through its arguments bundle, under the key
         * "id".
         */
        fun newInstance(momentId: Long): VideoBackgroundFragment {
            val bundle = Bundle()
            bundle.putLong("id", momentId)
            return VideoBackgroundFragment().apply {
                arguments = bundle
            }
        }
    }

    private lateinit var player: SimpleExoPlayer

    private lateinit var mBinding: MomentVideoBinding

    /**
     * Computed once, on first read inside the ready listener, so later changes to the screen size
     * are not seen by this fragment instance.
     */
    private val screenRatio by lazy(ScreenRatioSupplier)

    private fun setupPlayer() {
        mBinding.playerView.useController = false
        mBinding.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        mBinding.playerView.player = player
        // Repeats the single item forever, and with the volume at zero the video acts as a silent
        // looping background.
        player.setRepeatMode(Player.REPEAT_MODE_ALL)

        player.volume = 0f
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // Other playback states are ignored, so resizeMode stays FIXED_WIDTH until STATE_READY
                // is reported.
                if (playbackState == Player.STATE_READY) {
                    val videoFormat = player.videoFormat
                    //播放器准备好了,调整正确的缩放方式
                    videoFormat?.run {
                        // Float division, so an r of 0 gives Infinity or NaN instead of throwing;
                        // NaN compares false, so FIXED_WIDTH is chosen.
                        val videoRatio =
                            width.toFloat() / height
                        // Example: 1920 / 1080 ≈ 1.78 exceeds a screenRatio of about 0.46, so
                        // resizeMode becomes FIXED_HEIGHT.
                        mBinding.playerView.resizeMode = if (videoRatio > screenRatio) {
                            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                        } else {
                            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                        }
                    }
                }
            }
        })
    }

    override fun onEmptyState() {}

    override fun onChanged(value: List<Moment>) {
        super.onChanged(value)
        // With no moment selected, playback is left exactly as it was.
        val m = moment ?: return
        if (m.bgVideoPath.isNullOrEmpty()) {
            // Calls the view's onPause but leaves the current media item in the player.
            mBinding.playerView.onPause()
            return
        } else {
            val uri = File(m.bgVideoPath).toUri()
            val mediaItem = MediaItem.fromUri(uri)

            // Skip reloading when this video is already the current item
            val currentUri = player.currentMediaItem?.localConfiguration?.uri
            // Example: the same bgVideoPath yields an equal file URI, so a list refresh that keeps
            // the path leaves playback running without a restart.
            if (currentUri != null && currentUri == uri) {
                return
            }

            // Stop, replace, prepare, then play, so a new file starts only after the player has
            // been prepared with it.
            player.stop()
            player.setMediaItem(mediaItem)
            player.prepare()
            player.play()
        }
    }

    override fun onRotationChanged(rotation: Int, currentAngle: Float) {
        super.onRotationChanged(rotation, currentAngle)
        // ROTATION_90 and ROTATION_180 turn the surface upside down, while ROTATION_0 and
        // ROTATION_270 reset it; the ?. skips the step when the view has no surface view.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
            mBinding.playerView.videoSurfaceView?.rotation = 180f
        } else {
            mBinding.playerView.videoSurfaceView?.rotation = 0f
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
        // UninitializedPropertyAccessException. A new view gets a new player; the old one is
        // released first.
        if (::player.isInitialized) player.release()
        player = SimpleExoPlayer.Builder(requireContext()).build()
        mBinding =
            MomentVideoBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so player and mBinding are both set before the view is wired to
        // the player.
        setupPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases only the most recently built player, because any player from an earlier view
        // was already released in onCreateView.
        player.release()
    }

    override fun onPause() {
        super.onPause()
        // onPause and onResume on the view mirror the fragment's own calls, in matching pairs.
        mBinding.playerView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mBinding.playerView.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

}
