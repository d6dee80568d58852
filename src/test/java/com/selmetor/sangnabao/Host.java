package com.selmetor.sangnabao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selmetor.sangnabao.ui.registry.Registry;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.BackendStandIn;

/**
 * What the tests need of the host: the backend stand-in, started once per Robolectric sandbox before
 * the app reads its address, a wait that lets worker threads and the main looper run, and a
 * person's gestures: registering, following a started screen, pulling a list.
 */
public class Host {
    private static BackendStandIn server;

    public static BackendStandIn server() throws IOException {
        if (server == null) {
            server = BackendStandIn.start();
            System.setProperty("sangnabao.serverAddr", server.url());
        }
        return server;
    }

    //the stand-in, with no account signed in: each test starts as a guest
    public static BackendStandIn guest() throws IOException {
        GlobalVariable.userAccount = null;
        GlobalVariable.password = null;
        GlobalVariable.JSessionIdString = null;
        return server();
    }

    //runs the main looper, 100 ms of its clock at a time, until done holds; 15 s at most
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    //registers phone on the Registry screen with the code the stand-in made, or a wrong one
    public static Registry register(String phone, String password, boolean rightCode) throws Exception {
        Registry registry = Robolectric.buildActivity(Registry.class).setup().get();
        ((EditText) registry.findViewById(R.id.editText_useraccount)).setText(phone);
        ((EditText) registry.findViewById(R.id.edittext_password)).setText(password);
        registry.findViewById(R.id.registry_textview_getverificationcode).performClick();
        waitFor(() -> server.verificationCode(phone) != null);
        String code = server.verificationCode(phone);
        ((EditText) registry.findViewById(R.id.edittext_verificationcode)).setText(rightCode ? code : code + "9");
        registry.findViewById(R.id.button_registry).performClick();
        return registry;
    }

    //signs a new account in, as a person does on the Registry screen
    public static void signIn(String phone) throws Exception {
        waitFor(register(phone, "secret", true)::isFinishing);
    }

    //the screen that from started last, which must be of the given class, opened
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    //a finger drawn 200 px down (or up) over the view
    public static void pull(View view, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y0 = down ? 10 : 210;
        float y1 = down ? 210 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
    }
}
