/*
 * Supplies the banner widget with Fresco-backed image views. createImageView makes a
 * SimpleDraweeView with ViewPager layout params, and displayImage points that view at a URI
 * through a newly built controller.
 */
package com.talvalin.insurance.util;

import android.content.Context;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<SimpleDraweeView> {
    @Override
    public void displayImage(Context context, Object path, SimpleDraweeView imageView) {
        // path must be a String because it is cast before parsing; any other type throws
        // ClassCastException.
        Uri uri = Uri.parse((String) path);

        // Animated images start playing as soon as they are loaded.
        DraweeController controller= Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        if(imageView instanceof SimpleDraweeView){
            BitmapFactoryInstrumentation.setController((SimpleDraweeView) imageView,controller);
        }  else{

            imageView.setController(controller);
        }
    }

    @Override
    public SimpleDraweeView createImageView(Context context) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        simpleDraweeView.setLayoutParams(new ViewPager.LayoutParams());
        return simpleDraweeView;
    }
}
