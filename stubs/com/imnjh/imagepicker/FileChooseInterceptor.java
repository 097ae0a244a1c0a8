/* Stand-in for the imnjh ImagePicker library's FileChooseInterceptor (not served): may hold back a pick. */
package com.imnjh.imagepicker;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

public interface FileChooseInterceptor extends Parcelable {
    /** @return true to let the picker finish with the files now */
    boolean onFileChosen(Context context, ArrayList<String> files, boolean original, int resultCode,
                         PickerAction action);
}
