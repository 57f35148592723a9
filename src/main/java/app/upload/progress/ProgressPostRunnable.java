/*
 * Delivers an upload progress report on the thread it is posted to, with the request body's file
 * and chunk fields.
 */
package app.upload.progress;

class ProgressPostRunnable implements Runnable {

    final ProgressSink progressSink;


    ProgressPostRunnable(ProgressSink progressSink) {
        this.progressSink = progressSink;
    }

    @Override
    public void run() {
        // Read when run, not when posted: 512 of 2048 gives 0.25.
        float rate = progressSink.bytesWritten / (float) progressSink.totalLength;

        progressSink.requestBody.listener.onProgress(progressSink.requestBody.file,
                progressSink.bytesWritten,
                progressSink.totalLength, rate,
                progressSink.requestBody.chunkIndex,
                progressSink.requestBody.chunkCount);
    }
}
