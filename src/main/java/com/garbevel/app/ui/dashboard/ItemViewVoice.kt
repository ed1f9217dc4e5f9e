/*
 * Binds one sound entry in a list: its title, its path and a check box, plus edit and delete
 * buttons for entries that are not system sounds. Every change goes back through VoiceListener,
 * whether it is a rename through a text dialog, a delete, or checking and unchecking. Checking
 * asks canCheckVoice first and is undone with a short message when that refuses; unchecking is
 * always allowed.
 */
package com.garbevel.app.ui.dashboard

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garbevel.app.databinding.ItemVoiceBinding
import com.garbevel.app.model.VoiceModel
import com.google.android.material.snackbar.Snackbar

class ItemViewVoice( private val itemBinding: ItemVoiceBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    /**
     * Callbacks that the list's owner implements. checked is called both for checking and for
     * unchecking, with model.isChecked already updated.
     */
    interface VoiceListener {
        fun checked(voiceModel: VoiceModel)
        fun canCheckVoice(): Boolean
        fun deleteVoice(voiceModel: VoiceModel)
        fun editTitle(voiceModel: VoiceModel)
    }

    fun bind(model: VoiceModel, voiceListener: VoiceListener) {

        itemBinding.txtTitle.text = model.title
        if (model.isSystemVoice) {
            itemBinding.btnEdit.visibility = View.GONE
            itemBinding.btnDelete.visibility = View.GONE
        } else {
            itemBinding.btnEdit.visibility = View.VISIBLE
            itemBinding.btnDelete.visibility = View.VISIBLE
        }
        itemBinding.btnEdit.setOnClickListener { v ->
            val editTextDialog = EditTextDialog(
                itemView.context, true
            )
                .setTitle("设置音效名称")
                .setContent(model.title, "请输入音效名称")
                .setConfirmEvent {
                    // The model is renamed in place before editTitle is called, so the owner
                    // receives the object that has already changed.
                    model.title = it
                    itemBinding.txtTitle.text = model.title
                    voiceListener.editTitle(model)
                }

            editTextDialog.show()
        }
        itemBinding.btnDelete.setOnClickListener { v -> voiceListener.deleteVoice(model) }
        itemBinding.viewClick.setOnClickListener { v ->
            itemBinding.btnCheck.isChecked = !itemBinding.btnCheck.isChecked
            if (itemBinding.btnCheck.isChecked) {
                if (voiceListener.canCheckVoice()) {
                    model.isChecked = itemBinding.btnCheck.isChecked
                    voiceListener.checked(model)
                } else {
                    // When checking is refused, the model stays unchanged and checked is not
                    // called, so only the check box is put back.
                    Snackbar.make(itemView, "最多选择九个音效", Snackbar.LENGTH_SHORT)
                        .show()
                    itemBinding.btnCheck.isChecked = false
                }
            } else {
                model.isChecked = itemBinding.btnCheck.isChecked
                voiceListener.checked(model)
            }
        }
        // The check box is set from the model at the end of each bind, so a recycled row shows
        // this entry's state.
        itemBinding.btnCheck.isChecked = model.isChecked
        itemBinding.txtPath.text = model.path
    }

}
