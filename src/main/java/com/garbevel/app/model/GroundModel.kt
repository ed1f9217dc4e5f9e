/*
 * Room entity for the ground table, keyed by a string id, describing one ordered item with a
 * title, URI, path, video flag and date, and also Parcelable. Its nested DiffCallback lets list
 * adapters find changed rows. DateConverter maps the date to and from a Long for storage in the
 * dateTime column.
 */
package com.garbevel.app.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import java.util.Date

@Entity(tableName = "ground")
data class GroundModel(
    @PrimaryKey val id: String,
    var order: Int,
    val isBackground: Boolean,
    var title: String,
    var uriString: String,
    var isVideo: Boolean,        // 该实体储存的地址，是视频还是图片
    var path: String,
    @ColumnInfo(name = "dateTime") var date: Date
) : Parcelable {

    /**
     * Field order must match writeToParcel exactly; booleans come back as an int compared with 0,
     * and the date comes back through Java serialization.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readSerializable() as Date
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(order)
        parcel.writeInt((if (isBackground) 1 else 0))
        parcel.writeString(title)
        parcel.writeString(uriString)
        parcel.writeInt((if (isVideo) 1 else 0))
        parcel.writeString(path)
        parcel.writeSerializable(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroundModel> {
        override fun createFromParcel(parcel: Parcel): GroundModel {
            return GroundModel(parcel)
        }

        override fun newArray(size: Int): Array<GroundModel?> {
            return arrayOfNulls(size)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<GroundModel>() {
        @SuppressLint("DiffUtilEquals")
        override fun areItemsTheSame(oldItem: GroundModel, newItem: GroundModel): Boolean {
            return oldItem.id == newItem.id
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: GroundModel, newItem: GroundModel): Boolean {
            // Only title, uriString and order are compared, so a change to isBackground, isVideo,
            // path or date on its own counts as unchanged content.
            return (oldItem.title == newItem.title)
                    && (oldItem.uriString == newItem.uriString)
                    && (oldItem.order == newItem.order)
        }
    }

    /**
     * Stores a Date as its epoch milliseconds, so Date(0) becomes 0L and 0L becomes Date(0).
     */
    class DateConverter {
        @TypeConverter
        fun revertDate(value: Long) = Date(value)

        @TypeConverter
        fun converterDate(value: Date) = value.time
    }
}
