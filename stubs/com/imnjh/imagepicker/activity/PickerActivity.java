/*
 * Stand-in for the imnjh ImagePicker library's picking screen (not served). It answers the app's
 * intent actions com.talvalin.insurance.imageselect.all (choose up to "image_max_count" images from
 * the device's MediaStore, shown by the registered ImageLoader) and .capture (take one photo with the
 * camera app), and finishes with the chosen paths in the ArrayList extra "file". Cropping ("crop")
 * is not done by the stand-in.
 */
package com.imnjh.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.imnjh.imagepicker.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PickerActivity extends Activity {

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
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(capture, REQUEST_CAPTURE);
            return;
        }
        int max = getIntent().getIntExtra("image_max_count", 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishWith(chosen));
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
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && photo.exists()) {
            ArrayList<String> files = new ArrayList<>();
            files.add(photo.getAbsolutePath());
            finishWith(files);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void finishWith(ArrayList<String> files) {
        setResult(files.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("file", files));
        finish();
    }
}
