/*
 * Launches NFCResultActivity directly with nfcType and nfcResult extras and checks the actions it
 * offers. It covers which buttons each content type shows, the clipboard copy, and the intents it
 * hands out, which Phone.handedOut records in click order. It also checks that favourite and My
 * NFC saves refuse duplicate content, and that deleting returns to the list the row was opened
 * from. Back and the tabs must leave the result screen for the right list.
 */
package com.daltalin.client.android.nfc;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.daltalin.client.android.nfc.activity.FavoriteActivity;
import com.daltalin.client.android.nfc.activity.HistoryActivity;
import com.daltalin.client.android.nfc.activity.MyNfcActivity;
import com.daltalin.client.android.nfc.activity.NFCResultActivity;
import com.daltalin.client.android.nfc.dbservice.FavoriteTableService;
import com.daltalin.client.android.nfc.dbservice.HistoryTableService;
import com.daltalin.client.android.nfc.dbservice.MyNfcTableService;

import org.junit.Test;

import phone.Phone;

import static com.daltalin.client.android.nfc.TagReadTest.shown;
import static com.daltalin.client.android.nfc.TagReadTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J8 the result screen's actions. */
public class ResultScreenTest extends AppTestBase {
    /**
     * The digit order of buttons() follows this array, as listed in the comment inside
     * eachTypeShowsItsButtons.
     */
    private static final int[] BUTTONS = {R.id.copybutton, R.id.urlbutton, R.id.callPhonebutton, R.id.sendMsgbutton,
            R.id.addContactbutton, R.id.addFavoritebutton, R.id.saveinsidebutton, R.id.saveoutbutton, R.id.deletebutton};
    private static final String CONTACT = "contact:N:张三;tel:13800138000";
    /**
     * A name card in MECARD form whose fields the add-contact test expects to find in the contact
     * intent's extras.
     */
    private static final String CARD = "MECARD:N:李四;ORG:快拍科技;TIL:经理;TEL:13900000000;EMAIL:li@example.com;ADR:北京;NOTE:QQ:12345;";
    private static final String TRANSIT = "<br/><b>北京市政交通卡</b><br/><img src=\"spliter\"/><br/><b>卡号：</b> 1000754321098765<br/>";

    /**
     * Every call launches a new result screen, so clicks made on one do not carry over to the
     * next.
     */
    private NFCResultActivity result(String type, String content) {
        return Phone.launch(new Intent(app, NFCResultActivity.class).putExtra("nfcType", type).putExtra("nfcResult", content));
    }

    private String buttons(NFCResultActivity screen) {
        // Builds one character per button, 1 if visible. For example "100001111" means copy,
        // favourite, save, write and delete are shown.
        StringBuilder shownButtons = new StringBuilder();
        for (int id : BUTTONS) {
            shownButtons.append(shown(screen, id) ? "1" : "0");
        }
        return shownButtons.toString();
    }

    @Test
    public void eachTypeShowsItsButtons() {
        // copy, url, call, sms, contact, favourite, save, write, delete
        assertEquals("100001111", buttons(result("text", "会议室A")));
        assertEquals("010001111", buttons(result("http", "http://www.example.com")));
        assertEquals("001111111", buttons(result("contact", CONTACT)));
        assertEquals("000011111", buttons(result("namecard", CARD)));
        // Transit content shows copy, favourite, save and delete, but its eighth digit is 0, so
        // the write button is hidden.
        assertEquals("100001101", buttons(result("transit", TRANSIT)));
        // Contact content is displayed as the name and phone joined by two spaces, not as the raw
        // string.
        assertEquals("张三  13800138000", text(result("contact", CONTACT), R.id.result_text));
    }

    @Test
    public void copyPutsTheContentOnTheClipboard() {
        click(result("text", "会议室A"), R.id.copybutton);
        assertEquals("会议室A", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功！", toast());
    }

    @Test
    public void openUrlDialAndSmsHandTheirIntentsOn() {
        click(result("http", "http://www.example.com"), R.id.urlbutton);
        NFCResultActivity contact = result("contact", CONTACT);
        click(contact, R.id.callPhonebutton);
        click(contact, R.id.sendMsgbutton);
        // The indices follow click order: 0 is the URL view, 1 is the dial from the contact screen
        // and 2 is its SMS.
        assertEquals(Intent.ACTION_VIEW, Phone.handedOut.get(0).getAction());
        assertEquals("http://www.example.com", Phone.handedOut.get(0).getDataString());
        assertEquals(Intent.ACTION_DIAL, Phone.handedOut.get(1).getAction());
        assertEquals("tel:13800138000", Phone.handedOut.get(1).getDataString());
        assertEquals(Intent.ACTION_SENDTO, Phone.handedOut.get(2).getAction());
        assertEquals("smsto:13800138000", Phone.handedOut.get(2).getDataString());
    }

    @Test
    public void addContactSendsTheContactOrTheParsedNameCard() {
        click(result("contact", CONTACT), R.id.addContactbutton);
        click(result("namecard", CARD), R.id.addContactbutton);
        // With a null type the card content is still parsed into a name. This third intent is
        // checked first, at index 2.
        click(result(null, CARD), R.id.addContactbutton);
        assertEquals("李四", Phone.handedOut.get(2).getStringExtra("name"));
        Intent contact = Phone.handedOut.get(0);
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("张三", contact.getStringExtra("name"));
        assertEquals("13800138000", contact.getStringExtra("phone"));
        // The name-card intent carries each MECARD field under its own extra key: ORG as company,
        // TIL as job_title, ADR as postal and the QQ note as im_handle.
        Intent card = Phone.handedOut.get(1);
        assertEquals("李四", card.getStringExtra("name"));
        assertEquals("快拍科技", card.getStringExtra("company"));
        assertEquals("经理", card.getStringExtra("job_title"));
        assertEquals("13900000000", card.getStringExtra("phone"));
        assertEquals("li@example.com", card.getStringExtra("email"));
        assertEquals("北京", card.getStringExtra("postal"));
        assertEquals("12345", card.getStringExtra("im_handle"));
    }

    @Test
    public void favouriteAndMyNfcKeepTheContentOnce() {
        click(result("text", "会议室A"), R.id.addFavoritebutton);
        assertEquals("收藏成功！", toast());
        // Duplicates are caught by content, even from a new screen.
        NFCResultActivity again = result("text", "会议室A");
        click(again, R.id.addFavoritebutton);
        assertEquals("该信息已经收藏过了,不可重复收藏！", toast());
        click(again, R.id.saveinsidebutton);
        assertEquals("NFC标签已保存至手机！", toast());
        // Saving to My NFC is refused the same way the second time.
        click(result("text", "会议室A"), R.id.saveinsidebutton);
        assertEquals("该信息已经保存过了,不可重复保存！", toast());
        // Both refusals mean exactly one row each in the favourite store and the My NFC store.
        assertEquals(1, new FavoriteTableService(app).queryAllItem().size());
        assertEquals(1, new MyNfcTableService(app).queryAllItem().size());
    }

    private static void openFirstRowAndDelete(Activity list) {
        ((ListView) list.findViewById(R.id.timeListView)).performItemClick(null, 1, 1);
        Phone.settle();
        click(Phone.front(), R.id.deletebutton);
        assertEquals("删除成功！", toast());
        // After deleting, the front screen must be the same list class that the row was opened
        // from.
        assertEquals(list.getClass(), Phone.front().getClass());
    }

    @Test
    public void deleteRemovesTheRowAndGoesBackToItsList() {
        // The seeding helpers come from AppTestBase. Each row is given the current time, so it
        // lands in today's group.
        history("会议室A", System.currentTimeMillis());
        openFirstRowAndDelete(start(HistoryActivity.class));
        assertTrue(new HistoryTableService(app).queryAllItem().isEmpty());
        favourite("会议室A", System.currentTimeMillis());
        openFirstRowAndDelete(start(FavoriteActivity.class));
        assertTrue(new FavoriteTableService(app).queryAllItem().isEmpty());
    }

    @Test
    public void tabsAndBackLeaveTheResult() {
        NFCResultActivity screen = result("text", "会议室A");
        // The My NFC tab closes the result screen and opens MyNfcActivity.
        click(screen, R.id.mynfc);
        assertTrue(screen.isFinishing());
        assertTrue(Phone.front() instanceof MyNfcActivity);
        // The isfavorite "yes" extra makes back lead to FavoriteActivity instead.
        screen = Phone.launch(new Intent(app, NFCResultActivity.class).putExtra("nfcType", "text")
                .putExtra("nfcResult", "会议室A").putExtra("isfavorite", "yes"));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Phone.settle();
        assertTrue(screen.isFinishing());
        assertTrue(Phone.front() instanceof FavoriteActivity);
    }
}
