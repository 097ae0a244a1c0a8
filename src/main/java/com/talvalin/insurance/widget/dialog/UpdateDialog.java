/*
 * Builds an update prompt in code: a centred title with the version, the description, an update
 * button with caller-set text and, unless forceUpdate is set, a later button. Both buttons go
 * through click, which closes the dialog except for update in forced mode, then reports the action
 * to the listener. forceUpdate and the setters must be set before the first show, because onCreate
 * reads them once while building the views.
 */
package com.talvalin.insurance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 版本更新提示：新版本号、更新说明，“立即更新”与（非强制更新时）“以后再说”
 */
public class UpdateDialog extends Dialog {

    public static final int ACTION_UPDATE = 1;
    /**
     * ACTION_LATER is private, so listeners tell the two actions apart by comparing against
     * ACTION_UPDATE.
     */
    private static final int ACTION_LATER = 0;

    public interface ButtonClickListener {
        void onClick(int buttonAction);
    }

    /** 强制更新时不能关闭，只能更新 */
    public boolean forceUpdate;

    private String version = "";
    private String description = "";
    private String buttonText = "立即更新";
    private ButtonClickListener listener;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButton(String text, ButtonClickListener listener) {
        this.buttonText = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // Converts 20dp to pixels: at density 3.0 this is 60 px of padding, and the message gets
        // half of that above and below.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("发现新版本 " + version);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView message = new TextView(context);
        message.setText(description);
        message.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(message);

        Button update = new Button(context);
        update.setText(buttonText);
        update.setOnClickListener(v -> click(ACTION_UPDATE));
        root.addView(update);

        if (!forceUpdate) {
            Button later = new Button(context);
            later.setText("以后再说");
            later.setOnClickListener(v -> click(ACTION_LATER));
            root.addView(later);
        }
        setContentView(root);
        // A forced dialog also ignores the back key, so only the update button remains, and in
        // forced mode that button keeps the dialog open.
        setCancelable(!forceUpdate);
        // Touches outside never close the dialog, whether forced or not.
        setCanceledOnTouchOutside(false);
    }

    private void click(int action) {
        // In forced mode, update leaves the dialog showing; every other click closes it first, so
        // the listener runs after dismiss.
        if (action != ACTION_UPDATE || !forceUpdate) {
            dismiss();
        }
        if (listener != null) {
            listener.onClick(action);
        }
    }
}
