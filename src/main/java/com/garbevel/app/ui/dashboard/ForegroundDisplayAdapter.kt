/*
 * Runs a looping banner of ground items whose holders play video, and keeps mute, volume and pause
 * state in step across them. The init block sizes the loop padding for the banner, getRealPosition
 * folds padded positions back onto items, and onBindView gives each newly bound holder the stored
 * mute and pause flags. Attach and detach events start, stop and release video and mark the last
 * attached holder as current. The public controls act on that holder and on every holder created.
 */
package com.garbevel.app.ui.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garbevel.app.databinding.ItemForegroundDisplayBinding
import com.garbevel.app.model.GroundModel
import com.youth.banner.adapter.BannerAdapter

class ForegroundDisplayAdapter(datas: List<GroundModel>) :
    BannerAdapter<GroundModel, ItemViewForegroundDisplay>(datas) {
    /**
     * Every holder made by onCreateHolder is kept here and never removed, so mute, volume, pause
     * and play also reach holders that are off screen.
     */
    private val itemCreateList = mutableListOf<ItemViewForegroundDisplay>()

    private var currentItemView: ItemViewForegroundDisplay? = null

    /**
     * Kept so that holders bound later start with the same mute and pause state as the rest.
     */
    private var videoMute = false

    private var videoPause = false

    val increaseCount: Int

    /**
     * Example: 3 items give 100000 % 3 = 1 and 2 * (100000 - 1 + 1) = 200000. One item or an empty
     * list gives 2. onBindView reads this value to find the last adapter position.
     */
    init {
        val count = mDatas.size
        increaseCount = if (count > 1) {
            var last_visit_position = 100000 % count
            2 * (100000 - last_visit_position + 1)
        } else {
            2
        }
        setIncreaseCount(increaseCount)
    }

    /**
     * The served banner maps adapter positions to items only for its default count of 2; this maps
     * any count the same way, position 1 being the first item.
     */
    override fun getRealPosition(position: Int): Int =
        if (realCount == 0) 0 else Math.floorMod(position - 1, realCount)

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ItemViewForegroundDisplay {
        val binding = ItemForegroundDisplayBinding.inflate(
            LayoutInflater.from(parent?.context), parent, false
        )
        val itemViewForegroundDisplay = ItemViewForegroundDisplay(binding)

        itemCreateList.add(itemViewForegroundDisplay)

        return itemViewForegroundDisplay
    }

    override fun onBindView(
        holder: ItemViewForegroundDisplay?,
        data: GroundModel?,
        realPosition: Int,
        size: Int
    ) {
        if (holder == null || data == null) {
            return
        }
        // The adapter position, which the banner's four-argument callback no longer passes.
        val position = holder.layoutPosition

        holder.bind(data, videoMute, videoPause)

        // Only adapter position 0 and the last position are flagged. Example: 3 items with
        // increaseCount 200000 flag 200002, and floorMod(200001, 3) = 0 maps it onto the first
        // item, while position 0 maps onto the last.
        if (size > 1 && (position == 0 || position == size + increaseCount - 1)) {
            holder.setIsPlaceHolder(true)
        }
    }

    override fun onViewAttachedToWindow(holder: ItemViewForegroundDisplay) {
        super.onViewAttachedToWindow(holder)

        // The most recently attached holder becomes the one that setGroundVideoPause and stopVideo
        // act on. It is not cleared on detach.
        currentItemView = holder
        holder.play()
    }

    override fun onViewDetachedFromWindow(holder: ItemViewForegroundDisplay) {
        super.onViewDetachedFromWindow(holder)
        // A detached holder gives up its video, and attaching it again calls play.
        holder.stop()
        holder.releaseVideo()
    }

    /**
     * Falls back to the banner's viewHolder when nothing has attached yet.
     */
    fun getItemView(): ItemViewForegroundDisplay? {
        if (currentItemView == null) {
            currentItemView = viewHolder
        }

        return currentItemView
    }

    /**
     * Unlike pauseVideo, this touches only the current holder. The others get the flag when they
     * are next bound.
     */
    fun setGroundVideoPause(isPause: Boolean) {
        videoPause = isPause

        if (currentItemView != null) {
            if (isPause) {
                currentItemView?.pause()
            } else {
                currentItemView?.play()
            }
        }
    }

    fun setVideoMute(isMute: Boolean) {
        videoMute = isMute

        for (itemView in itemCreateList) {
            itemView.mute(isMute)
        }

        if (currentItemView != null) {
            currentItemView?.mute(isMute)
        }
    }

    /**
     * The volume is not stored, so onBindView does not pass it to holders that are bound later.
     */
    fun setVideoVolume(videoVolume: Int) {
        for (itemView in itemCreateList) {
            itemView.setVideoVolume(videoVolume)
        }

        if (currentItemView != null) {
            currentItemView?.setVideoVolume(videoVolume)
        }
    }

    fun pauseVideo() {
        videoPause = true

        for (itemView in itemCreateList) {
            itemView.pause()
        }

        if (currentItemView != null) {
            currentItemView?.pause()
        }
    }

    fun playVideo() {
        videoPause = false

        for (itemView in itemCreateList) {
            itemView.play()
        }

        if (currentItemView != null) {
            currentItemView?.play()
        }
    }

    /**
     * Leaves videoPause unchanged.
     */
    fun stopVideo() {
        // 仅停止当前显示的视频
        if (currentItemView != null) {
            currentItemView?.stop()
        }
    }
}
