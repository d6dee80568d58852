/*
 * Drives the sign-up and sign-in screens against the test backend: registering with the texted
 * code or a wrong one, the code button's countdown, login with a missing, wrong and right
 * password, session renewal, and entering without an account. Each test begins with Host.guest(),
 * which clears the account, password and session globals, so a sign-in in one test cannot carry
 * over into the next. Success is read from the screen finishing and the next started activity
 * being Transaction; failure is read from the latest toast.
 */
package com.selmetor.sangnabao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.Host;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.servecommunication.Runnable_ReLogin;
import com.selmetor.sangnabao.ui.login.Login;
import com.selmetor.sangnabao.ui.registry.Registry;
import com.selmetor.sangnabao.ui.transaction.Transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() throws Exception {
        Host.guest();
    }

    @Test
    public void launcherShowsTheRegistrationFields() {
        // The manifest's launcher entry must resolve to Registry, so the app opens on sign-up.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selmetor.sangnabao");
        assertEquals(Registry.class.getName(), launcher.getComponent().getClassName());
        Activity registry = Robolectric.buildActivity(Registry.class, launcher).setup().get();
        for (int id : new int[] {R.id.editText_useraccount, R.id.edittext_password, R.id.edittext_verificationcode}) {
            assertTrue(registry.findViewById(id).isShown());
        }
        // The three input fields and the register button must all be laid out and visible, not
        // just present in the layout.
        assertTrue(registry.findViewById(R.id.button_registry).isShown());
    }

    @Test
    public void registerWithTheTextedCodeOpensTransaction() throws Exception {
        Registry registry = Host.register("13800000001", "secret", true);
        Host.waitFor(registry::isFinishing);
        Host.opened(registry, Transaction.class);
        assertEquals("13800000001", GlobalVariable.userAccount);
        // The account is kept in the userInformation preferences, but the password is not: it
        // lives only in GlobalVariable.password.
        assertEquals("13800000001", registry.getSharedPreferences("userInformation", 0).getString("userAccount", null));
        assertNull(registry.getSharedPreferences("userInformation", 0).getString("password", null));
        assertEquals("secret", GlobalVariable.password);
        assertNotNull(GlobalVariable.JSessionIdString);
    }

    @Test
    public void getCodeCountsDownAndAsksForTheNumber() throws Exception {
        Registry registry = Robolectric.buildActivity(Registry.class).setup().get();
        TextView getCode = registry.findViewById(R.id.registry_textview_getverificationcode);
        // With the account field still empty, the click must only raise a toast asking for the
        // account.
        getCode.performClick();
        assertEquals("请先填写账号", ShadowToast.getTextOfLatestToast());
        ((EditText) registry.findViewById(R.id.editText_useraccount)).setText("13800000002");
        getCode.performClick();
        // Once a number is set, the label must come to show digits, which is the countdown;
        // waitFor fails after 15 s if it never does.
        Host.waitFor(() -> getCode.getText().toString().matches(".*\\d+.*"));
    }

    @Test
    public void registerWithAWrongCodeFails() throws Exception {
        Registry registry = Host.register("13800000003", "secret", false);
        // A wrong code (the right one with a 9 appended) must end with a toast, no stored account
        // and no screen started.
        Host.waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GlobalVariable.userAccount);
        assertNull(shadowOf(registry).getNextStartedActivity());
    }

    @Test
    public void loginOpensTransactionAndAWrongPasswordFails() throws Exception {
        Host.signIn("13800000004");
        // Only the account and session are cleared, so login starts signed out while
        // GlobalVariable.password still holds the password from sign-up.
        GlobalVariable.userAccount = null;
        GlobalVariable.JSessionIdString = null;

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText account = login.findViewById(R.id.login_editText_useraccount);
        EditText password = login.findViewById(R.id.login_edittext_password);
        TextView loginButton = login.findViewById(R.id.login_textview_login);
        account.setText("13800000004");
        // This first attempt has no password typed and must fail.
        loginButton.performClick();
        Host.waitFor(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast means the next wait cannot be met by the first failure's toast.
        ShadowToast.reset();
        password.setText("wrong");
        loginButton.performClick();
        Host.waitFor(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GlobalVariable.JSessionIdString);

        password.setText("secret");
        loginButton.performClick();
        Host.waitFor(login::isFinishing);
        Host.opened(login, Transaction.class);
        // A successful login keeps the session as a cookie string beginning JSESSIONID=.
        assertTrue(GlobalVariable.JSessionIdString.startsWith("JSESSIONID="));
        assertNull(login.getSharedPreferences("userInformation", 0).getString("password", null));
        assertEquals("secret", GlobalVariable.password);

        //an expired session is renewed with the account in memory, and keeps only the id
        GlobalVariable.JSessionIdString = null;
        // run() is called on the test thread, so the renewed session can be checked as soon as it
        // returns.
        new Runnable_ReLogin(new Handler(Looper.getMainLooper()), 1, 2).run();
        // The pattern allows nothing after a ';', so any cookie attribute following the id would
        // fail the match.
        assertTrue(GlobalVariable.JSessionIdString.matches("JSESSIONID=[^;]+"));
    }

    @Test
    public void lookAroundOpensTransactionWithoutAnAccount() {
        // Registry and Login each have a look-around link, and each click must finish its screen
        // and open Transaction with the project type list showing.
        for (Class<? extends Activity> screen : new Class[] {Registry.class, Login.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The two layouts name the link differently, so the id is picked per screen.
            activity.findViewById(screen == Registry.class ? R.id.textview_lookaround : R.id.login_textview_lookaround).performClick();
            assertTrue(activity.isFinishing());
            Transaction transaction = Host.opened(activity, Transaction.class);
            assertTrue(transaction.findViewById(R.id.mainpage_Linearlayout_projecttypelist).isShown());
        }
    }
}
