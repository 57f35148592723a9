package androidx.core.util

import android.os.Build
import android.util.Half
import androidx.annotation.RequiresApi

/**
 * @return The nearest half-precision float value to the value of this [Short].
 */
@RequiresApi(Build.VERSION_CODES.O)
public fun Short.toHalf(): Half = Half.valueOf(this)

/**
 * @return The nearest half-precision float value to this value of this [Float].
 */
@RequiresApi(Build.VERSION_CODES.O)
public fun Float.toHalf(): Half = Half.valueOf(this)

/**
 * @return The nearest half-precision float value to this value of this [String].
 */
@RequiresApi(Build.VERSION_CODES.O)
public fun String.toHalf(): Half = Half.valueOf(this)

/**
 * @return The nearest half-precision float value to this value of this [Double].
 */
@RequiresApi(Build.VERSION_CODES.O)
public fun Double.toHalf(): Half = Half.valueOf(this.toFloat())
