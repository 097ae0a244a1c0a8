/*
 * Turns view clicks into RxJava observables that emit the clicked view, dropping repeat clicks
 * within two seconds and delivering on the Android main thread; rxClicks merges several views into
 * one stream.
 */
package com.minofen.appbasemodule.utils;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;

import java.util.concurrent.TimeUnit;

public class RxViewUtils {

    public static Observable<View> rxClicks(View... views) {
        return Observable.from(views).flatMap(new Func1<View, Observable<View>>() {
            @Override
            public Observable<View> call(final View view) {
                return rxClick(view);
            }
        });
    }

    public static Observable<View> rxClick(final View view) {
        // throttleFirst passes the first click and ignores later ones for 2000 ms, and since each
        // view gets its own chain, the throttle applies per view.
        Observable<View> retObservable = RxView.clicks(view).throttleFirst(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Void, View>() {
            @Override
            public View call(Void aVoid) {
                return view;
            }
        });
        return retObservable;
    }

}
