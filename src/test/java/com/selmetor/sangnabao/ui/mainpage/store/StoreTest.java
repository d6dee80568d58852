/*
 * Robolectric tests for the store screens: the store list reached from the home transaction
 * screen, the map of nearby stores, and a store's detail page with its pictures, opening hours,
 * massagist and project tabs and pay button. Each test starts from Host.guest(), builds
 * activities, clicks views by resource id, and checks content through conditions passed to
 * Host.waitFor, because content only appears some time after setup. Two pieces of process-wide
 * state are changed here: the default time zone and the sangnabao.latitude and sangnabao.longitude
 * system properties. tearDown puts both back, so later tests see the real clock and no forced
 * location.
 */
package com.selmetor.sangnabao.ui.mainpage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetor.sangnabao.Host;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.ModifyOrder;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.StoreDetail;
import com.selmetor.sangnabao.ui.mainpage.store.storelist.StoreList;
import com.selmetor.sangnabao.ui.mainpage.store.storemap.StoreMap;
import com.selmetor.sangnabao.ui.transaction.Transaction;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Store names in the order the list must show them. Index 1 is the row the list test clicks,
     * and also the store the map test reaches by tapping marker 2.
     */
    private static final String[] NEAREST_FIRST = {"桑拿宝静安店", "桑拿宝浦东店", "桑拿宝徐汇店", "桑拿宝闵行店"};
    /**
     * Captured when JUnit creates the instance for each test, before localTime can replace the
     * default, so that tearDown has the real zone to restore.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Host.guest();
    }

    @After
    public void tearDown() {
        // Without this, a zone set by localTime would leave every later test reading a shifted
        // clock.
        TimeZone.setDefault(zone);
        // Removes the location the map test sets; clearing a property that was never set does
        // nothing.
        System.clearProperty("sangnabao.latitude");
        System.clearProperty("sangnabao.longitude");
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view under parent has that id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup across the activity's whole window, through its decor view.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    //a picture the app decoded and set, not the layout's 64x32 placeholder
    private static boolean pictured(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // A null drawable fails instanceof, so an empty ImageView counts as having no picture, as
        // does any drawable that is not a bitmap.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the exact size 64x32 is treated as the placeholder. An 8x8 bitmap gives true, but a
        // real picture that happens to be 64x32 would give false.
        return bitmap.getWidth() != 64 || bitmap.getHeight() != 32;
    }

    /**
     * The resource id Robolectric recorded when the background drawable was loaded; this is how
     * grey and orange marker backgrounds are told apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    //the device clock reads the given local time of day
    private static void localTime(int hour, int minute) {
        // Epoch milliseconds count from a UTC midnight, so the remainder is the time elapsed since
        // midnight UTC today.
        long now = System.currentTimeMillis() % 86400000L;
        // The offset is the gap from that UTC time to the wanted local time, and Java's remainder
        // keeps it within one day and with the sign of the gap. Example: at 14:00 UTC (50,400,000
        // ms), asking for 12:00 gives 43,200,000 - 50,400,000 = -7,200,000, a UTC-2 zone that
        // reads 12:00. The zone is fixed once, so the local time drifts on as the test runs.
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 3600000L + minute * 60000L - now) % 86400000L), "here"));
    }

    private static StoreDetail storePage(String storeId) throws Exception {
        // setup() takes the activity through create, start and resume; the store id is passed in
        // the storeId extra.
        StoreDetail page = Robolectric.buildActivity(StoreDetail.class, new Intent().putExtra("storeId", storeId)).setup().get();
        // The page counts as loaded once its name field holds any text.
        Host.waitFor(() -> !text(page, R.id.mainpage_store_storedetail_textview_storename).isEmpty());
        return page;
    }

    //lets the main looper and worker threads run for the given time
    private static void settle(long ms) throws InterruptedException {
        // The deadline is fixed before waiting, so the condition becomes true only after the given
        // time has passed.
        long end = System.currentTimeMillis() + ms;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void storeEntryListsNearbyStoresNearestFirstAndARowOpensItsPage() throws Exception {
        // The test starts from the home transaction screen and reaches the list through its stores
        // entry.
        Transaction transaction = Robolectric.buildActivity(Transaction.class).setup().get();
        transaction.findViewById(R.id.linearlayout_stores).performClick();
        StoreList list = Host.opened(transaction, StoreList.class);
        ListView rows = list.findViewById(R.id.mainpage_storelist_listview_storelist);
        // Four rows are expected, one for each name in NEAREST_FIRST.
        Host.waitFor(() -> rows.getChildCount() == 4);

        double last = 0;
        for (int i = 0; i < 4; i++) {
            View row = rows.getChildAt(i);
            assertEquals(NEAREST_FIRST[i], text(row, R.id.mainpage_storelist_item_textview_storename));
            String distance = text(row, R.id.mainpage_storelist_item_textview_distance);
            assertTrue(distance, distance.endsWith("km"));
            // The left operand is read before the assignment, so this compares the previous
            // distance with the current one and then stores the current one. For 1.2km followed by
            // 3.4km, 1.2 <= 3.4 holds, and equal distances also pass. Because last starts at 0,
            // the first distance must not be negative.
            assertTrue(distance, last <= (last = Double.parseDouble(distance.replace("km", ""))));
        }
        assertEquals("上海市静安区南京西路1266号3楼", text(rows.getChildAt(0), R.id.mainpage_storelist_item_textview_address));

        // Position 1 is the second row, so the page that opens must belong to the second-nearest
        // store.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        StoreDetail page = Host.opened(list, StoreDetail.class);
        Host.waitFor(() -> "桑拿宝浦东店".equals(text(page, R.id.mainpage_store_storedetail_textview_storename)));
    }

    @Test
    public void storeMapMarksEveryNearbyStoreAndATappedMarkerLeadsToItsPage() throws Exception {
        StoreList list = Robolectric.buildActivity(StoreList.class).setup().get();
        list.findViewById(R.id.mainpage_storelist_textview_storemap).performClick();
        StoreMap map = Host.opened(list, StoreMap.class);
        MapView mapView = map.findViewById(R.id.mainpage_storelist_storemap_mapview);
        View bar = map.findViewById(R.id.mainpage_storelist_storemap_linearlayout_storeviewgroup);
        // Five children: the current-location marker plus one marker for each of the four stores.
        Host.waitFor(() -> mapView.getChildCount() == 5);

        // Child 0 is the current-location marker. It uses the blue icon and has zero translation.
        ImageView here = (ImageView) mapView.getChildAt(0);
        assertEquals(R.drawable.marker_blue, shadowOf(here.getDrawable()).getCreatedFromResId());
        assertEquals(0f, here.getTranslationX(), 0f);
        assertEquals(0f, here.getTranslationY(), 0f);
        // Every store marker starts grey, and the store bar stays hidden until a marker is tapped.
        for (int i = 1; i < 5; i++) {
            assertEquals(R.drawable.marker_grey, background(mapView.getChildAt(i)));
        }
        assertFalse(bar.isShown());

        // After two taps, the first marker is back to grey, only the last one tapped is orange,
        // and the bar shows that store.
        mapView.getChildAt(1).performClick();
        mapView.getChildAt(2).performClick();
        assertEquals(R.drawable.marker_grey, background(mapView.getChildAt(1)));
        assertEquals(R.drawable.marker_orange, background(mapView.getChildAt(2)));
        assertTrue(bar.isShown());
        assertEquals("桑拿宝浦东店", text(map, R.id.mainpage_storelist_storemap_textview_storename));
        // The distance is digits, a point, digits and then km, for example 2.35km.
        assertTrue(text(map, R.id.mainpage_storelist_storemap_textview_distance).matches("\\d+\\.\\d+km"));
        assertEquals("陆家嘴商圈，适合下班后放松，提供精油SPA。", text(map, R.id.mainpage_storelist_storemap_textview_introduction));
        Host.waitFor(() -> pictured(map.findViewById(R.id.mainpage_storelist_storemap_imageview_storepic)));

        bar.performClick();
        // Tapping the bar opens the detail page of the selected store, which is 1002 for 桑拿宝浦东店.
        assertEquals("1002", Host.opened(map, StoreDetail.class).getIntent().getStringExtra("storeId"));

        //standing at store 1002 now: the map centres there, with no store marked twice
        System.setProperty("sangnabao.latitude", "31.2397");
        System.setProperty("sangnabao.longitude", "121.4998");
        // The locate button is tapped after the new coordinates are in place.
        map.findViewById(R.id.mainpage_storelist_storemap_imageview_gotocurrentlocation).performClick();
        View store1002 = mapView.getChildAt(2);
        // Marker 2 reaching zero translation means store 1002 now sits at the spot where the
        // current-location marker began.
        Host.waitFor(() -> store1002.getTranslationX() == 0f && store1002.getTranslationY() == 0f);
        // An extra second lets any late marker additions land before the count is checked.
        long settled = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > settled);
        // The count is still five, so no store gained a second marker, and the last child now
        // carries the blue current-location icon.
        assertEquals(5, mapView.getChildCount());
        assertEquals(R.drawable.marker_blue, shadowOf(((ImageView) mapView.getChildAt(4)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void storePageShowsTheStoreAndPagesThroughItsPictures() throws Exception {
        // Noon falls inside the hours 10:00-23:00, so the status must read as open.
        localTime(12, 0);
        StoreDetail page = storePage("1001");
        assertEquals("桑拿宝静安店", text(page, R.id.mainpage_store_storedetail_textview_storename));
        assertEquals("021-62881001", text(page, R.id.mainpage_store_storedetail_textview_telephone));
        assertEquals("上海市静安区南京西路1266号3楼", text(page, R.id.mainpage_store_storedetail_textview_address));
        assertEquals("10:00-23:00", text(page, R.id.mainpage_store_storedetail_textview_businesstime));
        assertEquals("正在营业", text(page, R.id.mainpage_store_storedetail_textview_storestatus));
        // The picture count and the images arrive after the text fields, so each one is waited on.
        Host.waitFor(() -> "3".equals(text(page, R.id.mainpage_store_storedetail_textview_picturesnum)));
        Host.waitFor(() -> pictured(page.findViewById(R.id.mainpage_store_storedetail_imageview_storebackground)));
        View first = page.findViewById(R.id.mainpage_store_storedetail_imageview_firstpicture);
        assertTrue(pictured(first));

        first.performClick();
        // Tapping the first picture opens a dialog whose pager holds all of the store's pictures.
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.mainpage_store_storedetail_dialog_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<View> seen = new HashSet<>();
        // Each page is selected in turn and every child the pager holds is collected, because a
        // ViewPager keeps neighbouring pages alive. The set ends with three views only if each
        // picture got its own view, and each of those views is checked for a picture.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            Host.waitFor(() -> pager.getChildCount() > 0);
            for (int j = 0; j < pager.getChildCount(); j++) {
                assertTrue(pictured(pager.getChildAt(j)));
                seen.add(pager.getChildAt(j));
            }
        }
        assertEquals(3, seen.size());
    }

    @Test
    public void storeIsAtRestBeforeOpeningAndAfterClosing() throws Exception {
        // 08:30 is before opening at 10:00 and 23:30 is after closing at 23:00. Each pass builds a
        // fresh page, so the page reads the zone that was just set.
        for (int hour : new int[] {8, 23}) {
            localTime(hour, 30);
            assertEquals("休息中", text(storePage("1001"), R.id.mainpage_store_storedetail_textview_storestatus));
        }
    }

    @Test
    public void storeTabsListAllMassagistsAndProjectsOneTabAtATime() throws Exception {
        StoreDetail page = storePage("1001");
        LinearLayout massagists = page.findViewById(R.id.mainpage_store_storedetail_fragment_massagistlist_linearlayout);
        LinearLayout projects = page.findViewById(R.id.mainpage_store_storedetail_fragment_projectdetail_linearlayout);
        // Both tabs fill with four rows even though only one tab is visible.
        Host.waitFor(() -> massagists.getChildCount() == 4 && projects.getChildCount() == 4);
        // Massagists is the tab shown first.
        assertTrue(massagists.isShown());
        assertFalse(projects.isShown());

        View li = massagists.getChildAt(0);
        assertEquals("李芳", text(li, R.id.anyfather_massagistlist_item_textview_name));
        assertEquals(R.drawable.icon_female, shadowOf(((ImageView) li.findViewById(R.id.anyfather_massagistlist_item_imageview_gender)).getDrawable()).getCreatedFromResId());
        assertEquals("28", text(li, R.id.anyfather_massagistlist_item_textview_age));
        assertEquals("高级技师", text(li, R.id.anyfather_massagistlist_item_textview_massagistlevel));
        // The first massagist carries two marks.
        assertEquals(2, ((ViewGroup) li.findViewById(R.id.anyfather_massagistlist_item_linearlayout_marksgroup)).getChildCount());
        assertEquals("刘洋", text(massagists.getChildAt(3), R.id.anyfather_massagistlist_item_textview_name));
        Host.waitFor(() -> pictured(massagists.getChildAt(3).findViewById(R.id.anyfather_massagistlist_item_imageview_massagistpic)));

        // Switching tabs must hide the other tab, and switching back restores the massagist tab.
        page.findViewById(R.id.mainpage_store_storedetail_textview_projects).performClick();
        Host.waitFor(projects::isShown);
        assertFalse(massagists.isShown());
        View spa = projects.getChildAt(3);
        assertEquals("玫瑰精油SPA", text(spa, R.id.anyfather_projectlist_item_textview_projectname));
        assertEquals("90分钟", text(spa, R.id.anyfather_projectlist_item_textview_duration));
        assertEquals("268", text(spa, R.id.anyfather_projectlist_item_textview_price));
        assertEquals(1, ((ViewGroup) spa.findViewById(R.id.anyfather_projectlist_linearlayout_markers)).getChildCount());
        Host.waitFor(() -> pictured(spa.findViewById(R.id.anyfather_projectlist_item_imageview_projectpicture)));
        //a project that has no picture is listed all the same
        assertEquals(2, JsonUtil.analysis_HttpResponseMessage_ProjectsByStoreId(
                "{\"data\":{\"recordList\":[{\"id\":\"1\"},{\"id\":\"2\",\"bgImgCompleteAddress\":\"p.jpg\"}]}}").size());

        page.findViewById(R.id.mainpage_store_storedetail_textview_massagists).performClick();
        Host.waitFor(massagists::isShown);
        assertFalse(projects.isShown());
    }

    @Test
    public void storePageRecreatedKeepsItsListsOneTabAtATime() throws Exception {
        // recreate() destroys the activity and rebuilds it as a configuration change would. The
        // page is read from the controller afterwards because recreation yields a new instance.
        ActivityController<StoreDetail> controller = Robolectric.buildActivity(StoreDetail.class, new Intent().putExtra("storeId", "1001")).setup();
        controller.recreate();
        StoreDetail page = controller.get();
        LinearLayout massagists = page.findViewById(R.id.mainpage_store_storedetail_fragment_massagistlist_linearlayout);
        LinearLayout projects = page.findViewById(R.id.mainpage_store_storedetail_fragment_projectdetail_linearlayout);
        // After recreation both lists must again hold four rows, with the massagist tab shown.
        Host.waitFor(() -> massagists.getChildCount() == 4 && projects.getChildCount() == 4);
        assertEquals("李芳", text(massagists.getChildAt(0), R.id.anyfather_massagistlist_item_textview_name));
        assertTrue(massagists.isShown());
        assertFalse(projects.isShown());

        page.findViewById(R.id.mainpage_store_storedetail_textview_projects).performClick();
        Host.waitFor(projects::isShown);
        assertFalse(massagists.isShown());
    }

    @Test
    public void payWaitsForTheStoreAndLeavingBeforeItsListsArriveIsQuiet() throws Exception {
        //no such store: its detail request fails
        StoreDetail unknown = Robolectric.buildActivity(StoreDetail.class, new Intent().putExtra("storeId", "9999")).setup().get();
        // This gives the failing detail request a second to come back.
        settle(1000);
        // With no store loaded, tapping pay must start no activity.
        unknown.findViewById(R.id.mainpage_store_storedetail_relativelayout_pay).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());

        //left at once, while the massagists and projects are still being fetched
        Robolectric.buildActivity(StoreDetail.class, new Intent().putExtra("storeId", "1001")).create().start().postCreate(null).resume().pause().stop().destroy();
        // The two seconds give any late reply time to reach the destroyed page. No assertion
        // follows, so this only checks that the sequence runs without throwing.
        settle(2000);
    }

    @Test
    public void payOpensModifyOrderWithThisStore() throws Exception {
        StoreDetail page = storePage("1001");
        page.findViewById(R.id.mainpage_store_storedetail_relativelayout_pay).performClick();
        Activity order = Host.opened(page, ModifyOrder.class);
        assertEquals("桑拿宝静安店", text(order, R.id.mainpage_store_confirmingorder_textview_storename));
        // ModifyOrder keeps the store id in a static field, so the test reads it from the class
        // rather than from an instance.
        assertEquals("1001", ModifyOrder.storeId);
    }
}
