/*
 * Downloads a URL into path plus name on its own thread in ranged chunks, resuming from the
 * current file length and reporting progress, completion or failure through a DownloadInterface.
 * threadStart, threadPause and threadStop flip runFlag and waitFlag and wake the thread, while run
 * blocks on this object's monitor during a pause. Each pass of run fetches the total size once
 * with a small Range request, then calls download for one chunk until downloadSize equals
 * totalSize. Failed attempts raise tryNum; when it reaches three, run sends onException and stops,
 * and a chunk whose read loop ends without an exception resets it.
 */
package com.tortemex.android.common.download;

import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsFile;
import com.tortemex.android.model.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 自定义下载线程
 * 
 */
public class MyDownloadThread extends DownloadThread {

    private String id = null; // 线程id
    private DownloadInterface downloadInterface = null; // 回调接口
    /**
     * Opened anew for each chunk in download and closed and nulled in its finally block.
     */
    private RandomAccessFile raFile = null;
    private final int RETRYNUM = 3; // 重试次数
    /**
     * 204800 bytes; since a Range end is inclusive, the request "bytes=0-204800" for a fresh file
     * asks for up to 204801 bytes.
     */
    private final int REQUESTSIZE = 1024 * 200; // 每次请求的分块大小
    private int tryNum = 0; // 重试次数记录
    /**
     * Zero means unknown; run asks getTotalSize to fill it from the Content-Range header and
     * treats a value that stays at or below zero as a failed attempt.
     */
    private long totalSize = 0; // 文件大小
    /**
     * Starts at the existing file length and serves both as the Range start and as the file offset
     * for writing, so a pause or a restart resumes where the bytes left off.
     */
    private long downloadSize = 0; // 已下载的大小
    private static final int TIMEOUT = 120 * 1000; // 网络超时时间 单位毫秒

    public MyDownloadThread(String id, String url, String path, String name, long size,
            DownloadInterface downloadInterface) {
        super(url, path, name);
        this.id = id;
        // size参数不使用，文件大小在run中通过getTotalSize获取
        this.totalSize = 0;
        this.downloadInterface = downloadInterface;
    }

    /**
     * When paused, the thread is already alive and blocked in wait, so the flag is cleared and
     * notify issued under the same monitor that run waits on; otherwise the Thread is started.
     */
    @Override
    public void threadStart() {
        runFlag = true;
        if (waitFlag) {
            synchronized (this) {
                waitFlag = false;
                notify();
            }
        } else {
            start();
        }
    }

    /**
     * Only raises the flag; download notices it in its checks and read loop and returns, and run
     * then blocks in wait at the top of its next pass.
     */
    @Override
    public void threadPause() {
        waitFlag = true;
    }

    /**
     * A paused thread must also be woken; without the notify it would stay in wait forever,
     * whereas after waking it sees runFlag false and leaves run.
     */
    @Override
    public void threadStop() {
        try {
            runFlag = false;
            if (waitFlag) {
                waitFlag = false;
                synchronized (this) {
                    notify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        initDownload();
        while (runFlag) {
            // Waiting in a loop keeps the thread blocked until threadStart or threadStop actually
            // clears waitFlag, not just until any wakeup.
            synchronized (this) {
                while (waitFlag) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Covers waking from a pause because of threadStop: leave without making another
            // request.
            if (!runFlag) {
                break;
            }
            // The limit is checked before each attempt, so the third failure is reported on the
            // following pass.
            if (tryNum >= RETRYNUM) {
                if (downloadInterface != null) {
                    downloadInterface.onException(id);
                }
                threadStop();
                break;
            }
            try {
                if (0 >= totalSize) {
                    getTotalSize();
                }
                if (0 >= totalSize) {
                    throw new Exception();
                }
                download();
                // download handles one chunk per call, so this equality decides completion;
                // onFinish is skipped if threadStop cleared runFlag meanwhile.
                if (downloadSize == totalSize) {
                    if (downloadInterface != null && runFlag == true) {
                        downloadInterface.onFinish(id);
                    }
                    threadStop();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                tryNum++;
            }
        }
    }

    /**
     * 初始化下载目录
     */
    private void initDownload() {
        // createNewFile leaves an existing file untouched, so its length becomes the resume
        // offset; on failure runFlag is cleared so run's loop is never entered.
        try {
            File file = new File(path);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            file = new File(file, name);
            file.createNewFile();
            downloadSize = file.length();
        } catch (Exception e) {
            e.printStackTrace();
            runFlag = false;
            if (downloadInterface != null) {
                downloadInterface.onException(id);
            }
        }
    }

    /**
     * 获取文件大小
     * 
     * @throws Exception
     */
    private void getTotalSize() throws Exception {

        // Asks for bytes 0 to 10 and takes the number after the slash in Content-Range, e.g.
        // "bytes 0-10/5000" gives 5000; any other status leaves totalSize at zero, and a missing
        // header makes the array access throw, which reaches run as a failed attempt.
        HttpClient httpClient = null;
        try {
            HttpResponse httpResponse = null;
            Header[] headers = new Header[1];
            headers[0] = new BasicHeader("RANGE", "bytes=0-10");
            try {
                HttpParams httpparams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpparams, TIMEOUT);
                HttpConnectionParams.setSoTimeout(httpparams, TIMEOUT);
                httpClient = new DefaultHttpClient(httpparams);
                NetworkInfo networkInfo = Tools.getNetworkInfo();
                // The proxy is set as the default route while the request names the target host
                // parsed from the URL; a port of -1 from the URI means the scheme's default.
                if (networkInfo.isProxy()) {
                    HttpHost proxy = new HttpHost(networkInfo.getProxyHost(), networkInfo.getProxyPort(), "http");
                    // 设置代理
                    httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                    // 通过代理请求目标主机
                    URI uri = new URI(url);
                    HttpHost httpHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.setHeaders(headers);
                    httpResponse = httpClient.execute(httpHost, httpGet);
                    // 如果是wap接入点需要重新连接
                    if (httpResponse.getEntity().getContentType().getValue().startsWith("text/vnd.wap.wml")) {
                        httpClient.getConnectionManager().shutdown();
                        httpClient = new DefaultHttpClient(httpparams);
                        httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                        // 重新请求
                        httpGet = new HttpGet(url);
                        httpGet.setHeaders(headers);
                        httpResponse = httpClient.execute(httpHost, httpGet);
                    }
                } else {
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.setHeaders(headers);
                    httpResponse = httpClient.execute(httpGet);
                }
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                    Header[] contentEncoding = httpResponse.getHeaders("Content-Range");
                    String rangeInfo = contentEncoding[0].getValue();
                    int i = rangeInfo.indexOf("/");
                    totalSize = Long.parseLong(rangeInfo.substring(i + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            // Each call builds its own client, so shutting down its connection manager here
            // releases every connection it opened.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 线程下载主体方法
     */
    private void download() {
        HttpClient httpClient = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            try {
                HttpResponse httpResponse = null;
                // Nothing left to fetch; run's equality check then reports completion.
                if (totalSize == downloadSize) {
                    return;
                } else if (downloadSize > totalSize) {
                    downloadSize = 0;
                    ToolsFile.deleteFile(path + name);
                    throw new Exception();
                }
                Header[] headers = null;
                // More than one chunk left gives a bounded range, otherwise an open-ended one;
                // with totalSize 500000 and downloadSize 409600 the remaining 90400 bytes give
                // "bytes=409600-".
                if (totalSize - downloadSize > REQUESTSIZE) {
                    headers = new Header[] { new BasicHeader("RANGE", "bytes=" + downloadSize + "-"
                            + (downloadSize + REQUESTSIZE)) };
                } else {
                    headers = new Header[] { new BasicHeader("RANGE", "bytes=" + downloadSize + "-") };
                }
                HttpParams httpparams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpparams, TIMEOUT);
                HttpConnectionParams.setSoTimeout(httpparams, TIMEOUT);
                httpClient = new DefaultHttpClient(httpparams);
                NetworkInfo networkInfo = Tools.getNetworkInfo();
                if (networkInfo.isProxy()) {
                    HttpHost proxy = new HttpHost(networkInfo.getProxyHost(), networkInfo.getProxyPort(), "http");
                    // 设置代理
                    httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                    // 通过代理请求目标主机
                    URI uri = new URI(url);
                    HttpHost httpHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.setHeaders(headers);
                    httpResponse = httpClient.execute(httpHost, httpGet);
                    // A stop or pause that arrived during the request returns without touching
                    // tryNum, so pausing is never counted as a failure.
                    if (runFlag == false || waitFlag) {
                        return;
                    }
                    // 如果是wap接入点需要重新连接
                    if (httpResponse.getEntity().getContentType().getValue().startsWith("text/vnd.wap.wml")) {
                        httpClient.getConnectionManager().shutdown();
                        httpClient = new DefaultHttpClient(httpparams);
                        httpClient.getParams().setParameter("http.route.default-proxy", proxy);
                        // 重新请求
                        httpGet = new HttpGet(url);
                        httpGet.setHeaders(headers);
                        httpResponse = httpClient.execute(httpHost, httpGet);
                    }
                } else {
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.setHeaders(headers);
                    httpResponse = httpClient.execute(httpGet);
                }
                if (runFlag == false || waitFlag) {
                    return;
                }
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // Any other status counts as a failure without an exception being thrown.
                if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
                    tryNum++;
                    return;
                }
                is = httpResponse.getEntity().getContent();
                Header contentEncoding = httpResponse.getEntity().getContentEncoding();
                // Wraps the body in a gzip decoder when Content-Encoding mentions gzip; each
                // Data-Encoding header that mentions gzip below adds one more wrapper.
                if (contentEncoding != null && contentEncoding.getValue().toLowerCase().indexOf("gzip") != -1) {
                    is = new GZIPInputStream(is);
                }
                // 支持Data-Encoding头声明的gzip压缩
                Header[] headerEncoding = httpResponse.getHeaders("Data-Encoding");
                for (int i = 0; i < headerEncoding.length; i++) {
                    if (headerEncoding[i] != null && headerEncoding[i].getValue().toLowerCase().indexOf("gzip") != -1) {
                        is = new GZIPInputStream(is);
                    }
                }
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024 * 50];
                int len = 0;
                // Mode "rw" creates the file if it is missing, and seeking to downloadSize writes
                // this chunk right after the bytes already saved.
                raFile = new RandomAccessFile(path + name, "rw");
                raFile.seek(downloadSize);
                // Reading stops at end of stream or on stop or pause; bytes written so far are
                // already in downloadSize, so the next chunk continues from them.
                while (((len = bis.read(buffer)) != -1) && runFlag && (waitFlag == false)) {
                    raFile.write(buffer, 0, len);
                    downloadSize += len;
                    // The product and division run in long arithmetic before the float conversion,
                    // so percent is a truncated whole number, e.g. 102400 * 100 / 204800 gives 50;
                    // run guarantees totalSize is positive here.
                    float percent = downloadSize * 100 / totalSize;
                    if (downloadInterface != null) {
                        if (runFlag == false) {
                            break;
                        }
                        downloadInterface.onProgress(id, percent);
                    }
                }
                tryNum = 0;
            } catch (Exception e) {
                e.printStackTrace();
                tryNum++;
            }
        } finally {
            // Closes the streams and file and shuts down the client on every exit path, including
            // the early returns; raFile is nulled so the next chunk opens the file again.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
                if (raFile != null) {
                    raFile.close();
                    raFile = null;
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
