/*
 * Login screen where a job number and password are checked locally and then sent through
 * UserCenterViewModel. On login success the observer saves the profile, resumes JPush push
 * delivery, posts an event through AppStateManager and opens MainActivity. The activity watches
 * both input fields itself: each edit strips a disallowed last character from the account field
 * and recomputes whether login is enabled. In dev environments a switch button cycles the server
 * environment, saves the choice in AppConfig and rebuilds the shared Retrofit instance with the
 * new base URL. Fresco image caches are cleared each time the screen is created.
 */
package com.talvalin.insurance.modules.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.jpush.android.api.JPushInterface;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.Retrofit2Instrumentation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.talvalin.insurance.R;
import com.talvalin.insurance.appbase.ActivityBase;
import com.talvalin.insurance.appbase.EnvConfig;
import com.talvalin.insurance.modulebase.RetrofitModule;
import com.talvalin.insurance.modules.appmain.activity.MainActivity;
import com.talvalin.insurance.modules.usercenter.jsonbean.LoginResponseBean;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.talvalin.insurance.modules.usercenter.viewmodel.UserCenterViewModel;
import com.talvalin.insurance.util.AppStateManager;
import com.talvalin.insurance.widget.ClearEditText;
import com.minofen.appbasemodule.appcore.AppConfig;
import com.minofen.appbasemodule.utils.Utils;

import retrofit2.Retrofit;

public class LoginActivity extends ActivityBase implements TextWatcher, OnClickListener {
    private ClearEditText passwordInput;
    private ClearEditText accountInput;
    private ImageView eyeIcon;
    private TextView registerButton;
    private TextView loginButton;
    private ViewGroup buildSwitcherGroup;
    private TextView buildInfoView;
    /**
     * Starts false, matching the masked field; togglePasswordVisibility flips it after each swap.
     */
    private boolean passwordVisible = false;
    /**
     * Time of the last back press in milliseconds. Starting at 0 means the first press always
     * shows the exit hint.
     */
    long lastBackPressTime = 0;
    /**
     * Whitelist for the account field: ASCII digits and letters only.
     */
    String allowedChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    UserCenterViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel.class);
        // Drops every cached image from memory and disk whenever this screen is created.
        Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
        ImagePipeline smallImageService = Fresco.getImagePipeline();
        smallImageService.clearMemoryCaches();
        smallImageService.clearDiskCaches();
        Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
        showActionBar(false);
        initViews();
        observeLoginResults();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void observeLoginResults() {
        viewModel.getLoginResult().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object response) {
                handleLoginSuccess((LoginResponseBean) response);
            }

            /** Saves the login result and opens the main screen. **/
            public void handleLoginSuccess(LoginResponseBean loginResposne) {
                showProgressDialog(false);
                // Saves the returned profile before MainActivity starts, so the profile is stored
                // before the next screen opens.
                UserProfile.saveFromAuthouInfo(loginResposne);
                resumePush();
                AppStateManager.getInstance().post(new MainActivity.EmptyActionCallback());
                Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TOP brings up MainActivity and clears the
                // activities above an existing instance; finish() also removes the login screen.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            }
        });

        viewModel.getErrorMessage().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object error) {
                handleLoginError((String) error);
            }

            public void handleLoginError(String error) {
                showProgressDialog(false);
                showResultInfo(error);
            }
        });
    }

    private void initViews() {
        // 密码输入框
        passwordInput = (ClearEditText) findViewById(R.id.etPassWord);
        // 工号输入框
        accountInput = (ClearEditText) findViewById(R.id.etjobnumber);
        // 密码可见图标
        eyeIcon = (ImageView) findViewById(R.id.iv_seePwd);
        // Caps the password at 20 characters; the account field gets no length filter here.
        passwordInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(20)
        });
        loginButton = (TextView) findViewById(R.id.tv_login);
        TextView forgetPasswdButton = (TextView) findViewById(R.id.tv_forgetPwd);
        registerButton = (TextView) findViewById(lorvilio.Appstore.Prd.R.id.tv_register);
        loginButton.setOnClickListener(this);
        forgetPasswdButton.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Login stays disabled until afterTextChanged sees valid input.
        loginButton.setEnabled(false);
        // This activity is the watcher for both fields, so any edit in either one reruns the
        // account cleanup and the enable check.
        passwordInput.addTextChangedListener(this);
        accountInput.addTextChangedListener(this);
        buildSwitcherGroup = findViewById(R.id.buildSwitcherGroup);
        // The group is shown only in the dev environment, but its click listener is attached in
        // every environment.
        if (EnvConfig.isDevEnvironment()) {
            buildSwitcherGroup.setVisibility(View.VISIBLE);
        } else {
            buildSwitcherGroup.setVisibility(View.GONE);
        }
        buildSwitcherGroup.findViewById(R.id.buildSwitchButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, LoginActivity.class);
                // Toggle to next environment.
                EnvConfig.setBuildType(EnvConfig.getNextEnvUrl());
                // Stores the new build type under the key default_build_type in AppConfig.
                AppConfig.instance.putString("default_build_type", EnvConfig.getBuildType());
                buildInfoView.setText(buildInfoText());
                // Rebind Retrofit network engine with the new environment URL.
                RetrofitModule module = RetrofitModule.INSTANCE;
                // newBuilder starts from the current Retrofit configuration, so only the base URL
                // changes before the result is stored back in the shared module.
                Retrofit.Builder builder = RetrofitModule.INSTANCE.getRetrofit().newBuilder();
                builder = builder.baseUrl(EnvConfig.getBaseUrl());
                // builder is always a Retrofit.Builder here, so the instrumented build path is the
                // one taken.
                module.setRetrofit(builder instanceof Retrofit.Builder ? Retrofit2Instrumentation.build(builder) : builder.build());
                MethodInfo.onClickEventEnd();
            }
        });
        // Assigned after the listener is registered; this works because the listener can only run
        // on a later click.
        buildInfoView = (TextView) findViewById(R.id.buildInfoPrompt);
        buildInfoView.setText(buildInfoText());
    }

    private String buildInfoText() {
        // Two lines: the build type in upper case, then the base URL.
        return "Build Type:  " + EnvConfig.getBuildType().toUpperCase() + "\n" + EnvConfig.getBaseUrl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit takes two back presses within two seconds. With lastBackPressTime at 10000, a press
        // at 11500 (1500 ms later) exits, while a press at 12500 (2500 ms later) only shows the
        // hint again and records 12500. Both cases consume the event; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackPressTime) > 2000) {
                Toast.makeText(this, R.string.onkeydown_quit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                finishToMain();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the same event as a successful login, then closes the screen.
     */
    private void finishToMain() {
        AppStateManager.getInstance().post(new MainActivity.EmptyActionCallback());
        finish();
    }

    /**
     * Values are trimmed first, and the account is checked before the password; the login call's
     * last two arguments are empty strings.
     */
    private void doLogin() {
        String jobNumber = accountInput.getText().toString().trim();
        String passwordField = passwordInput.getText().toString().trim();
        if (Utils.isEmpty(jobNumber)) {
            showResultInfo(R.string.jobNumberNull);
            return;
        }
        if (Utils.isEmpty(passwordField)) {
            showResultInfo(R.string.pwdNull);
            return;
        }
        showProgressDialog(true);
        viewModel.login(jobNumber, passwordField, "", "");
    }

    private void resumePush() {
        JPushInterface.resumePush(this);
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_seePwd:
                togglePasswordVisibility();
                break;
            case lorvilio.Appstore.Prd.R.id.tv_register:
                openRegister();
                break;
            case R.id.tv_login:
                doLogin();
                break;
            case R.id.tv_forgetPwd:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    public void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /**
     * If the password is currently visible, it is masked and the plain eye icon is shown;
     * otherwise it is unmasked and the alternate icon is shown.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.mipmap.icon_login_eye);
        } else {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.mipmap.icon_login_eye_b);
        }
        Editable etable = passwordInput.getText();
        // Puts the cursor back at the end of the text after the transformation swap.
        Selection.setSelection(etable, etable.length());
        passwordVisible = !passwordVisible;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onInputChanged();
    }

    /**
     * Runs after every edit in either field. Login is enabled only when the account is non-empty
     * and the trimmed password is longer than five characters. For example, "12345" leaves the
     * button off and "123456" turns it on, while six spaces count as non-empty but trim to length
     * 0, so the button stays off.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Drop the last typed character unless it is a letter or digit.
        int len = accountInput.getText().length();
        // Only the last character is examined, so typing "a1_" removes the "_" and leaves "a1".
        if (len > 0) {
            String text = accountInput.getText().toString();
            String lastOne = text.substring(len - 1);
            // Deleting from the Editable changes the text again, so the watcher runs once more on
            // the shortened text.
            if (!allowedChars.contains(lastOne)) {
                accountInput.getText().delete(len - 1, len);
            }
        }
        // Enable login only with an account and a password longer than five characters.
        loginButton.setEnabled(
                !TextUtils.isEmpty(accountInput.getText())
                        && !TextUtils.isEmpty(passwordInput.getText())
                        && passwordInput.getText().toString().trim().length() > 5);
    }

    public void onInputChanged() {
    }
}
