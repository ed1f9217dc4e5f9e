/*
 * Defines Room access to the ground, groundLink, voice and dbMark tables and seeds them on first
 * use. groundLink rows pair one background id with one foreground id. To find the foregrounds of a
 * background, the code reads its links and then looks up each foreground by id. isDBExists uses
 * the dbMark row to decide whether seeding runs. The list helpers issue one statement per item and
 * treat a null list as nothing to do.
 */
package com.garbevel.app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.TypeConverters
import androidx.room.Update

import com.garbevel.app.BuildConfig
import com.garbevel.app.R
import com.garbevel.app.model.DBMarkModel
import com.garbevel.app.model.GroundLinkModel
import com.garbevel.app.model.GroundModel
import com.garbevel.app.model.VoiceModel

import java.util.Date
import java.util.UUID

@Dao
@TypeConverters(BitmapConverter::class)
interface AppDao {
    /**
     * Returns true only when dbMark has a row and its first row says isExists. Otherwise it seeds
     * the defaults, writes the mark and returns false, so on a new database the first call returns
     * false and later calls return true.
     */
    fun isDBExists(): Boolean {
        getDBMark()?.run {
            if(this.isNotEmpty() && first().isExists) {
                return true
            }
        }
        initDataBase()
        insertMark(DBMarkModel(0, true))
        return false
    }

    /**
     * Inserts the built-in content: two rows in backgroundList and two in foregroundList, each
     * pointing at a raw resource through an android.resource URI. It also links each foreground to
     * a background and adds nine voices with sort values 1 to 9. Every id is a fresh random UUID,
     * so a second run adds copies rather than replacing rows.
     */
    fun initDataBase() {
        val backgroundList = listOf(
            GroundModel(UUID.randomUUID().toString(), 0, true, "默认图片",
                "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.bg_default_image}", false, "", Date()
            ),
            GroundModel(UUID.randomUUID().toString(), 1, true, "默认视频",
                "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.bg_default_video}", true, "", Date()
            ),
        )
        val foregroundList = listOf(
            GroundModel(UUID.randomUUID().toString(), 0, false, "默认产品1",
                "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.product_1}", false, "", Date()),
            GroundModel(UUID.randomUUID().toString(), 1, false, "默认产品2",
                "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.product_2}", false, "", Date()),
        )
        insertGround(backgroundList + foregroundList)
        // Both foreground rows are linked only to backgroundList's first entry, giving two links;
        // the second background gets none.
        val groundLinkList = mutableListOf<GroundLinkModel>()
        foregroundList.forEach {
            groundLinkList.add(GroundLinkModel(null, backgroundList.first().id, it.id))
        }
        insertGroundLink(groundLinkList)
        val voiceList = listOf(
            VoiceModel(UUID.randomUUID().toString(), "爱咿呀咿呀", "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.voice_aiyiya}", "内置音效", 1, true, true, Date()),
            VoiceModel(UUID.randomUUID().toString(), "打脸", "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.voice_dalian}", "内置音效", 2, true, true, Date()),
            VoiceModel(UUID.randomUUID().toString(), "给大哥点点关注", "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.voice_guanzhu}", "内置音效", 3, true, true, Date()),
            VoiceModel(UUID.randomUUID().toString(), "观众大笑", "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.voice_guanzhong_daxiao}", "内置音效", 4, true, true, Date()),
            VoiceModel(UUID.randomUUID().toString(), "加勒比海盗", "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.voice_jialebi}", "内置音效", 5, true, true, Date()),
            VoiceModel(UUID.randomUUID().toString(), "么么哒", "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.voice_memeda}", "内置音效", 6, true, true, Date()),
            VoiceModel(UUID.randomUUID().toString(), "你别笑", "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.voice_nibiexiao}", "内置音效", 7, true, true, Date()),
            VoiceModel(UUID.randomUUID().toString(), "小朋友", "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.voice_xiaopengyou}", "内置音效", 8, true, true, Date()),
            VoiceModel(UUID.randomUUID().toString(), "掌声", "android.resource://${BuildConfig.APPLICATION_ID}/${R.raw.voice_zhangsheng}", "内置音效", 9, true, true, Date()),
        )
        insertVoice(voiceList)
    }

    /**
     * Returns a list rather than a single row, so an unknown id gives an empty list.
     */
    @Query("SELECT * FROM ground WHERE id = :groundId")
    fun getGroundById(groundId: String): List<GroundModel>?

    @Query("SELECT * FROM dbMark")
    fun getDBMark(): List<DBMarkModel>?

    @Delete(entity = GroundModel::class)
    fun deleteGround(groundModel: GroundModel)

    @Delete(entity = GroundModel::class)
    fun deleteGround(groundList: List<GroundModel>)

    @Query("SELECT * FROM ground WHERE isBackground = :isBackground ORDER BY dateTime DESC")
    fun getGroundList(isBackground: Boolean): List<GroundModel>?

    @Query("SELECT * FROM ground ORDER BY isBackground DESC,dateTime DESC")
    fun getAllGroundList(): List<GroundModel>?

    @Query("SELECT * FROM ground WHERE isBackground = :isBackground AND isVideo = :isVideo")
    fun getForegroundOnlyImageList(isBackground: Boolean = false, isVideo: Boolean = false): List<GroundModel>?

    @Query("SELECT * FROM ground WHERE isBackground = :isBackground ORDER BY dateTime DESC")
    fun getForegroundList(isBackground: Boolean = false): List<GroundModel>?

    fun getForegroundListByBackgroundId(backgroundId: String): List<GroundModel> {
        val foregroundList = mutableListOf<GroundModel>()
        // A null link list yields an empty list; otherwise the links are resolved in link order.
        val groundLinkList =
            getGroundLinkListByBackgroundId(backgroundId) ?: return foregroundList
        return getForegroundListByLinkList(groundLinkList)
    }

    fun getForegroundListByLinkList(groundLinkList: List<GroundLinkModel>): List<GroundModel> {
        val foregroundList = mutableListOf<GroundModel>()
        groundLinkList.forEach {
            // A null lookup skips that link, and an id with no ground row adds nothing, so links
            // to deleted foregrounds drop out.
            foregroundList.addAll(getGroundById(it.foregroundId) ?:return@forEach)
        }
        return foregroundList.toList()
    }

    @Insert(entity = GroundModel::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertGround(groundModel: GroundModel)

    /**
     * Each row gets its own REPLACE insert, so a row whose id already exists is overwritten
     * instead of failing.
     */
    fun insertGround(groundList: List<GroundModel>?) {
        groundList?.forEach {
            insertGround(it)
        }
    }

    @Update(entity = GroundModel::class)
    fun updateGround(groundModel: GroundModel)

    /**
     * Updates match rows by primary key, so an item that is not yet stored is not inserted.
     */
    fun updateMultipleGrounds(groundList: List<GroundModel>?) {
        groundList?.forEach {
            updateGround(it)
        }
    }

    @Query("SELECT * FROM groundLink WHERE background_id = :backgroundId")
    fun getGroundLinkListByBackgroundId(backgroundId: String): List<GroundLinkModel>?

    @Query("SELECT * FROM groundLink WHERE background_id = :backgroundId AND foreground_id = :foregroundId")
    fun getGroundLinkByIds(backgroundId: String, foregroundId: String): GroundLinkModel?

    @Query("DELETE FROM groundLink WHERE background_id = :backgroundId AND foreground_id = :foregroundId")
    fun deleteGroundLink(backgroundId: String, foregroundId: String)

    @Query("DELETE FROM groundLink WHERE background_id = :backgroundId")
    fun deleteGroundLinkByBackgroundId(backgroundId: String)

    @Query("DELETE FROM groundLink WHERE foreground_id = :foregroundId")
    fun deleteGroundLinkByForegroundId(foregroundId: String)

    /**
     * Deletes by the id pair each link carries, so every stored row with that pair is removed.
     */
    fun deleteMultipleGroundLink(groundLinkList: List<GroundLinkModel>?) {
        groundLinkList?.forEach {
            deleteGroundLink(it.backgroundId, it.foregroundId)
        }
    }

    /**
     * Removes the rows in one delete call, then clears links on each row's side. A background
     * drops every link where it is background_id; a foreground drops every link where it is
     * foreground_id.
     */
    fun deleteMultipleGrounds(groundList: List<GroundModel>?) {
        groundList?.let {
            deleteGround(it)
            it.forEach {
                if(it.isBackground) {
                    deleteGroundLinkByBackgroundId(it.id)
                } else {
                    deleteGroundLinkByForegroundId(it.id)
                }
            }
        }
    }

    @Insert(entity = GroundLinkModel::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertGroundLink(groundLinkModel: GroundLinkModel)

    /**
     * A link is inserted only when no row with the same background and foreground ids exists, so
     * adding the same pair twice stores it once.
     */
    fun insertGroundLink(groundLinkList: List<GroundLinkModel>?) {
        groundLinkList?.forEach {
            if(getGroundLinkByIds(it.backgroundId, it.foregroundId) == null) {
                insertGroundLink(it)
            }
        }
    }

    /**
     * Room stores booleans as 0 and 1, so rows with isInnerEffect false come first, each group
     * ordered by sort.
     */
    @Query("SELECT * FROM voice ORDER BY isInnerEffect ASC, sort ASC")
    fun getVoiceList(): List<VoiceModel>?

    @Query("SELECT * FROM voice WHERE isChecked = :checked ORDER BY sort ASC")
    fun getVoiceCheckedList(checked: Boolean = true): List<VoiceModel>?

    @Query("SELECT * FROM voice WHERE id = :voiceId")
    fun getVoiceById(voiceId: String): List<VoiceModel>?

    @Update(entity = VoiceModel::class, onConflict = OnConflictStrategy.REPLACE)
    fun updateVoice(voiceModel: VoiceModel)

    fun updateMultipleVoices(voiceList: List<VoiceModel>?) {
        voiceList?.forEach {
            updateVoice(it)
        }
    }

    @Insert(entity = VoiceModel::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertVoice(voiceModel: VoiceModel)

    fun insertVoice(voiceList: List<VoiceModel>?) {
        voiceList?.forEach {
            insertVoice(it)
        }
    }

    @Delete(entity = VoiceModel::class)
    fun deleteVoice(voiceModel: VoiceModel)

    @Delete(entity = VoiceModel::class)
    fun deleteVoice(voiceList: List<VoiceModel>)

    /**
     * REPLACE makes a later mark with the same primary key overwrite the earlier one instead of
     * adding a row.
     */
    @Insert(entity = DBMarkModel::class, onConflict = OnConflictStrategy.REPLACE)
    fun insertMark(dbMarkModel: DBMarkModel)
}
