package com.garbevel.app.model

data class ShareModel(val title: String?, val content: String?, val img: String?, val url: String?)
