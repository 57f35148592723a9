/*
 * Adds destructuring to Size and SizeF, so `val (w, h) = size` gives width first and height
 * second, as Int or Float respectively.
 */
package androidx.core.util

import android.os.Build
import android.util.Size
import android.util.SizeF
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public operator fun Size.component1(): Int = width

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public operator fun Size.component2(): Int = height

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public operator fun SizeF.component1(): Float = width

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public operator fun SizeF.component2(): Float = height
