/*
 * Downloads a URL into the app's cache directory on a background thread and reports the outcome to
 * a listener on the main thread. startDownload first looks for a file named after the URL's last
 * path segment at close to the expected size. Otherwise it records a DownloadItem in mMemoryCache
 * under the URL and starts a thread that runs download. download streams the response to disk,
 * calls notifyProgress from that worker thread, and posts a success or failure Message to
 * mHandler, which drops the URL from mMemoryCache and calls onDownloadCompleted. Expected sizes
 * are given in kilobytes, and HTTPS connections use an SSL context whose trust manager defers to
 * the platform default.
 */
package com.minofen.appbasemodule.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.sdk.agent.engine.external.HttpInstrumentation;
import com.minofen.appbasemodule.appcore.AppCacheMgr;
import com.minofen.appbasemodule.utils.ZALog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * One shared instance comes from getInstance, and the directory used for every file is a static
 * field reset by each getInstance call.
 */
public class DownloadManager {

    private static String apkDir = "";
    private static DownloadManager instance = null;
    public static final int MESSAGE_GET_VIDEO = 1000;
    public static final int MESSAGE_GET_VIDEO_FAIL = 1001;
    private Map<DownloadItem, DataDownLoadListener> callbackQueue;
    /**
     * Holds in-flight downloads keyed by URL, from the moment a thread is started until mHandler
     * handles its result, which is how a repeat startDownload for the same URL is recognised.
     */
    private Map<String, DownloadItem> mMemoryCache;

    private DownloadManager() {
        callbackQueue = new HashMap<>();
        mMemoryCache = new HashMap<>();
    }

    /**
     * Every call replaces apkDir with this Context's cache directory, so getFileName and download
     * runs that start later use the most recent Context's path; the instance itself is only
     * created on the first call.
     */
    public static DownloadManager getInstance(Context context) {
        apkDir = context.getCacheDir().getAbsolutePath();
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Returns 0 when a large enough file is already on disk, after calling the listener
     * synchronously with data null; returns 1 when the URL is already in flight, after which only
     * the newly given listener gets callbacks; returns 2 when a new download thread is started.
     */
    public int startDownload(String url, long size, DataDownLoadListener listener) {
        if (!mMemoryCache.containsKey(url)) {
            // isFileExist deletes an undersized file as a side effect, so a truncated leftover
            // falls through to a fresh download here.
            if (isFileExist(url, size)) {
                ZALog.d("Download have downloaded");
                listener.onDownloadCompleted(url, true, getFileName(url), null);
                return 0;
            } else {
                DownloadItem item = new DownloadItem();
                item.url = url;
                item.listener = listener;
                item.size = size;
                // The item is registered before the thread starts, so a repeat call made straight
                // after this one takes the in-flight branch.
                mMemoryCache.put(url, item);
                DownRunnable d = new DownRunnable(item);
                Thread t = new Thread(d);
                t.start();
                return 2;
            }
        } else {
            // update download listener;
            mMemoryCache.get(url).listener = listener;
            ZALog.d("Download is downloading");
            return 1;
        }
    }

    /**
     * Bound to the main looper, so completion callbacks run on the main thread while
     * notifyProgress runs on the download thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DownloadItem item = (DownloadItem) msg.obj;
            switch (msg.what) {
                case MESSAGE_GET_VIDEO:
                    String fileName = msg.getData().getString("filename");
                    // When download found the file already present it sends no filesize, and
                    // getLong then yields 0.
                    long size = msg.getData().getLong("filesize");

                    // The entry is removed before the listener runs, so a listener that restarts
                    // the same URL from its callback starts a new download instead of being
                    // treated as in flight.
                    if (mMemoryCache.containsKey(item.url)) {
                        mMemoryCache.remove(item.url);
                    }
                    item.listener.onDownloadCompleted(item.url, true, fileName, size);
                    break;
                case MESSAGE_GET_VIDEO_FAIL:
                    if (mMemoryCache.containsKey(item.url)) {
                        mMemoryCache.remove(item.url);
                    }
                    item.listener.onDownloadCompleted(item.url, false, "", null);
                    break;
            }
        }
    };

    /**
     * startDownload fills this through the no-argument constructor and stores size in KB as given;
     * the three-argument constructor divides by 1024, so it expects bytes.
     */
    class DownloadItem {
        public String url = "";
        public DataDownLoadListener listener = null;
        public long size;

        public DownloadItem() {
        }

        public DownloadItem(String url, long size, DataDownLoadListener listener) {
            this.url = url;
            this.listener = listener;
            this.size = size / 1024;
        }
    }
    class DownRunnable implements Runnable {

        private DownloadItem downloadItem;

        public DownRunnable(DownloadItem item) {
            downloadItem = item;
        }

        public DownRunnable(String url, long size, DataDownLoadListener listener) {
            downloadItem = new DownloadItem(url, size, listener);
        }

        @Override
        public void run() {
            download(downloadItem);
        }
    }

    /**
     * Each path through the try blocks posts exactly one success or failure Message for the item,
     * after the target path is resolved and any short leftover file is discarded.
     */
    private void download(DownloadItem item) {
        InputStream inputStream = null;
        OutputStream fos = null;

        BufferedOutputStream bos = null;

        String filesDirectory = new StringBuilder().append(apkDir).toString();
        String fileName = item.url;
        String filePath = filesDirectory + (fileName.substring(fileName.lastIndexOf("/"), fileName.length()));
        File dir = new File(filesDirectory);
        if (dir.exists()) {
            ZALog.d("Download FilePath1 dir" + filePath);
        } else {
            dir.mkdirs();
            ZALog.d("Download FilePath1 dir not exit");
        }
        File targetFile = new File(filePath);
        ZALog.d("Download FilePath2" + filePath);


        // A leftover more than 1 KB under the expected size is deleted; with item.size 500, a 499
        // KB file is kept (499 < 499 is false) but a 498 KB one is removed.
        long fileKbSize = targetFile.length() / 1024;
        if (fileKbSize < item.size-1) {
            targetFile.delete();
            ZALog.d("Download broken file" + filePath + "old size = " + fileKbSize + "now size = " + item.size);
        }

        if (!targetFile.exists()) {
            ZALog.d("Download file not exit");
            try {
                if (targetFile.createNewFile()) {

                    HttpsURLConnection httpsConn = null;
                    HttpURLConnection httpConn = null;
                    // fileSize is the response's content length in bytes, or -1 when the server
                    // sends none.
                    int fileSize = 0;
                    int progress = 0;
                    try {
                        URL url = new URL(item.url);
                        SSLContext sslContext = null;
                        SSLSocketFactory sf = null;
                        if (item.url.startsWith("https")) {
                            TrustManager[] trustManagers = new TrustManager[]{new MyX509TrustManager()};
                            sslContext = SSLContext.getInstance("SSL");
                            sslContext.init(null, trustManagers, new SecureRandom());
                            sf = sslContext.getSocketFactory();

                            httpsConn = (HttpsURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                        } else {
                            httpConn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                        }


                        // The URL scheme decides which one of the two connections was opened, so
                        // only one branch runs.
                        if (httpConn != null) {
                            httpConn.setConnectTimeout(30000);
                            httpConn.setReadTimeout(30000);

                            inputStream = httpConn.getInputStream();
                            fos = new FileOutputStream(targetFile);

                            fileSize = httpConn.getContentLength();
                        } else if (httpsConn != null) {
                            httpsConn.setConnectTimeout(30000);
                            httpsConn.setReadTimeout(30000);
                            httpsConn.setRequestMethod("GET");
                            // Asking for identity encoding keeps the body uncompressed, so
                            // getContentLength gives the byte count that progress is measured
                            // against.
                            httpsConn.setRequestProperty("Accept-Encoding", "identity");
                            httpsConn.setSSLSocketFactory(sf);

                            inputStream = httpsConn.getInputStream();
                            fos = new FileOutputStream(targetFile);
                            fileSize = httpsConn.getContentLength();
                        }
                        int hasWriteSize = 0;
                        bos = new BufferedOutputStream(fos);
                        byte[] buffer = new byte[1024];
                        int leng = 0;
                        while ((leng = inputStream.read(buffer)) != -1) {
                            hasWriteSize += leng;
                            bos.write(buffer, 0, leng);
                            // For example, 51200 bytes written of 102400 gives 50; notifyProgress
                            // fires only when this whole percentage changes.
                            int temp = (int) ((float) hasWriteSize / (float) fileSize * 100);
                            if (temp != progress) {
                                progress = temp;
                                item.listener.notifyProgress(temp);
                            }
                        }
                        bos.flush();
                        AppCacheMgr.instance.appendCacheFileSize(targetFile);
                        Message msg = new Message();
                        msg.what = MESSAGE_GET_VIDEO;
                        Bundle data = new Bundle();
                        data.putString("filename", filePath);
                        // hasWriteSize counts bytes written, not kilobytes.
                        data.putLong("filesize", hasWriteSize);
                        msg.obj = item;
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ZALog.d("Download file Fail"+ e.toString());
                        // The partial file is deleted so that a later attempt downloads again
                        // instead of finding a short file.
                        targetFile.delete();
                        Message msg = new Message();
                        msg.what = MESSAGE_GET_VIDEO_FAIL;
                        msg.obj = item;
                        mHandler.sendMessage(msg);
                    } finally {
                        // Runs after both success and IOException, closing the connection and
                        // streams.
                        if (null != httpConn) {
                            httpConn.disconnect();
                        }

                        if (null != httpsConn) {
                            httpsConn.disconnect();
                        }

                        try {
                            if (null != bos) bos.close();
                            if (null != inputStream) inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (null != fos) fos.close();
                            if (null != fos) fos.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // Failure is reported when createNewFile returns false.
                    ZALog.d("Download file create fail");
                    Message msg = new Message();
                    msg.what = MESSAGE_GET_VIDEO_FAIL;
                    msg.obj = item;
                    mHandler.sendMessage(msg);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Message msg = new Message();
                msg.what = MESSAGE_GET_VIDEO_FAIL;
                msg.obj = item;
                mHandler.sendMessage(msg);
            }
        } else {
            // A file that survived the size check counts as complete and no request is made.
            ZALog.d("Download file exit");
            Message msg = new Message();
            msg.what = MESSAGE_GET_VIDEO;
            Bundle data = new Bundle();
            data.putString("filename", filePath);
            msg.obj = item;
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    class MyX509TrustManager implements X509TrustManager {

        /*
         * The platform's default X509TrustManager, to which all decisions are delegated.
         */
        private final X509TrustManager defaultTrustManager;

        public MyX509TrustManager() throws GeneralSecurityException {
            // Initialising with a null KeyStore makes the factory use the system's default trust
            // store; the first manager it returns is cast to X509TrustManager.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
        }

        /*
         * Delegate to the default trust manager.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            defaultTrustManager.checkClientTrusted(x509Certificates, s);
        }

        /*
         * Delegate to the default trust manager.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            defaultTrustManager.checkServerTrusted(x509Certificates, s);
        }

        /*
         * Merely pass this through.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }

    }

    /**
     * Sizes are in KB and the tolerance here is 10 KB, looser than the 1 KB used in download: with
     * size 1000, a 990 KB file passes, while a 989 KB file is deleted and reported missing.
     */
    public boolean isFileExist(String url, long size) {
        File file = new File(getFileName(url));

        if (file.exists()) {
            long fileLen = file.length() / 1024;
            ZALog.d("isFil eExist now size= " + size + "++++have size"  + fileLen);
            if (fileLen < (size - 10) ) {
                file.delete();
                return false;
            } else {
                return true;
            }
        } else
            return false;
    }

    private String getFileName(String url) {
        // The URL must contain a slash; otherwise lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return apkDir + (url.substring(url.lastIndexOf("/"), url.length()));
    }

    /**
     * data in onDownloadCompleted is the byte count as a Long after a fresh download, 0L when
     * download found the file already there, and null on failure or when startDownload finds the
     * file at once.
     */
    public interface DataDownLoadListener {
        void onDownloadCompleted(String url, boolean success, String fileName, Object data);
        void notifyProgress(int progress);
    }
}
