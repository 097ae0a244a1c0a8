/*
 * Adapts Fresco to the image picker's ImageLoader interface. Constructing it initializes Fresco
 * globally, using disk-cache and pipeline settings built by HQAppManager. The views it creates are
 * SimpleDraweeViews, and bindImage relies on that by casting back to DraweeView. The fake image
 * view gets a custom fit-center scale type.
 */
package com.talvalin.insurance.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.imnjh.imagepicker.ImageLoader;
import com.talvalin.insurance.appbase.HQAppManager;

public class FrescoImageLoader implements ImageLoader {


    public FrescoImageLoader(Context context) {
        initFresco(context);
    }

    private void initFresco(Context context) {

        DiskCacheConfig.Builder diskCacheConfig = HQAppManager.getDiskCacheConfigBuilder(context);
        ImagePipelineConfig.Builder builder = HQAppManager.getImagePipelineConfigBuilder(context,diskCacheConfig.build());
        Fresco.initialize(context,builder.build());

    }


    @Override
    public void bindImage(ImageView imageView, Uri uri, int width, int height) {
        // The view must be a DraweeView, such as one from createImageView; any other ImageView
        // makes this cast throw ClassCastException.
        DraweeView draweeView = (DraweeView) imageView;
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Decoding is resized only when both sizes are positive. The two-argument overload passes
        // 0 and 0, so the image loads at full size.
        if (width > 0 && height > 0) {
            ResizeOptions resizeOptions = new ResizeOptions(width, height);
            imageRequestBuilder = imageRequestBuilder.setResizeOptions(resizeOptions);
        }
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController()).setImageRequest(imageRequestBuilder.build()).build();
        draweeView.setController(draweeController);
    }

    @Override
    public void bindImage(ImageView imageView, Uri uri) {
        this.bindImage(imageView, uri, 0, 0);
    }

    @Override
    public ImageView createImageView(Context context) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        return draweeView;
    }

    @Override
    public ImageView createFakeImageView(Context context) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        simpleDraweeView.getHierarchy().setActualImageScaleType(FitCenterScaleType.FIT_CENTER);
        return simpleDraweeView;
    }

    public static class FitCenterScaleType extends ScalingUtils.AbstractScaleType {
        public static final ScalingUtils.ScaleType FIT_CENTER = new FitCenterScaleType();

        public FitCenterScaleType() {
        }

        /**
         * Scales by the smaller factor so the whole child fits, then centers it. For example, a
         * 100x200 parent at the origin and a 50x50 child with scaleX 2 and scaleY 4 give scale 2,
         * dx 0 and dy 50.
         */
        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
            float scale = Math.min(scaleX, scaleY);
            float dx = (float)parentRect.left + ((float)parentRect.width() - (float)childWidth * scale) * 0.5F;
            float dy = (float)parentRect.top + ((float)parentRect.height() - (float)childHeight * scale) * 0.5F;
            outTransform.setScale(scale, scale);
            // Adding 0.5 before the int cast rounds non-negative offsets to whole pixels, so 12.6
            // becomes 13.
            outTransform.postTranslate((float)((int)(dx + 0.5F)), (float)((int)(dy + 0.5F)));
        }
    }
}
