/*
 * Static helpers that move book text, tab pages and preset data between the network, local storage
 * and the SQLite tables. Paths are resolved by checking the sdcard root before the data root, and
 * writes go through writeDataToSdcard, which owns the free-space and write checks. Tab metadata is
 * rebuilt into TabTable. Tab pages are rewritten to point at locally named resources, with the
 * page folder capped at 300 files. Other methods run a bundled SQL script, cache the 512-byte tkp
 * buffer in IfengApplication, and remove every trace of a book.
 */
package com.tortemex.android.common.util;

import android.database.sqlite.SQLiteDatabase;

import com.RequestEncryption;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestBean;
import com.tortemex.android.common.database.BookDirectoryTable;
import com.tortemex.android.common.database.BookMarkTable;
import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.database.MyOpenHelper;
import com.tortemex.android.common.database.TabTable;
import com.tortemex.android.common.exception.SdcardException;
import com.tortemex.android.common.manager.WholeBookDownloadManager;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.TabInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class ToolsDataBase
{

    /**
     * Returns the first existing absolute path for a relative path, trying the sdcard root before
     * the data root. Returns null when neither file exists or the File check throws.
     */
    public static String getFilePath(String filePath)
    {
        try
        {
            File sdcardFile = new File(AppConstant.sdcardRootPath + filePath);
            if (sdcardFile.exists())
            {
                return AppConstant.sdcardRootPath + filePath;
            }
            else
            {
                File dataFile = new File(AppConstant.dataRootPath + filePath);
                if (dataFile.exists())
                {
                    return AppConstant.dataRootPath + filePath;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断章节文件是否已缓存（文件非空且有目录记录）
     *
     * @return true：已缓存，false：未缓存
     */
    public static boolean checkTextIsCache(String book_id, int chapter_num)
    {
        try
        {
            // The .ifz name is tried first and .txt only if it is absent, so a book holding both
            // is judged by its .ifz file.
            String path = getFilePath(AppConstant.bookPath + book_id + "/" + book_id + "_" + chapter_num + ".ifz");
            if (path == null)
            {
                path = getFilePath(AppConstant.bookPath + book_id + "/" + book_id + "_" + chapter_num + ".txt");
                if (path == null)
                {
                    return false;
                }
            }
            File directoryFile = new File(path);
            // An empty file is deleted here so the next download is not blocked by a zero-byte
            // leftover.
            if (directoryFile.length() <= 0)
            {
                directoryFile.delete();
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        // A non-empty file alone is not enough: the chapter also needs a directory row for the
        // current user's username.
        return new BookDirectoryTable().checkDirectoryRecord(book_id, chapter_num, IfengApplication.globalContext.getUserManager().getUserInfo().getUsername());
    }


    /**
     * *根据解析的数据，处理本地以及数据库相关操作
     */
    public static void parseTabDataToDatabase(final List<TabInfo> tabList)
    {
        try
        {
            // Rows are built into a new list and saved in one call after the loop. If any tab
            // throws, for example on a null URL, the catch skips saveAll and TabTable is left
            // unchanged.
            final List<TabInfo> tabInfoList = new ArrayList<TabInfo>();
            for (int i = 0; i < tabList.size(); i++)
            {
                TabInfo tab = tabList.get(i);
                String iconUrl = tab.getIconUrl();
                String selectedIconUrl = tab.getSelectedIconUrl();
                String title = tab.getTitle();
                String tabInfoUrl = tab.getTabUrl();
                // Only URLs with no scheme anywhere in them get the server address prepended, so
                // "list/a" becomes Tools.readAddress() + "list/a".
                if (!tabInfoUrl.trim().toLowerCase().contains("http://") && !tabInfoUrl.trim().toLowerCase().contains("https://"))
                {
                    tabInfoUrl = Tools.readAddress() + tabInfoUrl;
                }
                String lastFlushTime = tab.getLastFlushTime();
                // The loop index i is both the tab id and the page file name, so the third tab is
                // saved as tab_2.html.
                String tabPath = AppConstant.tabPagePath + "tab_" + i + ".html";
                tabInfoList.add(new TabInfo(i, title, iconUrl, selectedIconUrl, tabPath, tabInfoUrl, true, lastFlushTime));
            }
            new TabTable().saveAll(tabInfoList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 将页面中的资源地址替换为本地文件名并保存页面，返回需下载的资源列表
     *
     * @throws SdcardException
     */
    public static List<Map<String, String>> parseTabPageToSdcard(String pageContent, String fileName) throws SdcardException
    {
        List<Map<String, String>> imgUrlList = new ArrayList<Map<String, String>>();
        // Matches absolute http URLs or root-relative paths ending in js (but not jsp), png, gif,
        // jpg, jpeg or css, with an optional query such as "?v=1".
        String regEx = "(http://|/)[\\w\\.\\-/:]*\\.(js(?!p)|png|gif|jpg|jpeg|css)(\\?[\\w=&]*)?"; // 表示要解析的内容
        StringBuffer tempPageContent = new StringBuffer();
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(pageContent);
        while (matcher.find())
        {
            String url = matcher.group();
            // Matches already pointing into /mnt or /storage are left untouched. Because
            // appendReplacement is skipped for them, appendTail or the next replacement copies
            // their original text through.
            if (url.indexOf("/mnt") == -1 && url.indexOf("/storage") == -1)
            {
                // A relative match such as "/img/a.png?v=1" becomes Tools.readAddress() +
                // "/img/a.png?v=1". The MD5 of that full URL is both the download file name and
                // the text placed in the page.
                if (url.indexOf("http://") == -1)
                    url = Tools.readAddress() + url;
                String tempFileName = Tools.getMD5Str(url);
                Map<String, String> map = new HashMap<String, String>();
                map.put("url", url);
                map.put("fileName", tempFileName);
                imgUrlList.add(map);
                // The replacement is "image/" plus the MD5 string, so each resource reference now
                // points at a file under image/ named by that hash.
                matcher.appendReplacement(tempPageContent, "image/" + tempFileName);
            }
        }
        matcher.appendTail(tempPageContent);
        // The rewritten page overwrites any earlier file of the same name uncompressed. Pruning
        // runs afterward, so the new page counts toward the 300-file cap.
        writeDataToSdcard(tempPageContent.toString().getBytes(), AppConstant.tabPagePath, fileName, false, false);
        deleteFile(AppConstant.tabPagePath);
        return imgUrlList;
    }

    /**
     * 删除文件夹里超过300个的文件
     */
    private static void deleteFile(String path)
    {
        int maxNumber = 300;
        try
        {
            File f = new File(path);
            File[] files = f.listFiles();
            if (files != null)
            {
                if (files.length > maxNumber)
                {
                    List<Map<String, Object>> filelist = new ArrayList<Map<String, Object>>();
                    Map<String, Object> map;
                    for (File file : files)
                    {
                        map = new HashMap<String, Object>();
                        map.put("filePath", file.getPath());
                        map.put("fileLastModifiedTime", file.lastModified());
                        filelist.add(map);
                    }
                    List<Map<String, Object>> sortFilelist = sortTime(filelist);
                    // The list is sorted newest first, so every index from maxNumber onward is an
                    // older file.
                    for (int i = maxNumber; i < sortFilelist.size(); i++)
                    {
                        File file = new File(sortFilelist.get(i).get("filePath") + "");
                        file.delete();
                    }
                    System.gc();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Bubble-sorts the list in place into descending lastModified order and returns the same list.
     * Equal times are not swapped, so files with the same time stay in listing order.
     */
    private static List<Map<String, Object>> sortTime(List<Map<String, Object>> filelist)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < filelist.size(); i++)
        {
            for (int j = 0; j < filelist.size() - i - 1; j++)
            {
                if (Long.parseLong(filelist.get(j).get("fileLastModifiedTime") + "") < Long.parseLong(filelist.get(j + 1).get("fileLastModifiedTime") + ""))
                {
                    map = filelist.get(j);
                    filelist.set(j, filelist.get(j + 1));
                    filelist.set(j + 1, map);
                }
            }
        }
        return filelist;
    }

    /**
     * 网络读取数据 保存到sd卡
     */
    public static void downLoadFileToSdcard(String url, String filePath, String fileName) throws Exception
    {
        // A null or empty response writes nothing and raises no error, so callers cannot tell it
        // apart from success.
        byte[] data = new RequestBean().doGetData(url);
        if (data != null && data.length > 0)
        {
            writeDataToSdcard(data, filePath, fileName, false, false);
        }
    }

    /**
     * 字节数组保存本地sd卡
     *
     * @throws SdcardException
     */
    public static synchronized void writeDataToSdcard(byte[] content, String filePath, String fileName, boolean isGzip, boolean isAppend) throws SdcardException
    {
        File file = null;
        FileOutputStream fileOut = null;
        GZIPOutputStream gzipOut = null;
        try
        {
            String rootPath = Tools.getRootPath();
            File fileTmp = new File(rootPath + filePath);
            if (!fileTmp.exists())
            {
                fileTmp.mkdirs();
            }
            // 空间不够
            if (Tools.getSdcardFreeSize(rootPath) <= content.length)
            {
                throw new SdcardException("存储卡已满", 3);
            }
            file = new File(rootPath + filePath + fileName);
            // Append mode keeps an existing file, while overwrite mode deletes and recreates it so
            // no old bytes remain past the new content.
            if (isAppend)
            {
                if (!file.exists())
                {
                    file.createNewFile();
                }
            }
            else
            {
                if (file.exists())
                {
                    file.delete();
                }
                file.createNewFile();
            }
            // 存储卡错误
            if (!file.exists() || !file.canWrite())
            {
                throw new SdcardException("存储卡错误", 1);
            }
            fileOut = new FileOutputStream(file, isAppend);
            if (isGzip)
            {
                // Closing the gzip stream in the finally block is what writes the gzip trailer;
                // flush alone does not complete the archive.
                gzipOut = new GZIPOutputStream(fileOut);
                gzipOut.write(content);
                gzipOut.flush();
            }
            else
            {
                fileOut.write(content);
                fileOut.flush();
            }
        }
        catch (SdcardException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SdcardException("存储卡读写错误", 2);
        }
        finally
        {
            try
            {
                if (null != gzipOut)
                {
                    gzipOut.close();
                }
                if (null != fileOut)
                {
                    fileOut.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the asset sqlscript/presetbook line by line and runs it as SQL inside one transaction
     * on the shared helper's writable database.
     */
    public static void presetBookDatabase()
    {
        InputStream inputstream = null;
        StringBuilder sb = new StringBuilder();
        try
        {
            inputstream = IfengApplication.globalContext.getResources().getAssets().open("sqlscript/presetbook");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
            String s;
            while ((s = reader.readLine()) != null)
            {
                // Line breaks are kept so statements spread over several lines still parse.
                sb.append(s + "\n");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (inputstream != null)
            {
                try
                {
                    inputstream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // 预处理后的sql字符串
        try
        {
            // Statements are split on every semicolon, so the script must not hold a semicolon
            // inside a string literal. Each non-blank piece is re-terminated with ";" before it
            // runs.
            String[] sql = sb.toString().split(";");
            SQLiteDatabase db = MyOpenHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try
            {
                for (int i = 0; i < sql.length; i++)
                {
                    if (!sql[i].trim().equals(""))
                    {
                        db.execSQL(sql[i].trim() + ";");
                    }
                }
                // This is reached only if every statement succeeded. Any failure skips it, so
                // endTransaction rolls back the whole script.
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The database is closed after the transaction ends, so later callers need a fresh
            // getWritableDatabase.
            db.endTransaction();
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reads the same sqlscript/presetbook asset and runs it with the same split-and-transaction
     * steps as presetBookDatabase.
     */
    public static void presetSerialBookDatabase()
    {
        InputStream inputstream = null;
        StringBuilder sb = new StringBuilder();
        try
        {
            inputstream = IfengApplication.globalContext.getResources().getAssets().open("sqlscript/presetbook");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
            String s;
            while ((s = reader.readLine()) != null)
            {
                sb.append(s + "\n");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (inputstream != null)
            {
                try
                {
                    inputstream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // 预处理后的sql字符串
        try
        {
            String[] sql = sb.toString().split(";");
            SQLiteDatabase db = MyOpenHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try
            {
                for (int i = 0; i < sql.length; i++)
                {
                    if (!sql[i].trim().equals(""))
                    {
                        db.execSQL(sql[i].trim() + ";");
                    }
                }
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            db.endTransaction();
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns the 512-byte tkp buffer cached in IfengApplication, loading it only when the cache
     * is null or empty. It is read from the file tk in the data root, or else from the start of
     * the asset pages/bg.png.
     */
    public static byte[] getTkp()
    {
        if (IfengApplication.tkp == null || IfengApplication.tkp.length <= 0)
        {
            IfengApplication.tkp = null;
            IfengApplication.tkp = new byte[512];
            InputStream is = null;
            FileInputStream fis = null;
            try
            {
                File file2pngNor = new File(AppConstant.dataRootPath + "tk");
                if (file2pngNor.exists())
                {
                    fis = new FileInputStream(AppConstant.dataRootPath + "tk");
                    // A single read may return fewer than 512 bytes; any bytes it does not fill
                    // stay zero.
                    fis.read(IfengApplication.tkp, 0, IfengApplication.tkp.length);
                }
                else
                {
                    is = IfengApplication.globalContext.getAssets().open("pages/bg.png");
                    is.read(IfengApplication.tkp, 0, IfengApplication.tkp.length);
                    if(IfengApplication.tkp!=null&&IfengApplication.tkp.length>0)
                    {
                        // The asset-derived bytes are passed to RequestEncryption.setTdcn together
                        // with the data root and the name tk.
                        RequestEncryption.setTdcn(AppConstant.dataRootPath, "tk", IfengApplication.tkp);
                    }
                }
            }
            catch (Exception e)
            {
                // On failure the partly filled buffer stays cached and is still returned, so later
                // calls will not reload it.
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (is != null)
                        is.close();
                    if (fis != null)
                        fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
        }
        return IfengApplication.tkp;
    }


    /**
     * Removes a book in order: stop its whole-book download, clear its history, bookmark and
     * directory rows, delete its folder under both roots, and drop its update-warning entry. An
     * exception at any step is printed and the remaining steps are skipped.
     */
    public static void deleteHistoryFromBookId(String bookId)
    {
        try
        {
            WholeBookDownloadManager.getInstance().stop(bookId);
            new HistoryTable().delete(bookId);
            new BookMarkTable().deleteAllBookMark(bookId);
            new BookDirectoryTable().deleteAllDirectory(bookId);
            ToolsFile.deleteFile(AppConstant.sdcardRootPath + AppConstant.bookPath + bookId);
            ToolsFile.deleteFile(AppConstant.dataRootPath + AppConstant.bookPath + bookId);
            Map<String, BookInfo> updateBookInfo = IfengApplication.getUpdateWarnInfo().updateBookInfo;
            if (updateBookInfo != null && updateBookInfo.size() > 0)
            {
                if (updateBookInfo.containsKey(bookId))
                    updateBookInfo.remove(bookId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
