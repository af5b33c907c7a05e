/*
 * Checks the date grouping of note lists, with times in seconds. getDateJudge maps an update time
 * to groups 1 to 5. FileItemAdapter shows a group's heading only on its first row, swaps the
 * divider for it there and picks the star from isCollect. Rows are made with doc and bound one at
 * a time by bind, outside any screen, then each view is read back. Boundary times come from
 * dayStart, so they follow local calendar midnights.
 */
package cn.telvara.note.one;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telvara.note.one.Adapter.FileItemAdapter;
import cn.telvara.note.one.Sqlite.Docs;
import cn.telvara.note.one.Utils.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The date groups of the note lists: FormatUtils.getDateJudge, which DocFragment groups by, and the
 * headings and collect stars FileItemAdapter draws.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilsHeadingsTest {

    @Rule
    public final TestApp.Rule app = new TestApp.Rule(false);

    /**
     * HEADINGS[g - 1] is the heading for group g returned by getDateJudge.
     */
    private static final String[] HEADINGS = {"今天", "昨天", "一周内", "一月内", "更早"};


    @Test
    public void eachGroupHasItsHeadingOnItsFirstRowAndCollectedRowsAnOrangeStar() {
        long now = System.currentTimeMillis() / 1000;
        // Rows go newest first. dayStart(n) + 3600 puts a row at 1 a.m. n days back, well inside
        // its group.
        List<Docs> rows = new ArrayList<>(Arrays.asList(
                doc("今天收藏", now, 1),
                doc("今天", now - 1, 0),
                doc("昨天", dayStart(1) + 3600, 1),
                doc("三天前", dayStart(3) + 3600, 0),
                doc("二十天前", dayStart(20) + 3600, 1),
                doc("两月前", dayStart(60), 0)));
        List<View> views = bind(rows);

        // Row 1 shares group 1 with row 0, so it is the only row without a heading.
        int[] groups = {1, 1, 2, 3, 4, 5};
        boolean[] headed = {true, false, true, true, true, true};
        for (int i = 0; i < rows.size(); i++) {
            Docs d = rows.get(i);
            View row = views.get(i);
            String what = d.getTitle();
            assertEquals(what, groups[i], FormatUtils.getDateJudge(d.getUpdateTime()));
            assertEquals(what, d.getTitle(), text(row, R.id.tvDocName));
            assertEquals(what, FormatUtils.xdateformat.format(d.getUpdateTime() * 1000), text(row, R.id.tvDocInfo));
            TextView heading = row.findViewById(R.id.tvCycleTime);
            assertEquals(what, HEADINGS[groups[i] - 1], heading.getText().toString());
            assertEquals(what, headed[i] ? View.VISIBLE : View.GONE, heading.getVisibility());
            // The divider shows exactly when the heading is hidden.
            assertEquals(what, headed[i] ? View.GONE : View.VISIBLE, row.findViewById(R.id.viewLine).getVisibility());
            ImageButton star = row.findViewById(R.id.ibtnCollect);
            // The shadow reports which mipmap the star drawable was made from: orange for
            // isCollect 1, gray otherwise.
            assertEquals(what, d.getIsCollect() == 1 ? R.mipmap.icon_collect_orange : R.mipmap.icon_collect_gray,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void groupsStartAtMidnightOfTheBoundaryDay() {
        // Each bound is the midnight of the day 0, 1, 7 and 31 days back (31 days overflows an int of ms).
        long[] bounds = {dayStart(0), dayStart(1), dayStart(7), dayStart(31)};
        List<Docs> rows = new ArrayList<>();
        for (long bound : bounds) {
            // Each bound adds two rows: one exactly at the midnight and one a second earlier.
            rows.add(doc("at " + bound, bound, 0));
            rows.add(doc("before " + bound, bound - 1, 0));
        }
        List<View> views = bind(rows);
        for (int i = 0; i < rows.size(); i++) {
            // Row i = 0 sits at today's midnight and gets group 1. i = 1 is a second earlier and
            // gets 2; i = 2, at yesterday's midnight, also 2. The last row, i = 7, gets 7/2 + 1 +
            // 1 = 5.
            int group = i / 2 + 1 + i % 2;
            String what = rows.get(i).getTitle();
            assertEquals(what, group, FormatUtils.getDateJudge(rows.get(i).getUpdateTime()));
            assertEquals(what, HEADINGS[group - 1], text(views.get(i), R.id.tvCycleTime));
            // the row before each bound opens the older group
            assertEquals(what, i % 2 == 1 || i == 0 ? View.VISIBLE : View.GONE,
                    views.get(i).findViewById(R.id.tvCycleTime).getVisibility());
        }
    }

    /** Binds every row through a FileItemAdapter built as DocFragment builds it. */
    private static List<View> bind(List<Docs> rows) {
        // A bare Activity supplies the context; no app screen is started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        FileItemAdapter adapter = new FileItemAdapter(rows, activity, null, null, null, null, false);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets its own new holder, so no view is recycled and every bound view stays
            // readable after the loop.
            FileItemAdapter.FileViewholder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(((RecyclerView.ViewHolder) holder).itemView);
        }
        return views;
    }

    /** Seconds of the local midnight of the day that was daysBack * 24 h ago. */
    private static long dayStart(int daysBack) {
        Calendar c = Calendar.getInstance();
        // The 24L keeps the product in long. With daysBack 31 it is 2,678,400,000 ms, past
        // Integer.MAX_VALUE.
        c.setTimeInMillis(System.currentTimeMillis() - daysBack * 24L * 60 * 60 * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Back to seconds, matching Docs times.
        return c.getTimeInMillis() / 1000;
    }

    private static Docs doc(String title, long updateTime, int isCollect) {
        // The same value fills both time arguments, so whichever one the code reads, the row's
        // time is updateTime.
        return new Docs(null, 3, null, title, 1, 1, 0, 1, 1L, isCollect, updateTime, updateTime, 0L);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
