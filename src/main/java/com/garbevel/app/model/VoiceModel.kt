/*
 * Describes one voice entry that is stored as a row of the Room table "voice", compared by a
 * DiffUtil callback when a RecyclerView list updates, and passed between Android components as a
 * Parcelable. Two properties use different column names: order is stored as "sort" and
 * isSystemVoice as "isInnerEffect". writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order, because a Parcel is read back by position.
 */
package com.garbevel.app.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "voice")
data class VoiceModel(
    @PrimaryKey var id: String,
    var title: String,
    var uriString: String,
    var path: String,
    @ColumnInfo(name = "sort") var order: Int,
    var isChecked: Boolean,
    @ColumnInfo(name = "isInnerEffect") val isSystemVoice: Boolean,
    var date: Date
) : Parcelable {

    /**
     * The id decides whether two entries are the same item. The contents check then decides
     * whether that item needs to be redrawn.
     */
    class DiffCallback : DiffUtil.ItemCallback<VoiceModel>() {
        @SuppressLint("DiffUtilEquals")
        override fun areItemsTheSame(oldItem: VoiceModel, newItem: VoiceModel): Boolean {
            // 这里比较ID，如果有ID相同的，则会导致没有更新；
            return oldItem.id == newItem.id
        }

        /**
         * path and date are left out, so an update that changes only those two fields is treated
         * as unchanged and the row is not rebound.
         */
        override fun areContentsTheSame(oldItem: VoiceModel, newItem: VoiceModel): Boolean {
            return oldItem.title == newItem.title && oldItem.uriString == newItem.uriString &&
                    oldItem.order == newItem.order && oldItem.isChecked == newItem.isChecked &&
                    oldItem.isSystemVoice == newItem.isSystemVoice
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as ints, so isChecked = true becomes 1. If a field is added or moved
     * here, the same change must be made in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(uriString)
        parcel.writeString(path)
        parcel.writeInt(order)
        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeInt(if (isSystemVoice) 1 else 0)
        parcel.writeSerializable(date)
    }

    /**
     * The companion is named CREATOR so that Parcelable lookup finds it as the class's static
     * CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<VoiceModel> {
        /**
         * Values are read in exactly the order they were written. readInt() != 0 turns the stored
         * int back into a Boolean. The !! throws NullPointerException if any of the four strings
         * comes back null.
         */
        override fun createFromParcel(parcel: Parcel): VoiceModel {
            return VoiceModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readSerializable() as Date
            )
        }

        override fun newArray(size: Int): Array<VoiceModel?> {
            return arrayOfNulls(size)
        }
    }
}
