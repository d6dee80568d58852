/*
 * Robolectric tests for the My Orders screens: the booked and consumed tabs on the home
 * transaction screen, their pull-to-load paging, the order detail page, and the row adapter.
 * Orders are created through helpers imported from OrderTest: signIn, openModifyOrder, chooseStore
 * and book. An order whose time has already passed is expected on the consumed tab, and a future
 * one on the booked tab. Each test signs in with a different number, and the counts it checks are
 * those of the orders that test books. Lists fill in after setup, so checks go through
 * Host.waitFor, and paging goes through Host.pull.
 */
package com.selmetor.sangnabao.ui.orders;

import static com.selmetor.sangnabao.ui.mainpage.modifyorder.OrderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selmetor.sangnabao.Host;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.MassagistDetail;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.ModifyOrder;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.StoreDetail;
import com.selmetor.sangnabao.ui.orders.fragment.Adapter_OrderList;
import com.selmetor.sangnabao.ui.orders.fragment.Order;
import com.selmetor.sangnabao.ui.orders.fragment.consumed.Orders_Fragment_Consumed;
import com.selmetor.sangnabao.ui.orders.fragment.dated.Orders_Fragment_Dated;
import com.selmetor.sangnabao.ui.orders.orderdetail.OrderDetail;
import com.selmetor.sangnabao.ui.transaction.Transaction;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Before
    public void setUp() throws Exception {
        Host.guest();
    }

    /**
     * Returns the text of the view with the given id inside a list row, read through OrderTest's
     * text helper.
     */
    static String field(View row, int id) {
        return text(row.findViewById(id));
    }

    @Test
    public void myOrdersListBookedAndConsumedOrdersAndOpenTheirDetail() throws Exception {
        signIn("1397000007");
        ModifyOrder order = openModifyOrder();
        chooseStore(order, JINGAN);
        // Booking 28 days ahead keeps these four orders on the booked tab.
        LocalDate day = LocalDate.now().plusDays(28);
        for (int hour : new int[] {10, 12, 14, 16}) {
            book(order, day, hour, "全身推拿", "李芳");
        }
        book(order, LocalDate.now().minusDays(1), 10, "肩颈推拿", "王强");   //over by now: consumed

        Transaction home = Robolectric.buildActivity(Transaction.class).setup().get();
        home.findViewById(R.id.transaction_textview_orders).performClick();
        // The orders page builds its fragments after the tab is clicked, so the test waits for the
        // list view to exist.
        Host.waitFor(() -> home.findViewById(R.id.orders_fragment_both_pulltorefreshlistview) != null);
        ViewGroup tabs = home.findViewById(R.id.mainpage_orders_layout_fragments);
        View booked = tabs.getChildAt(0).findViewById(R.id.orders_fragment_both_pulltorefreshlistview);
        ListView bookedList = listIn(booked);
        // Three of the four booked orders show at first, and the wait also covers the first row's
        // picture loading.
        Host.waitFor(() -> bookedList.getCount() == 3
                && showsPicture(bookedList.getChildAt(0).findViewById(R.id.orders_fragment_listview_item_imageview_order), 100));
        View row = bookedList.getChildAt(0);
        assertEquals("全身推拿", field(row, R.id.orders_fragment_listview_item_textview_projectname));
        assertEquals("60分钟", field(row, R.id.orders_fragment_listview_item_textview_duration));
        assertEquals("￥128元", field(row, R.id.orders_fragment_listview_item_textview_cost));
        // The date must start with today's month and day, not the booked day, followed by spaces
        // and an HH:mm time.
        assertTrue(field(row, R.id.orders_fragment_listview_item_textview_date)
                .matches(LocalDate.now().format(DateTimeFormatter.ofPattern("MM月dd日")) + " +\\d\\d:\\d\\d"));
        assertEquals(JINGAN, field(row, R.id.orders_fragment_listview_item_textview_storename));
        assertEquals("技师:李芳", field(row, R.id.orders_fragment_listview_item_textview_massagistname));

        // Scrolled to its last row, the list is pulled with false and grows to 4. Back at the top,
        // it is pulled with true and returns to 3.
        bookedList.setSelection(2);
        Host.waitFor(() -> bookedList.getLastVisiblePosition() == 2);
        Host.pull(booked, false);
        Host.waitFor(() -> bookedList.getCount() == 4);
        bookedList.setSelection(0);
        Host.waitFor(() -> bookedList.getFirstVisiblePosition() == 0);
        Host.pull(booked, true);
        Host.waitFor(() -> bookedList.getCount() == 3);

        // The consumed tab's fragment is added when its tab is clicked, becoming the second child
        // of the tab container.
        home.findViewById(R.id.mainpage_orders_textview_paid).performClick();
        Host.waitFor(() -> tabs.getChildCount() == 2);
        ListView consumedList = listIn(tabs.getChildAt(1).findViewById(R.id.orders_fragment_both_pulltorefreshlistview));
        // Only yesterday's order is over, so the consumed list holds one row.
        Host.waitFor(() -> consumedList.getCount() == 1);
        assertEquals("肩颈推拿", field(consumedList.getChildAt(0), R.id.orders_fragment_listview_item_textview_projectname));
        assertEquals("技师:王强", field(consumedList.getChildAt(0), R.id.orders_fragment_listview_item_textview_massagistname));

        //a booked row opens its order, which leads on to the store and the massagist
        bookedList.getChildAt(0).performClick();
        OrderDetail detail = Host.opened(home, OrderDetail.class);
        // The detail page shows the booked status and the same price of 128 as the row.
        assertEquals("已预约订单", text(detail.findViewById(R.id.orders_orderdetail_textview_orderstatus)));
        assertEquals(JINGAN, text(detail.findViewById(R.id.orders_orderdetail_textview_storename)));
        assertEquals("全身推拿", text(detail.findViewById(R.id.orders_orderdetail_textview_projectname)));
        assertEquals("总价：128", text(detail.findViewById(R.id.orders_orderdetail_textview_projectprice)));
        assertTrue(showsPicture((ImageView) detail.findViewById(R.id.orders_orderdetail_imageview_massagistpicture), 60));
        // The store row opens store 1001's page, and the massagist row opens massagist 2001's
        // page.
        detail.findViewById(R.id.orders_orderdeatil_relativelayout_storename).performClick();
        assertEquals("1001", Host.opened(detail, StoreDetail.class).getIntent().getStringExtra("storeId"));
        detail.findViewById(R.id.orders_orderdetail_relativelayout_massagist).performClick();
        assertEquals("2001", Host.opened(detail, MassagistDetail.class).getIntent().getStringExtra("massagistId"));
    }

    //the pull indicator still shows
    static boolean loading(ViewGroup pull) {
        // Any visible child other than the ListView counts as the indicator; with no such child,
        // the method returns false.
        for (int i = 0; i < pull.getChildCount(); i++) {
            if (!(pull.getChildAt(i) instanceof ListView) && pull.getChildAt(i).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    @Test
    public void aFailedPullUpIsAskedAgainAndAClosedListTakesNoLateReply() throws Exception {
        // Three orders three days back go to the consumed tab, and one 29 days ahead goes to the
        // booked tab.
        signIn("1397000008");
        ModifyOrder order = openModifyOrder();
        chooseStore(order, JINGAN);
        LocalDate day = LocalDate.now().minusDays(3);
        for (int hour : new int[] {10, 12, 14}) {
            book(order, day, hour, "中药足浴", "张敏");
        }
        book(order, LocalDate.now().plusDays(29), 10, "中药足浴", "张敏");

        Transaction home = Robolectric.buildActivity(Transaction.class).setup().get();
        home.findViewById(R.id.transaction_textview_orders).performClick();
        Host.waitFor(() -> home.findViewById(R.id.mainpage_orders_textview_paid) != null);
        // Opening the consumed tab makes both fragments exist before their counts are checked.
        home.findViewById(R.id.mainpage_orders_textview_paid).performClick();
        ViewGroup tabs = home.findViewById(R.id.mainpage_orders_layout_fragments);
        Host.waitFor(() -> tabs.getChildCount() == 2);
        ViewGroup booked = tabs.getChildAt(0).findViewById(R.id.orders_fragment_both_pulltorefreshlistview);
        ViewGroup consumed = tabs.getChildAt(1).findViewById(R.id.orders_fragment_both_pulltorefreshlistview);
        ListView consumedList = listIn(consumed);
        Host.waitFor(() -> consumedList.getCount() == 3 && listIn(booked).getCount() == 1);

        //page 2 is empty, so that pull fails; once a fourth order is over, page 2 holds it
        consumedList.setSelection(2);
        Host.waitFor(() -> consumedList.getLastVisiblePosition() == 2);
        // With only three past orders, this pull finds no more rows. Waiting until the indicator
        // hides confirms that the failed pull has ended.
        Host.pull(consumed, false);
        Host.waitFor(() -> !loading(consumed));
        // A fourth past order at 16:00 means the repeated pull finds a row, so the count reaches
        // 4.
        book(order, day, 16, "中药足浴", "张敏");
        Host.pull(consumed, false);
        Host.waitFor(() -> consumedList.getCount() == 4);

        //both lists closed before their first page comes back
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        // commitNow attaches both fragments immediately, and pause, stop and destroy follow
        // straight after.
        closed.get().getFragmentManager().beginTransaction().add(android.R.id.content, new Orders_Fragment_Dated())
                .add(android.R.id.content, new Orders_Fragment_Consumed()).commitNow();
        closed.pause().stop().destroy();
        // The sleep lets background replies come in, and idling the main looper then runs whatever
        // they posted, after both fragments are gone.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReusedRowShowsTheHintUntilItsOwnPictureIsFetched() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An 8x8 PNG is written into the external cache directory under the first order's file
        // name; the second order's file name has no file there.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalCacheDir(), "item_fetched.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Order fetched = new Order(), notYet = new Order();
        fetched.setProjectImgAbsoluteNetworkPath("http://x/item_fetched.png");
        notYet.setProjectImgAbsoluteNetworkPath("http://x/item_not_yet.png");
        // The adapter gets the two orders directly, with no orders screen around it.
        Adapter_OrderList adapter = new Adapter_OrderList(activity, Arrays.asList(fetched, notYet));
        // Row 0 is built fresh, with null passed as the view to reuse.
        View row = adapter.getView(0, null, new LinearLayout(activity));
        ImageView picture = row.findViewById(R.id.orders_fragment_listview_item_imageview_order);
        assertTrue(showsPicture(picture, 100));
        // The same row is passed back as the view to reuse for position 1. Its picture must stop
        // showing order 0's image while order 1's image is not yet fetched.
        adapter.getView(1, row, new LinearLayout(activity));
        assertFalse(showsPicture(picture, 100));
    }
}
