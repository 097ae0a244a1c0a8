/*
 * Stand-in for the xys libzxing fork's CaptureActivity (not served). The real screen decodes QR codes
 * from camera frames; there is no camera here, so this plain screen offers two buttons only:
 * 相册 "pick from album" (result = a) and 取消 cancel (result = b; back does the same), in extra "result".
 * The caller's extra "list" is not read, and it never returns a decoded text or c (a taken photo in "photoPath").
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    public static final String a = "capture_pick_from_album";
    public static final String b = "capture_cancel";
    public static final String c = "capture_photo_taken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(button("相册", a));
        layout.addView(button("取消", b));
        setContentView(layout);
    }

    private Button button(String text, String result) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("result", result));
            finish();
        });
        return button;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("result", b));
        finish();
    }
}
