/*
 * Filters the files a picker returns and, when the original-size option was chosen, keeps only
 * existing files of at most 200 KiB. onFileChosen returns true to let the picker go on with its
 * own result. It returns false when it has taken over by showing a dialog, whose OK button passes
 * the filtered list to the PickerAction. The class holds no state, so its Parcelable methods write
 * and read nothing.
 */
package com.talvalin.insurance.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.imnjh.imagepicker.FileChooseInterceptor;
import com.imnjh.imagepicker.PickerAction;
import com.talvalin.insurance.R;

import java.io.File;
import java.util.ArrayList;

public class SingleFileLimitInterceptor implements FileChooseInterceptor {

    public SingleFileLimitInterceptor() {
    }

    @Override
    public boolean onFileChosen(Context context, final ArrayList<String> files, final boolean
            isPickOriginal, final int code, PickerAction chooser) {
        // Any non-OK result code, such as a cancelled pick, passes straight through without any
        // file being checked.
        if (code != Activity.RESULT_OK) {
            return true;
        }

        if (isPickOriginal) {
            ArrayList<String> choosedFiles = new ArrayList<>();
            for (String file : files) {
                File ssfile = new File(file);
                // The limit is 200 * 1024 = 204800 bytes; a path that no longer exists is rejected
                // the same way as an oversized one.
                if (ssfile.exists() && ssfile.length() <= 200 * 1024) {
                    choosedFiles.add(file);
                }
            }
            // The dialog appears only when at least one file was dropped; if every file passes,
            // true is returned and the picker keeps the list unchanged. If every file is dropped,
            // OK proceeds with an empty list.
            if (choosedFiles.size() < files.size()) {
                showOversizeDialog(context, isPickOriginal, code, chooser, choosedFiles);
                return false;
            }
        }
        return true;
    }

    private void showOversizeDialog(Context context, final boolean isPickOriginal, final int
            code, final PickerAction chooser, final
    ArrayList<String> files) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.general_max_per_image)
                .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands over only the kept files, with the original flag and result code
                        // unchanged.
                        chooser.proceedResultAndFinish(files, isPickOriginal, code);
                    }
                })
                .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog, and nothing is passed to the chooser.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pass
                    }
                }).show();
    }

    public static final Parcelable.Creator<SingleFileLimitInterceptor> CREATOR = new Parcelable.Creator
            <SingleFileLimitInterceptor>() {
        @Override
        public SingleFileLimitInterceptor createFromParcel(Parcel source) {
            return new SingleFileLimitInterceptor(source);
        }

        @Override
        public SingleFileLimitInterceptor[] newArray(int size) {
            return new SingleFileLimitInterceptor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected SingleFileLimitInterceptor(Parcel in) {
    }
}
