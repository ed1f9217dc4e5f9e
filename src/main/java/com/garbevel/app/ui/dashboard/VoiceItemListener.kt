/*
 * Handles the edits a row of the voice library reports (checking, renaming and deleting a voice),
 * writing each through the fragment's view model, with the size of the checked grid deciding a
 * voice's order and the limit on checks.
 */
package com.garbevel.app.ui.dashboard

import com.garbevel.app.model.VoiceModel
import com.garbevel.app.widgets.MessageBoxBuilder
import com.google.android.material.snackbar.Snackbar

class VoiceItemListener(private val fragment: VoiceLibraryFragment) : ItemViewVoice.VoiceListener {
    override fun checked(voiceModel: VoiceModel) {
        // A checked voice goes after those already in the checked grid (3 there gives order 4); an
        // unchecked one gets 10.
        voiceModel.order = if (voiceModel.isChecked) {
            fragment.voiceCheckedAdapter.itemCount + 1
        } else {
            10
        }

        fragment.viewModel.updateVoiceModel(voiceModel)
    }

    override fun editTitle(voiceModel: VoiceModel) {
        fragment.viewModel.updateVoiceModel(voiceModel)
    }

    override fun deleteVoice(voiceModel: VoiceModel) {
        if (voiceModel.isChecked) {
            Snackbar.make(fragment.binding.root, "已选中音效不可删除！", Snackbar.LENGTH_SHORT).show()
        } else {
            val context = fragment.context
            if (context !== null) {
                MessageBoxBuilder(context, true)
                    .setContent("确认删除该音效吗？")
                    .setCancelEvent("取消", null)
                    .setConfirmEvent("确定") {
                        fragment.viewModel.deleteVoiceModel(voiceModel)
                    }
                    .show()
            }
        }
    }

    override fun canCheckVoice(): Boolean {
        // False once the checked grid already holds 9 voices.
        return (fragment.voiceCheckedAdapter.itemCount < 9)
    }
}
