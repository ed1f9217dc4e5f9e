/*
 * Opens the dashboard's scene dialog through DashboardSupport and works its two tabs: backgrounds
 * on the first tab and products on the second. Tests add, rename, check, delete, drag and link
 * items through the UI, then check the database through the app DAO or the live view's private
 * backgroundList. The seeded data has two backgrounds, one image and one video, and image
 * products. List helpers give each RecyclerView a size before searching it, because only laid-out
 * children exist.
 */
package com.garbevel.app

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.model.GroundModel
import com.garbevel.app.ui.dashboard.BackgroundConfigFragment
import com.garbevel.app.ui.dashboard.DashboardGroundDialog
import com.garbevel.app.ui.dashboard.ForegroundConfigFragment
import com.garbevel.app.ui.dashboard.GroundLinkDialog
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J27: the scene dialog's backgrounds and products, and the links between them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGPUImage::class], instrumentedPackages = ["jp.co.cyberagent.android.gpuimage"])
class DashboardScenesTest {
    /**
     * A new DashboardSupport is created by each open(), so every test starts on its own screen.
     */
    private lateinit var d: DashboardSupport
    private lateinit var dialog: DashboardGroundDialog
    private val dao get() = AppDatabase.getInstance(d.context).appDao()

    private fun open() {
        d = DashboardSupport()
        d.binding.dashboardConfig.btnGround.performClick()
        // Lets the click's work settle so the dialog is showing before d.shown() picks it up.
        d.idle(100)
        dialog = d.shown()
    }

    private fun button(id: Int) = dialog.requireView().findViewById<View>(id)
    /**
     * Finds the tab's fragment among the dialog's children; single() throws if there is none or
     * more than one.
     */
    private inline fun <reified T : Fragment> page(): T = dialog.childFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * Gives the list a width of 420 so that it creates its child views.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = TestSupport.laidOut(list, 420)

    private fun rows() = laidOut(page<BackgroundConfigFragment>().requireView().findViewById(R.id.recycler_view))
    /**
     * Only laid-out rows are searched, and first() throws if no row's note matches the title.
     */
    private fun row(title: String) = rows().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        .first { it.findViewById<TextView>(R.id.txt_note).text == title }

    /**
     * The add button starts a pick, and d.pick completes it with the named file.
     */
    private fun addBackground(name: String) {
        button(R.id.btn_add).performClick()
        d.idle()
        d.pick(d.file(name))
    }

    @Test
    fun addedAndRenamedBackgroundsReachTheLiveViewOnApply() {
        open()
        addBackground("beach.png")
        // The two seeded backgrounds plus the new one.
        assertEquals(3, rows().adapter!!.itemCount)
        // A new background carries this placeholder note until it is renamed.
        row("备注名称").findViewById<View>(R.id.txt_note).performClick()
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<TextView>(R.id.edit_content).text = "海边"
        edit.findViewById<View>(R.id.btn_confirm).performClick()
        button(R.id.btn_apply_or_cancel).performClick()
        d.idle(100)
        // Reads the live view's private field, which changes only when the dialog applies.
        val live = d.field<List<GroundModel>?>("backgroundList")!!
        assertEquals(3, live.size)
        val beach = live.single { it.title == "海边" }
        // The background's file holds the same bytes as the picked file.
        assertTrue(java.io.File(beach.path).readBytes().contentEquals(d.file("beach.png").readBytes()))
        assertFalse(beach.isVideo)
    }

    @Test
    fun editModeDeletesTheCheckedBackgroundAndItsLinks() {
        open()
        val image = dao.getGroundList(true)!!.single { !it.isVideo }
        // The same button first turns on edit mode and, on the second tap, deletes what is
        // checked.
        button(R.id.btn_edit_or_delete).performClick()
        row(image.title).findViewById<View>(R.id.btn_check).performClick()
        button(R.id.btn_edit_or_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        d.idle()
        assertEquals(1, rows().adapter!!.itemCount)
        assertEquals(1, dao.getGroundList(true)!!.size)
        // Deleting a background also removes its links to products.
        assertTrue(dao.getGroundLinkListByBackgroundId(image.id)!!.isEmpty())
    }

    private fun products() = laidOut(page<ForegroundConfigFragment>().requireView().findViewById(R.id.recycler_view))
    private fun tab(index: Int) {
        dialog.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        d.idle()
    }

    /** Deletes the first product in edit mode, as a user would. */
    private fun deleteFirstProduct(): GroundModel {
        val product = dao.getForegroundList()!!.first()
        tab(1)
        button(R.id.btn_edit_or_delete).performClick()
        // In edit mode a tap on a tile checks it.
        products().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        button(R.id.btn_edit_or_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        d.idle()
        return product
    }

    @Test
    fun aDeletedProductGoesAloneAndATapOutsideEditModeChecksNothing() {
        open()
        val deleted = deleteFirstProduct()
        val kept = dao.getForegroundList()!!.single()
        // Edit mode has ended after the deletion, so this tap must not mark the remaining product.
        products().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        button(R.id.btn_apply_or_cancel).performClick()
        d.idle()
        // Only the kept product is left after applying, so the tap outside edit mode marked
        // nothing for deletion.
        assertEquals(listOf(kept.id), dao.getForegroundList()!!.map { it.id })
        assertFalse(deleted.id == kept.id)
    }

    @Test
    fun aCheckedTileReboundToAnotherProductShowsThatOnesState() {
        open()
        tab(1)
        button(R.id.btn_edit_or_delete).performClick()
        val list = products()
        val tile = list.findViewHolderForAdapterPosition(0)!!
        tile.itemView.performClick()
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(tile, 1)
        // Compared by constantState because each getDrawable call returns a new instance.
        val unchecked = androidx.core.content.ContextCompat.getDrawable(d.context, R.drawable.weixuan22px)!!.constantState
        assertEquals(unchecked, tile.itemView.findViewById<android.widget.ImageView>(R.id.img_check).drawable.constantState)
    }

    @Test
    fun aDeletedProductLeavesTheBackgroundsLinksToo() {
        open()
        val image = dao.getGroundList(true)!!.single { !it.isVideo }
        // Lays out the background page before switching tabs.
        rows()
        val deleted = deleteFirstProduct()
        tab(0)
        button(R.id.btn_apply_or_cancel).performClick()
        d.idle()
        // No link from the image background points at the deleted product.
        assertTrue(dao.getGroundLinkListByBackgroundId(image.id)!!.none { it.foregroundId == deleted.id })
    }

    @Test
    fun theDashboardsDialogsCloseWhenTheScreenIsRecreated() {
        open()
        d.binding.dashboardConfig.btnSettings.performClick()
        d.binding.dashboardVoiceToolbar.btnVoiceLibrary.performClick()
        val video = dao.getGroundList(true)!!.single { it.isVideo }
        val links = laidOut(row(video.title).findViewById(R.id.recycler_view))
        // The last tile in a background's link row opens the link dialog.
        links.findViewHolderForAdapterPosition(links.adapter!!.itemCount - 1)!!.itemView.performClick()
        d.idle(100)
        d.controller.recreate()
        d.idle(100)
        // After recreation, no dialog fragment opened on the dashboard remains among its child
        // fragments.
        assertTrue(d.fragment.childFragmentManager.fragments.none { it is androidx.fragment.app.DialogFragment })
    }

    @Test
    fun deletingWithNothingCheckedAsksForASelection() {
        open()
        button(R.id.btn_edit_or_delete).performClick()
        button(R.id.btn_edit_or_delete).performClick()
        assertEquals("请选择要删除的素材", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_content).text.toString())
        // Both seeded backgrounds are still stored.
        assertEquals(2, dao.getGroundList(true)!!.size)
    }

    @Test
    fun aDraggedRowKeepsItsNewOrder() {
        open()
        addBackground("third.png")
        val list = rows()
        // Reads the title of the row at position 2 before the drag, since the positions change
        // after it.
        val moved = (list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.txt_note)).text
        TestSupport.drag(list, 2, 1)
        // The new order is written to the database at once, without applying.
        assertEquals(1, dao.getGroundList(true)!!.single { it.title == moved }.order)
    }

    @Test
    fun aVideoBackgroundLinksOnlyImageProductsAndSavesTheLinks() {
        open()
        (dialog.requireView().findViewById<TabLayout>(R.id.tab_layout)).getTabAt(1)!!.select()
        d.idle()
        button(R.id.btn_add).performClick()
        d.idle()
        d.pick(d.file("clip.mp4"))
        // An mp4 added as a product is stored as a video.
        assertTrue(dao.getForegroundList()!!.single { it.title == "clip.mp4" }.isVideo)
        (dialog.requireView().findViewById<TabLayout>(R.id.tab_layout)).getTabAt(0)!!.select()
        d.idle()

        val video = dao.getGroundList(true)!!.single { it.isVideo }
        val links = laidOut(row(video.title).findViewById(R.id.recycler_view))
        links.findViewHolderForAdapterPosition(links.adapter!!.itemCount - 1)!!.itemView.performClick()
        d.idle(100)
        val linkDialog = page<BackgroundConfigFragment>().childFragmentManager.fragments.filterIsInstance<GroundLinkDialog>().single()
        val choices = laidOut(linkDialog.requireView().findViewById(R.id.recycler_view))
        // The video product just added is not offered, because a video background takes only image
        // products.
        assertEquals(3, choices.adapter!!.itemCount) // the two seeded images and the add tile
        choices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        linkDialog.requireView().findViewById<View>(R.id.btn_save).performClick()
        d.idle()
        // Saving stores exactly one link for the video background.
        assertEquals(1, dao.getForegroundListByBackgroundId(video.id).size)
    }
}
