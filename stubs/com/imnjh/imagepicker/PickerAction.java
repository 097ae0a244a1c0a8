/* Stand-in for the imnjh ImagePicker library's PickerAction (not served): finishes a pick with the files. */
package com.imnjh.imagepicker;

import java.util.ArrayList;

public interface PickerAction {
    void proceedResultAndFinish(ArrayList<String> files, boolean original, int resultCode);
}
