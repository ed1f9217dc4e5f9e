package com.garbevel.app.model

import com.garbevel.app.BuildConfig

/**
 * The backend's newest release. banbenhao is its version code; a version below zuidibanben can't
 * update in place; qiangzhi 1 means the update can't be skipped. isShowAction, tcimgurl and tcurl
 * describe a promotion shown instead when there is nothing to update.
 */
data class VersionModel(
    val banbenhao: Int,
    val banbenming: String?,
    val neirong: String?,
    val url: String?,
    val zuidibanben: Int,
    val qiangzhi: Int,
    val isShowAction: Boolean,
    val tcimgurl: String?,
    val tcurl: String?
) {
    fun hasUpdate(): Boolean = banbenhao > BuildConfig.VERSION_CODE

    fun canUpdate(): Boolean = BuildConfig.VERSION_CODE >= zuidibanben

    fun canSkipUpdate(): Boolean = qiangzhi != 1
}
