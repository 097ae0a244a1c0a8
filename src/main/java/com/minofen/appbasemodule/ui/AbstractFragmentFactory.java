/*
 * Maps names to fragment classes, builds FragmentBase instances from them by reflection and places
 * one in an activity's base layout. The name overloads look up the class and delegate to the class
 * overload, which applies an optional layout id; initActivity then adds the fragment in one
 * transaction.
 */
package com.minofen.appbasemodule.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.minofen.appbasemodule.R;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFragmentFactory implements IFragmentFactoryBase {
    /**
     * Filled by subclasses; each class must extend FragmentBase and have a public no-argument
     * constructor, or creation yields null.
     */
    protected Map<String, Class<?>> fragmentMap = new HashMap<String, Class<?>>();

    public AbstractFragmentFactory() {
    }

    /**
     * create fragment
     *
     * @param cls the cls use create fragment
     * @return the fragment create instance
     */
    public FragmentBase createFragment(Class<?> cls, boolean isTopOfStack, int layoutID) {
        if (cls == null) {
            return null;
        }
        FragmentBase f = null;
        try {
            // Any failure, including a class that is not a FragmentBase, is caught and printed, so
            // null is returned instead of an exception.
            f = (FragmentBase) cls.newInstance();
            if (layoutID > 0) {
                f.setLayout(layoutID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    public FragmentBase createFragment(String name, int layoutID) {
        // Concatenating with an empty string makes a null name look up the key "null"; an unknown
        // name gives a null class and so a null fragment.
        Class<?> cls = fragmentMap.get("" + name);
        return  createFragment(cls, true, layoutID);
    }


    @Override
    public FragmentBase createFragment(String name) {
        Class<?> cls = fragmentMap.get("" + name);
        return createFragment(cls, true, -1);
    }

    public FragmentBase createFragment(String name, boolean isTopOfStack, int layoutID) {
        Class<?> cls = fragmentMap.get("" + name);
        return createFragment(cls, true, layoutID);
    }

    @Override
    public void initActivity(FragmentActivity activity, FragmentBase f, boolean isTopOfStack) {
        activity.setContentView(R.layout.activity_base);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.activity_base, f, f.getFragmentTag());

        if (isTopOfStack) {
            ft.addToBackStack(f.getFragmentTag());
        }
        ft.commit();
    }

}
