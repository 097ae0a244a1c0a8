/* Stand-in for the imnjh ImagePicker library's ImageLoader (not served): how the picker draws thumbnails. */
package com.imnjh.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void bindImage(ImageView imageView, Uri uri, int width, int height);

    void bindImage(ImageView imageView, Uri uri);

    ImageView createImageView(Context context);

    ImageView createFakeImageView(Context context);
}
