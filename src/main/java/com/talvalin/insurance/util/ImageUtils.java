/*
 * Handles images for the app. It shrinks photos into a zoomedImage folder under the external cache
 * directory, converts between Base64, byte arrays and Bitmaps, saves bitmaps to external storage
 * and registers them with the media store, and reads files back as Base64. Only getZoomedImagePath
 * and getSampleOptions are instance methods, reached through a lazily created singleton.
 * File-writing methods report failure by returning null rather than throwing.
 */
package com.talvalin.insurance.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.talvalin.insurance.appbase.HQAppManager;
import com.minofen.appbasemodule.utils.ZALog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理类
 */

public class ImageUtils {

    private static ImageUtils instance;

    /**
     * The instance is created on first call without locking; it holds no state beyond itself.
     */
    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * Returns a path to a reduced copy of the image, or null if decoding fails or an IOException
     * occurs. An existing file with the same name in the zoomedImage folder is returned unchanged.
     * PNG sources are re-saved as quality-100 JPEG. Other images are downsampled by height and
     * re-encoded with falling JPEG quality until they are at most about 200 KB.
     */
    public String getZoomedImagePath(String path) {
        ZALog.d("ImageUtils", "getZooOcrImg: " + path);

        File file =
                new File(HQAppManager.instance.getApplicationContext().getExternalCacheDir().getPath() + File
                        .separator + "zoomedImage");

        String fileName = new File(path).getName();
        // The match is by file name only, so two different sources with the same name share one
        // cached copy.
        if (hasFileContaining(file.getAbsolutePath(), fileName)) {
            return file + File.separator + fileName;
        }
        if (!file.exists()) {
            ZALog.d("ImageUtils", "getZooOcrImg: parentPath " + " " + file);
            file.mkdir();
        }
        String freshImagePath = file.getAbsolutePath() + File.separator + fileName;

        try {
            Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(path);
            if (bitmap == null)
                return null;
            if (fileName.endsWith(".png")) {
                ZALog.d("ImageUtils", "getZooOcrImg: png" + fileName);
                // replace acts on every "png" in the whole path, not just the extension. For
                // example, ".../zoomedImage/a.png" becomes ".../zoomedImage/a.jpg".
                String jpgPath = freshImagePath.replace("png", "jpg");
                ZALog.d("ImageUtils", "getZooOcrImg: jpgPath" + jpgPath);

                saveBitmapAsJpeg(bitmap, jpgPath);

                return jpgPath;
            } else {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // This first quality-100 encode exists only so getSampleOptions can read the image
                // bounds from bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                BitmapFactory.Options options = getSampleOptions(os);

                Bitmap bm = BitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(os.toByteArray()), null,
                        options);


                os.reset();
                // Trace for a large image: the quality-100 result is checked, then the image is
                // re-encoded at 90, 80 and so on. The loop stops as soon as the size is at most
                // 200 KB, or it breaks when quality reaches 10 before encoding at 10, so the
                // lowest quality ever used is 20. The size test uses integer KB, so up to 205823
                // bytes still passes.
                int quality = 90;
                bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
                // lower the quality step by step until the image is at most 200 KB
                while (os.toByteArray().length / 1024 > 200) {
                    ZALog.d("ImageUtils", "getZooOcrImg: " + quality);
                    ZALog.d("ImageUtils", "getZooOcrImg: " + os.toByteArray().length / 1024);

                    if (quality == 10) {
                        break;
                    }
                    os.reset();
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, os);

                    quality -= 10;
                }

                // The directory is created again in case it was removed after the earlier check.
                if (!file.exists()) {
                    file.mkdir();
                }
                File freshImage = new File(freshImagePath);
                // false truncates any existing file at this path instead of appending to it.
                FileOutputStream freshOs = new FileOutputStream(freshImage, false);
                freshOs.write(os.toByteArray());
                freshOs.close();
                os.close();
                return freshImagePath;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes only the bounds of the encoded bytes and returns options with inSampleSize derived
     * from height alone. The ratio is floor(height / 1024): a height of 3000 gives 2, and 1500 or
     * anything up to 1024 gives 1. The decoder rounds inSampleSize down to a power of two, so a
     * ratio of 3 acts as 2.
     */
    public BitmapFactory.Options getSampleOptions(ByteArrayOutputStream os) {
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decoder fills in outWidth and outHeight without
        // producing pixels.
        Bitmap bp = BitmapFactoryInstrumentation.decodeStream(is, null, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float rate = 1024.0f;
        int ratio = 1;
        if (height > rate) {
            ratio = (int) (height / rate);
        }
        if (ratio <= 0)
            ratio = 1;
        opts.inSampleSize = ratio;
        opts.inJustDecodeBounds = false;
        return opts;
    }

    /**
     * @param src 字节
     * @return Bitmap 如果转换成功，则返回原图，否则返回 null
     **/

    public static Bitmap bytesToBitmap(byte[] src) {
        // An empty array gives null, while a null array throws. Undecodable bytes yield whatever
        // the decoder returns.
        if (src.length != 0) {
            return BitmapFactoryInstrumentation.decodeByteArray(src, 0, src.length);
        } else {
            return null;
        }
    }

    /**
     * Base64 转换成图片
     */

    public static Bitmap base64ToBitmap(String strBase64) {
        // An empty string returns null directly. Any exception while decoding is caught, including
        // malformed Base64, and leaves the result null.
        if ("".equals(strBase64))
            return null;
        Bitmap bitmapRet = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(strBase64, Base64.DEFAULT);
            bitmapRet = bytesToBitmap(bitmapArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapRet;
    }

    /**
     * 保存生成的图片到本地相册
     *
     * @param bmp 要保存的图片
     */
    public static File saveToGallery(Bitmap bmp) {

        Context context = HQAppManager.instance.getApplicationContext();
        //生成路径
        File root = Environment.getExternalStorageDirectory();
        String dirName = "Paperless";
        File appDir = new File(root, dirName);
        if (!appDir.exists()) {
            appDir.mkdir();
        }


        //文件名为当前时间戳
        String fileName = System.currentTimeMillis() + ".PNG";
        Log.e("MyLog", "saveImageUtil.saveToGallery:  fileName --->>> " + fileName);
        //获取文件
        File file = new File(appDir, fileName);
        try {
            //文件输出流
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return file;
    }

    /***
     * 通知系统相册刷新
     * @param file
     */
    public static void notifyGallery(File file) {
        // Inserts a media-store row that points at the file's path with an image/jpeg MIME type.
        // It then broadcasts a media-scanner request for the same file URI.
        Context context = HQAppManager.instance.getApplicationContext();
        //把文件插入到系统图库
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        //通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

    }

    /**
     * Writes the bitmap as a quality-100 JPEG and returns the File, or null on any stream error.
     * The finally block closes the stream again; closing an already closed FileOutputStream has no
     * effect.
     */
    public static File saveBitmapAsJpeg(Bitmap bitmap, String targetPath) {
        File f = new File(targetPath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            ZALog.d("aaaaa", "saveBitmap2File: FileNotFoundException");
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            ZALog.d("aaaaa", "saveBitmap2File:" + "IOException ");
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    /**
     * Reads the whole file in one read sized by available() and returns it as a data URI with an
     * image/jpg prefix, whatever the file's real type. An empty or null path returns null.
     */
    public static String encodeFileToDataUri(String path) {
        if(TextUtils.isEmpty(path)){
            return null;
        }
        String base64Jpg = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            base64Jpg = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If reading failed, base64Jpg is still empty, so the result is just the prefix with no
        // data.
        return "data:image/jpg;base64," + base64Jpg;
    }
    /**
     * Works like encodeFileToDataUri but returns bare Base64 without line breaks. It gives null
     * for an empty path and "" when reading fails.
     */
    public static String encodeFileToBase64(String path) {
        if(TextUtils.isEmpty(path)){
            return null;
        }
        String base64Jpg = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            base64Jpg = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64Jpg;
    }

    /**
     * Looks for an exact name match among the directory's entries. listFiles returns null when the
     * path is not a directory or cannot be read, and that case is treated as not found.
     */
    private boolean hasFileContaining(String parentPath, String fileName) {
        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
            return false;
        }

        if (parentFile.listFiles() == null) {
            return false;
        }

        for (File file : parentFile.listFiles()) {
            if (file.getName() == null) {
                break;
            }
            if (file.getName().equals(fileName)) {
                return true;
            }
        }

        return false;
    }
}
