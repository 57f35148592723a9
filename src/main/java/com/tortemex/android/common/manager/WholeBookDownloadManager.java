/*
 * Queues whole-book downloads and runs them through MyDownloadThread, at most MAX_MAP_SIZE at
 * once. It tracks each book's progress and state in a ManageOB record. On completion it unzips the
 * archive, parses directorys.xml into chapter rows, marks the history record finished and tells
 * the UI. addDownload registers a task in both downloadMap and list_BookID, then startDownload
 * fills free slots counted by threadNum. The thread reports back through onProgress, onFinish and
 * onException; each terminal path removes the task, frees its slot and calls startDownload so the
 * next waiting book begins. UI refresh goes through the shared callback, and toasts go through a
 * main-looper handler.
 */
package com.tortemex.android.common.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.database.BookDirectoryTable;
import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.download.DownloadInterface;
import com.tortemex.android.common.download.MyDownloadThread;
import com.tortemex.android.common.util.AppConstant;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsFile;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.view.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 描述：整本书下载管理器
 *
 */
public class WholeBookDownloadManager implements DownloadInterface {

    /**START为下载状态*/
    public static final int START = 0;

    /**PAUSE为暂停状态*/
    public static final int PAUSE = 1;

    /**WAIT为等待状态*/
    public static final int WAIT = 2;

    /**FINISH为完成状态*/
    public static final int FINISH = 3;

    /**PARSE为解析状态*/
    public static final int PARSE = 4;

    /**
     * Shared instance, created lazily by getInstance on its first call.
     */
    private static WholeBookDownloadManager instance = null;

    /**
     * Per-book task record; the same object stays in downloadMap and is updated in place by
     * startDownload and the download callbacks.
     */
    private class ManageOB{
        /**bookID为书的ID*/
        public String bookID;

        /**bookName为书的名称*/
        public String bookName;

        /**progress为下载进度*/
        public int progress;

        /**state为下载状态*/
        public int state;

        /**thread为下载线程实例*/
        public MyDownloadThread thread;
    }

    /**
     * Keyed by book ID and kept in step with list_BookID: every add puts into both and every
     * removal takes from both. list_BookID gives the start order.
     */
    private static  Map<String,ManageOB> downloadMap = new HashMap<String,ManageOB>();//放入线程
    /**
     * With a value of 1, startDownload stops after one running task, so queued books download
     * strictly one after another.
     */
    private final int MAX_MAP_SIZE = 1;//同时运行的最大线程数
    private CallBackInterface callback;//更新界面回调函数

    /**list_BookID为，保存下载任务列表*/
    private List<String> list_BookID = new ArrayList<String>();

    /**
     * Number of started tasks holding a slot. It goes up in startDownload, down in stop (only for
     * a running thread), onFinish and onException, and is reset in stopAll. Every decrement is
     * guarded so it never drops below zero.
     */
    private int threadNum = 0;
    public static WholeBookDownloadManager getInstance(){
        if (instance == null){
            instance = new WholeBookDownloadManager();
        }
        return instance;
    }
    private WholeBookDownloadManager(){}


    /**
     * 添加下载任务
     *
     * @param bookName 书名
     * @param bookUrl 书的下载地址
     * @param bookID 书的ID
     * @param size 书的文件大小
     * @param percent 书的下载进度（以百分比计算）
     * @param callback 更新界面回调函数
     *
     */

     public synchronized void addDownload(String bookName,String bookUrl,String bookID,
                             long size,int percent, CallBackInterface callback){
         // Any failure while building the task is only logged, so the caller gets no error.
         try
         {
             // The UI callback is replaced on every call, even when the book is already queued.
             this.callback = callback;
             //如果任务列表中，不存在该任务
             if (!list_BookID.contains(bookID))
             {
                 // A duplicate ID skips creating a task, but startDownload below still runs.
                 ManageOB temp = new ManageOB();
                 temp.bookName = bookName;
                 temp.bookID = bookID;
                 //新任务默认为等待状态
                 temp.state = WAIT;
                 //设置下载连接
                 temp.thread = new MyDownloadThread(bookID,bookUrl,
                         Tools.getRootPath() + AppConstant.bookPath +
                                 bookID + "/",
                         bookID + ".tdzip",size,this);

                 // Resumed downloads show their earlier percent, e.g. 40, until the first
                 // onProgress overwrites it.
                 int process = percent;
                 temp.progress = process;
                 downloadMap.put(bookID, temp);
                 list_BookID.add(bookID);
                 // Non-forced refresh, so it is dropped if the UI was refreshed within the last
                 // second.
                 updateView(false);
             }
             startDownload();
         }
         catch (Exception ex)
         {
             ex.printStackTrace();
         }

     }

    /**
     * Re-entrancy guard: a nested call that reaches startDownload while it is running returns at
     * once instead of starting tasks twice.
     */
    private boolean startFlag = false;

    /**
     * 下载
     *
     */
    private void startDownload(){
        if (startFlag) return;
        startFlag = true;

        try
        {
            int size = list_BookID.size();
            // Work is done only when a slot is free and more tasks are queued than are running.
            if (MAX_MAP_SIZE > threadNum)
            {
                if (size > threadNum)
                {
                    // Example: list [A, B] with threadNum 0. A is not running, so it starts and
                    // threadNum becomes 1. The check below then breaks, and B stays in WAIT.
                    for (int i = 0; i < size; i++)
                    {
                        //根据下载ID，在map中获取该Ob对象
                        ManageOB temp = downloadMap.get(list_BookID.get(i));
                        // 启动未运行且未完成的任务
                        if (!temp.thread.isRun() && FINISH != temp.state) {
                            // Only tasks that are neither running nor FINISH are started, so a
                            // PARSE task whose thread has ended could be picked again.
                            temp.thread.threadStart();
                            threadNum++;
                            temp.state = START;
                            String str = list_BookID.get(i);
                            downloadMap.put(str,temp);
                            updateView(true);
                        }
                        if (threadNum >= MAX_MAP_SIZE)
                        {
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        //释放
        startFlag = false;
    }

   /**
    * 刷新界面，非强制刷新时最多每秒一次
    * @param isFoce 是否强制刷新， true为强制刷新 ，false为默认刷新
    *
    */
    private boolean isUpdate = false;
    private long lastupdateTime = 0;
    /**
     * If the last refresh was at 5000 ms, a non-forced call at 5800 is skipped and one at 6100 is
     * sent. isUpdate drops nested calls made from inside the callback.
     */
    private void updateView(boolean isFoce) {
        if (isUpdate) return;
        isUpdate = true;
        if (callback != null) {
            Long nowTime = System.currentTimeMillis();
            if (isFoce || (nowTime - lastupdateTime > 1000)) {

                if (callback != null)
                {
                    try
                    {
                        // The timestamp is set before the call, so a forced refresh also restarts
                        // the one-second window.
                        lastupdateTime = nowTime;
                        callback.callBack(null);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        isUpdate = false;
    }

   /**
    * 获取各自的下载进度
    * @param bookID 各自的下载ID
    * @return 返回，下载进度
    *
    */
    public int getProgress(String bookID)
    {
        // Unknown IDs report -1 rather than a percent.
        int result = -1;
        if (list_BookID.contains(bookID))
        {
            try
            {
                result = downloadMap.get(bookID).progress;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return result;
    }

   /**
    * 获取各自的下载状态
    * @param bookID 各自的下载ID
    * @return 返回下载状态
    *
    */
    public int getState(String bookID)
    {
        //不存在的state,错误操作，根据标记处理
        int result = PAUSE;
        // Unknown IDs report PAUSE, set as the default above.
        if (list_BookID.contains(bookID))
        {
            try
            {
                result = downloadMap.get(bookID).state;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return result;
    }


    /**
     * True for any queued task, whether waiting, running or parsing, not only one that is
     * transferring.
     */
    public boolean isDownloading(String bookID) {
        boolean result = false;

        if (list_BookID.contains(bookID)) {
            result = true;
        }

        return result;
    }

   /**
    * 下载停止
    * @param bookID 各自的下载ID
    *
    */
    //下载停止调用.结束那个下载的进程
    public synchronized void stop(String bookID)
    {
        if (list_BookID.contains(bookID))
        {
            boolean flag = false;
            try
            {
                ManageOB temp = downloadMap.get(bookID);
                // Records whether this task held a slot, so that stopping a waiting task does not
                // free one.
                if(temp.thread.isRun())
                {
                    flag = true;
                }
                // The thread is stopped before the task is removed. The last known progress is
                // then written to the history record, if one exists, so the book can resume there.
                temp.thread.threadStop();
                //获取各自的下载进度
                int progress = temp.progress;

                //从下载列表中移除
                list_BookID.remove(bookID);
                downloadMap.remove(bookID);

                HistoryTable db = new HistoryTable();
                //查询已经下载过的书籍
                BookInfo history = db.findHistory(bookID);
                //更新该书籍的下载状态
                if (history != null) {

                   history.setBookDownloadPercent(progress);
                    List<BookInfo> db_temp = new ArrayList<BookInfo>();
                    db_temp.add(history);
                    db.save(db_temp, true);
                }

                updateView(true);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // The slot is released and the next waiting task started even if the persisting
                // above failed.
                if (flag)
                {
                    if (threadNum > 0)
                    {
                        threadNum--;
                    }
                }
                startDownload();
            }
        }
    }

    /**
     * Stops running threads and saves each book's progress, then empties the queue. Unlike stop,
     * it neither refreshes the UI nor starts anything afterwards.
     */
    public synchronized void stopAll()
    {
        try {
            if (list_BookID != null)
            {
                for (int i=0; i < list_BookID.size(); i++)
                {
                    // Progress is saved for waiting tasks too, not only running ones.
                    ManageOB temp = downloadMap.get(list_BookID.get(i));
                    if(temp.thread.isRun())
                    {
                        temp.thread.threadStop();
                    }

                    HistoryTable db = new HistoryTable();
                    //查询已经下载过的书籍
                    BookInfo history = db.findHistory(list_BookID.get(i));
                    //更新该书籍的下载状态
                    if (history != null) {

                        history.setBookDownloadPercent(temp.progress);
                        List<BookInfo> db_temp = new ArrayList<BookInfo>();
                        db_temp.add(history);
                        db.save(db_temp, true);
                    }
                }

                list_BookID.clear();
                downloadMap.clear();
                // All slots are released at once, since every task was removed.
                threadNum = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新界面回调函数
     * @param back
     */
    public void setCallBack(CallBackInterface back)
    {
        // Replaces the callback used by updateView; passing null silences refreshes.
        this.callback = back;
    }

    /**
     * 下载进度的回调函数
     * @param id 各自的下载ID
     * @param progress 各自的下载进度
     */
    @Override
    public void onProgress(String id, float progress)
    {
        try
        {
            // Reports for an ID no longer queued, such as a stopped book, are ignored. The float
            // is truncated, so 57.9 becomes 57.
            ManageOB temp = downloadMap.get(id);
            if (temp != null)
            {
                temp.progress = (int)progress;
                updateView(false);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 下载完成的回调函数
     * @param id 各自的下载ID
     */
    @Override
    public void onFinish(String id) {
        try
        {
            ManageOB temp = downloadMap.get(id);
            if (temp != null)
            {
                // The task is set to PARSE with a forced refresh before unzipping, so the UI can
                // show the extraction step.
                temp.progress = 100;
                //state为下载状态
                temp.state = PARSE;

                updateView(true);

                //获取文件路径
                String path = Tools.getRootPath() + AppConstant.bookPath + temp.bookID + "/";
                // Must match the directory and file name given to MyDownloadThread in addDownload.
                String fileName= temp.bookID + ".tdzip";
                //下载解析
                downloadParse(path, fileName,temp.bookID);

                // Reached only after unzip and chapter import succeed; a throw there goes to the
                // catch and on to onException. The stored percent is cleared because the book is
                // now complete.
                HistoryTable db = new HistoryTable();
                //查询已经下载过的书籍
                BookInfo history = db.findHistory(temp.bookID);
                //更新该书籍的下载状态
                if (history != null) {
                    history.setDownloadFinishFlag(true);
                    history.setSerialDownloadFlag(false);
                    // 整本下载不用记录下载进度，需将之前整本记录的进度置0
                    history.setBookDownloadPercent(0);

                    List<BookInfo> db_temp = new ArrayList<BookInfo>();
                    db_temp.add(history);
                    db.save(db_temp, true);
                    // Posted through the main-looper handler, so the toast is shown on the main
                    // thread whichever thread called onFinish.
                    handler.obtainMessage(0, "《" + history.getBookName() + "》下载完成!").sendToTarget();
                    MainActivity.tdMainInstance.getBookShelfManager().updateBookInfo(history);
                }

                // Removal and slot release share the lock with addDownload, stop and onException,
                // so the queue and threadNum change together.
                synchronized (this)
                {
                list_BookID.remove(id);
                downloadMap.remove(id);

                updateView(true);
                //删除文件
                ToolsFile.deleteFile(path + fileName);
                if (threadNum > 0)
                {
                    threadNum--;
                }
                startDownload();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any failure in the finish path is handed to onException, which saves progress, shows
            // the error toast, frees the slot and starts the next task.
            onException(id);
        }
    }

    /**
     * Drops the failed task and saves its progress to history. It shows an error toast, and in
     * finally always releases a slot (if threadNum is positive) and starts the next task.
     */
    @Override
    public synchronized void onException(String id)
    {
        try
        {
            ManageOB temp = downloadMap.get(id);
            if (temp != null)
            {
                int progress = temp.progress;
                String bookName = temp.bookName;
                list_BookID.remove(id);
                downloadMap.remove(id);

                HistoryTable db = new HistoryTable();
                //查询已经下载过的书籍
                BookInfo history = db.findHistory(temp.bookID);
                //更新该书籍的下载状态
                if (history != null) {

                    history.setBookDownloadPercent(progress);
                    List<BookInfo> db_temp = new ArrayList<BookInfo>();
                    db_temp.add(history);
                    db.save(db_temp, true);
                }
                updateView(true);
                handler.obtainMessage(0, "《" + bookName + "》" +
                        IfengApplication.globalContext.getString(R.string.download_error)).sendToTarget();

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (threadNum > 0)
            {
                threadNum--;
            }
            startDownload();
        }

    }

    /**
     * Each message carries the toast text in obj; messages without text are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                if(null != msg.obj) {
                    Tools.showToast((String)msg.obj, false);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * 下载解析
     * @param path 文件路径
     * @param fileName 文件文件名
     * @throws Exception
     */
    private void downloadParse(String path,String fileName, String bookID) throws Exception
    {
        // Extracts into the same directory as the archive; a false result becomes an exception so
        // onFinish falls through to onException.
        boolean flag = ToolsFile.unzip(path + fileName, path);
        if (!flag)
        {
            throw  new Exception();
        }
        // 解析directorys获取章节信息并入库
        insertDirectory(path);
    }

    /**
     * 将文件流转换为XmlPullParser以使用
     * @param is 文件流
     * @return 返回XmlPullParser
     */
    private XmlPullParser loadInfo(InputStream is){
        // Returns null on failure, which makes the first parser call in parseBookDirectoryDatas
        // throw.
        XmlPullParser parser;
        try{
            //根据文件流创建对象
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new InputStreamReader(is));
        }catch(Exception e){
            parser = null;
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * 读取directorys文件并入库
     * @param path directorys文件所在路径
     */
    private void insertDirectory(String path) throws Exception
    {
        // The extracted archive is expected to hold directorys.xml at the top of the book
        // directory.
        File directoryFile = new File(path + "directorys.xml");
        InputStream isDirectory = null;
        try {
            isDirectory = new FileInputStream(directoryFile);
            List<ChapterInfo> directoryInfos = parseBookDirectoryDatas(isDirectory);
            BookDirectoryTable directoryTable = new BookDirectoryTable();
            // A false result from the table is turned into an exception so the whole finish path
            // fails. The stream is closed in finally either way.
            boolean success = directoryTable.save(directoryInfos, true);
            if (!success)
            {
                throw  new Exception();
            }
        } catch (Exception ex){
            ex.printStackTrace();
            throw ex;
        } finally {
            if (isDirectory != null){
                try {
                    isDirectory.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析directorys的xml文件
     * @param is 文件流
     * @throws Exception
     */
    private List<ChapterInfo> parseBookDirectoryDatas(InputStream is) throws Exception{
        List<ChapterInfo> directoryInfos = null;
        ChapterInfo directoryInfo = null;
        try{
            XmlPullParser parser = loadInfo(is);
            // Expected layout: root tadu, then a header element whose children are plain text and
            // are skipped, then a list element whose children are chapter items with field
            // elements.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "tadu");
            parser.nextTag();
            // 跳过头部信息节点
            while (parser.nextTag() != XmlPullParser.END_TAG){
                parser.nextText();
            }
            // Moves from the end of the header to the start tag of the chapter list.
            parser.nextTag();
            directoryInfos = new ArrayList<ChapterInfo>();
            // 读取章节列表
            while(parser.nextTag() != XmlPullParser.END_TAG){
                directoryInfo = new ChapterInfo();
                parser.require(XmlPullParser.START_TAG, null, null);
                // Field tags not named below are read and ignored; a missing field leaves that
                // ChapterInfo value at its default.
                while (parser.nextTag() != XmlPullParser.END_TAG){
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String tagName = parser.getName();
                    String tagText = new String(parser.nextText());
                    if (tagName.equals("bookId") == true){
                        directoryInfo.setBookID(tagText.trim());
                    }
                    else if (tagName.equals("chapterNum") == true){
                        // Numeric fields use Integer.valueOf, so non-numeric text throws
                        // NumberFormatException, which is logged and rethrown to fail the import.
                        directoryInfo.setChapterNum(Integer.valueOf(tagText.trim()));
                    }
                    else if (tagName.equals("chapterName") == true){
                        directoryInfo.setChapterName(tagText.trim());
                    }
                    else if (tagName.equals("chapterSize") == true){
                        directoryInfo.setSize(Integer.valueOf(tagText.trim()));
                    }
                    else if (tagName.equals("chapterAbsoluteOffset") == true){
                        directoryInfo.setBookOffset(Integer.valueOf(tagText.trim()));
                    }
                }
                directoryInfos.add(directoryInfo);
            }
        } catch (Exception ex){
            ex.printStackTrace();
            throw ex;
        }
        return directoryInfos;
    }
}
