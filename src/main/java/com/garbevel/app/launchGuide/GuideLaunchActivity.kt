/*
 * Shows a launch guide of three full-screen images paged horizontally, then opens the main screen.
 * onCreate wires the adapter from buildAdapter to a horizontal RecyclerView with a
 * PagerSnapHelper, submits the drawable IDs, checks the stored privacy flag and switches the
 * window to immersive full screen. The bind callback adds an enter button to the last page only.
 * Its click saves GuideVersion, starts MainActivity and finishes this activity.
 */
package com.garbevel.app.launchGuide

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.MainActivity
import com.garbevel.app.R
import com.garbevel.app.databinding.ActivityLaunchGuideBinding
import com.garbevel.app.databinding.ItemLaunchGuideBinding
import com.garbevel.app.utils.SharedPreferencesUtils
import com.garbevel.app.widgets.NormalAdapter
import com.garbevel.app.widgets.PrivacyDialog
import org.apache.commons.lang3.ObjectUtils

class GuideLaunchActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLaunchGuideBinding
    private lateinit var adapter: NormalAdapter<Int>

    companion object {
        // Value written under guide_version when the user leaves the guide through the enter
        // button.
        const val GuideVersion = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLaunchGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = buildAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Snaps scrolling so that one whole page settles in view after each fling, which gives the
        // list pager behaviour.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(binding.recyclerView)
        // Page order follows list order: with three IDs the positions are 0 to 2, and only
        // position 2 gets the enter button.
        adapter.submitList(listOf(R.drawable.img_guide_first,
                                R.drawable.img_guide_second,
                                R.drawable.img_guide_third))

        // 未同意隐私协议时弹出隐私弹窗
        binding.root.post {
            // Runs inside the posted block, so the flag is read and the dialog shown only after
            // onCreate has returned.
            if (!SharedPreferencesUtils.init(this).getBoolean(R.string.privacy_popup_agreed)) {
                val dialog = PrivacyDialog(this)
                dialog.show()
            }
        }
        // 透明导航栏，沉浸式全屏并隐藏导航栏
        window.navigationBarColor = Color.TRANSPARENT
        // IMMERSIVE_STICKY lets a swipe from the edge show the hidden bars only briefly before
        // they hide again, and the LAYOUT flags lay content out as if the bars were already
        // hidden.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE or
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun buildAdapter(): NormalAdapter<Int> {
        val normalAdapter: NormalAdapter<Int> = NormalAdapter<Int>(
            object : DiffUtil.ItemCallback<Int>() {
                override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
                    // Items compare by drawable ID alone, so identity and contents are both plain
                    // Int equality and the same ID counts as one unchanged page.
                    return !ObjectUtils.notEqual(oldItem, newItem)
                }

                override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
                    return !ObjectUtils.notEqual(oldItem, newItem)
                }
            },
            object : NormalAdapter.NormalAdapterItem<Int> {
                override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                    val binding = ItemLaunchGuideBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    return ItemViewLaunchGuide(binding)
                }

                override fun itemBind(holder: RecyclerView.ViewHolder, value: Int, position: Int) {
                    if (holder is ItemViewLaunchGuide) {
                        holder.bind(value, null)
                        // Reads the activity's adapter field, which onCreate assigns before the
                        // list is submitted; with three items, itemCount - 1 is 2.
                        if (position == adapter.itemCount - 1) {
                            holder.showEnterButton {
                                SharedPreferencesUtils.init(this@GuideLaunchActivity)
                                    .put(R.string.guide_version, GuideVersion)
                                this@GuideLaunchActivity.startActivity(Intent(this@GuideLaunchActivity, MainActivity::class.java))
                                // Finishing takes the guide off the back stack, so Back from
                                // MainActivity does not return here.
                                finish()
                            }
                        }
                    }
                }
            })
        return normalAdapter
    }
}
