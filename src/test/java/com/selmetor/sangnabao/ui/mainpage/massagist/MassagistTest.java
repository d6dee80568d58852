/*
 * Robolectric tests drive the massagist list, a massagist's page with its projects, timetable and
 * comments tabs, and the step from that page to the order screen, all through taps on real views.
 * Every test starts as a guest. Before each test, the static selection fields that
 * MassagistDetail, ProjectListFragment and TimeTableFragment keep are cleared. Helpers at the
 * bottom open each screen the way a user reaches it. Host.waitFor conditions hold a test until
 * lists and downloaded pictures have arrived. The small readers (text, marks, slots, resId, km)
 * turn views back into plain values for the asserts. The timetable tests sign in and add orders
 * first, so that the booked hours drop out of the shown slots.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selmetor.sangnabao.Host;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.servecommunication.Runnable_AddOneOrder;
import com.selmetor.sangnabao.ui.mainpage.MainPageTest;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.MassagistDetail;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.projectlist.ProjectListFragment;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable.TimeTableFragment;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistlist.MassagistList;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.ModifyOrder;
import com.selmetor.sangnabao.ui.transaction.Transaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MassagistTest {
    /**
     * These fields are static, so a value left by one test would otherwise still be set when the
     * next test opens a page.
     */
    @Before
    public void setUp() throws Exception {
        Host.guest();
        MassagistDetail.massagistId = null;
        MassagistDetail.currentMassagist = null;
        ProjectListFragment.currentProject = null;
        TimeTableFragment.currentTimeSection = null;
    }

    /**
     * Page 1 holds three rows, nearest first, and pages hold three rows each. A pull up appends
     * page 2, giving six rows, and a pull down replaces everything with page 1 again.
     */
    @Test
    public void nearbyListShowsTheNearestFirstAndPagesBothWays() throws Exception {
        MassagistList list = openList();
        PullToRefreshListView pull = list.findViewById(R.id.mainpage_massagist_massagistlist_pulltorefreshlistview_massagistlist);
        ListView rows = listView(pull);
        View first = rows.getChildAt(0);
        // The first row is checked field by field: name, gender icon, age, level, store and its
        // mark tags in order.
        assertEquals("李芳", text(first, R.id.anyfather_massagistlist_item_textview_name));
        assertEquals(R.drawable.icon_female, resId(first.findViewById(R.id.anyfather_massagistlist_item_imageview_gender)));
        assertEquals("28", text(first, R.id.anyfather_massagistlist_item_textview_age));
        assertEquals("高级技师", text(first, R.id.anyfather_massagistlist_item_textview_massagistlevel));
        assertEquals("桑拿宝静安店", text(first, R.id.anyfather_massagistlist_item_textview_storename));
        assertEquals(Arrays.asList("手法细腻", "准时"), marks(first.findViewById(R.id.anyfather_massagistlist_item_linearlayout_marksgroup)));
        assertEquals(Arrays.asList("李芳", "王强", "张敏"), names(rows));

        //a pull up that fails asks for page 2 again on the next one
        MainPageTest.failedPullUp(pull);
        // The false flag is the pull up that follows the failed one. Reaching six rows shows page
        // 2's three rows were added after page 1's, so the failed pull did not move the page on.
        Host.pull(pull, false);
        Host.waitFor(() -> rows.getAdapter().getCount() == 6);
        assertEquals(Arrays.asList("李芳", "王强", "张敏", "刘洋", "陈静", "赵磊"), names(rows));
        // Rows are read through the adapter rather than as child views, so distances are checked
        // even for rows scrolled off screen.
        double near = km(rows, 0), far = km(rows, 4);
        assertTrue(near + " < " + far, near < far);
        // A delta of 0 asks for an exact match: the fourth row shows the same distance as the
        // first.
        assertEquals(near, km(rows, 3), 0);

        // With true, the pull resets the list. The count dropping back to 3 shows the six rows
        // were replaced, not added to.
        Host.pull(pull, true);
        Host.waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("李芳", "王强", "张敏"), names(rows));
    }

    @Test
    public void tappingAMassagistOpensHisPage() throws Exception {
        MassagistList list = openList();
        // Child 1 is the second row, whose page the asserts then check.
        listView(list.findViewById(R.id.mainpage_massagist_massagistlist_pulltorefreshlistview_massagistlist)).getChildAt(1).performClick();
        MassagistDetail detail = Host.opened(list, MassagistDetail.class);
        // The distance text and the downloaded picture can appear after the name, so the wait
        // covers both before any field is read.
        Host.waitFor(() -> text(detail, R.id.mainpage_massagist_massagistdetail_textview_distance).endsWith("km") && pictured(detail.findViewById(R.id.mainpage_massagist_massagistdetail_imageview_massagistimg)));
        assertEquals("王强", text(detail, R.id.mainpage_massagist_massagistdetail_textview_massagistname));
        assertEquals("金牌技师", text(detail, R.id.mainpage_massagist_massagistdetail_textview_massagistlevel));
        assertEquals(R.drawable.icon_male, resId(detail.findViewById(R.id.mainpage_massagist_massagistdetail_imageview_massagistgender)));
        assertEquals("35", text(detail, R.id.mainpage_massagist_massagistdetail_textview_age));
        assertEquals("桑拿宝静安店", text(detail, R.id.mainpage_massagist_massagistdetail_textview_storename));
        // The distance is digits, an optional decimal part and "km" with no space, such as
        // "2.4km".
        assertTrue(text(detail, R.id.mainpage_massagist_massagistdetail_textview_distance).matches("\\d+(\\.\\d+)?km"));
        assertEquals(Arrays.asList("力度足", "经验丰富"), marks(detail.findViewById(R.id.mainpage_massagist_massagistdetail_linearlayout_massagistmarks)));
    }

    @Test
    public void projectsTabListsEveryPageAndChecksOnlyOne() throws Exception {
        // The detail helper has already waited for the massagist to load, so the projects tab
        // reads that massagist's projects.
        MassagistDetail detail = detail("2004");
        List<View> rows = projects(detail);
        assertEquals(Arrays.asList("全身推拿", "肩颈推拿", "中药足浴", "玫瑰精油SPA"), texts(rows, R.id.anyfather_projectlist_item_withcheckbox_textview_projectname));
        assertEquals("90分钟", text(rows.get(3), R.id.anyfather_projectlist_item_withcheckbox_textview_duration));
        assertEquals("268元", text(rows.get(3), R.id.anyfather_projectlist_item_withcheckbox_textview_price));
        // A row's picture counts as loaded only once a downloaded image has replaced the layout's
        // resource placeholder.
        Host.waitFor(() -> rows.stream().allMatch(r -> pictured(r.findViewById(R.id.anyfather_projectlist_item_withcheckbox_imageview_projectpicture))));

        // Two taps in a row: only the last tapped project stays checked, and the first tap's check
        // is cleared.
        rows.get(1).performClick();
        rows.get(3).performClick();
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 3 ? R.drawable.icon_checked : R.drawable.icon_unchecked,
                    resId(rows.get(i).findViewById(R.id.anyfather_projectlist_item_withcheckbox_imageview_choose)));
        }
        // The shared static selection follows the checked row, here the fourth project.
        assertEquals("4004", ProjectListFragment.currentProject.getId());
    }

    @Test
    public void timetableShowsTheShiftLessBookingsOfTheShownDay() throws Exception {
        Host.signIn("139006000001");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Each entry is a day and a start hour; every order lasts one hour. This gives 15-16
        // today, and 11-12 and 13-14 tomorrow.
        for (Object[] booked : new Object[][] {{Calendar.getInstance(), 15}, {tomorrow, 11}, {tomorrow, 13}}) {
            Calendar day = (Calendar) booked[0];
            // The date carries no zero padding: month is Calendar's zero-based value plus one, so
            // a March 7 date becomes a string like "YYYY-3-7 ", trailing space included.
            String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + " ";
            // Running the Runnable directly places each order before the page is built, so the
            // first timetable load already sees them.
            new Runnable_AddOneOrder(new Handler(Looper.getMainLooper()), 0, 1, "1001", "2003", "4001",
                    date + booked[1] + ":0:0", date + ((int) booked[1] + 1) + ":0:0").run();
        }
        MassagistDetail detail = detail("2003");
        GridView grid = timetable(detail);
        TextView date = detail.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_textview_currentdate);
        String today = date.getText().toString();
        // Today's shift is split around the 15:00 booking into the hours before and after it.
        Host.waitFor(() -> slots(grid).equals(Arrays.asList("10:00-15:00", "16:00-18:00")));

        View former = detail.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_linearlayout_formerday);
        View next = detail.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_linearlayout_nextday);
        // The former-day button on today leaves the label unchanged, so the table does not go back
        // past today.
        click(former);
        assertEquals(today, date.getText().toString());
        click(next);
        // "%2d" pads with a space, not a zero. For example, March 7 reads " 3- 7".
        assertEquals(String.format("%2d-%2d", tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)), date.getText().toString());
        // Tomorrow's two one-hour bookings cut the shift into three slots.
        Host.waitFor(() -> slots(grid).equals(Arrays.asList("10:00-11:00", "12:00-13:00", "14:00-18:00")));
        click(next);
        // The day after tomorrow has no bookings, so the whole shift is one slot.
        Host.waitFor(() -> slots(grid).equals(Arrays.asList("10:00-18:00")));
        click(former);
        // Going back a day brings tomorrow's three slots again.
        Host.waitFor(() -> slots(grid).size() == 3);

        // The slot list depends on the chosen project: with the fourth project picked, only the
        // slot long enough for it stays visible.
        click(detail.findViewById(R.id.mainpage_massagist_massagistdetail_textview_projects));
        projects(detail).get(3).performClick();
        click(detail.findViewById(R.id.mainpage_massagist_massagistdetail_textview_timetable));
        // slots reads only visible children, so the two shorter slots are still in the grid but
        // hidden.
        assertEquals(Arrays.asList("14:00-18:00"), slots(grid));
        // Child 2 is the 14:00 slot because the hidden children keep their places in the grid.
        View slot = grid.getChildAt(2);
        slot.performClick();
        // The tapped slot's text takes the marked color.
        assertEquals(0xffffa800, ((TextView) slot.findViewById(R.id.anyfather_timetablegridview_item_textview)).getCurrentTextColor());
        // The chosen hour and day are kept as strings in TimeTableFragment's statics: the start
        // hour of the slot and tomorrow's day of month.
        assertEquals("14", TimeTableFragment.hour);
        assertEquals(String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)), TimeTableFragment.day);
    }

    @Test
    public void aSlotTappedInAScrolledTimetableIsTheOneMarked() throws Exception {
        // Each test signs in with its own number, so its orders are kept apart.
        Host.signIn("139006000002");
        Calendar today = Calendar.getInstance();
        String date = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH) + " ";
        //周涛 works 10:00-22:00; booking :00-:15 and :30-:45 of each hour leaves a quarter free after each
        for (int minute = 600; minute < 1320; minute += 30) {
            new Runnable_AddOneOrder(new Handler(Looper.getMainLooper()), 0, 1, "1004", "2008", "4010",
                    date + minute / 60 + ":" + minute % 60 + ":0", date + minute / 60 + ":" + (minute % 60 + 15) + ":0").run();
        }
        GridView grid = timetable(detail("2008"));
        // More than 20 slots means the grid is taller than the screen and can scroll.
        Host.waitFor(() -> grid.getAdapter().getCount() > 20);
        // After scrolling, child 1 is the second visible view, not adapter position 1.
        grid.setSelection(12);
        Host.waitFor(() -> grid.getFirstVisiblePosition() > 0);
        View slot = grid.getChildAt(1);
        slot.performClick();
        assertEquals(0xffffa800, ((TextView) slot.findViewById(R.id.anyfather_timetablegridview_item_textview)).getCurrentTextColor());
        // The hour stored must be the tapped view's own start hour, taken as its text before the
        // first colon. So for a slot reading "15:45-16:00" it must be "15".
        assertEquals(text(slot, R.id.anyfather_timetablegridview_item_textview).split(":")[0], TimeTableFragment.hour);
    }

    @Test
    public void theTabsAndThePageBuiltAgainListEverythingAgain() throws Exception {
        // The page is built straight from an Intent rather than through the list, keeping its
        // ActivityController so it can be recreated later.
        ActivityController<MassagistDetail> controller = Robolectric.buildActivity(MassagistDetail.class, new Intent().putExtra("massagistId", "2001")).setup();
        MassagistDetail detail = controller.get();
        // The comments tab is opened first, so its fragment is among those rebuilt below.
        click(detail.findViewById(R.id.mainpage_massagist_massagistdetail_textview_evaluation));
        listed(detail);
        //each tab's view built again, as on a return from the back stack
        FragmentManager fm = detail.getFragmentManager();
        for (Fragment tab : fm.getFragments()) {
            // commitNow runs each detach and attach at once, so the view is torn down and rebuilt
            // before the next fragment is handled.
            fm.beginTransaction().detach(tab).commitNow();
            fm.beginTransaction().attach(tab).commitNow();
        }
        listed(detail);
        //the page built again, as after a rotation, keeps the massagist of its projects
        controller.recreate();
        // get() after recreate returns the new activity instance, whose projects tab must still
        // list the same massagist's four projects.
        assertEquals(4, projects(controller.get()).size());
    }

    //the projects tab lists 李芳's 4 projects and the comments tab her 5 comments
    private static void listed(Activity detail) throws Exception {
        // The comments count is checked on ListView children, which are only the rows laid out on
        // screen.
        assertEquals(4, projects(detail).size());
        Host.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_evaluation_listview)).getChildCount() == 5);
    }

    @Test
    public void leavingAMassagistBeforeHisListsArriveIsNoCrash() throws Exception {
        synchronized (Host.server()) { //the stand-in answers once the page is left
            ActivityController<MassagistDetail> controller = Robolectric.buildActivity(MassagistDetail.class, new Intent().putExtra("massagistId", "2001")).setup();
            click(controller.get().findViewById(R.id.mainpage_massagist_massagistdetail_textview_evaluation));
            // The page goes through its whole teardown while the lock is still held, so any answer
            // reaches it only after destroy.
            controller.pause().stop().destroy();
        }
        // The test has no assert. It passes by getting through three seconds in which the late
        // answers are handled by a page that no longer exists.
        long end = System.currentTimeMillis() + 3000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void commentsTabListsEveryPageWithNameTextDateAndPicture() throws Exception {
        MassagistDetail detail = detail("2001");
        click(detail.findViewById(R.id.mainpage_massagist_massagistdetail_textview_evaluation));
        ListView comments = detail.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_evaluation_listview);
        // The rows must be laid out and each commenter's picture downloaded before the texts are
        // read.
        Host.waitFor(() -> comments.getChildCount() == 5 && children(comments).stream()
                .allMatch(r -> pictured(r.findViewById(R.id.anyfather_commentlist_item_imageview_userimg))));
        List<View> rows = children(comments);
        assertEquals(Arrays.asList("周小姐", "陈先生", "赵女士", "林小姐", "王先生"), texts(rows, R.id.anyfather_commentlist_item_textview_username));
        assertEquals("推荐全身推拿。", text(rows.get(0), R.id.anyfather_commentlist_item_textview_evaluation));
        // Dates show month and day with no padding and no year. In this data they fall from the
        // first row to the last.
        assertEquals("3-26", text(rows.get(0), R.id.anyfather_commentlist_item_textview_time));
        assertEquals("3-1", text(rows.get(4), R.id.anyfather_commentlist_item_textview_time));
    }

    @Test
    public void payNowAsksForProjectAndSlotThenFillsTheOrder() throws Exception {
        MassagistDetail detail = detail("2001");
        View pay = detail.findViewById(R.id.mainpage_massagist_massagistdetail_linearlayout_paynow);
        // Pay checks the project first and the time second. Each missing choice shows its own
        // toast and stays on the page.
        pay.performClick();
        assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
        projects(detail).get(0).performClick();
        pay.performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        GridView grid = timetable(detail);
        Host.waitFor(() -> !slots(grid).isEmpty());
        // The slot is taken from tomorrow, and the order screen's date picker must then show
        // tomorrow.
        click(detail.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_linearlayout_nextday));
        Host.waitFor(() -> !slots(grid).isEmpty());
        // Splitting on dashes and colons turns "10:00-15:00" into {"10","00","15","00"}. Element 0
        // is the start hour and element 1 the start minute.
        String[] start = slots(grid).get(0).split("[-:]");
        grid.getChildAt(0).performClick();
        pay.performClick();

        // Tapping pay with both choices made opens ModifyOrder, filled from this page.
        ModifyOrder order = Host.opened(detail, ModifyOrder.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("桑拿宝静安店", text(order, R.id.mainpage_store_confirmingorder_textview_storename));
        View row = ((ViewGroup) order.findViewById(R.id.confirmingorder_linearlayout_items)).getChildAt(0);
        assertEquals("全身推拿", text(row, R.id.anyfather_confirmingorder_item_textview_projectname));
        // Here the total shows "128元", whole yuan, for the first project alone.
        assertEquals("128元", text(order, R.id.mainpage_modifyorder_textview_totalprice));
        assertEquals("2001", ModifyOrder.orderList.get(0).getMassagistId());
        assertTrue(pictured(row.findViewById(R.id.anyfather_confirmingorder_item_imageview_massagistpicture)));
        DatePicker datePicker = order.findViewById(R.id.confirmingorder_datepicker_date);
        TimePicker timePicker = order.findViewById(R.id.confirmingorder_timepicker_time);
        String day = tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH);
        assertEquals(day, datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
        // The time picker's hour is compared unpadded and its minute zero-padded, matching the
        // slot's "HH:MM" start.
        assertEquals(start[0] + ":" + start[1], timePicker.getCurrentHour() + ":" + String.format("%02d", timePicker.getCurrentMinute()));
        // The order's start time drops leading zeros and adds zero seconds, so a start of "10:00"
        // is stored as "10:0:0".
        assertEquals(day + " " + start[0] + ":" + Integer.parseInt(start[1]) + ":0", ModifyOrder.orderList.get(0).getStartTime());
    }

    // ---- the screens as a person reaches them ----

    //the main page's 技师 entry, then the list once the location fix has brought page 1 and its pictures
    private static MassagistList openList() throws Exception {
        // setup() takes the main page through create, start and resume, so its entry buttons can
        // be tapped.
        Transaction transaction = Robolectric.buildActivity(Transaction.class).setup().get();
        transaction.findViewById(R.id.mainpage_linearlayout_massagists).performClick();
        MassagistList list = Host.opened(transaction, MassagistList.class);
        ListView rows = listView(list.findViewById(R.id.mainpage_massagist_massagistlist_pulltorefreshlistview_massagistlist));
        // The list counts as open once page 1's three rows are laid out and the first row's
        // picture has been downloaded.
        Host.waitFor(() -> rows.getChildCount() == 3
                && pictured(rows.getChildAt(0).findViewById(R.id.anyfather_massagistlist_item_imageview_massagistpic)));
        return list;
    }

    //the page a list row opens, once the massagist's name shows
    private static MassagistDetail detail(String massagistId) throws Exception {
        Intent intent = new Intent().putExtra("massagistId", massagistId);
        MassagistDetail detail = Robolectric.buildActivity(MassagistDetail.class, intent).setup().get();
        // Both the shown name and the static currentMassagist must be set. Later tabs read the
        // static, and the name alone does not prove it is filled.
        Host.waitFor(() -> !text(detail, R.id.mainpage_massagist_massagistdetail_textview_massagistname).isEmpty() && MassagistDetail.currentMassagist != null);
        return detail;
    }

    //the project rows of the projects tab, once every page is drawn
    private static List<View> projects(Activity detail) throws Exception {
        ViewGroup list = detail.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_projectlist_linearlayout);
        // The layout must reach 7 children before rows are picked. Children without a project-name
        // view are left out, so only project rows are returned.
        Host.waitFor(() -> list.getChildCount() == 7);
        List<View> rows = new ArrayList<>();
        for (View child : children(list)) {
            if (child.findViewById(R.id.anyfather_projectlist_item_withcheckbox_textview_projectname) != null) rows.add(child);
        }
        return rows;
    }

    private static GridView timetable(Activity detail) {
        // click idles the main looper, so the tab's fragment is in place before the grid is looked
        // up.
        click(detail.findViewById(R.id.mainpage_massagist_massagistdetail_textview_timetable));
        return detail.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_gridview_timetable);
    }

    //the texts of the slots the grid shows
    private static List<String> slots(GridView grid) {
        List<String> shown = new ArrayList<>();
        for (View slot : children(grid)) {
            // Hidden slots are skipped, so an index in this list can differ from the slot's child
            // index in the grid.
            if (slot.getVisibility() == View.VISIBLE) shown.add(text(slot, R.id.anyfather_timetablegridview_item_textview));
        }
        return shown;
    }

    //a tap, and what it posts to the main looper
    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs what the tap posted, such as fragment transactions, before
        // the caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView listView(ViewGroup pull) {
        for (View child : children(pull)) {
            if (child instanceof ListView) return (ListView) child;
        }
        // Reached only when the pull-to-refresh container has no ListView child.
        throw new AssertionError("no list");
    }

    //the names of every row of the list's adapter, as the rows show them
    private static List<String> names(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for every adapter position,
            // off-screen ones included, unlike getChildAt.
            names.add(text(rows.getAdapter().getView(i, null, rows), R.id.anyfather_massagistlist_item_textview_name));
        }
        return names;
    }

    private static double km(ListView rows, int index) {
        String distance = text(rows.getAdapter().getView(index, null, rows), R.id.anyfather_massagistlist_item_textview_distance);
        assertTrue(distance, distance.endsWith("km"));
        // The "km" suffix is stripped before parsing, so "3.5km" gives 3.5.
        return Double.parseDouble(distance.replace("km", ""));
    }

    private static List<String> marks(ViewGroup group) {
        List<String> marks = new ArrayList<>();
        for (View mark : children(group)) marks.add(text(mark, R.id.anyfather_marker_textivew));
        return marks;
    }

    private static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) texts.add(text(row, id));
        return texts;
    }

    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
        return children;
    }

    private static String text(Object root, int id) {
        // The root must be an Activity or a View; anything else fails the cast.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    //the drawable resource an image view shows, or -1 for a picture set in code
    private static int resId(ImageView image) {
        // Robolectric's drawable shadow records the resource id the drawable was inflated from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    //a downloaded picture has replaced the layout's placeholder
    private static boolean pictured(ImageView image) {
        // The null check comes first, because resId needs a drawable to read.
        return image.getDrawable() != null && resId(image) == -1;
    }
}
