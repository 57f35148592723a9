/*
 * Main-thread runnable that hands SaveDirectoryTask's directory, marked or not, to the task's
 * callback; it is posted only when that callback is non-null.
 */
package com.tortemex.fread.bookview.view.download.directory;

class SaveDoneNotifier implements Runnable {
    final SaveDirectoryTask task;

    SaveDoneNotifier(SaveDirectoryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onDirectoryLoaded(task.directory);
    }
}
