package com.selmetor.sangnabao.ui.orders;

import static com.selmetor.sangnabao.ui.mainpage.modifyorder.OrderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.selmetor.sangnabao.Host;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.MassagistDetail;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.ModifyOrder;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.StoreDetail;
import com.selmetor.sangnabao.ui.orders.orderdetail.OrderDetail;
import com.selmetor.sangnabao.ui.transaction.Transaction;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Before
    public void setUp() throws Exception {
        Host.guest();
    }

    static String field(View row, int id) {
        return text(row.findViewById(id));
    }

    @Test
    public void myOrdersListBookedAndConsumedOrdersAndOpenTheirDetail() throws Exception {
        signIn("1397000007");
        ModifyOrder order = openModifyOrder();
        chooseStore(order, JINGAN);
        LocalDate day = LocalDate.now().plusDays(28);
        for (int hour : new int[] {10, 12, 14, 16}) {
            book(order, day, hour, "全身推拿", "李芳");
        }
        book(order, LocalDate.now().minusDays(1), 10, "肩颈推拿", "王强");   //over by now: consumed

        Transaction home = Robolectric.buildActivity(Transaction.class).setup().get();
        home.findViewById(R.id.transaction_textview_orders).performClick();
        Host.waitFor(() -> home.findViewById(R.id.orders_fragment_both_pulltorefreshlistview) != null);
        ViewGroup tabs = home.findViewById(R.id.mainpage_orders_layout_fragments);
        View booked = tabs.getChildAt(0).findViewById(R.id.orders_fragment_both_pulltorefreshlistview);
        ListView bookedList = listIn(booked);
        Host.waitFor(() -> bookedList.getCount() == 3
                && showsPicture(bookedList.getChildAt(0).findViewById(R.id.orders_fragment_listview_item_imageview_order), 100));
        View row = bookedList.getChildAt(0);
        assertEquals("全身推拿", field(row, R.id.orders_fragment_listview_item_textview_projectname));
        assertEquals("60分钟", field(row, R.id.orders_fragment_listview_item_textview_duration));
        assertEquals("￥128元", field(row, R.id.orders_fragment_listview_item_textview_cost));
        assertTrue(field(row, R.id.orders_fragment_listview_item_textview_date)
                .matches(LocalDate.now().format(DateTimeFormatter.ofPattern("MM月dd日")) + " +\\d\\d:\\d\\d"));
        assertEquals(JINGAN, field(row, R.id.orders_fragment_listview_item_textview_storename));
        assertEquals("技师:李芳", field(row, R.id.orders_fragment_listview_item_textview_massagistname));

        bookedList.setSelection(2);
        Host.waitFor(() -> bookedList.getLastVisiblePosition() == 2);
        Host.pull(booked, false);
        Host.waitFor(() -> bookedList.getCount() == 4);
        bookedList.setSelection(0);
        Host.waitFor(() -> bookedList.getFirstVisiblePosition() == 0);
        Host.pull(booked, true);
        Host.waitFor(() -> bookedList.getCount() == 3);

        home.findViewById(R.id.mainpage_orders_textview_paid).performClick();
        Host.waitFor(() -> tabs.getChildCount() == 2);
        ListView consumedList = listIn(tabs.getChildAt(1).findViewById(R.id.orders_fragment_both_pulltorefreshlistview));
        Host.waitFor(() -> consumedList.getCount() == 1);
        assertEquals("肩颈推拿", field(consumedList.getChildAt(0), R.id.orders_fragment_listview_item_textview_projectname));
        assertEquals("技师:王强", field(consumedList.getChildAt(0), R.id.orders_fragment_listview_item_textview_massagistname));

        //a booked row opens its order, which leads on to the store and the massagist
        bookedList.getChildAt(0).performClick();
        OrderDetail detail = Host.opened(home, OrderDetail.class);
        assertEquals("已预约订单", text(detail.findViewById(R.id.orders_orderdetail_textview_orderstatus)));
        assertEquals(JINGAN, text(detail.findViewById(R.id.orders_orderdetail_textview_storename)));
        assertEquals("全身推拿", text(detail.findViewById(R.id.orders_orderdetail_textview_projectname)));
        assertEquals("总价：128", text(detail.findViewById(R.id.orders_orderdetail_textview_projectprice)));
        assertTrue(showsPicture((ImageView) detail.findViewById(R.id.orders_orderdetail_imageview_massagistpicture), 60));
        detail.findViewById(R.id.orders_orderdeatil_relativelayout_storename).performClick();
        assertEquals("1001", Host.opened(detail, StoreDetail.class).getIntent().getStringExtra("storeId"));
        detail.findViewById(R.id.orders_orderdetail_relativelayout_massagist).performClick();
        assertEquals("2001", Host.opened(detail, MassagistDetail.class).getIntent().getStringExtra("massagistId"));
    }
}
