/*
 * Room entity for the dbMark table that holds one boolean flag per row and can also be passed
 * between components as a Parcelable.
 */
package com.garbevel.app.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "dbMark")
data class DBMarkModel(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    var isExists: Boolean
) : Parcelable {
    /**
     * Reads the layout that writeToParcel produces, in the same order: a presence flag, then the
     * id only when that flag is non-zero, then isExists as 0 or 1.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0
    )

    /**
     * Example: id 5 with isExists true writes 1, 5, 1, while a null id writes 0 followed directly
     * by the flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeInt(if (isExists)1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DBMarkModel> {
        override fun createFromParcel(parcel: Parcel): DBMarkModel {
            return DBMarkModel(parcel)
        }

        override fun newArray(size: Int): Array<DBMarkModel?> {
            return arrayOfNulls(size)
        }
    }
}
