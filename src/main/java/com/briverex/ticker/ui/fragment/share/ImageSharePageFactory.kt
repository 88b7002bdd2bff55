/*
 * Builds the picture share page for a stored moment. The moment must exist, because !! throws on
 * null.
 */
package com.briverex.ticker.ui.fragment.share

import com.briverex.ticker.repository.MomentRepository

/** The picture style of a shared moment: the moment's card with the user's own picture. */
object ImageSharePageFactory {
    fun newInstance(momentId: Long): BaseShareFragment = MomentShareFragment.newInstance(MomentRepository.findById(momentId)!!)
}
