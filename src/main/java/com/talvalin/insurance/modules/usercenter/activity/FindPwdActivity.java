/*
 * Password-reset screen: the user enters a phone number, requests an SMS code, then submits that
 * code with a new password typed twice. Clicks go to requestSmsCode or submitReset, which both
 * check input locally before calling UserCenterViewModel. Its LiveData results come back through
 * the observers registered in observeViewModel, which hide the progress dialog and show a message.
 * Requesting a code also starts a thread that counts down once per second and posts to
 * CountdownHandler, which redraws the send button on the main thread and re-enables it at zero. A
 * successful reset returns to LoginActivity after two seconds.
 */
package com.talvalin.insurance.modules.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.talvalin.insurance.R;
import com.talvalin.insurance.appbase.ActivityBase;
import com.talvalin.insurance.modules.usercenter.viewmodel.UserCenterViewModel;
import com.talvalin.insurance.util.ValidatorUtils;
import com.talvalin.insurance.widget.ClearEditText;
import com.minofen.appbasemodule.utils.Utils;
import com.minofen.appbasemodule.utils.ZALog;

import java.lang.ref.WeakReference;

public class FindPwdActivity extends ActivityBase implements OnClickListener {
    /*UI*/
    private TextView sendCodeButton;
    private EditText smsCodeInput;
    private View newPwdLayout;
    private View confirmPwdLayout;
    private View phoneLayout;
    private TextView confirmButton;
    private ClearEditText newPwdInput;
    private ClearEditText confirmPwdInput;
    private ClearEditText phoneInput;

    /*Members*/
    private int countdown = 60;
    /**
     * Started by each SMS request and interrupted in onDestroy. It shares the countdown field with
     * CountdownHandler: the thread decrements it, and the handler reads it and resets it to 60.
     */
    private Thread countdownThread;
    /**
     * Created in initViews. It must exist before startCountdown runs and before the reset-success
     * observer posts its delayed return to login.
     */
    private Handler handler;

    /*View Model and host.*/
    UserCenterViewModel viewModel;
    /**
     * Set to this in onCreate.
     */
    Activity hostActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing start and end calls bracket all of onCreate's setup.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        hostActivity = this;
        showActionBar(true);
        setActionBarTitle("找回密码");
        initActionBarPanel();
        initViews();
        // Observers are attached after initViews, so the handler used by the success path already
        // exists.
        observeViewModel();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void observeViewModel() {
        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel.class);
        viewModel.getChangePasswordResult().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object response) {
                handleResetSuccess((String) response);
            }

            public void handleResetSuccess(String response) {
                showProgressDialog(false);
                showResultInfo("修改成功");
                // The two-second delay leaves the success message on screen before leaving.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mIntent = new Intent(FindPwdActivity.this, LoginActivity.class);
                        // CLEAR_TOP removes the activities above an existing LoginActivity in the
                        // task; finish() also closes this screen.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        finish();
                    }
                }, 2000);
            }
        });
        // Shared by both the SMS request and the reset, since both report failures through the
        // same error LiveData.
        viewModel.getErrorMessage().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object error) {
                handleResetError((String) error);
            }

            public void handleResetError(String error) {
                showProgressDialog(false);
                showResultInfo(error);
            }
        });
        viewModel.getSmsCaptchaResult().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object from) {
                handleSmsSent((String) from);
            }

            public void handleSmsSent(String from) {
                showProgressDialog(false);
                showResultInfo("短信发送成功!");
            }
        });
    }

    private void initViews() {
        sendCodeButton = findViewById(R.id.tv_identifyingCode);
        smsCodeInput = findViewById(R.id.et_msgCodevalue);
        phoneLayout = findViewById(R.id.phone);
        newPwdLayout = findViewById(R.id.newPwd);
        confirmPwdLayout = findViewById(R.id.confirmPwd);
        confirmButton = findViewById(R.id.tv_confirm);
        // All three included rows contain a view with the id et_value, so each lookup is scoped to
        // its own row to get the right field.
        newPwdInput = newPwdLayout.findViewById(R.id.et_value);
        confirmPwdInput = confirmPwdLayout.findViewById(R.id.et_value);
        phoneInput = phoneLayout.findViewById(R.id.et_value);

        newPwdInput.setHint("请输入密码,至少六位数(数字，字母)");
        confirmPwdInput.setHint("确认密码");
        phoneInput.setHint("请输入您的手机号");

        // Length limits: 11 characters for the phone, 12 for each password, 6 for the SMS code.
        setupInput(phoneInput, 11);
        setupInput(newPwdInput, 12);
        setupInput(confirmPwdInput, 12);
        setupInput(smsCodeInput, 6);

        newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        handler = new CountdownHandler(this);
        initExtras();
        // Hides the divider inside the confirm-password row only.
        confirmPwdLayout.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    /**
     * Gives the field a plain-text input type and replaces its filters with a single length filter
     * of maxLen, then applies the two Utils input restrictions.
     */
    private void setupInput(EditText input, int maxLen) {
        input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLen);
        input.setFilters(new InputFilter[] {
                lengthFilter
        });
        Utils.setEditTextInhibitInputSpace(input);
        Utils.setEditTextInhibitInputSpeChat(input);
    }

    /**
     * Back closes the screen directly without calling the base class; any other key is reported as
     * unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and returns: empty
     * phone, empty code, empty new password, empty confirmation, then phone format, password
     * match, and finally the password rules. For example, phone "138" with all fields filled fails
     * at the format check before the passwords are compared.
     */
    private void submitReset() {
        String phoneNum, newPwd, confirmPwd, smsCode;
        phoneNum = phoneInput.getText().toString().trim();
        newPwd = newPwdInput.getText().toString().trim();
        confirmPwd = confirmPwdInput.getText().toString().trim();
        smsCode = smsCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            showResultInfo("手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            showResultInfo("短信验证码不能为空");
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            showResultInfo("新密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            showResultInfo("确认密码不能为空");
            return;
        }

        if (!Utils.isEmpty(phoneNum) && !ValidatorUtils.isValidPhone(phoneNum)) {
            showResultInfo(R.string.phoneRule);
            return;
        }

        if (!newPwd.equals(confirmPwd)) {
            showResultInfo("两次密码不一致");
            return;
        }

        // validatePassword returns a message describing the problem; an empty result means the
        // password passed.
        String message = ValidatorUtils.validatePassword(newPwd);
        if (!Utils.isEmpty(message)) {
            showResultInfo(message);
            return;
        }

        // The progress dialog shown here is hidden by whichever observer fires next, success or
        // error.
        showProgressDialog(true);
        viewModel.changePassword(phoneNum, "", smsCode, newPwd, confirmPwd, phoneNum, "2");
    }

    @Override
    public void onClick(View v) {
        // The MethodInfo enter and end calls bracket the whole dispatch.
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_identifyingCode:
                requestSmsCode();
                break;
            case R.id.tv_confirm:
                submitReset();
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Only the phone number is checked here; the other fields are not needed to request a code.
     */
    private void requestSmsCode() {
        String phoneNum = phoneInput.getText().toString().trim();
        if (Utils.isEmpty(phoneNum)) {
            showResultInfo("手机号码输入为空");
            return;
        }
        if (!ValidatorUtils.isValidPhone(phoneNum)) {
            showResultInfo(R.string.phoneRule);
            return;
        }
        // The countdown starts before the request result is known, so the button stays disabled
        // for the full count even if the error observer fires.
        startCountdown();
        showProgressDialog(true);
        viewModel.sendSmsCaptcha(phoneNum, "2");
    }

    /**
     * Greys and disables the button and shows the current countdown value at once, because the
     * thread's first tick repeats the same value.
     */
    private void startCountdown() {
        sendCodeButton.setTextColor(getResources().getColor(R.color.tvHihtColor));
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(getResources().getString(R.string.count_down_message, countdown));
        countdownThread = new Thread() {
            @Override
            public void run() {
                // Trace from 60: a tick shows 60, the thread sleeps one second, and the count
                // drops to 59. The last tick shows 1, then the count reaches 0, the loop ends and
                // -2 is sent, about 60 seconds after the request.
                while (countdown > 0 && !isInterrupted()) {
                    handler.sendEmptyMessage(-1);
                    if (countdown <= 0) {
                        break;
                    }
                    // SystemClock.sleep does not throw when interrupted; it restores the interrupt
                    // flag after the full second, so an interrupt from onDestroy ends the loop at
                    // the next check.
                    SystemClock.sleep(1000);
                    countdown--;
                }
                // Sent both when the count finishes and after an interrupt, so the button is
                // always reset.
                handler.sendEmptyMessage(-2);
            }
        };
        countdownThread.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread's loop; its final -2 message can still be queued after this
        // point.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * A static class with a weak reference, so queued messages do not hold the activity strongly.
     * Message -1 is a tick and -2 means the count is done.
     */
    public static class CountdownHandler extends Handler {
        private WeakReference<FindPwdActivity> activityRef;

        public CountdownHandler(FindPwdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message reads and writes the activity's fields directly, on the main thread.
            FindPwdActivity activity = activityRef.get();
            TextView countdownText = activity.sendCodeButton;
            // Each tick redraws the text from the shared countdown value, so the label shows
            // whatever the thread last stored.
            if (msg.what == -1) {
                countdownText.setTextColor(activity.getResources().getColor(R.color.tvHihtColor));
                String text = activity.getResources().getString(R.string.count_down_message, activity.countdown);
                ZALog.i(text);
                countdownText.setText(text);
            } else if (msg.what == -2) {
                // Reset time value.
                activity.countdown = 60;
                // Restores the active colour and label, and re-enables the button so a new code
                // can be requested.
                countdownText.setTextColor(activity.getResources().getColor(R.color.orange));
                countdownText.setText("获取验证码");
                countdownText.setEnabled(true);
            }
        }
    }

    private void initExtras() {
    }
}
