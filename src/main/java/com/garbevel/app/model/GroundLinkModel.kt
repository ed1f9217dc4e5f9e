/*
 * Room entity for the groundLink table that pairs a background_id string with a foreground_id
 * string and is also Parcelable; the id defaults to null so that Room assigns the generated key.
 */
package com.garbevel.app.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "groundLink")
data class GroundLinkModel(
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    @ColumnInfo(name = "background_id") var backgroundId: String,
    @ColumnInfo(name = "foreground_id") var foregroundId: String
) : Parcelable {
    /**
     * Mirrors writeToParcel: an int flag, then the id only if the flag is non-zero, then the two
     * strings; the !! throws if a string comes back null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        }
        parcel.writeString(backgroundId)
        parcel.writeString(foregroundId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroundLinkModel> {
        override fun createFromParcel(parcel: Parcel): GroundLinkModel {
            return GroundLinkModel(parcel)
        }

        override fun newArray(size: Int): Array<GroundLinkModel?> {
            return arrayOfNulls(size)
        }
    }
}
