/*
 * Shows a full-screen splash view over an activity's content. Meanwhile it asks for runtime
 * permissions and, only when all are granted, checks the server for a newer app version. A single
 * shared instance keeps the splash view, its parent, the listener and the update dialog between
 * startSplash and dismissSplash. Results flow as integer state codes: requestPermissions maps the
 * grant to granted or denied, checkPermissionsAndUpdate calls checkAppUpdate only when access is
 * granted, and startSplash zips the result with a three-second timer. The splash is removed when
 * the result arrives, unless an update dialog is showing, in which case the dialog's buttons
 * decide.
 */
package com.talvalin.insurance.modules.appmain;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.talvalin.insurance.R;
import com.talvalin.insurance.modules.appmain.jsonbean.CheckUpdateResponse;
import com.talvalin.insurance.modules.appmain.viewmodel.MainModel;
import com.talvalin.insurance.widget.dialog.UpdateDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

public class SplashManager {

    private View splashView = null;
    private SplashListener listener = null;
    private ViewGroup contentView = null;
    private UpdateDialog updateDialog;

    /**
     * State codes passed along the observable chain and compared only by value.
     */
    private static int PERMISSIONS_GRANTED = 1;
    private static int PERMISSIONS_DENIED = 2;
    private static int UPDATE_DIALOG_SHOWN = 3;
    private static int STATE_NEEDS_RESTART = 5;
    private static int NO_UPDATE_NEEDED = 4;

    /**
     * Created on the first getInstance call. Later start calls reuse it and overwrite its view,
     * parent and listener.
     */
    private static SplashManager instance;

    private SplashManager() {
    }

    public static void start(FragmentActivity activity, SplashListener splashListener) {
        getInstance().startSplash(activity, splashListener);
    }

    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    private void startSplash(final FragmentActivity activity, final SplashListener splashListener) {
        // The splash is added with MATCH_PARENT to the android.R.id.content frame, so it covers
        // the activity's own layout.
        contentView = activity.findViewById(android.R.id.content);
        splashView = createSplashView(activity);
        contentView.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener = splashListener;
        if (listener != null) {
            splashListener.onShown();
        }
        // zipWith pairs the timer's single tick with the first state. The outcome therefore
        // arrives no sooner than three seconds, and no sooner than the permission prompt and
        // update check finish. The timer's value is dropped.
        Observable.timer(3000, TimeUnit.MILLISECONDS)
         .zipWith(checkPermissionsAndUpdate(activity), new BiFunction<Long, Integer, Integer>() {
             @Override
             public Integer apply(Long aLong, Integer integer) throws Exception {
                 return integer;
             }
         })
         .subscribeOn(AndroidSchedulers.mainThread())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new Consumer<Integer>() {
             @Override
             public void accept(Integer state) throws Exception {
                 handleResult(state);
             }

             public void handleResult(Integer state) throws Exception {
                 // States reaching here are 2 (denied), 4 (no update) or 3 (dialog shown). For 2
                 // and 4 the splash is removed. For 3 the splash stays behind the dialog.
                 if (state != UPDATE_DIALOG_SHOWN) {
                     dismissSplash(activity);
                 }
             }
         }, new Consumer<Throwable>() {
             @Override
             public void accept(Throwable throwable) throws Exception {
                 handleError(throwable);
             }

             // Any error in the chain, such as a failed update request, still removes the splash.
             public void handleError(Throwable throwable) throws Exception {
                 throwable.printStackTrace();
                 dismissSplash(activity);
             }
         });
    }

    /**
     * Removes the splash view, notifies the listener, and closes the update dialog if it is still
     * showing. Any exception in these steps is swallowed.
     */
    public void dismissSplash(Context context) {
        try {
            contentView.removeView(splashView);
            listener.onDismissed();
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private View createSplashView(Context context) {
        return View.inflate(context, R.layout.view_splash, null);
    }

    /**
     * A denied state passes through unchanged. A granted state is replaced by the outcome of the
     * update check.
     */
    public Observable<Integer> checkPermissionsAndUpdate(final FragmentActivity activity) {
        return requestPermissions(activity)
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer integer) throws Exception {
                        return checkStep(integer);
                    }

                    public ObservableSource<Integer> checkStep(Integer state) throws Exception {
                        if (state == PERMISSIONS_GRANTED) {
                            return checkAppUpdate(activity);
                        }
                        return Observable.just(state);
                    }
                });
    }

    public Observable<Integer> requestPermissions(final FragmentActivity activity) {
        // With several permissions, RxPermissions request emits one boolean, which is true only
        // when every listed permission is granted.
        return new RxPermissions(activity).request(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA)
                .map(new Function<Boolean, Integer>() {
                    @Override
                    public Integer apply(Boolean granted) throws Exception {
                        return toPermissionState(granted);
                    }

                    public Integer toPermissionState(Boolean granted) throws Exception {
                        return granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED;
                    }
                });
    }

    private Observable<Integer> checkAppUpdate(final Context context) {
        // The ViewModel is scoped to the activity, so this is the same MainModel the activity
        // uses. The context must be a FragmentActivity.
        MainModel mainModel = ViewModelProviders.of((FragmentActivity) context).get(MainModel.class);
        // The request runs on an io thread, and the map runs on the main thread because it may
        // show the dialog.
        return mainModel.checkUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(new Function<CheckUpdateResponse, Integer>() {
                    @Override
                    public Integer apply(CheckUpdateResponse checkUpdateResponse) throws Exception {
                        return toUpdateState(checkUpdateResponse);
                    }

                    public Integer toUpdateState(CheckUpdateResponse checkUpdateResponse) throws Exception {
                        //无更新返回
                        if ("1".equals(checkUpdateResponse.getLastedFlag())) {
                            return NO_UPDATE_NEEDED;
                        } else {
                            //有更新,提示用户
                            showUpdateDialog(context, checkUpdateResponse);
                            return UPDATE_DIALOG_SHOWN;
                        }
                    }
                });
    }

    /**
     * Builds and shows the update dialog with the server's description, target version and force
     * flag, and keeps it in updateDialog so dismissSplash can close it.
     */
    private void showUpdateDialog(Context context, CheckUpdateResponse checkUpdateResponse) {
        updateDialog = new UpdateDialog(context, R.style.dialog_normal);
        updateDialog.setDescription(checkUpdateResponse.getDescription());
        //是否强制更新
        updateDialog.forceUpdate = "1".equals(checkUpdateResponse.getForceFlag());
        updateDialog.setVersion(checkUpdateResponse.getTargetVersion());
        //点击立即更新按钮回调
        final CheckUpdateResponse response = checkUpdateResponse;
        updateDialog.setButton("立即更新", new UpdateDialog.ButtonClickListener() {
            @Override
            public void onClick(int buttonAction) {
                //立即更新
                if (buttonAction == UpdateDialog.ACTION_UPDATE) {
                    // The update button opens the download URL in whichever app handles
                    // ACTION_VIEW and then finishes the activity. Any other button action calls
                    // dismissSplash, which removes the splash and closes the dialog.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(response.getDownloadUrl()));
                    context.startActivity(intent);
                    ((FragmentActivity) context).finish();
                } else {
                    dismissSplash(context);
                }
            }
        });
        updateDialog.show();
    }

    /**
     * onShown is called right after the splash view is added. onDismissed is called from
     * dismissSplash.
     */
    public interface SplashListener {
        void onShown();

        void onDismissed();
    }

}
