/*
 * Stand-in for the imnjh ImagePicker library's picking screen (not served). It answers the app's
 * intent actions com.talvalin.insurance.imageselect.all (choose up to "image_max_count" images from
 * the device's MediaStore, shown by the registered ImageLoader) and .capture (take one photo with the
 * camera app, which hands back its picture in extra "data"; it is saved as a JPEG), and finishes with the chosen paths in the ArrayList extra "file". The caller's
 * FileChooseInterceptor (extra "file_choose_interceptor") may hold the choice back; with "crop" and a
 * "crop_file_path" the first image is cut to the centre at crop_image_width x crop_image_height.
 */
package com.imnjh.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.imnjh.imagepicker.FileChooseInterceptor;
import com.imnjh.imagepicker.ImageLoader;
import com.imnjh.imagepicker.PickerAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PickerActivity extends Activity implements PickerAction {

    public static final String PARAM_FILE_CHOOSE_INTERCEPTOR = "file_choose_interceptor";
    public static final String PARAM_CROP_FILE_PATH = "crop_file_path";

    private static final int REQUEST_CAPTURE = 1;
    private static ImageLoader imageLoader;

    private final ArrayList<String> chosen = new ArrayList<>();
    private File photo;

    /** The app's loader draws the thumbnails. */
    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getAction() != null && getIntent().getAction().endsWith(".capture")) {
            photo = new File(getExternalCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
            // No EXTRA_OUTPUT is passed, so the camera app returns only a small thumbnail bitmap
            // in extra "data". The JPEG saved to photo is therefore that thumbnail, not the
            // full-size picture the camera writes when given an output file.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            return;
        }
        int max = getIntent().getIntExtra("image_max_count", 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> choose(chosen));
        root.addView(done);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        for (String path : imagePaths()) {
            ImageView image = imageLoader != null ? imageLoader.createImageView(this) : new ImageView(this);
            if (imageLoader != null) {
                imageLoader.bindImage(image, Uri.fromFile(new File(path)), 200, 200);
            }
            image.setContentDescription(path);
            image.setOnClickListener(v -> {
                if (chosen.remove(path)) {
                    v.setAlpha(1f);
                } else if (chosen.size() < max) {
                    chosen.add(path);
                    v.setAlpha(0.5f);
                }
            });
            grid.addView(image, new GridLayout.LayoutParams());
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(grid);
        root.addView(scroll);
        setContentView(root);
    }

    private ArrayList<String> imagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (Exception e) {
            // no media store access
        }
        return paths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = data == null ? null : data.getParcelableExtra("data");
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && picture != null && save(picture, photo)) {
            ArrayList<String> files = new ArrayList<>();
            files.add(photo.getAbsolutePath());
            choose(files);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private static boolean save(Bitmap picture, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The picked originals go through the caller's interceptor, which may finish the pick later. */
    private void choose(ArrayList<String> files) {
        FileChooseInterceptor interceptor = getIntent().getParcelableExtra(PARAM_FILE_CHOOSE_INTERCEPTOR);
        int code = files.isEmpty() ? RESULT_CANCELED : RESULT_OK;
        if (interceptor == null || interceptor.onFileChosen(this, files, true, code, this)) {
            proceedResultAndFinish(files, true, code);
        }
    }

    @Override
    public void proceedResultAndFinish(ArrayList<String> files, boolean original, int resultCode) {
        String cropPath = getIntent().getStringExtra(PARAM_CROP_FILE_PATH);
        if (getIntent().getBooleanExtra("crop", false) && cropPath != null && !files.isEmpty()) {
            files.set(0, crop(files.get(0), cropPath));
        }
        finishWith(files);
    }

    private String crop(String path, String cropPath) {
        Bitmap source = BitmapFactory.decodeFile(path);
        int width = getIntent().getIntExtra("crop_image_width", 0);
        int height = getIntent().getIntExtra("crop_image_height", 0);
        if (source == null || width <= 0 || height <= 0) {
            return path;
        }
        float scale = Math.min((float) source.getWidth() / width, (float) source.getHeight() / height);
        int w = Math.round(width * scale), h = Math.round(height * scale);
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        try (FileOutputStream out = new FileOutputStream(cropPath)) {
            Bitmap.createScaledBitmap(cut, width, height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            return cropPath;
        } catch (IOException e) {
            return path;
        }
    }

    private void finishWith(ArrayList<String> files) {
        setResult(files.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("file", files));
        finish();
    }
}
