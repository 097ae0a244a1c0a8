/*
 * Wrappers for image decoding and for DraweeView.setController from Fresco. Each places the real
 * call between MethodInfo.enterMethod, given the full method name, and exitMethod, and returns the
 * real result unchanged.
 */
package com.welvilio.sdk.agent.engine.external;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.welvilio.sdk.method.MethodData;

import java.io.InputStream;

/**
 * 图片解码埋点：结果与直接调用相同，调用记为普通方法
 */
public final class BitmapFactoryInstrumentation {

    private BitmapFactoryInstrumentation() {
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        // Both decodeStream overloads record under the same name, so their timings cannot be told
        // apart.
        MethodData start = MethodInfo.enterMethod("android.graphics.BitmapFactory.decodeStream");
        // finally closes the record even when decoding throws, so every enter has its exit; the
        // exception still propagates.
        try {
            return BitmapFactory.decodeStream(is, outPadding, opts);
        } finally {
            MethodInfo.exitMethod(start);
        }
    }

    public static Bitmap decodeStream(InputStream is) {
        MethodData start = MethodInfo.enterMethod("android.graphics.BitmapFactory.decodeStream");
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            MethodInfo.exitMethod(start);
        }
    }

    public static Bitmap decodeFile(String pathName) {
        MethodData start = MethodInfo.enterMethod("android.graphics.BitmapFactory.decodeFile");
        try {
            return BitmapFactory.decodeFile(pathName);
        } finally {
            MethodInfo.exitMethod(start);
        }
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        MethodData start = MethodInfo.enterMethod("android.graphics.BitmapFactory.decodeByteArray");
        try {
            // offset and length select a slice of data; for example, offset 10 and length 100
            // decode bytes 10 through 109.
            return BitmapFactory.decodeByteArray(data, offset, length);
        } finally {
            MethodInfo.exitMethod(start);
        }
    }

    public static void setController(DraweeView<?> view, DraweeController controller) {
        MethodData start = MethodInfo.enterMethod("com.facebook.drawee.view.DraweeView.setController");
        try {
            // Recorded the same way as a decode call; only the name passed to enterMethod tells
            // them apart.
            view.setController(controller);
        } finally {
            MethodInfo.exitMethod(start);
        }
    }
}
