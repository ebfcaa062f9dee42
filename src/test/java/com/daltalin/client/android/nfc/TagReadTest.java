/*
 * Simulates tags being tapped with NfcService.tap and FakeTag, then checks the screen in front,
 * the beep count, the history rows and the scan report posted to the test server. A tap while no
 * app screen is up must launch the result screen. A tap on My NFC or History must store, report
 * and show the content. Empty tags and IsoDep cards, transit or not, get their own handling. The
 * static text and shown helpers are shared with the other test classes.
 */
package com.daltalin.client.android.nfc;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.client.android.nfc.activity.HistoryActivity;
import com.daltalin.client.android.nfc.activity.MyNfcActivity;
import com.daltalin.client.android.nfc.activity.NFCResultActivity;
import com.daltalin.client.android.nfc.bean.HistoryBean;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.dbservice.HistoryTableService;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import nfc.FakeTag;
import nfc.NfcService;
import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5 launch by tag, J6 reading a tag in the app and J7 transit cards. */
public class TagReadTest extends AppTestBase {

    /**
     * The cast fails with a ClassCastException if the id is not a TextView.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Checks only the view's own visibility, not its parents', unlike View.isShown.
     */
    static boolean shown(android.app.Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void textTagLaunchesTheAppOnItsResult() {
        // No activity is started first, so the tap itself must launch the app on the result
        // screen.
        NfcService.tap(FakeTag.text("会议室A"));
        // The tap must leave the global list Globals.scBeanList non-empty.
        assertFalse(Globals.scBeanList.isEmpty());
        assertEquals(1, Phone.beeps);
        NFCResultActivity result = (NFCResultActivity) Phone.front();
        assertEquals("会议室A", text(result, R.id.result_text));
        assertTrue(shown(result, R.id.copybutton));
        assertFalse(shown(result, R.id.urlbutton));
        assertFalse(shown(result, R.id.callPhonebutton));
    }

    @Test
    public void urlTagLaunchesTheAppWithTheOpenUrlButton() {
        // A URL shows the open-URL button in place of copy.
        NfcService.tap(FakeTag.text("http://www.example.com/menu"));
        NFCResultActivity result = (NFCResultActivity) Phone.front();
        assertEquals("http://www.example.com/menu", text(result, R.id.result_text));
        assertTrue(shown(result, R.id.urlbutton));
        assertFalse(shown(result, R.id.copybutton));
    }

    @Test
    public void tagTappedOnMyNfcIsKeptReportedAndShown() {
        start(MyNfcActivity.class);
        NfcService.tap(FakeTag.text("快递柜 3 号"));
        assertEquals(1, Phone.beeps);
        List<HistoryBean> history = new HistoryTableService(app).queryAllItem();
        assertEquals("快递柜 3 号", history.get(0).getValue());
        assertEquals("text", history.get(0).getCodeType());
        // The first form posted to the scan endpoint reports the type. For the content, the test
        // only checks the end of the value.
        Map<String, String> scan = server.forms("/nfcStat/scan.action").get(0);
        assertEquals("text", scan.get("barcodeType"));
        assertTrue(scan.get("barcodeContent").endsWith("快递柜 3 号"));
        assertEquals("快递柜 3 号", text(Phone.front(), R.id.result_text));
    }

    @Test
    public void tagTappedOnHistoryIsShownToo() {
        start(HistoryActivity.class);
        NfcService.tap(FakeTag.text("http://www.example.com"));
        assertEquals("http", new HistoryTableService(app).queryAllItem().get(0).getCodeType());
        assertTrue(Phone.front() instanceof NFCResultActivity);
    }

    @Test
    public void emptyTagAsksToTryAgainOnMyNfc() {
        start(HistoryActivity.class);
        // An NDEF tag with no content: the app moves from History to My NFC with a retry toast and
        // stores no history row.
        NfcService.tap(FakeTag.ndef(null));
        assertEquals("NFC标签内容为空，请重试！", toast());
        assertTrue(Phone.front() instanceof MyNfcActivity);
        assertTrue(new HistoryTableService(app).queryAllItem().isEmpty());
    }

    @Test
    public void beijingCardShowsItsNumberAndBalance() {
        start(MyNfcActivity.class);
        // A balance of 5230 is shown as 52.30 元, which is the value divided by 100 with two
        // decimals.
        NfcService.tap(FakeTag.beijingCard("1000754321098765", 5230));
        NFCResultActivity result = (NFCResultActivity) Phone.front();
        assertTrue(shown(result, R.id.linear_transit_info));
        // Transit cards use the transit info layout, and the product layout stays hidden.
        assertFalse(shown(result, R.id.linear_product_info));
        String card = text(result, R.id.result_transittext);
        assertTrue(card, card.trim().startsWith("北京市政交通卡"));
        assertTrue(card, card.contains("卡号： 1000754321098765"));
        assertTrue(card, card.contains("余额： 52.30 元"));
        HistoryActivity history = start(HistoryActivity.class);
        ListView rows = history.findViewById(R.id.timeListView);
        // Row 1 is the first history entry after the day header, and its title is the card name
        // alone.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("北京市政交通卡", ((TextView) row.findViewById(R.id.text_content)).getText().toString());
    }

    @Test
    public void otherIsoDepCardShowsItsId() {
        start(MyNfcActivity.class);
        // An IsoDep tag that is not a transit card shows its id bytes as upper-case hex, 0A1B2C3D.
        // It is stored in history as text.
        NfcService.tap(FakeTag.isoDep(new byte[] {0x0A, 0x1B, 0x2C, 0x3D}));
        NFCResultActivity result = (NFCResultActivity) Phone.front();
        assertEquals("0A1B2C3D", text(result, R.id.result_text));
        assertEquals("text", new HistoryTableService(app).queryAllItem().get(0).getCodeType());
    }
}
