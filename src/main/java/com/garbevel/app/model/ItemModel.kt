package com.garbevel.app.model

/**
 * One entry of the backend's content lists (banners, option rows, guides, materials). postkey 1
 * marks a page that needs the user's id and login time in its query.
 */
data class ItemModel(
    val id: Long,
    val title: String,
    val pic: String,
    val url: String,
    val description: String,
    val postkey: Int
)
