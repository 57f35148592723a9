package com.tortemex.http.ktnet

/**
 * The name some screens use for HttpResultObserver: onSuccess for an envelope with code 100,
 * onFailure with a ResponseException otherwise.
 */
abstract class HttpObserver<T> : HttpResultObserver<T>()
