package com.tortemex.fread.bookview.view.download.task;

/**
 * Posted (EventBus) when bought chapters are ready: the catalog reloads its lock marks.
 */
public class DownloadFinishEvent {
}
