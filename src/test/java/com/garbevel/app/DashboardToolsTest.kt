/*
 * Covers the sound pad on the dashboard's control grid and the voice library dialog that chooses
 * which voices fill it. Pad tests tap grid buttons and press numpad keys with num lock, then read
 * the fragment's private voicePlayer through DashboardSupport.field. Library tests open the dialog
 * from the voice toolbar, add audio through TestSupport's file picker, and find rows by title
 * after laying the lists out large enough to bind every row. Checks read the pad titles, the
 * library's view model and the AppDatabase voice tables.
 */
package com.garbevel.app

import android.media.MediaPlayer
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.ui.dashboard.VoiceLibraryFragment
import com.google.android.material.checkbox.MaterialCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The dashboard's tools: J25 sound pad, J26 voice library. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGPUImage::class], instrumentedPackages = ["jp.co.cyberagent.android.gpuimage"])
class DashboardToolsTest {
    /**
     * The nine built-in voices in grid order, btnOne to btnNine.
     */
    private val pad = listOf("爱咿呀咿呀", "打脸", "给大哥点点关注", "观众大笑", "加勒比海盗", "么么哒", "你别笑", "小朋友", "掌声")

    /**
     * Reads the button titles in the same grid order as pad.
     */
    private fun padTitles(d: DashboardSupport) = d.binding.dashboardControl.run {
        listOf(btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine).map { it.text.toString() }
    }

    // J25
    @Test
    fun thePadPlaysItsVoicesAtTheVoiceVolumeAndStops() {
        // The device's player refuses calls in the wrong state; so does this one.
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT }
        // Built after the ASSERT listener is set, so the dashboard's own players also fail on any
        // call made in a wrong state.
        val d = DashboardSupport()
        assertEquals(pad, padTitles(d))
        // This double tap on the bottom-right zone is made before the pad is shown; the same
        // gesture at the end stops playback.
        d.tap(d.binding.dashboardControl.btnBottomRight, 2)
        d.binding.dashboardConfig.btnVoice.performClick()
        assertEquals(1f, d.binding.dashboardControl.layoutVoice.alpha, 0f)
        // With the pad shown, a single tap on the second button plays the second checked voice at
        // the 0.9 voice volume, as the data source check against voices[1] confirms.
        d.tap(d.binding.dashboardControl.btnTwo, 1)
        var player = d.field<MediaPlayer>("voicePlayer")
        assertTrue(player.isPlaying)
        assertEquals(0.9f, shadowOf(player).leftVolume, 0.001f)
        val voices = AppDatabase.getInstance(d.context).appDao().getVoiceCheckedList()!!
        assertEquals(DataSource.toDataSource(d.context, android.net.Uri.parse(voices[1].uriString)), shadowOf(player).dataSource)
        // With num lock, numpad 0 stops the voice, and numpad 9 plays again through a player read
        // afresh from the field.
        d.key(KeyEvent.KEYCODE_NUMPAD_0, numLock = true)
        assertFalse(player.isPlaying)
        d.key(KeyEvent.KEYCODE_NUMPAD_9, numLock = true)
        player = d.field("voicePlayer")
        assertTrue(player.isPlaying)
        d.tap(d.binding.dashboardControl.btnBottomRight, 2)
        assertFalse(player.isPlaying)
        ShadowMediaPlayer.setCreateListener(null)
    }

    @Test
    fun aSingleTapPlaysOnlyWhileThePadIsShown() {
        val d = DashboardSupport()
        // The pad is hidden by default, so a single tap does not play, yet two taps on the same
        // button do.
        d.tap(d.binding.dashboardControl.btnOne, 1)
        assertFalse(d.field<MediaPlayer>("voicePlayer").isPlaying)
        d.tap(d.binding.dashboardControl.btnOne, 2)
        assertTrue(d.field<MediaPlayer>("voicePlayer").isPlaying)
    }

    // J26
    private fun openLibrary(d: DashboardSupport): VoiceLibraryFragment {
        d.binding.dashboardConfig.btnVoice.performClick()
        d.binding.dashboardVoiceToolbar.btnVoiceLibrary.performClick()
        d.idle(100)
        // Returns the last VoiceLibraryFragment added among the dashboard's child fragments.
        return d.shown()
    }

    private fun row(library: VoiceLibraryFragment, title: String): View {
        val list = library.binding.recyclerViewLibrary
        // Laying the list out at 400×2000 binds every row as a child; first then throws if no row
        // has the title.
        TestSupport.laidOut(list, 400, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txt_title).text == title }
    }

    @Test
    fun theLibraryAddsRenamesReordersAndApplies() {
        val d = DashboardSupport()
        val library = openLibrary(d)
        // Adding starts the file picker for a result with an audio MIME type; the picked file
        // becomes a row titled by its name without extension, and its stored path holds the same
        // bytes as the source.
        library.binding.btnAdd.performClick()
        d.idle()
        val asked = shadowOf(d.activity).peekNextStartedActivityForResult().intent
        assertTrue(asked.getStringArrayExtra(droidninja.filepicker.FilePickerActivity.EXTRA_MIME_TYPES)!!.any { it.startsWith("audio/") })
        d.pick(d.file("haha.wav"))
        val added = row(library, "haha")
        assertTrue(java.io.File(added.findViewById<TextView>(R.id.txt_path).text.toString()).readBytes().contentEquals(d.file("haha.wav").readBytes()))

        added.findViewById<View>(R.id.btn_edit).performClick()
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<TextView>(R.id.edit_content).text = "哈哈"
        edit.findViewById<View>(R.id.btn_confirm).performClick()
        // Unchecking one makes room for the new voice.
        row(library, "掌声").findViewById<View>(R.id.view_click).performClick()
        row(library, "哈哈").findViewById<View>(R.id.view_click).performClick()
        d.idle()
        val checked = library.binding.recyclerViewChecked
        TestSupport.laidOut(checked, 400, 2000)
        // The new voice is checked last, at position 8; dragging it to 0 and applying puts it
        // first, followed by the first eight built-in titles.
        TestSupport.drag(checked, 8, 0)
        library.binding.btnApply.performClick()
        d.idle(100)
        assertEquals(listOf("哈哈") + pad.dropLast(1), padTitles(d))
    }

    @Test
    fun atMostNineVoicesAreChecked() {
        val d = DashboardSupport()
        val library = openLibrary(d)
        library.binding.btnAdd.performClick()
        d.idle()
        d.pick(d.file("extra.wav"))
        // A tenth check is refused: the box stays clear and nine remain checked.
        row(library, "extra").findViewById<View>(R.id.view_click).performClick()
        assertFalse(row(library, "extra").findViewById<MaterialCheckBox>(R.id.btn_check).isChecked)
        assertEquals(9, library.viewModel.getVoiceCheckedList().size)
    }

    @Test
    fun checkedAndBuiltInVoicesAreNotDeleted() {
        val d = DashboardSupport()
        val library = openLibrary(d)
        // A built-in voice shows no delete button.
        assertEquals(View.GONE, row(library, "掌声").findViewById<View>(R.id.btn_delete).visibility)
        library.binding.btnAdd.performClick()
        d.idle()
        d.pick(d.file("mine.wav"))
        // Unchecking a built-in voice frees the slot for mine; deleting mine while it is checked
        // is refused, so the list keeps its ten entries.
        row(library, "掌声").findViewById<View>(R.id.view_click).performClick()
        row(library, "mine").findViewById<View>(R.id.view_click).performClick()
        row(library, "mine").findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(10, library.viewModel.getVoiceList().value!!.size)
        // Once unchecked, mine is deleted after confirmation, leaving nine both in the view model
        // and in the database.
        row(library, "mine").findViewById<View>(R.id.view_click).performClick()
        row(library, "mine").findViewById<View>(R.id.btn_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(9, library.viewModel.getVoiceList().value!!.size)
        assertEquals(9, AppDatabase.getInstance(d.context).appDao().getVoiceList()!!.size)
    }

    @Test
    fun aCheckedVoicePlaysAsAPreview() {
        val d = DashboardSupport()
        val library = openLibrary(d)
        val checked = library.binding.recyclerViewChecked
        TestSupport.laidOut(checked, 400, 2000)
        // Read afresh on each call, since each preview may install a new player.
        val player = { VoiceLibraryFragment::class.java.getDeclaredField("voicePlayer").apply { isAccessible = true }.get(library) as MediaPlayer }
        checked.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val first = player()
        assertTrue(first.isPlaying)
        checked.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(player().isPlaying)
        // Previewing another voice replaces the player, and the old one reaches the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        val unreadable = library.viewModel.getVoiceCheckedList()[2]
        // Makes the third checked voice's source throw on load, after which the preview player is
        // not playing.
        ShadowMediaPlayer.addException(
            DataSource.toDataSource(d.context, android.net.Uri.parse(unreadable.uriString)), java.io.IOException("unreadable"))
        checked.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertFalse(player().isPlaying)
    }
}
