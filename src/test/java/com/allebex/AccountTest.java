/*
 * Drives the account screens end to end against the local QuizServer: registering, logging in,
 * codes by phone, recovering and changing a password, and the input checks each screen runs before
 * sending. Each test walks the screens with AppTest's helpers and waits for the toasts the app
 * shows for server replies. It then checks what was stored in the app's preferences.
 */
package com.allebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allebex.customview.PWDEditText;
import com.allebex.tools.VolleyErrorHelper;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    /**
     * A well-formed 11-digit mobile number that every test registers or logs in with.
     */
    static final String PHONE = "13800000001";

    /**
     * Chains launch, typing and the login button, and fails unless the home screen is started
     * next.
     */
    HomePageActivity login(String phone, String pwd) {
        LoginActivity login = start();
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_pwd, pwd);
        click(login, R.id.btn_login);
        return next(login, HomePageActivity.class);
    }

    @Test
    public void registerStoresUidAndUserKey() {
        register(PHONE, "小明", "secret1");
        // Expects uid 1000 for the newly registered member and a userkey exactly 32 characters
        // long.
        assertEquals("1000", stored("uid"));
        assertEquals(32, stored("userkey").length());
    }

    @Test
    public void wrongCodeShowsServersMessage() {
        LoginActivity login = start();
        click(login, R.id.btn_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.edit_phone, PHONE);
        type(reg, R.id.edit_name, "小明");
        type(reg, R.id.edit_pwd, "secret1");
        click(reg, R.id.btn_register);
        RegisterSecondActivity second = next(reg, RegisterSecondActivity.class);
        // The code screen names the phone number the code was sent to.
        assertEquals("验证码已发送至" + PHONE + "请注意查收",
                ((TextView) second.findViewById(R.id.textview_tip)).getText().toString());
        waitForToast("验证码已发送");
        // Prefixing x to the code the server issued makes it surely wrong.
        type(second, R.id.edit_code, "x" + server.codeFor(PHONE));
        click(second, R.id.btn_login);
        waitForToast("验证码错误");
        // A rejected code leaves no uid stored, showing that registration never completed.
        assertNull(stored("uid"));
    }

    @Test
    public void loginReachesHomeAndWrongPasswordShowsCantLogIn() {
        register(PHONE, "小明", "secret1");
        String firstKey = stored("userkey");
        login(PHONE, "secret1");
        assertEquals("1000", stored("uid"));
        // Logging in issues a fresh userkey, different from the one stored at registration.
        assertNotEquals(firstKey, stored("userkey"));

        LoginActivity login = start();
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_pwd, "wrong");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        // After a wrong password, the can't-log-in button is visible and no further screen is
        // started.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_notlogin).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneNumberScreensSendACode() {
        LoginActivity login = start();
        click(login, R.id.btn_notlogin);
        popup().findViewById(R.id.btn_num).performClick();
        PhoneNumberActivity phone = next(login, PhoneNumberActivity.class);
        // A three-digit number is rejected by the phone screen itself, so its toast is already
        // there without waiting.
        type(phone, R.id.edit_phone, "123");
        click(phone, R.id.btn_login);
        assertEquals("请输入正确的手机号", toast());
        type(phone, R.id.edit_phone, PHONE);
        click(phone, R.id.btn_login);
        SecurityCodeActivity code = next(phone, SecurityCodeActivity.class);
        waitForToast("验证码已发送");
        assertNotNull(server.codeFor(PHONE));
        // Clears toasts so the next wait matches the resend's toast, not the first one with the
        // same text.
        ShadowToast.reset();
        click(code, R.id.btn_countbackwards);
        waitForToast("验证码已发送");
        // The countdown button must turn to its resend label; this only happens because waitFor
        // advances the looper clock.
        waitFor(() -> ((TextView) code.findViewById(R.id.btn_countbackwards)).getText().toString().startsWith("重发"));
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() {
        register(PHONE, "小明", "secret1");
        LoginActivity login = start();
        click(login, R.id.btn_findpwd);
        FindPWDActivity find = next(login, FindPWDActivity.class);
        type(find, R.id.edit_phone, PHONE);
        click(find, R.id.btn_countbackwards);
        waitForToast("验证码已发送");
        type(find, R.id.edit_code, server.codeFor(PHONE));
        click(find, R.id.btn_login);
        FindPWDSecondActivity second = next(find, FindPWDSecondActivity.class);
        type(second, R.id.edit_pwd1, "newpass");
        type(second, R.id.edit_pwd2, "newpass");
        click(second, R.id.btn_login);
        // The success popup's go button leads back to the login screen, where the new password
        // must then work.
        popup().findViewById(R.id.btn_go).performClick();
        next(second, LoginActivity.class);
        login(PHONE, "newpass");
        assertEquals("1000", stored("uid"));
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        HomePageActivity home = register(PHONE, "小明", "secret1");
        click(home, R.id.btn_left);
        PersonalInfoActivity me = next(home, PersonalInfoActivity.class);
        click(me, R.id.textview_shezhi);
        SetActivity set = next(me, SetActivity.class);
        click(set, R.id.rlyout4);
        ChangePWDActivity change = next(set, ChangePWDActivity.class);
        PWDEditText old = (PWDEditText) change.findViewById(R.id.edittext_pwd1);
        waitFor(() -> old.getWidth() > 0);
        // Taps just inside the right edge, where the icon sits, then near the left edge on the
        // text; afterwards, the right drawable is expected to be the closed-eye image.
        old.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, old.getWidth() - old.getPaddingRight() - 1, 1, 0));
        old.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.drawable.loginiconeyeclosenormal, shadowOf(old.getCompoundDrawables()[2]).getCreatedFromResId());
        type(change, R.id.edittext_pwd1, "bad");
        type(change, R.id.edittext_pwd2, "changed");
        type(change, R.id.edittext_pwd3, "changed");
        click(change, R.id.btn_ok);
        // A wrong old password is rejected by the server and keeps the screen open. Correcting
        // only that field and sending again succeeds and finishes the screen.
        waitForToast("原密码错误");
        type(change, R.id.edittext_pwd1, "secret1");
        click(change, R.id.btn_ok);
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());
        login(PHONE, "changed");
    }

    @Test
    public void eyeShowsPasswordAndOtherLoginsToggle() {
        LoginActivity login = start();
        click(login, R.id.btn_eye);
        // The eye button switches the password field to visible text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) login.findViewById(R.id.edit_pwd)).getInputType());
        click(login, R.id.btn_login_other);
        assertEquals(View.VISIBLE, login.findViewById(R.id.llyout_login_other).getVisibility());
        click(login, R.id.btn_login_other);
        assertEquals(View.GONE, login.findViewById(R.id.llyout_login_other).getVisibility());
    }

    @Test
    public void serverErrorWithoutAMessageShowsTheGenericOne() {
        // A 404 with an empty body carries no server message, so the generic text is expected.
        ServerError error = new ServerError(new NetworkResponse(404, new byte[0], Collections.emptyMap(), false));
        assertEquals("出错了，请稍后再试", VolleyErrorHelper.getMessage(error, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void screensCheckTheirInputInOrder() {
        // Each click fixes one more field, so the toasts show the order of the checks: empty
        // phone, then format, then password.
        LoginActivity login = start();
        click(login, R.id.btn_login);
        assertEquals("手机号码为空", toast());
        type(login, R.id.edit_phone, "1380000");
        click(login, R.id.btn_login);
        assertEquals("手机号码错误", toast());
        type(login, R.id.edit_phone, PHONE);
        click(login, R.id.btn_login);
        assertEquals("请填写密码", toast());

        click(login, R.id.btn_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        click(reg, R.id.btn_register);
        assertEquals("手机号不能为空！", toast());
        type(reg, R.id.edit_phone, "23800000001");
        click(reg, R.id.btn_register);
        assertEquals("手机号输入有误！", toast());
        type(reg, R.id.edit_phone, PHONE);
        click(reg, R.id.btn_register);
        assertEquals("昵称不能为空！", toast());
        type(reg, R.id.edit_name, "小明");
        click(reg, R.id.btn_register);
        assertEquals("密码不能为空！", toast());
        // Register rejects all of these inputs without starting any screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
        click(reg, R.id.btn_login_go);
        // The go-to-login button ends the register screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

        // Opens the second find-password screen directly with tel and code extras, skipping the
        // code request.
        FindPWDSecondActivity second = open(FindPWDSecondActivity.class,
                new android.content.Intent().putExtra("tel", PHONE).putExtra("code", "1"));
        type(second, R.id.edit_pwd1, "a1");
        type(second, R.id.edit_pwd2, "a2");
        click(second, R.id.btn_login);
        assertEquals("2次密码输入不一致", toast());
    }
}
