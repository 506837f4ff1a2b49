/*
 * Drives the account screens end to end under Robolectric against a backend. Tests start from the
 * me tab and move through login, registration, password reset, settings and rename screens by
 * typing into views and tapping them. They then check toasts, dialogs and shared preferences, and
 * check the server's state through direct backend calls. Most tests use the seeded member SEED
 * with password 123456. Several stop the backend or remove the active network partway through, to
 * check that failures close the progress dialog, keep buttons enabled and leave local state
 * unchanged.
 */
package com.prirero.smallpangcar.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.prirero.smallpangcar.app.activitys.ChangePasswordActivity;
import com.prirero.smallpangcar.app.activitys.ChangeUsernameActivity;
import com.prirero.smallpangcar.app.activitys.ForgetPassWordActivity;
import com.prirero.smallpangcar.app.activitys.HomeActivity;
import com.prirero.smallpangcar.app.activitys.LoginActivity;
import com.prirero.smallpangcar.app.activitys.RegisteredActivity;
import com.prirero.smallpangcar.app.activitys.ReplacePhoneNumberActivity;
import com.prirero.smallpangcar.app.activitys.SetPasswordActivity;
import com.prirero.smallpangcar.app.activitys.SettingsActivity;
import com.prirero.smallpangcar.app.api.BaseApi;
import com.prirero.smallpangcar.app.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import cn.jpush.sms.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, reset the password, log out, change password, phone and names; the 401 rule. */
public class AccountTest extends AppTest {
    /**
     * Phone number of the member the backend already holds; these tests sign it in with 123456.
     */
    static final String SEED = "13800138000";

    /**
     * Full registration: request a code, type the code issued to the new number and submit. The
     * new member ends up logged in, the login screen beneath also closes, and both the stored
     * token and the chosen password work against the backend.
     */
    @Test
    public void registerWithSmsCodeLogsTheNewMemberIn() {
        HomeActivity home = meTab();
        LoginActivity login = openLogin(home);
        click(login, R.id.registered);
        RegisteredActivity reg = next(login, RegisteredActivity.class);
        type(reg, R.id.et_phone_number, "13912345678");
        tap(reg, R.id.Obtain);
        waitFor("the code", () -> "获取验证码成功!".equals(toast()));
        // The code button switches to a 60-second countdown once the code has been sent.
        assertEquals("重新获取(60s)", text(reg, R.id.Obtain));
        type(reg, R.id.et_Verification_code, SMSSDK.lastCode("13912345678"));
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_confirm_password, "abc123");
        tap(reg, R.id.registered);
        waitFor("register and login", reg::isFinishing);
        assertEquals("登录成功!", toast());
        assertTrue(login.isFinishing());
        returnTo(home);
        assertEquals("13912345678", text(home, R.id.tv_name));
        // The token the app saved is accepted by an endpoint that needs a login, which shows
        // registration really logged the member in.
        assertEquals("200", call("GET", "/member/address", prefs().getString("TOKEN", ""), "{}").optString("result"));
        // The server accepts the password chosen on screen for the new number.
        assertEquals("200", call("POST", "/member/sign-in", null, "{\"mobile\":\"13912345678\",\"password\":\"abc123\"}").optString("result"));
    }

    /**
     * An address is added through the backend first, so the app's login has a default address to
     * load.
     */
    @Test
    public void loginLoadsTheDefaultAddressAndAWrongPasswordIsRefused() {
        // A direct sign-in provides a token for adding the address; the app's own login happens
        // later, on screen.
        String token = call("POST", "/member/sign-in", null, "{\"mobile\":\"" + SEED + "\",\"password\":\"123456\"}")
                .optJSONObject("data").optString("token");
        call("POST", "/member/address", token, "{\"name\":\"张三\",\"mobile\":\"" + SEED + "\",\"province\":\"北京市\",\"city\":\"北京市\","
                + "\"region\":\"东城区\",\"addr\":\"长安街1号\",\"def_addr\":\"1\"}");
        HomeActivity home = meTab();
        LoginActivity login = openLogin(home);
        type(login, R.id.phone_number, SEED);
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        // A wrong password keeps the login screen open, and LoginStatus stays "0".
        waitFor("the refusal", () -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("0", prefs().getString("LoginStatus", "0"));
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        waitFor("login and the addresses", login::isFinishing);
        assertEquals("登录成功!", toast());
        // 1010 is the result code the login screen returns after a successful login.
        assertEquals(1010, shadowOf(login).getResultCode());
        assertEquals("1", prefs().getString("LoginStatus", "0"));
        assertEquals("张三", prefs().getString("Contact_name", ""));
        // The stored address is province, city, region and street joined without separators.
        assertEquals("北京市北京市东城区长安街1号", prefs().getString("Contact_address", ""));
        returnTo(home);
        assertEquals(SEED, text(home, R.id.tv_name));
    }

    /**
     * Reset path: the forget screen checks the code and hands over to SetPasswordActivity.
     * Afterwards the old password is refused and the new one works.
     */
    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        HomeActivity home = meTab();
        LoginActivity login = openLogin(home);
        click(login, R.id.forget_password);
        ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);
        type(forget, R.id.et_phone, SEED);
        tap(forget, R.id.tv_Obtain);
        waitFor("the code", () -> "获取验证码成功!".equals(toast()));
        type(forget, R.id.et_Verification, SMSSDK.lastCode(SEED));
        tap(forget, R.id.submit);
        waitFor("the code check", forget::isFinishing);
        assertEquals("提交成功!", toast());
        // The set-password screen was started by the forget screen, which has already finished.
        SetPasswordActivity set = next(forget, SetPasswordActivity.class);
        type(set, R.id.et_new_password, "newPass9");
        type(set, R.id.et_confirm_password, "newPass9");
        click(set, R.id.bt_determine);
        waitFor("the reset", set::isFinishing);
        assertEquals("密码设置成功,请登录!", toast());
        // Back on the login screen, which stayed open under both reset screens.
        type(login, R.id.phone_number, SEED);
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        waitFor("the old password refused", () -> "手机号或密码错误".equals(toast()));
        type(login, R.id.password, "newPass9");
        click(login, R.id.login);
        waitFor("login with the new password", login::isFinishing);
        assertEquals("1", prefs().getString("LoginStatus", "0"));
    }

    /**
     * Logout must end the session on the server as well as on the device.
     */
    @Test
    public void logoutFromSettingsRevokesTheToken() {
        HomeActivity home = loggedIn();
        String token = prefs().getString("TOKEN", "");
        SettingsActivity settings = settings(home);
        tap(settings, R.id.sign_out);
        // Sign-out asks for confirmation first; dialogButton(true) presses the positive button.
        assertEquals("是否退出登录!", dialogMessage());
        dialogButton(true);
        waitFor("the logout", settings::isFinishing);
        assertEquals("退出成功!", toast());
        assertEquals("0", prefs().getString("LoginStatus", ""));
        returnTo(home);
        assertEquals("登录/注册", text(home, R.id.tv_name));
        // After logout, the token saved earlier gets 401 from the backend.
        assertEquals("401", call("GET", "/member/address", token, "{}").optString("result"));
    }

    /**
     * Changes the password twice. The first change must reach the server without leaving the new
     * password in plain text. The second must check the old password against the value set by the
     * first.
     */
    @Test
    public void changePassword() {
        HomeActivity home = loggedIn();
        SettingsActivity settings = settings(home);
        tap(settings, R.id.change_Password);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "123456");
        type(change, R.id.et_new_password, "Secret77");
        type(change, R.id.et_confirm_password, "Secret77");
        click(change, R.id.bt_determine);
        waitFor("the change", change::isFinishing);
        assertEquals("修改成功!", toast());
        // PassWord may still hold a value, but not the new password as typed.
        assertFalse("no plain password kept", prefs().getString("PassWord", "").contains("Secret77"));
        assertEquals("400", call("POST", "/member/sign-in", null, "{\"mobile\":\"" + SEED + "\",\"password\":\"123456\"}").optString("result"));
        assertEquals("200", call("POST", "/member/sign-in", null, "{\"mobile\":\"" + SEED + "\",\"password\":\"Secret77\"}").optString("result"));
        // the next change knows the new password, and only it
        tap(settings, R.id.change_Password);
        ChangePasswordActivity again = next(settings, ChangePasswordActivity.class);
        type(again, R.id.et_old_password, "123456");
        type(again, R.id.et_new_password, "Secret88");
        type(again, R.id.et_confirm_password, "Secret88");
        click(again, R.id.bt_determine);
        // Asserted right after the click without waitFor, so the old-password mismatch is reported
        // without waiting for the backend.
        assertEquals("原始密码不正确，请重新输入，6~16位，数字/大小写字母!", toast());
        type(again, R.id.et_old_password, "Secret77");
        click(again, R.id.bt_determine);
        waitFor("the second change", again::isFinishing);
        assertEquals("200", call("POST", "/member/sign-in", null, "{\"mobile\":\"" + SEED + "\",\"password\":\"Secret88\"}").optString("result"));
    }

    /**
     * The backend stops partway through the flow. A failed register or login must close the
     * progress dialog, re-enable the register button and leave the login screen open.
     */
    @Test
    public void failedRequestsFreeTheLoginAndRegisterScreens() {
        HomeActivity home = meTab();
        LoginActivity login = openLogin(home);
        click(login, R.id.registered);
        RegisteredActivity reg = next(login, RegisteredActivity.class);
        type(reg, R.id.et_phone_number, "13912345678");
        tap(reg, R.id.Obtain);
        waitFor("the code", () -> "获取验证码成功!".equals(toast()));
        type(reg, R.id.et_Verification_code, SMSSDK.lastCode("13912345678"));
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_confirm_password, "abc123");
        // Stopped only after the code was obtained, so only the registration request itself fails.
        BackendServer.stop();
        tap(reg, R.id.registered);
        failedWithDialogClosed("the failed registration");
        assertTrue(reg.findViewById(R.id.registered).isEnabled());
        tap(reg, R.id.back);
        type(login, R.id.phone_number, SEED);
        type(login, R.id.password, "123456");
        // Earlier toasts are cleared so that the check sees only the failed login's own message.
        ShadowToast.reset();
        click(login, R.id.login);
        failedWithDialogClosed("the failed login");
        assertFalse(login.isFinishing());
    }

    /**
     * Same check for password change and logout. The change button comes back enabled, and a
     * failed logout leaves LoginStatus at "1".
     */
    @Test
    public void failedRequestsFreeTheLogoutAndPasswordScreens() {
        HomeActivity home = loggedIn();
        SettingsActivity settings = settings(home);
        tap(settings, R.id.change_Password);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "123456");
        type(change, R.id.et_new_password, "Secret77");
        type(change, R.id.et_confirm_password, "Secret77");
        BackendServer.stop();
        click(change, R.id.bt_determine);
        failedWithDialogClosed("the failed change");
        assertTrue(change.findViewById(R.id.bt_determine).isEnabled());
        tap(change, R.id.back);
        // The confirm dialog opens again; the toast reset happens before its button is pressed.
        tap(settings, R.id.sign_out);
        ShadowToast.reset();
        dialogButton(true);
        failedWithDialogClosed("the failed logout");
        assertEquals("1", prefs().getString("LoginStatus", ""));
    }

    /**
     * Changing the bound phone: two code requests in a row, a failure while the backend is down,
     * then success after host(). Finally the old number is gone from the server and the new one
     * signs in with the same password.
     */
    @Test
    public void changeBoundPhoneWithSmsCode() throws Exception {
        HomeActivity home = loggedIn();
        SettingsActivity settings = settings(home);
        tap(settings, R.id.Replace_phone_number);
        ReplacePhoneNumberActivity replace = next(settings, ReplacePhoneNumberActivity.class);
        type(replace, R.id.et_phone_number, "15011112222");
        ShadowToast.reset();
        tap(replace, R.id.Obtain);
        // a second tap before the number check of the first has come back
        Thread.sleep(520);
        // performClick sends the second tap directly. Each request must end in its own success
        // toast, two in all.
        replace.findViewById(R.id.Obtain).performClick();
        waitFor("both codes", () -> ShadowToast.shownToastCount() == 2 && "获取验证码成功!".equals(toast()));
        type(replace, R.id.et_Verification_code, SMSSDK.lastCode("15011112222"));
        // while the server is unreachable the change says so and can be sent again
        BackendServer.stop();
        tap(replace, R.id.bt_determine);
        waitFor("the failure", () -> "网络连接不可用!".equals(toast()));
        assertTrue(replace.findViewById(R.id.bt_determine).isEnabled());
        // The progress dialog must already be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // host() runs before the retry, and the second attempt then goes through.
        host();
        tap(replace, R.id.bt_determine);
        waitFor("the change", () -> dialogMessage() != null);
        assertEquals("手机号已修改,下次登录\n请使用新手机号登录:\n15011112222", dialogMessage());
        dialogButton(true);
        assertTrue(replace.isFinishing());
        // The new number is also saved locally under userPhone.
        assertEquals("15011112222", prefs().getString("userPhone", ""));
        assertEquals("200", call("POST", "/member/sign-in", null, "{\"mobile\":\"15011112222\",\"password\":\"123456\"}").optString("result"));
        // check-mobile answers 404 for the old number, the same answer it gives for an
        // unregistered one.
        assertEquals("404", call("GET", "/member/check-mobile", null, "{\"mobile\":\"" + SEED + "\"}").optString("result"));
    }

    /**
     * Renames through ChangeUsernameActivity, started for a result from the me tab. A failed save
     * with the backend down must then keep the screen open and the save button enabled.
     */
    @Test
    public void changeNicknameAndRealNameShowOnTheMeTab() {
        HomeActivity home = loggedIn();
        rename(home, R.id.tv_nickname, "修改昵称", "车友小王");
        assertEquals("车友小王", text(home, R.id.tv_name));
        // Changing the real name leaves the nickname shown in tv_name untouched.
        rename(home, R.id.tv_real_name, "修改真实姓名", "王五");
        assertEquals("王五", text(home, R.id.tv_real_name));
        assertEquals("车友小王", text(home, R.id.tv_name));
        BackendServer.stop();
        tap(home, R.id.tv_nickname);
        // The rename screen is built from the intent HomeActivity started, so the test drives it
        // directly.
        ChangeUsernameActivity change = Robolectric.buildActivity(ChangeUsernameActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        type(change, R.id.et_username, "车友老王");
        click(change, R.id.bt_save);
        waitFor("the failure", () -> "网络连接不可用!".equals(toast()));
        assertTrue(change.findViewById(R.id.bt_save).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(change.isFinishing());
    }

    /**
     * The token is revoked directly on the server. The app's next request gets 401 and must log
     * the member out locally.
     */
    @Test
    public void unauthorizedAnswerLogsTheMemberOutLocally() {
        HomeActivity home = loggedIn();
        // Logout is called straight against the backend, so the app still holds the token and
        // thinks it is logged in.
        call("PUT", "/member/logout", prefs().getString("TOKEN", ""), "{}");
        SettingsActivity settings = settings(home);
        tap(settings, R.id.change_Password);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "123456");
        type(change, R.id.et_new_password, "Secret77");
        type(change, R.id.et_confirm_password, "Secret77");
        click(change, R.id.bt_determine);
        waitFor("the refusal", () -> "登录已失效，请重新登录".equals(toast()));
        assertFalse(change.isFinishing());
        assertEquals("0", prefs().getString("LoginStatus", ""));
        // The defaults "x" and "" make these checks fail if the keys are missing: CarId must be
        // stored as "" and Contact_name as "0".
        assertEquals("", prefs().getString("CarId", "x"));
        assertEquals("0", prefs().getString("Contact_name", ""));
        returnTo(home);
        assertEquals("登录/注册", text(home, R.id.tv_name));
    }

    /**
     * Validator checks with no UI. Eleven digits pass and ten or twelve fail, and a 148 prefix is
     * refused. Passwords need 6 to 16 letters or digits, so a space or an underscore fails.
     */
    @Test
    public void phoneAndPasswordRules() {
        assertTrue(Utils.isMobileNO("13800138000"));
        assertTrue(Utils.isMobileNO("18912345678"));
        assertFalse(Utils.isMobileNO("14812345678"));
        assertFalse(Utils.isMobileNO("1380013800"));
        assertFalse(Utils.isMobileNO("138001380001"));
        assertTrue(Utils.passWord("abc123"));
        assertTrue(Utils.passWord("ABCdef0123456789"));
        assertFalse(Utils.passWord("abc12"));
        assertFalse(Utils.passWord("ABCdef01234567890"));
        assertFalse(Utils.passWord("abc 123"));
        assertFalse(Utils.passWord("abc_123"));
    }

    /**
     * Local validation messages on login and register, plus the server's answer for a number that
     * is already registered.
     */
    @Test
    public void loginAndRegisterMessages() {
        HomeActivity home = meTab();
        LoginActivity login = openLogin(home);
        type(login, R.id.phone_number, "1380013800");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        assertEquals("手机号格式错误!", toast());
        type(login, R.id.phone_number, SEED);
        type(login, R.id.password, "12345");
        click(login, R.id.login);
        assertEquals("密码格式错误!", toast());

        click(login, R.id.registered);
        RegisteredActivity reg = next(login, RegisteredActivity.class);
        type(reg, R.id.et_phone_number, "");
        tap(reg, R.id.Obtain);
        assertEquals("手机号格式不正确，请重新输入!", toast());
        type(reg, R.id.et_phone_number, SEED);
        tap(reg, R.id.Obtain);
        // SEED is already registered, so a code request for it is refused after the backend check.
        waitFor("registered number", () -> "手机号已注册,请登录!".equals(toast()));
        type(reg, R.id.et_phone_number, "1391234567");
        tap(reg, R.id.registered);
        assertEquals("手机号格式不正确，请重新输入!", toast());
        type(reg, R.id.et_phone_number, "13912345678");
        type(reg, R.id.et_password, "");
        tap(reg, R.id.registered);
        assertEquals("密码格式不正确，请重新输入，6~16位，数字/大小写字母!", toast());
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_confirm_password, "abc124");
        tap(reg, R.id.registered);
        assertEquals("密码不一致，请重新输入!", toast());
        type(reg, R.id.et_confirm_password, "abc123");
        type(reg, R.id.et_Verification_code, "");
        tap(reg, R.id.registered);
        // After settle() the code error is shown, and the check-mobile call below confirms that no
        // member was created.
        settle();
        assertEquals("验证码输入错误，请重新输入!", toast());
        assertEquals("404", call("GET", "/member/check-mobile", null, "{\"mobile\":\"13912345678\"}").optString("result"));
    }

    /**
     * Messages of the forget screen and of SetPasswordActivity. Invalid input never closes either
     * screen.
     */
    @Test
    public void forgetAndSetPasswordMessages() {
        HomeActivity home = meTab();
        LoginActivity login = openLogin(home);
        click(login, R.id.forget_password);
        ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);
        type(forget, R.id.et_phone, "");
        tap(forget, R.id.tv_Obtain);
        assertEquals("手机号格式不正确，请重新输入!", toast());
        type(forget, R.id.et_phone, "13912345678");
        tap(forget, R.id.tv_Obtain);
        // An unregistered number is refused a reset code after the backend check.
        waitFor("unknown number", () -> "手机号不存在,请重新输入!".equals(toast()));
        type(forget, R.id.et_phone, "2380013800");
        tap(forget, R.id.submit);
        assertEquals("手机号格式不正确，请重新输入!", toast());
        type(forget, R.id.et_phone, SEED);
        // A wrong code keeps the forget screen open.
        type(forget, R.id.et_Verification, "0000000");
        tap(forget, R.id.submit);
        settle();
        assertEquals("验证码输入错误，请重新输入!", toast());
        assertFalse(forget.isFinishing());

        // SetPasswordActivity is built directly with the phone extra, so its own checks can be
        // tested without a valid code.
        Intent intent = new Intent(login, SetPasswordActivity.class).putExtra("phone", SEED);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        type(set, R.id.et_new_password, "");
        click(set, R.id.bt_determine);
        assertEquals("密码格式不正确，请重新输入，6~16位，数字/大小写字母!", toast());
        type(set, R.id.et_new_password, "abc123");
        type(set, R.id.et_confirm_password, "abc321");
        click(set, R.id.bt_determine);
        assertEquals("密码不一致，请重新输入!", toast());
        assertFalse(set.isFinishing());
    }

    /**
     * Messages of the change-password and replace-phone screens. None of the invalid inputs closes
     * a screen or changes the stored phone.
     */
    @Test
    public void changePasswordAndPhoneMessages() {
        HomeActivity home = loggedIn();
        SettingsActivity settings = settings(home);
        tap(settings, R.id.change_Password);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "");
        click(change, R.id.bt_determine);
        assertEquals("原始密码不正确，请重新输入，6~16位，数字/大小写字母!", toast());
        type(change, R.id.et_old_password, "123456");
        type(change, R.id.et_new_password, "12345");
        click(change, R.id.bt_determine);
        assertEquals("密码格式不正确，请重新输入，6~16位，数字/大小写字母!", toast());
        type(change, R.id.et_new_password, "Secret77");
        // The "!" fails the format check before the two entries are compared, so the format
        // message appears instead of the mismatch message.
        type(change, R.id.et_confirm_password, "Secret7!");
        ShadowToast.reset();
        click(change, R.id.bt_determine);
        assertEquals("密码格式不正确，请重新输入，6~16位，数字/大小写字母!", toast());
        type(change, R.id.et_confirm_password, "Secret78");
        click(change, R.id.bt_determine);
        assertEquals("密码不一致，请重新输入!", toast());
        assertFalse(change.isFinishing());

        tap(settings, R.id.Replace_phone_number);
        ReplacePhoneNumberActivity replace = next(settings, ReplacePhoneNumberActivity.class);
        // A 160 prefix fails the local format check.
        type(replace, R.id.et_phone_number, "16011112222");
        tap(replace, R.id.Obtain);
        assertEquals("手机号格式不正确，请重新输入!", toast());
        type(replace, R.id.et_phone_number, SEED);
        tap(replace, R.id.Obtain);
        // Entering the current number is refused straight after the tap, without a backend check.
        assertEquals("当前手机号已存在,请输入新手机号!", toast());
        // Registers 15011112222 directly at the backend, so the next code request finds it taken.
        call("POST", "/member", null, "{\"mobile\":\"15011112222\",\"password\":\"abc123\",\"sms_code\":\"1\"}");
        type(replace, R.id.et_phone_number, "15011112222");
        ShadowToast.reset();
        tap(replace, R.id.Obtain);
        // This refusal comes after the backend check, so the test waits for it.
        waitFor("registered number", () -> "当前手机号已存在,请输入新手机号!".equals(toast()));
        type(replace, R.id.et_phone_number, "1501111222");
        tap(replace, R.id.bt_determine);
        assertEquals("手机号格式不正确，请重新输入!", toast());
        type(replace, R.id.et_phone_number, "15033334444");
        type(replace, R.id.et_Verification_code, "1234");
        tap(replace, R.id.bt_determine);
        settle();
        assertEquals("验证码输入错误，请重新输入!", toast());
        // A wrong code leaves the stored phone at SEED.
        assertEquals(SEED, prefs().getString("userPhone", ""));
    }

    /**
     * With no active network, logout, password change and rename each show 网络连接不可用! at once and
     * keep local state: still logged in, and the save button enabled.
     */
    @Test
    public void withoutNetworkTheAccountScreensSaySo() {
        HomeActivity home = loggedIn();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's connectivity shadow now reports no active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingsActivity settings = settings(home);
        tap(settings, R.id.sign_out);
        dialogButton(true);
        assertEquals("网络连接不可用!", toast());
        assertEquals("1", prefs().getString("LoginStatus", ""));
        tap(settings, R.id.change_Password);
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "123456");
        type(change, R.id.et_new_password, "Secret77");
        type(change, R.id.et_confirm_password, "Secret77");
        ShadowToast.reset();
        click(change, R.id.bt_determine);
        assertEquals("网络连接不可用!", toast());
        tap(home, R.id.tv_nickname);
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        ChangeUsernameActivity name = Robolectric.buildActivity(ChangeUsernameActivity.class, started).setup().get();
        type(name, R.id.et_username, "车友小王");
        ShadowToast.reset();
        click(name, R.id.bt_save);
        assertEquals("网络连接不可用!", toast());
        assertTrue(name.findViewById(R.id.bt_save).isEnabled());
        assertFalse(name.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    static HomeActivity meTab() {
        // The me tab after launch; settle() lets it finish loading before the test continues.
        HomeActivity home = launch();
        click(home, R.id.user);
        settle();
        return home;
    }

    static LoginActivity openLogin(HomeActivity home) {
        // Tapping the name on a logged-out me tab opens the login screen.
        tap(home, R.id.tv_name);
        return next(home, LoginActivity.class);
    }

    /** The seed member logged in through the login screen, back on the me tab. */
    static HomeActivity loggedIn() {
        // login() comes from the base class; back on the me tab, the seed number must show as the
        // name.
        HomeActivity home = login();
        returnTo(home);
        assertEquals(SEED, text(home, R.id.tv_name));
        return home;
    }

    static SettingsActivity settings(HomeActivity home) {
        // The settings entry of the me tab, returned as the started SettingsActivity.
        tap(home, R.id.tv_settings);
        return next(home, SettingsActivity.class);
    }

    /**
     * entry is the view to tap. title is the expected screen title, which tells the nickname and
     * real-name screens apart.
     */
    static void rename(HomeActivity home, int entry, String title, String name) {
        tap(home, entry);
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        ChangeUsernameActivity change = Robolectric.buildActivity(ChangeUsernameActivity.class, started).setup().get();
        assertEquals(title, text(change, R.id.title));
        type(change, R.id.et_username, name);
        click(change, R.id.bt_save);
        waitFor("the save", change::isFinishing);
        assertEquals("修改成功", toast());
        returnTo(home, change);
    }
}
