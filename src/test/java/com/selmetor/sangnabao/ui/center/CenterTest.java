/*
 * Exercises the Center tab of Transaction and the screens it opens: the profile of a signed-in
 * user, the expired-session path for a guest, a reply that arrives after the fragment is gone, the
 * Edit flow (name through ChangeName, gender, album picture) and its return to Center, the Set
 * screen's cache clearing, about page and logout, and the Warnings tabs. openCenter builds
 * Transaction and switches to the Center tab. avatar then waits for the round and blurred avatars
 * and checks their sizes and colours, with positions converted from dp by px. similar compares
 * colours with a small per-channel tolerance, so scaling and blur rounding do not fail the checks.
 */
package com.selmetor.sangnabao.ui.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.Host;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.center.edit.Edit;
import com.selmetor.sangnabao.ui.center.edit.changename.ChangeName;
import com.selmetor.sangnabao.ui.center.set.Set;
import com.selmetor.sangnabao.ui.center.set.abouttesufu.AboutSelmeTor;
import com.selmetor.sangnabao.ui.center.warnings.Warnings;
import com.selmetor.sangnabao.ui.registry.Registry;
import com.selmetor.sangnabao.ui.transaction.Transaction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CenterTest {
    /**
     * Each channel of the two colours differs by at least 0x20, well above the tolerance of 8 in
     * similar, so the two halves can never be mistaken for each other.
     */
    private static final int RED = 0xFFE02020, BLUE = 0xFF2040E0;
    /**
     * The controller is kept so the Edit test can pause and stop Transaction and later restart and
     * resume it.
     */
    private ActivityController<Transaction> controller;
    private Transaction transaction;

    @Before
    public void setUp() throws Exception {
        Host.guest();
    }

    //Transaction with its third tab, Center, showing
    private void openCenter() throws Exception {
        controller = Robolectric.buildActivity(Transaction.class).setup();
        transaction = controller.get();
        transaction.findViewById(R.id.transaction_textview_center).performClick();
        // The wait is for the username view to exist, because the Center views are not in
        // Transaction's hierarchy until the tab's content is in place.
        Host.waitFor(() -> transaction.findViewById(R.id.center_textview_username) != null);
    }

    private Bitmap bitmap(Activity activity, int id) {
        // Expects the ImageView to hold a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private int drawn(Activity activity, int id) {
        // Gives the resource id the drawable was created from, read through its Robolectric
        // shadow, so icons can be compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int px(int dp) {
        // Converts dp to px as Android scales them, dp times densityDpi over 160; the multiply
        // comes first so integer division truncates only once, e.g. 80 dp at 240 dpi is 19200 /
        // 160 = 120 px.
        return dp * transaction.getResources().getDisplayMetrics().densityDpi / 160;
    }

    //waits for Center's 80dp avatar with these colours left and right of its centre (0: any), round, over its blurred copy
    private void avatar(int left, int right) throws Exception {
        // && binds tighter than ||, so when left is 0 the colour checks are skipped and only the
        // blurred drawable and the 80dp width are waited for; otherwise the pixels at 20dp and
        // 60dp across the 40dp middle row must match.
        Host.waitFor(() -> {
            Bitmap round = bitmap(transaction, R.id.center_imageview_userpic);
            return ((ImageView) transaction.findViewById(R.id.center_imageview_blurreduserpic)).getDrawable() != null
                    && round.getWidth() == px(80) && (left == 0 || similar(left, round.getPixel(px(20), px(40)))
                    && similar(right, round.getPixel(px(60), px(40))));
        });
        Bitmap round = bitmap(transaction, R.id.center_imageview_userpic);
        // The top-left corner must be fully transparent; >>> 24 takes the alpha byte as 0 to 255
        // without a sign.
        assertEquals(0, round.getPixel(0, 0) >>> 24);
        Bitmap blurred = bitmap(transaction, R.id.center_imageview_blurreduserpic);
        // The blurred copy must span the screen width and be 282dp tall, so its middle row is at
        // 141dp.
        assertEquals(transaction.getResources().getDisplayMetrics().widthPixels, blurred.getWidth());
        assertEquals(px(282), blurred.getHeight());
        // The outer edges of the blurred copy's middle row must carry the colours of the round
        // avatar's left and right halves.
        assertTrue(similar(round.getPixel(px(20), px(40)), blurred.getPixel(0, px(141))));
        assertTrue(similar(round.getPixel(px(60), px(40)), blurred.getPixel(blurred.getWidth() - 1, px(141))));
    }

    private static boolean similar(int expected, int actual) {
        // Compares blue, green, red and alpha in turn, one byte per step of 8 bits; 0xFFE02020
        // matches 0xFFE72020 (difference 7) but not 0xFFE82020 (difference 8).
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) >= 8) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void centerShowsTheSignedInProfile() throws Exception {
        // A freshly registered number means the account and session are set before Center asks for
        // the profile.
        Host.signIn("13980000001");
        openCenter();
        Host.waitFor(() -> text(transaction, R.id.center_textview_username).equals("13980000001"));
        assertEquals(R.drawable.icon_male, drawn(transaction, R.id.center_imageview_sex));
        // avatar(0, 0) checks only shape and sizes, since the colours of the default picture are
        // not pinned down here.
        avatar(0, 0);
        assertTrue(new File(transaction.getExternalCacheDir(), "avatar_default.png").exists());
        assertEquals(2, ((ViewGroup) transaction.findViewById(R.id.center_relativelayout_effects)).getChildCount());
        // Edit and Set get their click handlers only once the profile has loaded, which the guest
        // test below checks by their absence.
        assertTrue(transaction.findViewById(R.id.center_imageview_edit).hasOnClickListeners());
        assertTrue(transaction.findViewById(R.id.center_relativelayout_set).hasOnClickListeners());
    }

    @Test
    public void centerAsAGuestSaysTheSessionExpired() throws Exception {
        openCenter();
        // With no session, Center must show the expired-login toast, leave Edit and Set without
        // handlers and keep the name empty.
        Host.waitFor(() -> "登陆过期，请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(transaction.findViewById(R.id.center_imageview_edit).hasOnClickListeners());
        assertFalse(transaction.findViewById(R.id.center_relativelayout_set).hasOnClickListeners());
        assertEquals("", text(transaction, R.id.center_textview_username));
    }

    @Test
    public void centerLeftBeforeItsReplyIgnoresTheReply() throws Exception {
        //a plain host, since a destroyed Transaction leaves the main page's banner ticking
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // Center is hosted on a bare Activity's content view, and commitNow adds it at once, so it
        // is fully attached before the host is torn down.
        Center center = new Center();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, center).commitNow();
        host.pause().stop().destroy();
        //the guest's fetch answers Center's code 3, invalid session, after the page is gone
        new Runnable_DownloadUserInformation(center.uiHandler, 3, 4, 5).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editSendsNameGenderAndAlbumPictureAndCenterShowsThem() throws Exception {
        Host.signIn("13980000002");
        openCenter();
        Host.waitFor(() -> text(transaction, R.id.center_textview_username).equals("13980000002"));
        avatar(0, 0);
        transaction.findViewById(R.id.center_imageview_edit).performClick();
        Edit edit = Host.opened(transaction, Edit.class);
        // Pausing and stopping Transaction as if Edit covered it means restart().resume() below
        // takes the return path, which the final waits need in order to see the new profile.
        controller.pause().stop();
        assertEquals("13980000002", text(edit, R.id.center_edit_textview_username));
        assertEquals(R.drawable.icon_checked, drawn(edit, R.id.center_edit_imageview_checkboxmale));
        // Edit shows the avatar at 60dp, smaller than Center's 80dp.
        assertEquals(px(60), bitmap(edit, R.id.center_edit_imageview_userpic).getWidth());

        //a name typed and left with the back arrow is not taken
        edit.findViewById(R.id.center_edit_relativelayout_editusername).performClick();
        ChangeName leftName = Host.opened(edit, ChangeName.class);
        ((EditText) leftName.findViewById(R.id.center_edit_changename_edittext_name)).setText("别名");
        leftName.findViewById(R.id.center_edit_changename_imageview_turnback).performClick();
        // Robolectric does not pass results between activities built separately, so the back
        // arrow's result code and intent are handed to Edit's result handling by hand.
        shadowOf(edit).receiveResult(leftName.getIntent(), shadowOf(leftName).getResultCode(), shadowOf(leftName).getResultIntent());
        assertEquals("13980000002", text(edit, R.id.center_edit_textview_username));

        edit.findViewById(R.id.center_edit_relativelayout_editusername).performClick();
        ChangeName changeName = Host.opened(edit, ChangeName.class);
        ((EditText) changeName.findViewById(R.id.center_edit_changename_edittext_name)).setText("小桑");
        changeName.findViewById(R.id.center_edit_changename_textview_confirm).performClick();
        assertTrue(changeName.isFinishing());
        shadowOf(edit).receiveResult(changeName.getIntent(), shadowOf(changeName).getResultCode(), shadowOf(changeName).getResultIntent());
        assertEquals("小桑", text(edit, R.id.center_edit_textview_username));

        edit.findViewById(R.id.center_edit_linearlayout_choosefemale).performClick();
        // Choosing female must switch both boxes, unchecking male and checking female.
        assertEquals(R.drawable.icon_unchecked, drawn(edit, R.id.center_edit_imageview_checkboxmale));
        assertEquals(R.drawable.icon_checked, drawn(edit, R.id.center_edit_imageview_checkboxfemale));

        edit.findViewById(R.id.center_edit_relativelayout_userpicregion).performClick();
        // The picture region opens a PopupWindow; its content is taken from the application
        // shadow's latest popup.
        View popup = shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.center_edit_popupwindow_textview_picture).performClick();
        // The album option must start a GET_CONTENT activity for a result; its intent is kept so
        // the results below can be matched to that request.
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        //a picked item that is no picture leaves the avatar and writes no file
        Bitmap before = bitmap(edit, R.id.center_edit_imageview_userpic);
        Uri broken = Uri.parse("content://media/external/images/media/6");
        // registerInputStream makes opening this Uri through the content resolver return these
        // bytes.
        shadowOf(edit.getContentResolver()).registerInputStream(broken, new ByteArrayInputStream("no picture".getBytes()));
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(broken));
        // assertSame requires the very same Bitmap object, so a failed decode must leave the
        // avatar untouched.
        assertSame(before, bitmap(edit, R.id.center_edit_imageview_userpic));
        assertFalse(new File(edit.getExternalCacheDir(), "userPicture.jpg").exists());
        Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(RED);
        Canvas rightHalf = new Canvas(picked);
        // The clip limits drawColor to x from 20 to 40, giving a 40 by 40 picture that is red on
        // the left half and blue on the right.
        rightHalf.clipRect(20, 0, 40, 40);
        rightHalf.drawColor(BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap shown = bitmap(edit, R.id.center_edit_imageview_userpic);
        // At Edit's 60dp size, 15dp lies inside the red half and 45dp inside the blue half.
        assertTrue(similar(RED, shown.getPixel(px(15), px(30))) && similar(BLUE, shown.getPixel(px(45), px(30))));

        edit.findViewById(R.id.center_edit_textview_confirm).performClick();
        Host.waitFor(edit::isFinishing);
        // Restarting and resuming Transaction lets Center load the saved profile again.
        controller.restart().resume();
        Host.waitFor(() -> text(transaction, R.id.center_textview_username).equals("小桑")
                && drawn(transaction, R.id.center_imageview_sex) == R.drawable.icon_female);
        // The round avatar must now be red left and blue right of its centre, with the blurred
        // copy matching at its edges.
        avatar(RED, BLUE);
        // No userPicture.jpg may remain in the external cache after the save.
        assertFalse(new File(transaction.getExternalCacheDir(), "userPicture.jpg").exists());
    }

    @Test
    public void setClearsTheCacheShowsAboutAndLogsOut() throws Exception {
        Host.signIn("13980000003");
        openCenter();
        transaction.findViewById(R.id.center_relativelayout_set).performClick();
        Set set = Host.opened(transaction, Set.class);
        // Two files with different extensions are planted in the cache to check that clearing is
        // not limited to one kind of file.
        File[] cached = {new File(set.getExternalCacheDir(), "a.png"), new File(set.getExternalCacheDir(), "b.jpg")};
        for (File file : cached) {
            assertTrue(file.createNewFile());
        }
        // One click must delete both files and also finish Set.
        set.findViewById(R.id.center_set_relativelayout_clearcache).performClick();
        for (File file : cached) {
            assertFalse(file.exists());
        }
        assertTrue(set.isFinishing());

        // Set is opened again because the first one finished after clearing.
        transaction.findViewById(R.id.center_relativelayout_set).performClick();
        set = Host.opened(transaction, Set.class);
        set.findViewById(R.id.center_set_relativelayout_abouttesufu).performClick();
        AboutSelmeTor about = Host.opened(set, AboutSelmeTor.class);
        // The about text comes in later, so the test waits for it to start with the introduction's
        // opening words.
        Host.waitFor(() -> text(about, R.id.center_set_abouttesufu_textview_companyintroduction).startsWith("桑拿宝是一家"));

        set.findViewById(R.id.center_set_textview_logout).performClick();
        // Logout must toast and clear the account and session at once, before any delay.
        assertEquals("退出成功，1秒后跳转到注册界面", ShadowToast.getTextOfLatestToast());
        assertNull(GlobalVariable.userAccount);
        assertNull(GlobalVariable.JSessionIdString);
        // Neither preference key may remain, not just empty values.
        assertFalse(set.getSharedPreferences("userInformation", 0).contains("userAccount")
                || set.getSharedPreferences("userInformation", 0).contains("password"));
        assertFalse(set.isFinishing());
        // Set must finish only after one second of main-looper time; idleFor advances that clock
        // and runs the delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(set.isFinishing());
        Intent registry = shadowOf(set).getNextStartedActivity();
        assertEquals(Registry.class.getName(), registry.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK makes Registry start a fresh task with the earlier
        // screens removed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, registry.getFlags());
    }

    @Test
    public void warningsShowTheDisclaimerThenTheTips() throws Exception {
        openCenter();
        transaction.findViewById(R.id.center_relativelayout_warnings).performClick();
        Warnings warnings = Host.opened(transaction, Warnings.class);
        Host.waitFor(() -> shownText(warnings).startsWith("免责声明"));
        // The timer around the click requires it to return in under 250 ms (250,000,000 ns), so
        // switching tabs cannot hold up the main thread.
        long start = System.nanoTime();
        warnings.findViewById(R.id.center_warnings_textview_tipsbeforeordering).performClick();
        assertTrue(System.nanoTime() - start < 250_000_000L);
        Host.waitFor(() -> shownText(warnings).startsWith("预约须知"));
    }

    @Test
    public void warningsRecreatedKeepOnePageForEachTab() throws Exception {
        ActivityController<Warnings> shown = Robolectric.buildActivity(Warnings.class).setup();
        shown.get().findViewById(R.id.center_warnings_textview_tipsbeforeordering).performClick();
        // The second tab is chosen before recreate, so restoring must bring back the chosen tab
        // rather than the default.
        shown.recreate();
        Warnings warnings = shown.get();
        // Idling lets the fragment work queued during recreation finish before the frame is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = warnings.findViewById(R.id.center_warnings_framelayout_fragments);
        // After recreation the frame must hold exactly two pages, one per tab, with no restored
        // copies added to new ones.
        assertEquals(2, frame.getChildCount());
        Host.waitFor(() -> shownText(warnings).startsWith("预约须知"));
        warnings.findViewById(R.id.center_warnings_textview_noresponsibility).performClick();
        Host.waitFor(() -> shownText(warnings).startsWith("免责声明"));
        warnings.findViewById(R.id.center_warnings_textview_tipsbeforeordering).performClick();
        Host.waitFor(() -> shownText(warnings).startsWith("预约须知"));
        // Switching back and forth must reuse those two pages rather than add more.
        assertEquals(2, frame.getChildCount());
    }

    //the text of the tab that shows, or "" unless exactly one shows
    private static String shownText(Activity warnings) {
        ViewGroup frame = warnings.findViewById(R.id.center_warnings_framelayout_fragments);
        // Any count other than one gives "", so a moment during a switch with both pages or no
        // page visible keeps the callers' waits polling.
        String shown = "";
        int count = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            View page = frame.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE) {
                shown = ((TextView) page.findViewById(R.id.anyfather_text_textview_content)).getText().toString();
                count++;
            }
        }
        return count == 1 ? shown : "";
    }
}
