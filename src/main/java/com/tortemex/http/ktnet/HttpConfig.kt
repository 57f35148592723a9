/*
 * Holds the network defaults; HttpManager.init overwrites BASE_URL.
 */
package com.tortemex.http.ktnet

object HttpConfig {

    var BASE_URL :String = "https://api.example/"

    const val DEFAULT_TIME_OUT = 10L

    const val DEFAULT_PAGE_SIZE = 100

}
