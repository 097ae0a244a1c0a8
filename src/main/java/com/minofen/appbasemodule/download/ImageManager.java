/*
 * Downloads images over HTTP into a DiskLruCache on one background HandlerThread. Decoded bitmaps
 * are kept in a weak-reference memory map keyed by a hash of the URL, and results reach callers
 * through callbacks posted on a main-thread handler. startDownloadImage checks an in-flight map,
 * so a repeat request for the same key only appends its callback and extra data; otherwise it
 * posts a cached bitmap at once or queues a DownloadItem to WorkHandler. The worker writes the
 * body through a cache editor, records the byte count in shared preferences, decodes the entry and
 * posts a CallbackRunnable for every queued callback. init must run before any cache or download
 * call, because the disk cache, the worker handler and the preference lookups all depend on state
 * it sets.
 */
package com.minofen.appbasemodule.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.jakewharton.disklrucache.DiskLruCache;
import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.sdk.agent.engine.external.HttpInstrumentation;
import com.minofen.appbasemodule.R;
import com.minofen.appbasemodule.appcore.AppCacheMgr;
import com.minofen.appbasemodule.appcore.AppEnv;
import com.minofen.appbasemodule.securety.HashUtil;
import com.minofen.appbasemodule.utils.Utils;
import com.minofen.appbasemodule.utils.ZALog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageManager {

    /**
     * Group used by displayImage; being negative it stays apart from the positive ids that init
     * and makeGroupID hand out, so removing it only silences displayImage callbacks.
     */
    static final int DIAPLAY_IMAGE_GROUPID = -88;

    /**
     * Created on the first call to instance() and shared by all callers afterwards.
     */
    private static ImageManager instance;

    //disk cache that used to save image file
    private DiskLruCache mDiskCache;

    //work handler that used to download image
    private WorkHandler mHandler;
    //download image thread
    private HandlerThread mWorkThread;

    //main thread handler used to post callbacks
    private Handler mMainThreadHandler;
    //shared preferences file holding the downloaded image lengths
    private static final String DOWNLOADED_IMAMGE_LENGTH = "download_image_length";

    //message id for a download request
    static final int MSG_DOWNLOAD_URL = 99;
    //tag name
    static final String TAG = "ImageDownload";
    //max size of memory cache
    private static final int MEMORY_CACHE_SIZE = 5 * 1024 * 1024;
    //max size of disk cache
    private static final int DISK_CACHE_SIZE    = 10 * 1024 * 1024;

    //download timeout, in ms
    private static final int DOWNLOAD_TIMEOUT = 60 * 1000;

    //id generator
    private int groupId;

    //default disk size
    private int mDefaultDiskCacheSize;

    //default disk cache dir
    private String mDefaultCacheDir;

    /**
     * In-flight downloads keyed by the URL hash, each holding every caller waiting on that key;
     * all reads and writes in this class run while holding the instance lock.
     */
    private Map<String, DownloadItem> downloadingHashMap;

    //context used to init disk cache
    Context mContext;

    /**
     * The constructor builds its Handler with no looper argument, so it binds to the looper of the
     * thread making this first call, and all callbacks later run on that thread.
     */
    public static ImageManager instance() {
        if (instance == null) {
            instance = new ImageManager();
        }

        return instance;
    }

    //memory cache that used to save decoded images
    private Map<String, WeakReference<Bitmap>> mMemoryCache;


    /**
     * commit() writes synchronously, so the value is on disk before the worker goes on to read the
     * entry back.
     */
    private void setDownloadedImageLength(String hash_key, int length) {
        SharedPreferences sp = mContext.getSharedPreferences(DOWNLOADED_IMAMGE_LENGTH,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(hash_key, length);
        editor.commit();
    }

    /**
     * Keys never written read as 0, so an entry without a recorded length only passes the size
     * check in getImageFromCacheByHash if its size also reads as 0.
     */
    private int getDownloadedImageLength(String hash_key) {
        SharedPreferences sp = mContext.getSharedPreferences(DOWNLOADED_IMAMGE_LENGTH,
                Context.MODE_PRIVATE);
        return sp.getInt(hash_key, 0);
    }

    private synchronized void addDownloadingItem(String hash_key, DownloadItem item) {
        downloadingHashMap.put(hash_key, item);
    }

    private synchronized void clearDownloadingItem() {
        downloadingHashMap.clear();
    }

    /**
     * Callers pass the hash key, the same key that addDownloadingItem stores under.
     */
    private synchronized void removeDownloadingItem(String url) {
        downloadingHashMap.remove(url);
    }

    /**
     * Age is measured with elapsedRealtime, so device sleep counts; e.g. an item appended at
     * 10,000 ms is dropped at 70,000 ms because 60,000 >= DOWNLOAD_TIMEOUT. Keys are collected
     * first and removed afterwards, since removing from a HashMap while iterating its keySet
     * throws ConcurrentModificationException. Once dropped, a new request for that URL queues a
     * second download even if the first is still running.
     */
    private synchronized void clearTimeoutDownloadingItem() {
        //clear the already timeout downloading item
        List<String> removeKeysList = new ArrayList();
        Long currentTime = SystemClock.elapsedRealtime();
        for (String key : downloadingHashMap.keySet()) {
            Long appendTime = downloadingHashMap.get(key).appendTime;
            if (currentTime - appendTime >= DOWNLOAD_TIMEOUT) {
                //timeout
                removeKeysList.add(key);
            }
        }

        for (String removeKey : removeKeysList) {
            downloadingHashMap.remove(removeKey);
        }

    }

    /**
     * When the key is in flight, the callback and extraData are appended at the same index of the
     * item's two lists so the running download serves this caller too; true tells the caller not
     * to queue anything.
     */
    private boolean isItemDownloading(String hash_key, ImageDownloadCallback callback, Object extraData) {
        synchronized (this) {
            DownloadItem item = downloadingHashMap.get(hash_key);
            if (item != null) {
                //add a callback to list
                item.callbackList.add(callback);
                item.extraDataList.add(extraData);
                return true;
            }
        }
        return false;
    }

    private boolean isItemDownloading(String hash_key) {
        synchronized (this) {
            return downloadingHashMap.containsKey(hash_key);
        }
    }

    /**
     * Private so the only instance comes from instance(); the worker thread and cache are set up
     * later by init and initCacheData.
     */
    private ImageManager() {
        downloadingHashMap = new HashMap<>();

        mMainThreadHandler = new Handler();
    }


    /**
     * @param context
     * @todo init with the context
     */
    public void init(Context context) {
        // Only the first context is kept; later calls change nothing, so the worker thread is
        // started once.
        if (mContext != null) {
            return;
        }

        mContext = context;

        clearDownloadingItem();

        // A single worker thread means downloads run one at a time in the order their messages
        // were sent.
        mWorkThread = new HandlerThread("image_download_thread");
        mWorkThread.start();
        mHandler = new WorkHandler(mWorkThread.getLooper());

        removeGroupList = new ArrayList<>();

        groupId = 0;
        // The default group takes 1, so makeGroupID continues from 2.
        defaultGroup = ++groupId;
    }


    /**
     * @todo init cache when first use cache, this is for lazy init cache when user really know the cache
     */
    private void initCacheData() {
        // mDiskCache doubles as the initialized flag; if opening fails it stays null, so every
        // later call repeats this setup and the toast.
        if (mDiskCache != null) {
            return;
        }

        //init memory cache
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        //use 1/8 memory size
        int cacheSize = maxMemory / 8;

        if (mMemoryCache == null) {
            mMemoryCache = new ConcurrentHashMap<>();
        }

        mMemoryCache.clear();

        mDefaultDiskCacheSize = DISK_CACHE_SIZE;
        //get disk cache dir
        mDefaultCacheDir = AppEnv.instance.getImagesDiskCacheDir();
        Log.d(TAG, "default cache dir = " + mDefaultCacheDir);

        try {
            // DiskLruCache wipes its contents when the stored app version differs, so an app
            // update starts with an empty image cache; one value per entry means every read and
            // write uses index 0.
            mDiskCache = DiskLruCache.open(new File(mDefaultCacheDir),
                    Utils.getAppVersionCode(mContext), 1, mDefaultDiskCacheSize);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (mDiskCache == null) {
            Toast.makeText(mContext, mContext.getString(R.string.disk_cache_initfailed_prompt), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ids only grow; callers tag requests with them so removeDownloadItems can silence a whole
     * batch of callbacks at once.
     */
    public int makeGroupID() {
        return ++groupId;
    }

    /**
     * @param url
     * @todo get image from cache with the image url
     */
    public Bitmap getImageFromCache(String url) {
        initCacheData();

        // Returns null for an empty URL, when the disk cache could not be opened, or while the
        // same image is still downloading, so a half-written entry is never read.
        if (Utils.isEmpty(url) || mDiskCache == null) {
            return null;
        }

        String keyString = hashKeyForDisk(url);

        //if cache is in downloading,
        // do fetch image in user's work thread, so do not use this interface
        if (isItemDownloading(keyString)) {
            return null;
        }

        return getImageFromCacheByHash(keyString);
    }

    /**
     * get the input stream from the disk cache by url
     *
     * @param url
     * @return
     * @todo if not exist, return null
     */
    public InputStream getImageInputStreamFromCache(String url) {

        // The snapshot is not closed here; the caller owns the returned stream and must close it.
        // Unlike getImageFromCache, no in-flight or recorded-length check is made.
        initCacheData();

        String keyString = hashKeyForDisk(url);
        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(keyString);
            if (snapshot == null) {
                return null;
            }
            InputStream inputStream = snapshot.getInputStream(0);

            if (inputStream == null) {
                return null;
            }

            return inputStream;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * @param url
     * @todo get image from cache with the image url
     */
    public Drawable getDrawableFromCache(String url) {
        initCacheData();

        if (Utils.isEmpty(url) || mDiskCache == null) {
            return null;
        }

        // Goes through getImageFromCache, so the same null cases apply, including an image still
        // downloading.
        Bitmap image = getImageFromCache(url);
        if (image == null) {
            return null;
        }

        BitmapDrawable drawable = new BitmapDrawable(image);

        return drawable;
    }

    /**
     * Common Callback interface, will be called in main thread
     */
    private ImageDownloadCallback displayImageLoadCallback;
    /**
     * On a cache hit the view is set at once on the calling thread; on a miss the view itself
     * travels as extraData and the shared callback sets it later.
     */
    public void displayImage(final String url, final ImageView imageView) {
        initCacheData();

        if (Utils.isEmpty(url) || imageView == null) {
            return;
        }

        if (displayImageLoadCallback == null) {
            // Created once and reused for every displayImage call, which is why the target view
            // has to come from extraData rather than a captured variable.
            displayImageLoadCallback = new ImageDownloadCallback() {
                @Override
                public void downloadCallback(String url, boolean success, Bitmap image, Object extraData) {

                    if (!success || image == null) {
                        return;
                    }

                    try {
                        ImageView view = (ImageView)extraData;
                        view.setImageBitmap(image);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
        }

        Bitmap image = getImageFromCache(url);
        // Queued under DIAPLAY_IMAGE_GROUPID, so removeDownloadItems with that id silences these
        // callbacks for the rest of the process.
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            //no cache, add to download list
            startDownloadImage(DIAPLAY_IMAGE_GROUPID, url, imageView, displayImageLoadCallback);
        }

    }

    /**
     * Only asks DiskLruCache for a readable entry, so this can be true for an entry that
     * getImageFromCacheByHash would reject on its size check.
     */
    public boolean isImageAlreadyCached(String url) {
        initCacheData();

        String keyString = hashKeyForDisk(url);

        try {
            if (mDiskCache.get(keyString) != null) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 
     * @todo return the image temp file absolute path
     * if the image file is not exist, save url image content to path
     * else return the path directly
     * @param url
     * @param imageData image file data
     * @return
     */
    public String getImageTempPath(String url, byte[] imageData) {
        initCacheData();

        // getLastPathSegment can return null and String.valueOf then yields "null", which has no
        // dot, so the extension is empty; a URL ending in photo.jpg gives ".jpg".
        String name = String.valueOf(Uri.parse(url).getLastPathSegment());
        String imgExt = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";

        String str = hashKeyForDisk(url);
        String filePath = mDefaultCacheDir + "/" + str + imgExt;
        File imageFile = new File(filePath);
        // An existing file is returned as is, even if imageData differs from what was written
        // before.
        if (imageFile.exists()) {
            return filePath;
        } else {
            try {
                imageFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.write(imageData);
                fos.close();
                return filePath;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * @param url
     * @todo copy the cached image to a temp file used to share, overwriting any previous one
     * return null if the image is not in cache
     * @return
     */
    public String getImageTempPath(String url) {
        initCacheData();

        String keyString = hashKeyForDisk(url);

        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(keyString);
            if (snapshot == null) {
                return null;
            }
            InputStream inputStream = snapshot.getInputStream(0);

            String name = String.valueOf(Uri.parse(url).getLastPathSegment());
            String imgExt = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";

            // Fixed name, so each call replaces the previous share file and only one exists at a
            // time; e.g. a URL ending in a.png yields sharetemp.png in the cache directory.
            String filePath = mDefaultCacheDir + "/" + "sharetemp" + imgExt;
            ZALog.d(TAG, "share temp path = " + filePath);

            File imageFile = new File(filePath);

            if (imageFile.exists()) {
                imageFile.delete();
            }

            imageFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(imageFile);
            byte[] buffer = new byte[8192];
            int count;
            // Copies the cached entry in 8 KiB chunks until read returns -1.
            while ((count = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            snapshot.close();

            return filePath;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * @param hash_key
     * @todo get image from cache with url hash key, return null if image not in cache or the image already recycled
     */
    private Bitmap getImageFromCacheByHash(String hash_key) {
        // Looks in the weak memory map first, dropping references that were cleared or whose
        // bitmap was recycled, then decodes from disk; a bitmap found in memory skips the size
        // check below.
        initCacheData();

        if (mDiskCache == null) {
            return null;
        }

        Bitmap image = null;
        WeakReference<Bitmap> item = mMemoryCache.get(hash_key);
        if (item != null) {
            image = item.get();
            if (image == null) {
                //already free
                mMemoryCache.remove(hash_key);
            }
        }

        //recycled
        if (image != null && image.isRecycled()) {
            image = null;
            mMemoryCache.remove(hash_key);
        }

        if (image == null) {

            int dataSize = -1;
            try {
                DiskLruCache.Snapshot snapshot = mDiskCache.get(hash_key);
                //a missing entry or file leaves dataSize at -1
                if (snapshot != null) {
                    InputStream inputStream = snapshot.getInputStream(0);
                    if (inputStream != null) {
                        try {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            // RGB_565 uses 2 bytes per pixel, half of the default config, at the
                            // cost of alpha.
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;
                            // Read before decoding, while the stream is still at its start; it is
                            // the figure compared with the length recorded after download.
                            dataSize = inputStream.available();
                            image = BitmapFactoryInstrumentation.decodeStream(inputStream, null, opt);
                        } catch (Exception e) {
                        }
                    }
                    snapshot.close();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (image != null) {
                // Stored before the size check and removed again below if the check fails.
                mMemoryCache.put(hash_key, new WeakReference<>(image));
            }

            //check image status
            int containSize = getDownloadedImageLength(hash_key);
            //file size is not equal to contain size, the file is invalid
            if (dataSize == -1 || dataSize != containSize) {
                //invalid image
                mMemoryCache.remove(hash_key);
                try {
                    mDiskCache.remove(hash_key);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                ZALog.d(TAG, "failed to getimager from cache, "
                        + "datasize = " + dataSize + " local size = " + containSize + " hash key = " + hash_key);
                return null;
            } else {
                ZALog.d(TAG, "getimager from cache success, "
                        + "datasize = " + dataSize + " hash key = " + hash_key);
            }
        }

        return image;
    }

    /**
     * Results always arrive through the main-thread handler, even on a cache hit, so the callback
     * never runs inside this call.
     */
    public void startDownloadImage(int group, String url, Object extraData, ImageDownloadCallback callback) {
        initCacheData();

        if (callback == null) {
            // A null callback is treated as a programming error and thrown, not logged.
            throw new Error("callback must be set");
        }

        if (Utils.isEmpty(url) || mDiskCache == null) {
            ZALog.d(TAG, "startDownloadImage - error = " + url + " disk cache = " + mDiskCache);
            return;
        }

        // Runs before the in-flight check so a stale entry cannot keep absorbing new callbacks
        // that would never be answered.
        clearTimeoutDownloadingItem();

        String keyString = hashKeyForDisk(url);

        if (isItemDownloading(keyString, callback, extraData)) {
            ZALog.d(TAG, "already downloading image url = " + url);
            return;
        }

        ZALog.d(TAG, "start download image url = " + extraData);

        Bitmap cache = getImageFromCacheByHash(keyString);
        if (cache != null) {
            removeDownloadingItem(keyString);

            List<ImageDownloadCallback> callbacks = new ArrayList<>();
            callbacks.add(callback);

            List<Object> extraDatas = new ArrayList<>();
            extraDatas.add(extraData);

            CallbackRunnable callbackItem = new CallbackRunnable(group, url, true, cache, callbacks, extraDatas);

            mMainThreadHandler.post(callbackItem);
        } else {
            DownloadItem item = new DownloadItem();
            item.url = url;
            item.callbackList.add(callback);
            item.extraDataList.add(extraData);
            item.groupID = group;
            // Start time read by clearTimeoutDownloadingItem.
            item.appendTime = SystemClock.elapsedRealtime();
            addDownloadingItem(keyString, item);

            // The item is registered as in flight before the message is sent, so requests arriving
            // while it waits in the queue join it rather than queueing another download.
            Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_URL);
            msg.obj = item;

            msg.sendToTarget();
        }
    }

    /**
     * Groups whose callbacks are suppressed. It is changed only in runnables posted to the main
     * handler and read in CallbackRunnable on that same handler, and entries are only ever added,
     * so a removed group stays silenced.
     */
    private List<Integer> removeGroupList;

    /**
     * Does not stop any download; it only keeps later callbacks for the group from running. Before
     * init the list is null and the call does nothing.
     */
    public void removeDownloadItems(final Integer group) {
        if (removeGroupList == null) {
            return;
        }

        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Integer groupItem : removeGroupList) {
                    if (groupItem.equals(group)) {
                        return;
                    }
                }

                removeGroupList.add(group);
            }
        });
    }

    /**
     * Runs on the main-thread handler; success false comes with a null image, and extraData is the
     * object passed with that particular request.
     */
    public interface ImageDownloadCallback {
        void downloadCallback(String url, boolean success, Bitmap image, Object extraData);
    }

    /**
     * download files url to cache
     *
     * @param urlString
     * @param outputStream
     * @return
     */
    private boolean downloadUrlToStream(String urlString, String imageHashKey, OutputStream outputStream) {
        setDownloadedImageLength(imageHashKey, 0);

        URLConnection urlConnection = null;
        BufferedOutputStream out = null;
        InputStream in = null;

        try {
            final URL url = new URL(urlString);
            urlConnection = HttpInstrumentation.openConnection(url.openConnection());
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setReadTimeout(30 * 1000);
            in = urlConnection.getInputStream();
            out = new BufferedOutputStream(outputStream);

            int count = 0;
            int size = 1024;
            byte[] buffer = new byte[size];
            int downloadLen = 0;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                downloadLen += count;
            }

            setDownloadedImageLength(imageHashKey, downloadLen);

            return true;
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // Only HTTP connections support disconnect; closing out here also closes the editor's
            // stream before the caller commits or aborts.
            if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }

            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * callbackList and extraDataList are parallel: index i of one belongs with index i of the
     * other.
     */
    private class DownloadItem {
        public String url;
        public List<ImageDownloadCallback> callbackList = new ArrayList<>();
        public List<Object> extraDataList = new ArrayList<>();
        public int groupID;
        public long appendTime;
    }

    private int defaultGroup;

    /**
     * work handler that used to download image
     */
    class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);

            switch (inputMessage.what) {
                case MSG_DOWNLOAD_URL: {
                    DownloadItem item = (DownloadItem) inputMessage.obj;
                    String hash_key = hashKeyForDisk(item.url);

                    //if the image is already in cache, we just return it
                    Bitmap cacheImage = getImageFromCacheByHash(hash_key);
                    if (cacheImage != null) {
                        //remove from downloading item
                        removeDownloadingItem(hash_key);

                        CallbackRunnable callbackItem = new CallbackRunnable(item.groupID, item.url, true, cacheImage, item.callbackList, item.extraDataList);

                        mMainThreadHandler.post(callbackItem);

                        break;
                    }

                    try {
                        // edit returns null while another edit on the key is open; then nothing is
                        // downloaded and the code below only tries to decode whatever entry
                        // exists.
                        DiskLruCache.Editor editor = mDiskCache.edit(hash_key);
                        if (editor != null) {
                            OutputStream outputStream = editor.newOutputStream(0);
                            if (downloadUrlToStream(item.url, hash_key, outputStream)) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                            outputStream.close();
                        }
                        mDiskCache.flush();

                        //append file to app file cache
                        AppCacheMgr.instance.appendCacheFileSize(new File(mDefaultCacheDir + "/" + hash_key + ".0"));

                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        ZALog.d(TAG, "get a exception while downloading image");
                    }

                    //remove from downloading list
                    removeDownloadingItem(hash_key);

                    // The key is already out of the in-flight map here, so new requests from now
                    // on take the cache path instead of joining this item.
                    Bitmap image = null;

                    try {
                        DiskLruCache.Snapshot snapshot = mDiskCache.get(hash_key);
                        if (snapshot != null) {
                            InputStream fileInputStream = snapshot.getInputStream(0);
                            // Decoded with default options and no size check, unlike the RGB_565
                            // read path.
                            image = BitmapFactoryInstrumentation.decodeStream(fileInputStream);
                            snapshot.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    if (image != null) {
                        mMemoryCache.put(hash_key, new WeakReference<>(image));

                        CallbackRunnable callbackItem = new CallbackRunnable(item.groupID, item.url, true, image, item.callbackList, item.extraDataList);
                        mMainThreadHandler.post(callbackItem);
                    } else {
                        // Every waiting caller gets success false with a null image.
                        CallbackRunnable callbackItem = new CallbackRunnable(item.groupID, item.url, false, null, item.callbackList, item.extraDataList);
                        mMainThreadHandler.post(callbackItem);

                        break;
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    //callback runnable
    private class CallbackRunnable implements Runnable {
        String url;
        boolean success;
        Bitmap imageData;
        List<Object> extraDataList;
        List<ImageDownloadCallback> callback;
        int groupID;

        public CallbackRunnable(int group, String url, boolean success, Bitmap imageData, List<ImageDownloadCallback> callback, List<Object> extraDataList) {
            super();
            this.url = url;
            this.success = success;
            this.callback = callback;
            this.imageData = imageData;
            this.extraDataList = extraDataList;
            this.groupID = group;
        }

        /**
         * Silenced groups are skipped entirely; otherwise each callback gets the extraData at its
         * own index.
         */
        @Override
        public void run() {
            //check if this item need remove
            for (Integer groupItem : removeGroupList) {
                if (groupItem.equals(groupID)) {
                    ZALog.d(TAG, "image download, the group of this item is removed = " + groupID);
                    return;
                }
            }

            if (callback != null) {
                int callbackCount = callback.size();
                for (int line = 0; line < callbackCount; line++) {
                    ImageDownloadCallback item = callback.get(line);
                    Object extraData = extraDataList.get(line);
                    item.downloadCallback(url, success, imageData, extraData);
                }
            }
        }
    }

    /**
     * One key serves the memory map, the in-flight map, the length preferences and the cache entry
     * names.
     */
    private String hashKeyForDisk(String key) {
        String hash_key = HashUtil.GetHashCode(key, HashUtil.HashType.MD5.toString());
        return hash_key;
    }

}
