/*
 * Builds the app's Room database as one shared instance whose file is named after the signed-in
 * username, and rebuilds it when that name changes. Callers reach the tables through appDao.
 */
package com.garbevel.app.dao

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.garbevel.app.constant.AppInfo
import com.garbevel.app.model.DBMarkModel
import com.garbevel.app.model.GroundLinkModel
import com.garbevel.app.model.GroundModel
import com.garbevel.app.model.VoiceModel

/**
 * Version 1 with no exported schema: if an entity changes without a version bump and a migration,
 * Room refuses to open an existing file.
 */
@Database(
    entities = [
        GroundModel::class,
        DBMarkModel::class,
        GroundLinkModel::class,
        VoiceModel::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(GroundModel.DateConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appDao(): AppDao
    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null
        private var dbName = "default"

        /**
         * A new instance is built when none exists yet or another user has signed in since.
         */
        fun getInstance(context: Context): AppDatabase {
            // 每个用户使用以用户名命名的独立数据库
            val curDBName =
                AppInfo.getUserInfo().value.takeIf { it?.username?.isBlank() == false }?.username
                    ?: ""
            // Checked again under the lock so that threads racing on the same change build only
            // one instance. For example, username u1 gives u1.db, and a null or blank name gives
            // .db. Because dbName starts as default, the first call builds even for a blank name.
            if (INSTANCE == null || dbName != curDBName) {
                synchronized(AppDatabase::class.java) {
                    if (INSTANCE == null || dbName != curDBName) {
                        dbName = curDBName
                        // Main-thread queries are allowed so the DAO's blocking calls can run on
                        // the UI thread.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java,
                            "${dbName}.db"
                        )
                            .allowMainThreadQueries()
                            .build()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
