package com.daltalin.client.android.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daltalin.client.android.nfc.activity.FavoriteActivity;
import com.daltalin.client.android.nfc.activity.HistoryActivity;
import com.daltalin.client.android.nfc.activity.MyNfcActivity;
import com.daltalin.client.android.nfc.activity.NewNFCLabelActivity;
import com.daltalin.client.android.nfc.bean.MyNfcBean;
import com.daltalin.client.android.nfc.dbservice.MyNfcTableService;
import com.daltalin.client.android.nfc.handle.transit.card.CardManager;
import com.daltalin.client.android.nfc.utils.DialogController;
import com.daltalin.client.android.nfc.utils.HandleCodeUtils;
import com.daltalin.client.android.nfc.utils.UpgradeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import nfc.FakeTag;
import phone.Phone;

import static com.daltalin.client.android.nfc.TagReadTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestBase {
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void editorFormatsAcceptWholeAddressesOnly() {
        assertTrue(NewNFCLabelActivity.emailFormat("li.si@example.com.cn"));
        assertFalse(NewNFCLabelActivity.emailFormat("li@example"));
        assertFalse(NewNFCLabelActivity.emailFormat("li@example.com "));
        assertTrue(NewNFCLabelActivity.urlFormat("www.example.com/a?b=1"));
        assertTrue(NewNFCLabelActivity.urlFormat("http://example.com"));
        assertTrue(NewNFCLabelActivity.urlFormat("https://www.example.com/a"));
        assertFalse(NewNFCLabelActivity.urlFormat("example"));
        assertFalse(NewNFCLabelActivity.urlFormat("www.example.com/a#b"));
    }

    @Test
    public void dialogSettersReachTheDialogItShows() {
        DialogController exit = new DialogController(start(MyNfcActivity.class), "确定要退出程序吗？");
        exit.setHasCancelButton(false);
        exit.setCancelable(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    private static int background(ListAdapter rows, int position) {
        return shadowOf(rows.getView(position, null, null).findViewById(R.id.content_linearLayout).getBackground()).getCreatedFromResId();
    }

    /** Rows [day, a, b, day, c]: a opens its day, b closes it, c is alone in the last. */
    private void assertDayGroups(Activity list, int listId) {
        ListAdapter rows = ((ListView) list.findViewById(listId)).getAdapter();
        assertEquals(5, rows.getCount());
        assertEquals(R.drawable.listitem_header_bg_selector, background(rows, 1));
        assertEquals(R.drawable.listitem_bottom_bg_selector, background(rows, 2));
        assertEquals(R.drawable.listitem_onlyone_bg_selector, background(rows, 4));
    }

    @Test
    public void listsGroupByDayAndShapeEachGroup() {
        long now = System.currentTimeMillis();
        for (long time : new long[] {now - 3 * DAY, now - 1, now}) {
            favourite("收藏" + time, time);
            history("历史" + time, time);
            MyNfcBean label = TagWriteTest.saveLabel(app, "text", "标签" + time);
            label.setTime(time);
            new MyNfcTableService(app).updateItem(label);
        }
        assertDayGroups(start(FavoriteActivity.class), R.id.timeListView);
        assertDayGroups(start(MyNfcActivity.class), R.id.typeListView);
        assertDayGroups(start(HistoryActivity.class), R.id.timeListView);
    }

    @Test
    public void nameCardFieldsAreParsedIntoTheEditor() {
        TagWriteTest.saveLabel(app, "namecard", "MECARD:N:李四;ORG:快拍科技;TIL:经理;TEL:13900000000;EMAIL:li@example.com;URL:www.example.com;NOTE:QQ:12345;");
        TagWriteTest.rowAction(start(MyNfcActivity.class), 1, R.id.view_editor_bt);
        Activity editor = Phone.front();
        assertEquals("李四", text(editor, R.id.input_card_name));
        assertEquals("快拍科技", text(editor, R.id.input_card_work));
        assertEquals("经理", text(editor, R.id.input_card_position));
        assertEquals("13900000000", text(editor, R.id.input_card_phone));
        assertEquals("li@example.com", text(editor, R.id.input_card_email));
        assertEquals("www.example.com", text(editor, R.id.input_card_net));
        assertEquals("12345", text(editor, R.id.input_card_qq));
    }

    @Test
    public void typeOfReadContentFollowsItsPrefix() {
        assertEquals("http", HandleCodeUtils.getNFCType("\u0002enhttp://www.example.com/a"));
        assertEquals("namecard", HandleCodeUtils.getNFCType("MECARD:N:李四;"));
        assertEquals("contact", HandleCodeUtils.getNFCType("contact:N:张三;tel:1"));
        assertEquals("text", HandleCodeUtils.getNFCType("\u0002enwww.example.com"));
        assertEquals("姓名:李四 电话:139 ", HandleCodeUtils.getNameCardContent("MECARD:N:李四;TEL:139;"));
    }

    @Test
    public void cardManagerTellsTransitCardsFromOtherTags() {
        assertNull(CardManager.load(null, app.getResources()));
        assertNull(CardManager.load(FakeTag.text("会议室A").tag, app.getResources()));
        String unknown = CardManager.load(FakeTag.isoDep(new byte[] {0x01, (byte) 0xAB}).tag, app.getResources());
        assertEquals("<br/><b>未知的电子标签</b><br/><img src=\"spliter\"/><br/><b>标识：</b> 01AB<br/><br/>", unknown);
        String card = CardManager.load(FakeTag.beijingCard("1000000000000001", 7).tag, app.getResources());
        assertTrue(card, card.startsWith("<br/><b>北京市政交通卡</b><br/><img src=\"spliter\"/><br/>"));
        assertTrue(card, card.contains("0.07 元"));
    }

    @Test
    public void upgradeAnswerIsReadByTag() {
        String answer = "<versionCode>3</versionCode><url>http://h/a.apk</url><forceUpgrade>false</forceUpgrade><notification>新</notification>";
        assertEquals("3", UpgradeUtils.getVersionCode(answer));
        assertEquals("http://h/a.apk", UpgradeUtils.getPackageUrl(answer));
        assertEquals("false", UpgradeUtils.getForceUpgrade(answer));
        assertEquals("新", UpgradeUtils.getNotification(answer));
    }
}
