/*
 * Holds the server base URL, the URLs of the agreement, privacy and notice pages, and the WeChat
 * app id.
 */
package com.garbevel.app.constant

object Constants {
    const val BaseUrl = "http://api.company.example/"
    const val AgreementUrl = "http://api.company.example/app/html/yonghuxieyi.php"
    const val PrivacyUrl = "http://api.company.example/app/html/yinsizhengce.php"
    const val NoticeUrl = "http://api.company.example/app/html/message.php"
    const val WXAppId = "YOUR_WX_APP_ID"
}
