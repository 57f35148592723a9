/*
 * Receives an upload's file, sizes, rate and chunk position per report.
 */
package app.upload.progress;

import java.io.File;

public interface UploadProgressListener {

    void onProgress(File file, long cur_size, long total_size, float rate, int chunkIndex, int chunkCount);

}
