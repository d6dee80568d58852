/*
 * Robolectric tests cover ModifyOrder, the order screen: choosing a store, projects and massagists
 * through chooser activities, the date and time pickers, the checks made on submit, the confirm
 * screen and the payment hand-off. Each choose helper opens a chooser by a tap, picks inside it,
 * and stores it in the static chooser field. giveBack then hands that chooser's result to
 * ModifyOrder, so the two must run in that order. Before each test the user is a guest and
 * ModifyOrder's static store id and name are cleared. The public static helpers, with book as the
 * full path to a ConfirmOrder, can also be called from other test classes.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.selmetor.sangnabao.Host;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.choosemassagist.ChooseMassagist;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.chooseproject.ChooseProject;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.choosestore.ChooseStore;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.confirmorder.ConfirmOrder;
import com.selmetor.sangnabao.ui.mainpage.store.Store;
import com.selmetor.sangnabao.ui.project.Project;
import com.selmetor.sangnabao.ui.transaction.Transaction;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    public static final String JINGAN = "桑拿宝静安店";
    /**
     * The chooser most recently opened by a choose helper. giveBack reads it, so each helper sets
     * it before calling giveBack.
     */
    static Activity chooser;

    @Before
    public void setUp() throws Exception {
        Host.guest();
        ModifyOrder.storeId = null;
        ModifyOrder.storeName = null;
    }

    //a new account, signed in; the Transaction that Registry started is left unbuilt
    public static void signIn(String phone) throws Exception {
        Host.signIn(phone);
        // Clearing the application's queue of started activities means later started-activity
        // checks see only what the test itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    //ModifyOrder as the main page's order button opens it
    public static ModifyOrder openModifyOrder() {
        Transaction home = Robolectric.buildActivity(Transaction.class).setup().get();
        home.findViewById(R.id.mainpage_imageview_ordernow).performClick();
        return Host.opened(home, ModifyOrder.class);
    }

    //hands the finished chooser's answer back to the screen that started it
    static void giveBack(Activity caller) {
        // A result can only be handed back once the chooser has finished.
        assertTrue(chooser.isFinishing());
        // Passing the chooser's own intent lets Robolectric find the request code the caller used
        // to start it. The caller's onActivityResult then gets that code along with the chooser's
        // result code and data.
        shadowOf(caller).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    static View row(ModifyOrder order, int i) {
        return ((LinearLayout) order.findViewById(R.id.confirmingorder_linearlayout_items)).getChildAt(i);
    }

    static String projectName(ModifyOrder order, int i) {
        return text(row(order, i).findViewById(R.id.anyfather_confirmingorder_item_textview_projectname));
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    //the ListView inside a pull-to-refresh list
    public static ListView listIn(View pullToRefresh) {
        for (int i = 0; ; i++) {
            View child = ((ViewGroup) pullToRefresh).getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
        }
    }

    //scrolls the row into view and taps it
    public static void tap(ListView list, int position) {
        // setSelection scrolls the wanted position into view. The short idle lets the list lay out
        // its children before one is picked.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child indexes count from the first visible row. For example, position 5 with row 3 first
        // on screen is child 2.
        list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
    }

    //a fetched picture, drawn square at the given side (the placeholder is 64x32)
    public static boolean showsPicture(ImageView view, int side) {
        // A square bitmap of the given side can only be a fetched picture, since the placeholder
        // is 64 by 32.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getWidth() == side && bitmap.getHeight() == side;
    }

    public static void chooseStore(ModifyOrder order, String name) throws Exception {
        order.findViewById(R.id.mainpage_modifyorder_relativelayout_choosestore).performClick();
        chooser = Host.opened(order, ChooseStore.class);
        ListView list = chooser.findViewById(R.id.mainpage_storelist_listview_storelist);
        // The list must hold all four stores before the name is matched.
        Host.waitFor(() -> list.getCount() == 4);
        for (int i = 0; i < 4; i++) {
            // The loop clicks each position whose store name equals the one asked for.
            if (((Store) list.getItemAtPosition(i)).getStoreName().equals(name)) shadowOf(list).performItemClick(i);
        }
        giveBack(order);
    }

    static ListView chooseProject(ModifyOrder order, int i, String name) throws Exception {
        row(order, i).findViewById(R.id.anyfather_confirmingorder_item_relativelayout_chooseproject).performClick();
        chooser = Host.opened(order, ChooseProject.class);
        ListView list = chooser.findViewById(R.id.mainpage_modifyorder_chooseproject_listivew_projectlist);
        Host.waitFor(() -> list.getCount() > 0);
        for (int j = 0; j < list.getCount(); j++) {
            // The project is found by its name, and tap scrolls to it, so a project far down the
            // list can still be picked.
            if (((Project) list.getItemAtPosition(j)).getName().equals(name)) tap(list, j);
        }
        giveBack(order);
        return list;
    }

    //the row's massagist entry: the names offered, once their pictures are fetched
    static List<String> openMassagists(ModifyOrder order, int i) throws Exception {
        row(order, i).findViewById(R.id.anyfather_confirmingorder_item_relativelayout_choosemassagist).performClick();
        chooser = Host.opened(order, ChooseMassagist.class);
        ListView list = listIn(chooser.findViewById(R.id.mainpage_modifyorder_choosemassagist_pulltorefreshlistview_massagistlist));
        List<String> names = new ArrayList<>();
        // Names are rebuilt on every try. A null stands for a massagist whose picture file is not
        // yet in the chooser's external cache, and the wait ends once the list is non-empty and
        // holds no null.
        Host.waitFor(() -> {
            names.clear();
            for (int j = 0; j < list.getCount(); j++) {
                Massagist m = (Massagist) list.getItemAtPosition(j);
                // The cache file name is derived from the picture's network path by
                // HttpStringUtil.getFileName.
                File picture = new File(chooser.getExternalCacheDir(), HttpStringUtil.getFileName(m.getPictureAbsoluteNetworkPath()));
                names.add(picture.exists() ? m.getName() : null);
            }
            return !names.isEmpty() && !names.contains(null);
        });
        return names;
    }

    static void tapMassagist(ModifyOrder order, int position) {
        tap(listIn(chooser.findViewById(R.id.mainpage_modifyorder_choosemassagist_pulltorefreshlistview_massagistlist)), position);
        giveBack(order);
    }

    //sets the pickers as a person turns them
    static void at(ModifyOrder order, LocalDate day, int hour, int minute) {
        ((DatePicker) order.findViewById(R.id.confirmingorder_datepicker_date)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        TimePicker time = order.findViewById(R.id.confirmingorder_timepicker_time);
        // Hour and minute are set one after another, each as a separate change to the picker.
        time.setHour(hour);
        time.setMinute(minute);
    }

    //one booking on an order screen whose store is chosen: row 0 at the hour, then submit
    public static ConfirmOrder book(ModifyOrder order, LocalDate day, int hour, String project, String massagist) throws Exception {
        // The time is set before the project is chosen, because a later time change drops the
        // row's project, as rowsAndPickersSetTheOrderTimes shows.
        at(order, day, hour, 0);
        chooseProject(order, 0, project);
        // The massagist is tapped by its position among the names offered.
        tapMassagist(order, openMassagists(order, 0).indexOf(massagist));
        order.findViewById(R.id.mainpage_modifyorder_linearlayout_paynow).performClick();
        // Submit starts ConfirmOrder after a reply from the server. The wait ends when the start
        // is queued, and opened then builds that screen.
        Host.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        return Host.opened(order, ConfirmOrder.class);
    }

    @Test
    public void chooseStoreShowsItsNameAndResetsTheRows() throws Exception {
        ModifyOrder order = openModifyOrder();
        TextView storeName = order.findViewById(R.id.mainpage_store_confirmingorder_textview_storename);
        TextView total = order.findViewById(R.id.mainpage_modifyorder_textview_totalprice);
        chooseStore(order, JINGAN);
        assertEquals(JINGAN, text(storeName));
        chooseProject(order, 0, "全身推拿");
        // One project at 128 makes the total "128.0元", printed with one decimal.
        assertEquals("128.0元", text(total));

        //back without a choice keeps everything; that list still loads alongside the next one
        order.findViewById(R.id.mainpage_modifyorder_relativelayout_choosestore).performClick();
        chooser = Host.opened(order, ChooseStore.class);
        chooser.findViewById(R.id.mainpage_storelist_imageview_turnback).performClick();
        giveBack(order);
        // Going back without choosing leaves both the store and the chosen project in place.
        assertEquals(JINGAN, text(storeName));
        assertEquals("全身推拿", projectName(order, 0));

        chooseStore(order, "桑拿宝浦东店");
        assertEquals("桑拿宝浦东店", text(storeName));
        // Picking the other store replaces the static store id.
        assertEquals("1002", ModifyOrder.storeId);
        // A new store clears each row's project and resets the total to zero.
        assertEquals("", projectName(order, 0));
        assertNull(ModifyOrder.orderList.get(0).getProjectId());
        assertEquals("0.0元", text(total));
    }

    @Test
    public void chooseProjectListsAllTheStoresItemsAndSumsTheRows() throws Exception {
        ModifyOrder order = openModifyOrder();
        row(order, 0).findViewById(R.id.anyfather_confirmingorder_item_relativelayout_chooseproject).performClick();
        // With no store chosen, tapping the project entry only shows a toast and starts no
        // chooser.
        assertEquals("请先选择门店", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());

        chooseStore(order, JINGAN);
        // Adding an item creates row 1, so the second chooseProject call has a row to fill.
        order.findViewById(R.id.mainpage_store_confirmingorder_textview_additem).performClick();
        assertEquals(4, chooseProject(order, 0, "玫瑰精油SPA").getCount());   //three on page 1, one on page 2
        chooseProject(order, 1, "肩颈推拿");
        assertEquals("玫瑰精油SPA", projectName(order, 0));
        assertEquals("肩颈推拿", projectName(order, 1));
        // The two projects cost 268 and 88, and 268 + 88 = 356.
        assertEquals("356.0元", text(order.findViewById(R.id.mainpage_modifyorder_textview_totalprice)));
    }

    @Test
    public void chooseMassagistOffersTheStoresFreeMassagists() throws Exception {
        signIn("1397000003");
        ModifyOrder order = openModifyOrder();
        chooseStore(order, JINGAN);
        row(order, 0).findViewById(R.id.anyfather_confirmingorder_item_relativelayout_choosemassagist).performClick();
        // The massagist entry needs a project chosen first and otherwise starts nothing.
        assertEquals("请先选择项目", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());

        at(order, LocalDate.now().plusDays(23), 15, 0);
        chooseProject(order, 0, "全身推拿");
        assertEquals(Arrays.asList("李芳", "王强", "张敏"), openMassagists(order, 0));
        tapMassagist(order, 0);
        assertEquals("2001", ModifyOrder.orderList.get(0).getMassagistId());
        // A 60-pixel square shows the massagist's fetched picture has replaced the 64 by 32
        // placeholder.
        assertTrue(showsPicture(row(order, 0).findViewById(R.id.anyfather_confirmingorder_item_imageview_massagistpicture), 60));

        //once 李芳 is booked then, she is not offered
        order.findViewById(R.id.mainpage_modifyorder_linearlayout_paynow).performClick();
        Host.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        // After the booking is submitted, the first massagist is busy at that hour. She drops out,
        // and the next massagist in the list moves into the three offered.
        assertEquals(Arrays.asList("王强", "张敏", "刘洋"), openMassagists(order, 0));
    }

    @Test
    public void rowsAndPickersSetTheOrderTimes() throws Exception {
        ModifyOrder order = openModifyOrder();
        LinearLayout rows = order.findViewById(R.id.confirmingorder_linearlayout_items);
        chooseStore(order, JINGAN);
        order.findViewById(R.id.mainpage_store_confirmingorder_textview_additem).performClick();
        // Add and delete change both the shown rows and ModifyOrder.orderList, keeping one entry
        // per row.
        assertEquals(2, rows.getChildCount());
        order.findViewById(R.id.mainpage_store_confirmingorder_textview_deleteitem).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals(1, ModifyOrder.orderList.size());

        LocalDate day = LocalDate.now().plusDays(24);
        String date = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
        at(order, day, 9, 5);
        // The system id "minute" finds the TimePicker's minute field, which must lie fully within
        // the screen width.
        View minutes = order.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        int[] at = new int[2];
        minutes.getLocationOnScreen(at);
        assertTrue(at[0] >= 0 && at[0] + minutes.getWidth() <= order.getResources().getDisplayMetrics().widthPixels);
        chooseProject(order, 0, "玫瑰精油SPA");   //90 minutes
        row(order, 0).findViewById(R.id.anyfather_confirmingorder_item_relativelayout_choosemassagist).performClick();
        // Opening the massagist chooser passes the row's time span as extras, which is read here
        // without starting it.
        Intent asked = shadowOf(order).getNextStartedActivity();
        // Times carry no zero padding: 9:05 gives "9:5:0". The end adds the project's 90 minutes,
        // so 9:05 plus 90 gives 10:35.
        assertEquals(date + " 9:5:0", asked.getStringExtra("startTime"));
        assertEquals(date + " 10:35:0", asked.getStringExtra("endTime"));

        //a new time drops what was chosen
        ((TimePicker) order.findViewById(R.id.confirmingorder_timepicker_time)).setHour(10);
        assertEquals("", projectName(order, 0));
        assertNull(ModifyOrder.orderList.get(0).getStartTime());
        assertEquals("0.0元", text(order.findViewById(R.id.mainpage_modifyorder_textview_totalprice)));
    }

    @Test
    public void submitOpensConfirmOrderWithTheBooking() throws Exception {
        signIn("1397000005");
        ModifyOrder order = openModifyOrder();
        chooseStore(order, JINGAN);
        LocalDate day = LocalDate.now().plusDays(25);
        ConfirmOrder confirm = book(order, day, 16, "肩颈推拿", "王强");
        // "%2d" pads with spaces, so minute 0 shows as " 0" after the hour.
        assertEquals(String.format("%2d-%2d 16: 0", day.getMonthValue(), day.getDayOfMonth()),
                text(confirm.findViewById(R.id.mainpage_modifyorder_confirmorder_textview_ordercreatetime)));
        assertEquals(JINGAN, text(confirm.findViewById(R.id.mainpage_modifyorder_confirmorder_textview_storename)));
        LinearLayout rows = confirm.findViewById(R.id.mainpage_modifyorder_confirmorder_linearlayout_items);
        assertEquals(1, rows.getChildCount());
        assertEquals("肩颈推拿", text(rows.getChildAt(0).findViewById(R.id.anyfather_confirmingorder_item_textview_projectname)));
        assertEquals("应付金额:88.0元", text(confirm.findViewById(R.id.mainpage_modifyorder_confirmorder_textview_ordertotalprice)));
        // ConfirmOrder keeps the total as a whole-number string in a static field, while the
        // screen shows one decimal.
        assertEquals("88", ConfirmOrder.totalPrice);
    }

    @Test
    public void submitNamesWhatIsMissingAndRefusesAGuest() throws Exception {
        ModifyOrder order = openModifyOrder();
        View submit = order.findViewById(R.id.mainpage_modifyorder_linearlayout_paynow);
        // Submit names the first missing choice: the store first, then the massagist.
        submit.performClick();
        assertEquals("门店未选择", ShadowToast.getTextOfLatestToast());
        chooseStore(order, JINGAN);
        submit.performClick();
        assertEquals("技师未选择", ShadowToast.getTextOfLatestToast());

        //a massagist handed over (as from a massagist's page), but no project
        Intent handed = new Intent().putExtra("storeId", "1001").putExtra("storeName", JINGAN)
                .putExtra("massagistId", "2003").putExtra("massagistImgAbsoluteNetworkPath", "http://x/staff2003_head.png");
        // A second ModifyOrder, built from an Intent that hands over the store and massagist, is
        // asked to submit with no project chosen.
        Robolectric.buildActivity(ModifyOrder.class, handed).setup().get()
                .findViewById(R.id.mainpage_modifyorder_linearlayout_paynow).performClick();
        assertEquals("项目未选择", ShadowToast.getTextOfLatestToast());

        //all chosen, but nobody is signed in
        at(order, LocalDate.now().plusDays(26), 11, 0);
        chooseProject(order, 0, "全身推拿");
        openMassagists(order, 0);
        tapMassagist(order, 0);
        submit.performClick();
        // A guest's submit fails only after the server answers, hence the wait for the toast
        // rather than a direct read.
        Host.waitFor(() -> "订单提交失败（请先登录）".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(order).getNextStartedActivity());

        //with its one row deleted, no massagist is chosen
        order.findViewById(R.id.mainpage_store_confirmingorder_textview_deleteitem).performClick();
        submit.performClick();
        assertEquals("技师未选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOpensThePaymentStandInWhichAnswersUnpaid() throws Exception {
        signIn("1397000006");
        ModifyOrder order = openModifyOrder();
        chooseStore(order, JINGAN);
        ConfirmOrder confirm = book(order, LocalDate.now().plusDays(27), 13, "中药足浴", "李芳");
        confirm.findViewById(R.id.mainpage_modifyorder_confirmorder_relativeylayout_zhifubao).performClick();
        PayDemoActivity pay = Host.opened(confirm, PayDemoActivity.class);
        // The order id handed to payment is all digits and matches the one ConfirmOrder received.
        assertTrue(pay.getIntent().getStringExtra("orderId").matches("\\d+"));
        assertEquals(confirm.getIntent().getStringExtra("orderId"), pay.getIntent().getStringExtra("orderId"));
        assertEquals("98", pay.getIntent().getStringExtra("totalPrice"));
        // An activity's result code stays RESULT_CANCELED until setResult is called, so this shows
        // the payment screen reported no success.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
