/*
 * Stand-in for RxPermissions 2 (com.github.tbruyelle, not served): asks the platform for the
 * permissions through a headless fragment and emits whether all were granted.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity activity;
    private final RequestFragment fragment;

    /** Call on the main thread: adds the headless fragment that receives the answer. */
    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        RequestFragment existing = (RequestFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (existing == null) {
            existing = new RequestFragment();
            activity.getSupportFragmentManager().beginTransaction().add(existing, TAG).commitNow();
        }
        fragment = existing;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                return Observable.just(true);
            }
            PublishSubject<Boolean> result = PublishSubject.create();
            fragment.result = result;
            // Every listed permission is requested again, including ones already granted, whereas
            // RxPermissions asks the platform only for those not yet granted.
            activity.runOnUiThread(() -> fragment.requestPermissions(permissions, 42));
            return result;
        });
    }

    /** Receives the platform's answer. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Boolean> result;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length == permissions.length;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            if (result != null) {
                result.onNext(granted);
                result.onComplete();
            }
        }
    }
}
