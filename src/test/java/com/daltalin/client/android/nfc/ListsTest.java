/*
 * Runs the history and favourites screens end to end. Two records two days apart give four list
 * rows, a header and a record per day, with the newest day first. Clicking a record opens
 * NFCResultActivity with the matching isfavorite extra. Delete-all on a relaunched list asks for
 * confirmation, then empties both the list and the table.
 */
package com.daltalin.client.android.nfc;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daltalin.client.android.nfc.activity.FavoriteActivity;
import com.daltalin.client.android.nfc.activity.HistoryActivity;
import com.daltalin.client.android.nfc.activity.NFCResultActivity;
import com.daltalin.client.android.nfc.bean.FavoriteAdapterBean;
import com.daltalin.client.android.nfc.bean.HistoryAdapterBean;
import com.daltalin.client.android.nfc.dbservice.FavoriteTableService;
import com.daltalin.client.android.nfc.dbservice.HistoryTableService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.Phone;

import static com.daltalin.client.android.nfc.TagReadTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 history and J14 favourites. */
public class ListsTest extends AppTestBase {
    /**
     * One day in milliseconds, 86,400,000, kept as a long so now - 2 * DAY stays in long
     * arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static ListAdapter rows(Activity list) {
        return ((ListView) list.findViewById(R.id.timeListView)).getAdapter();
    }

    private static void openRowAndDeleteAll(Activity list, String isFavorite, String deleteQuestion, int deleteAll) {
        ((ListView) list.findViewById(R.id.timeListView)).performItemClick(null, 1, 1);
        Phone.settle();
        NFCResultActivity result = (NFCResultActivity) Phone.front();
        assertEquals("今天", text(result, R.id.result_text));
        assertEquals(isFavorite, result.getIntent().getStringExtra("isfavorite"));
        // The result screen is now in front, so a new instance of the list is launched and
        // delete-all is done there.
        Activity again = Phone.launch(new Intent(list, list.getClass()));
        click(again, deleteAll);
        assertEquals(deleteQuestion, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        // After confirming, the adapter has no rows at all, headers included.
        assertEquals(0, rows(again).getCount());
    }

    @Test
    public void historyIsGroupedByDayOpensARowAndDeletesAll() {
        long now = System.currentTimeMillis();
        // Two days back never falls on the same day as now, so this record always gets its own
        // header.
        history("前天", now - 2 * DAY);
        history("今天", now);
        HistoryActivity list = start(HistoryActivity.class);
        ListAdapter rows = rows(list);
        // The order is today's header, today's record, the older day's header, then its record.
        assertEquals(4, rows.getCount());
        // Position 2 is the older day's header, marked by flag 1.
        assertEquals(1, ((HistoryAdapterBean) rows.getItem(2)).getFlag());
        assertEquals("前天", ((HistoryAdapterBean) rows.getItem(3)).getBean().getValue());
        openRowAndDeleteAll(list, "no", "确定要删除全部历史信息吗？", R.id.history_deleteall);
        // The table is checked as well, so delete-all must clear storage and not just the view.
        assertTrue(new HistoryTableService(app).queryAllItem().isEmpty());
    }

    @Test
    public void favouritesAreGroupedByDayOpenARowAndDeleteAll() {
        long now = System.currentTimeMillis();
        favourite("前天", now - 2 * DAY);
        favourite("今天", now);
        FavoriteActivity list = start(FavoriteActivity.class);
        ListAdapter rows = rows(list);
        assertEquals(4, rows.getCount());
        // Favourites follow the same layout, so position 3 holds the older record.
        assertEquals("前天", ((FavoriteAdapterBean) rows.getItem(3)).getBean().getValue());
        // yes here, against no for history, is how the result screen learns the record came from
        // favourites.
        openRowAndDeleteAll(list, "yes", "确定要删除全部收藏信息吗？", R.id.fav_delete_all);
        assertTrue(new FavoriteTableService(app).queryAllItem().isEmpty());
    }
}
