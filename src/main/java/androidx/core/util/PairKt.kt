package androidx.core.util

import android.annotation.SuppressLint

/**
 * Retrieve the first value from a [Pair].
 */
@SuppressLint("UnknownNullness")
public operator inline fun <F, S> Pair<F, S>.component1(): F = first

/**
 * Retrieve the second value from a [Pair].
 */
@SuppressLint("UnknownNullness")
public operator inline fun <F, S> Pair<F, S>.component2(): S = second

/**
 * Convert a [Pair] into a kotlin [kotlin.Pair]
 */
public fun <F, S> Pair<F, S>.toKotlinPair(): kotlin.Pair<F, S> = kotlin.Pair(first, second)

/**
 * Retrieve the first value from an [android.util.Pair].
 */
@SuppressLint("UnknownNullness")
public operator inline fun <F, S> android.util.Pair<F, S>.component1(): F = first

/**
 * Retrieve the second value from an [android.util.Pair].
 */
@SuppressLint("UnknownNullness")
public operator inline fun <F, S> android.util.Pair<F, S>.component2(): S = second

/**
 * Convert an [android.util.Pair] into a kotlin [kotlin.Pair]
 */
public fun <F, S> android.util.Pair<F, S>.toKotlinPair(): kotlin.Pair<F, S> =
    kotlin.Pair(first, second)

/**
 * Convert a kotlin [kotlin.Pair] into a [Pair]
 */
public fun <F, S> kotlin.Pair<F, S>.toAndroidxPair(): Pair<F, S> = Pair(first, second)

/**
 * Convert a [kotlin.Pair] into an [android.util.Pair]
 */
public fun <F, S> kotlin.Pair<F, S>.toAndroidPair(): android.util.Pair<F, S> =
    android.util.Pair(first, second)
