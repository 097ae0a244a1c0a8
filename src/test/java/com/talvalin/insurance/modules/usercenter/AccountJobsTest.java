package com.talvalin.insurance.modules.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.talvalin.insurance.R;
import com.talvalin.insurance.modules.appmain.activity.MainActivity;
import com.talvalin.insurance.modules.usercenter.activity.FindPwdActivity;
import com.talvalin.insurance.modules.usercenter.activity.LoginActivity;
import com.talvalin.insurance.modules.usercenter.activity.RegisterActivity;
import com.talvalin.insurance.modules.usercenter.jsonbean.UserProfile;
import com.talvalin.insurance.modules.usercenter.viewmodel.UserCenterViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.backend.BackendServer;
import testsupport.Wait;

/** Log-in, password reset, registration and log-out: the account screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The password the backend data holds for job number A1001.
     */
    public static final String SEEDED_PASSWORD = "abc123";

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fills the two fields and taps login without waiting; callers wait for a finish or a toast.
     */
    public static LoginActivity logIn(String jobNumber, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etjobnumber)).setText(jobNumber);
        ((EditText) login.findViewById(R.id.etPassWord)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    /** Logs the seeded user in from the login screen; the main screen it starts is taken off the queue. */
    public static void logInSeededUser() throws InterruptedException {
        LoginActivity login = logIn("A1001", SEEDED_PASSWORD);
        Wait.until(login::isFinishing);
        // Reading the started intent takes it off the queue, so later checks see only newer
        // starts.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    static void waitForToastOrStart(Activity activity) throws InterruptedException {
        // A successful login finishes the activity; a failed one shows a toast.
        Wait.until(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aSeededUserLogsInAndTheMainScreenOpens() throws Exception {
        LoginActivity login = logIn("A1001", SEEDED_PASSWORD);
        Wait.until(login::isFinishing);

        assertFalse(UserProfile.get().getUserToken().isEmpty());
        assertEquals("张三", UserProfile.get().getUser().getUserName());
        assertEquals("M1001", UserProfile.get().getJybUser().getMember().getMemberId());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndSavesNoToken() throws Exception {
        // A wrong password must leave this token unchanged.
        String before = UserProfile.get().getUserToken();
        LoginActivity login = logIn("A1001", "wrong-password");
        waitForToastOrStart(login);

        assertEquals("工号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before, UserProfile.get().getUserToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyJobNumberIsRefusedBeforeAnyRequest() {
        logIn("", SEEDED_PASSWORD);

        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.jobNumberNull),
                ShadowToast.getTextOfLatestToast());
        // An empty job number is refused locally, so the server sees no login request.
        assertEquals(0, server.requests("/apiaccount/login"));
    }

    /**
     * The code is the last six characters of the newest SMS log line, so the log must be
     * non-empty.
     */
    static String lastCode(BackendServer server) {
        List<String> log = server.smsLog();
        String line = log.get(log.size() - 1);
        return line.substring(line.length() - 6);
    }

    @Test
    public void aPasswordResetWithTheSmsCodeLetsTheUserLogInWithTheNewPassword() throws Exception {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        EditText phone = find.findViewById(R.id.phone).findViewById(R.id.et_value);
        phone.setText("13812345678");
        find.findViewById(R.id.tv_identifyingCode).performClick();
        Wait.until(() -> "短信发送成功!".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) find.findViewById(R.id.et_msgCodevalue)).setText(lastCode(server));
        ((EditText) find.findViewById(R.id.newPwd).findViewById(R.id.et_value)).setText("newpw789");
        ((EditText) find.findViewById(R.id.confirmPwd).findViewById(R.id.et_value)).setText("newpw789");
        find.findViewById(R.id.tv_confirm).performClick();
        Wait.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the delayed jump back to login run after the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());

        // The old password must now be refused, so the screen stays open.
        LoginActivity old = logIn("A1001", SEEDED_PASSWORD);
        waitForToastOrStart(old);
        assertFalse(old.isFinishing());
        LoginActivity login = logIn("A1001", "newpw789");
        Wait.until(login::isFinishing);
        assertFalse(UserProfile.get().getUserToken().isEmpty());
    }

    static RegisterActivity fillRegister(String password, String confirm) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.cet_Register_Phone)).setText("13900001111");
        ((EditText) register.findViewById(R.id.cet_Register_Name)).setText("李四");
        ((EditText) register.findViewById(R.id.cet_passWord)).setText(password);
        ((EditText) register.findViewById(R.id.cet_passWord_confirm)).setText(confirm);
        // One click toggles the unchecked box to checked; registration needs it.
        register.findViewById(R.id.cb_agree).performClick();
        return register;
    }

    @Test
    public void aRegisteredUserLandsInMainThenLogsOutAndTheOldTokenIsRefused() throws Exception {
        RegisterActivity register = fillRegister("pass1234", "pass1234");
        register.findViewById(R.id.tv_Register_Code).performClick();
        Wait.until(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) register.findViewById(R.id.cet_Register_Code)).setText(lastCode(server));
        register.findViewById(R.id.tv_register).performClick();
        Wait.until(register::isFinishing);

        String token = UserProfile.get().getUserToken();
        assertFalse(token.isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        UserCenterViewModel model = ViewModelProviders.of(register).get(UserCenterViewModel.class);
        // The first logout succeeds and invalidates the token. The second, with the same token,
        // gets the invalid-login message.
        model.logout();
        Wait.until(() -> model.getLogoutResult().getValue() != null);
        model.logout();
        Wait.until(() -> model.getErrorMessage().getValue() != null);
        assertEquals("登录已失效，请重新登录", model.getErrorMessage().getValue());

        // The registered phone number serves as the login id.
        LoginActivity login = logIn("13900001111", "pass1234");
        Wait.until(login::isFinishing);
        assertTrue(UserProfile.get().getUserToken().length() > 0);
    }

    @Test
    public void twoDifferentPasswordsAreRefusedWithoutARequest() {
        RegisterActivity register = fillRegister("pass1234", "pass5678");
        ((EditText) register.findViewById(R.id.cet_Register_Code)).setText("123456");
        register.findViewById(R.id.tv_register).performClick();
        // Runs the posted work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("两次密码不一致"));
        assertEquals(0, server.requests("/apiaccount/register"));
    }
}
