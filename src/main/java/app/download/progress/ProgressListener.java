/*
 * Callback receiving the byte count so far and the expected total.
 */
package app.download.progress;

public interface ProgressListener {


    void onProgress(long currentBytes, long totalBytes);
}
