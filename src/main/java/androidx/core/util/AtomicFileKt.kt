package androidx.core.util

import android.os.Build
import android.util.AtomicFile
import androidx.annotation.RequiresApi
import java.io.FileOutputStream
import java.nio.charset.Charset

/**
 * Runs the given [block] on a new write stream of this file. The write is committed when the
 * block completes and aborted if the block throws.
 *
 * @param block a function to process this [FileOutputStream].
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public inline fun AtomicFile.writeWith(block: (FileOutputStream) -> Unit) {
    // startWrite opens a new stream; the existing content stays in place until finishWrite
    // commits.
    val stream = startWrite()
    try {
        block(stream)
    } catch (e: Throwable) {
        // Any Throwable, errors included, aborts the write so partial output never replaces the
        // old content; rethrowing keeps the caller's exception.
        failWrite(stream)
        throw e
    }
    // The commit sits outside the try, so it runs only when the block returns normally, and a
    // throw from finishWrite is not followed by failWrite.
    finishWrite(stream)
}

/**
 * Writes the given [text] to this file using the given [charset], replacing any existing file
 * content with it.
 *
 * @param text Text to write to file.
 * @param charset The charset to use to encode the text, defaults to UTF-8 when not set.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public fun AtomicFile.writeText(text: String, charset: Charset = Charsets.UTF_8) {
    // The whole text is encoded in memory first, then written as one atomic replacement.
    writeBytes(text.toByteArray(charset))
}

/**
 * Reads file content as byte array.
 *
 * @return array of bytes from the file.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public fun AtomicFile.readBytes(): ByteArray = readFully()

/**
 * Reads file content as text using the given [charset].
 *
 * @param charset The charset to use to decode the file, defaults to UTF-8 when not set.
 * @return the whole content of the file as a string.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public fun AtomicFile.readText(charset: Charset = Charsets.UTF_8): String =
    String(readBytes(), charset)

/**
 * Writes the given [array] to this file.
 *
 * @param array the byte array to write to file.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public fun AtomicFile.writeBytes(array: ByteArray) {
    val stream = startWrite()
    try {
        stream.write(array)
    } catch (e: Throwable) {
        failWrite(stream)
        throw e
    }
    finishWrite(stream)
}
