package com.garbevel.app.model

/**
 * The signed-in user as the backend sends it. jihuo 1 means the account is activated.
 */
data class UserModel(
    val id: Long,
    val last_login_time: String,
    val username: String?,
    var jihuo: Int,
    val headpic: String?,
    val nickname: String?,
    val introduction: String?
) {
    val isActive: Boolean
        get() = jihuo == 1
}
