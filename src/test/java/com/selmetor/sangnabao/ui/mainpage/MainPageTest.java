/*
 * Tests Transaction's main page against the test backend: the project type cards with name, marks
 * and picture, the ad banner that turns every three seconds and whose ticker stops when the page
 * closes, and the ProjectList screen that a type card opens, with nearest-first paging, pull
 * refresh, a failed pull up and an empty type. Pictures are compared by the colour at their centre
 * with the file the app wrote to its external cache. The phone's position is set through
 * TencentLocationManager's latitude and longitude system properties, and backHome clears them
 * after each test.
 */
package com.selmetor.sangnabao.ui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetor.sangnabao.Host;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.mainpage.projectlist.ProjectList;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.StoreDetail;
import com.selmetor.sangnabao.ui.transaction.Transaction;
import com.tencent.map.geolocation.TencentLocationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @Before
    public void setUp() throws Exception {
        Host.guest();
    }

    @After
    public void backHome() {
        // System properties outlive the test, so the position set by one test would otherwise stay
        // for those that follow.
        System.clearProperty(TencentLocationManager.LATITUDE_PROPERTY);
        System.clearProperty(TencentLocationManager.LONGITUDE_PROPERTY);
    }

    //the colour at the middle of what the image view shows, or of the cached file
    private static int colour(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int colour(Activity activity, String file) {
        Bitmap bitmap = BitmapFactory.decodeFile(new File(activity.getExternalCacheDir(), file).getPath());
        // Returns 1 instead of throwing when the file is absent or cannot be decoded, so waits
        // that compare against it keep polling until the file is written.
        return bitmap == null ? 1 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child of the group holds one mark text view, so the marks come out in the order
            // they are shown.
            texts.add(((TextView) group.getChildAt(i).findViewById(R.id.anyfather_marker_textivew)).getText().toString());
        }
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView rows(ViewGroup pullList) {
        // The pull-to-refresh view keeps its ListView among other children such as the indicators,
        // so it is found by type.
        for (int i = 0; ; i++) {
            if (pullList.getChildAt(i) instanceof ListView) {
                return (ListView) pullList.getChildAt(i);
            }
        }
    }

    private static Transaction mainPageWithTypes() throws Exception {
        Transaction transaction = Robolectric.buildActivity(Transaction.class).setup().get();
        LinearLayout cards = transaction.findViewById(R.id.mainpage_Linearlayout_projecttypelist);
        // The backend returns three types, so the wait ends once all three cards have been added.
        Host.waitFor(() -> cards.getChildCount() == 3);
        return transaction;
    }

    @Test
    public void projectTypesShowAsCardsWithNameMarksAndPicture() throws Exception {
        Transaction transaction = mainPageWithTypes();
        // The loading spinner must be GONE, not just hidden, once the cards are in.
        assertEquals(View.GONE, transaction.findViewById(R.id.mainpage_progressBar_loadingprojecttypelist).getVisibility());
        LinearLayout cards = transaction.findViewById(R.id.mainpage_Linearlayout_projecttypelist);
        String[][] types = {{"中式推拿", "舒筋活络", "缓解疲劳"}, {"足疗", "促进循环"}, {"精油SPA", "放松身心", "女士推荐"}};
        for (int j = 0; j < 3; j++) {
            View card = cards.getChildAt(j);
            ImageView picture = card.findViewById(R.id.mainpage_projecttypelist_item_imageview_background);
            // Card j's picture is cached under its type id: j = 0 gives type301.png, up to
            // type303.png.
            String file = "type30" + (j + 1) + ".png";
            Host.waitFor(() -> colour(picture) == colour(transaction, file));
            assertEquals(types[j][0], text(card, R.id.mainpage_projecttypelist_item_textview_projecttypename));
            // Everything after the name in each row of types is a mark, hence subList from 1.
            assertEquals(List.of(types[j]).subList(1, types[j].length),
                    texts(card.findViewById(R.id.mainpage_projecttypelist_item_linearlayout_marks)));
        }
    }

    @Test
    public void bannerShowsTheAdsAndMovesOnEveryThreeSeconds() throws Exception {
        bannerTurnsThroughTheAds(Robolectric.buildActivity(Transaction.class).setup().get());
    }

    @Test
    public void aMainPageOpenedAgainStillShowsTheAdsInTurn() throws Exception {
        //as after logging out and in again: the first main page's banner keeps its own timer
        ViewPager before = Robolectric.buildActivity(Transaction.class).setup().get().findViewById(R.id.mainpage_viewpager_banner);
        // Waiting for the first page's adapter means its ticker is already running while the
        // second page's banner is checked.
        Host.waitFor(() -> before.getAdapter() != null);
        bannerTurnsThroughTheAds(Robolectric.buildActivity(Transaction.class).setup().get());
    }

    private static void bannerTurnsThroughTheAds(Transaction transaction) throws Exception {
        ViewPager banner = transaction.findViewById(R.id.mainpage_viewpager_banner);
        Host.waitFor(() -> banner.getAdapter() != null);
        //the three ads, then the first again
        assertEquals(4, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        long[] moved = new long[3];
        // (page + 2) % 3 is the page before page in the cycle 0, 1, 2, e.g. 2 before 0, so each
        // wait ends when the banner leaves the previous ad and must then be on page.
        for (int page : new int[] {1, 2, 0}) {
            Host.waitFor(() -> banner.getCurrentItem() != (page + 2) % 3);
            assertEquals(page, banner.getCurrentItem());
            // Wall-clock time of each move; the first move is not timed because the ticker's start
            // is not known.
            moved[page] = System.currentTimeMillis();
            // The image on that page must show the cached ad0N.png, with N one more than the
            // position.
            Host.waitFor(() -> shown(banner, page) != null
                    && colour(shown(banner, page)) == colour(transaction, "ad0" + (page + 1) + ".png"));
        }
        // The moves from 1 to 2 and from 2 to 0 must each take between 2 and 5 seconds of wall
        // time.
        for (long step : new long[] {moved[2] - moved[1], moved[0] - moved[2]}) {
            assertTrue(step + " ms", step > 2000 && step < 5000);
        }
    }

    @Test
    public void aClosedMainPageStopsItsBannerTicker() throws Exception {
        ActivityController<Transaction> controller = Robolectric.buildActivity(Transaction.class).setup();
        MainPage page = (MainPage) controller.get().getFragmentManager().findFragmentById(R.id.transaction_framelayout_fragments);
        // The ticker thread appears only once the banner starts, so the test waits for it before
        // keeping a reference.
        Host.waitFor(() -> page.uiHandler.remindMainThread != null);
        Thread ticker = page.uiHandler.remindMainThread;
        controller.pause().stop().destroy();
        // join returns after 5 s even if the thread still runs, so isAlive decides the outcome.
        ticker.join(5000);
        assertFalse(ticker.isAlive());
    }

    //the page the banner shows at position page
    private static ImageView shown(ViewPager banner, int page) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The ViewPager lays pages side by side, so the page at position n starts at n times
            // the pager's width, e.g. position 2 at twice the width.
            if (banner.getChildAt(i).getLeft() == page * banner.getWidth()) {
                return (ImageView) banner.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aTypeCardListsItsNearbyItemsPagedAndOpensTheStore() throws Exception {
        //the phone is at store 1004, so the catalogue's order is not the nearest first
        System.setProperty(TencentLocationManager.LATITUDE_PROPERTY, "31.1130");
        System.setProperty(TencentLocationManager.LONGITUDE_PROPERTY, "121.3820");
        Transaction transaction = mainPageWithTypes();
        ((LinearLayout) transaction.findViewById(R.id.mainpage_Linearlayout_projecttypelist)).getChildAt(0).performClick();
        ProjectList projectList = Host.opened(transaction, ProjectList.class);
        // The first card must carry type 301 to ProjectList.
        assertEquals("301", projectList.getIntent().getStringExtra("projectTypeId"));
        ViewGroup pullList = projectList.findViewById(R.id.mainpage_projectlist_pulltorefreshlistview);
        ListView rows = rows(pullList);
        Host.waitFor(() -> rows.getChildCount() == 3);
        //type 301 by the distance of its store: 1004, 1003, 1001, then 1001, 1002
        String[][] page1 = {{"推拿正骨", "60分钟", "188元", "旗舰店"}, {"头部推拿", "30分钟", "68元"}, {"全身推拿", "60分钟", "128元", "热门"}};
        String[] pictures = {"item4010.png", "item4009.png", "item4001.png"};
        for (int i = 0; i < 3; i++) {
            // A copy of i that is effectively final, for use in the wait's lambda.
            int row = i;
            Host.waitFor(() -> colour((ImageView) rows.getChildAt(row).findViewById(R.id.anyfather_projectlist_item_imageview_projectpicture))
                    == colour(projectList, pictures[row]));
            View view = rows.getChildAt(i);
            assertEquals(page1[i][0], text(view, R.id.anyfather_projectlist_item_textview_projectname));
            assertEquals(page1[i][1], text(view, R.id.anyfather_projectlist_item_textview_duration));
            assertEquals(page1[i][2], text(view, R.id.anyfather_projectlist_item_textview_price));
            // Entries after the name, duration and price are the row's markers, hence subList from
            // 3.
            assertEquals(List.of(page1[i]).subList(3, page1[i].length), texts(view.findViewById(R.id.anyfather_projectlist_linearlayout_markers)));
        }

        //a pull up that fails asks for page 2 again on the next one
        failedPullUp(pullList);
        // After the failed pull up, a second pull up must add page 2, bringing the list to 5
        // items.
        Host.pull(pullList, false);
        Host.waitFor(() -> rows.getAdapter().getCount() == 5);
        // Scrolling to position 4 makes the last items laid out as views so they can be read.
        rows.setSelection(4);
        Host.waitFor(() -> rows.getLastVisiblePosition() == 4);
        int last = rows.getChildCount() - 1;
        assertEquals("肩颈推拿", text(rows.getChildAt(last - 1), R.id.anyfather_projectlist_item_textview_projectname));
        // The last two visible rows must be items 4 and 5 of the nearest-first order.
        assertEquals("经络推拿", text(rows.getChildAt(last), R.id.anyfather_projectlist_item_textview_projectname));
        rows.setSelection(0);
        Host.waitFor(() -> rows.getFirstVisiblePosition() == 0);
        // Pulling down at the top reloads the first page only, back to 3 items, nearest first.
        Host.pull(pullList, true);
        Host.waitFor(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3);
        assertEquals("推拿正骨", text(rows.getChildAt(0), R.id.anyfather_projectlist_item_textview_projectname));

        rows.getChildAt(1).performClick();
        StoreDetail storeDetail = Host.opened(projectList, StoreDetail.class);
        // The second row's item belongs to store 1003, the second nearest.
        assertEquals("1003", storeDetail.getIntent().getStringExtra("storeId"));
    }

    //a pull up while the stand-in fails every nearby list (an item and a massagist of no store), until the list has
    //taken the failure
    @SuppressWarnings("unchecked")
    public static void failedPullUp(ViewGroup pullList) throws Exception {
        // The backend's items and staff maps are private, so reflection reaches them to plant an
        // entry keyed "0" of type 301.
        BackendStandIn server = Host.server();
        List<Map<String, JSONObject>> tables = new ArrayList<>();
        for (String table : new String[] {"items", "staff"}) {
            Field field = BackendStandIn.class.getDeclaredField(table);
            field.setAccessible(true);
            tables.add((Map<String, JSONObject>) field.get(server));
        }
        // The maps are changed while holding the server object's lock, so the change does not
        // interleave with code that locks the same object.
        synchronized (server) {
            for (Map<String, JSONObject> table : tables) table.put("0", new JSONObject().put("typeId", "301"));
        }
        Host.pull(pullList, false);
        // The indicator for a pull up is the last child and must show while the request runs.
        View indicator = pullList.getChildAt(pullList.getChildCount() - 1);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        Host.waitFor(() -> indicator.getVisibility() == View.GONE);
        synchronized (server) {
            // The planted entries are removed so that the next pull up succeeds.
            for (Map<String, JSONObject> table : tables) table.remove("0");
        }
    }

    @Test
    public void aTypeWithNoItemsShowsAnEmptyList() throws Exception {
        // Type 309 is given straight to ProjectList; the backend has no items of that type.
        Intent intent = new Intent().putExtra("projectTypeId", "309");
        ProjectList projectList = Robolectric.buildActivity(ProjectList.class, intent).setup().get();
        ViewGroup pullList = projectList.findViewById(R.id.mainpage_projectlist_pulltorefreshlistview);
        Host.pull(pullList, true);
        // The pull-down indicator is the first child and must show, then go, once the empty reply
        // is handled.
        View indicator = pullList.getChildAt(0);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        Host.waitFor(() -> indicator.getVisibility() == View.GONE);
        // The empty reply must leave an adapter with no items.
        assertEquals(0, rows(pullList).getAdapter().getCount());
    }
}
