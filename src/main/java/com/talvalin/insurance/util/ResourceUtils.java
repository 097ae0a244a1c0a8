/*
 * Looks up resources through the application context from HQAppManager.instance. It can convert a
 * dimension resource to pixels, or resolve a drawable name to an id by checking drawable first and
 * then mipmap.
 */
package com.talvalin.insurance.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.talvalin.insurance.appbase.HQAppManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ResourceUtils {

    private static TypedValue tempValue = new TypedValue();

    public static int getDimensionPixel(int id) {
        Context context = HQAppManager.instance.getApplicationContext();
        // getDimensionPixelSize rounds to whole pixels and never turns a non-zero dimension into
        // 0.
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getDrawableId(String drawableName){
        Context context = HQAppManager.instance.getApplicationContext();
        Resources resources = context.getResources();
        int id = resources.getIdentifier(drawableName ,"drawable",
                HQAppManager.instance.getApplicationContext().getPackageName());
        // getIdentifier returns 0 when nothing matches. If both lookups fail, 0 is returned, and
        // callers must treat it as "not found".
        if(id == 0){
           id =  resources.getIdentifier(drawableName ,"mipmap",
                    HQAppManager.instance.getApplicationContext().getPackageName());
        }
        return id;
    }

    private static Map<String, WeakReference<Drawable>> drawableCache = new HashMap<>();

}
