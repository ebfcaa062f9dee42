/*
 * Drives the My NFC list, its share panel and the new-label editor under Robolectric. Labels are
 * seeded straight into MyNfcTableService with TagWriteTest.saveLabel, and the checks run against
 * adapter rows, dialogs, toasts and the stored rows. The list puts a day-header row before each
 * day's labels, so the first label sits at position 1. Row dialogs are driven through
 * TagWriteTest.rowAction. The editor is reached by the new button and a kind button in its dialog,
 * and after Phone.settle it is taken from Phone.front.
 */
package com.daltalin.client.android.nfc;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.daltalin.client.android.nfc.activity.MyNfcActivity;
import com.daltalin.client.android.nfc.activity.NFCResultActivity;
import com.daltalin.client.android.nfc.activity.NewNFCLabelActivity;
import com.daltalin.client.android.nfc.bean.MyNfcAdapterBean;
import com.daltalin.client.android.nfc.bean.MyNfcBean;
import com.daltalin.client.android.nfc.dbservice.FavoriteTableService;
import com.daltalin.client.android.nfc.dbservice.MyNfcTableService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import nfc.FakeTag;
import nfc.ShadowBeamAdapter;
import phone.Phone;

import static com.daltalin.client.android.nfc.TagReadTest.shown;
import static com.daltalin.client.android.nfc.TagReadTest.text;
import static com.daltalin.client.android.nfc.TagWriteTest.rowAction;
import static com.daltalin.client.android.nfc.TagWriteTest.saveLabel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 the My NFC list, J11 its share panel and J12 the label editor. */
public class MyNfcTest extends AppTestBase {
    /**
     * Milliseconds in one day, 86,400,000. The L suffix makes the whole product a long, so
     * subtracting it from epoch millis stays in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Builds a fresh service on the app context for every call, so each assertion reads what was
     * stored rather than a bean held by the test.
     */
    private MyNfcTableService labels() {
        return new MyNfcTableService(app);
    }

    /**
     * The adapter behind typeListView holds header rows and label rows mixed in one sequence.
     */
    private static ListAdapter rows(MyNfcActivity myNfc) {
        return ((ListView) myNfc.findViewById(R.id.typeListView)).getAdapter();
    }

    @Test
    public void labelsAreGroupedByDayAndDeleteAllAsksFirst() {
        MyNfcBean older = saveLabel(app, "text", "昨天的标签");
        // saveLabel has already stored the current time, so the back-dated time only takes effect
        // after updateItem writes the bean again.
        older.setTime(older.getTime() - DAY);
        labels().updateItem(older);
        saveLabel(app, "http", "http://www.example.com");
        saveLabel(app, "text", "今天的标签");
        MyNfcActivity myNfc = start(MyNfcActivity.class);
        ListAdapter rows = rows(myNfc);
        // Five rows are two day headers plus three labels: [today header, today text, http,
        // yesterday header, yesterday text]. Within a day the newest label comes first, so the
        // last one saved is at row 1.
        assertEquals(5, rows.getCount());
        assertEquals(1, ((MyNfcAdapterBean) rows.getItem(0)).getFlag());
        assertEquals("今天的标签", ((MyNfcAdapterBean) rows.getItem(1)).getBean().getValue());
        assertEquals(1, ((MyNfcAdapterBean) rows.getItem(3)).getFlag());
        assertEquals("昨天的标签", ((MyNfcAdapterBean) rows.getItem(4)).getBean().getValue());
        // With rows present, delete-all opens an AlertDialog and deletes only after confirm()
        // accepts it.
        click(myNfc, R.id.MyNfc_deleteall);
        assertEquals("确定要删除全部我的NFC信息吗？", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertEquals(0, rows(myNfc).getCount());
        assertTrue(labels().queryAllItem().isEmpty());
        // On an empty list the same button shows a toast instead of a dialog.
        click(myNfc, R.id.MyNfc_deleteall);
        assertEquals("当前没有记录！", toast());
    }

    @Test
    public void rowDialogOffersTheLabelActionsAndTransitRowsViewAndDelete() {
        saveLabel(app, "transit", "<br/><b>北京市政交通卡</b><br/><img src=\"spliter\"/><br/>");
        saveLabel(app, "text", "会议室A");
        MyNfcActivity myNfc = start(MyNfcActivity.class);
        ((ListView) myNfc.findViewById(R.id.typeListView)).performItemClick(null, 0, 0);
        // Row 0 is a day header, and tapping it must open no dialog at all. The check relies on no
        // earlier dialog existing in this test.
        assertNull(ShadowDialog.getLatestDialog());
        ((ListView) myNfc.findViewById(R.id.typeListView)).performItemClick(null, 1, 1);
        // Row 1 is the text label because it was saved after the transit label.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.shear_nfc_label_bt, R.id.view_editor_bt, R.id.saveout_nfc_label_bt, R.id.add_favorite_label_bt,
                R.id.delete_bt, R.id.cancel_bt}) {
            assertTrue(dialog.findViewById(id).isShown());
        }
        // The view button is hidden for a non-transit label.
        assertFalse(dialog.findViewById(R.id.view_bt).isShown());
        dialog.findViewById(R.id.cancel_bt).performClick();
        assertFalse(dialog.isShowing());
        // The first favourite succeeds and the second is refused as a duplicate, leaving exactly
        // one favourite row.
        rowAction(myNfc, 1, R.id.add_favorite_label_bt);
        assertEquals("收藏成功！", toast());
        rowAction(myNfc, 1, R.id.add_favorite_label_bt);
        assertEquals("该信息已经收藏过了,不可重复收藏！", toast());
        assertEquals(1, new FavoriteTableService(app).queryAllItem().size());
        // Deleting the text label leaves the transit day's header plus the transit label, which is
        // two rows.
        rowAction(myNfc, 1, R.id.delete_bt);
        assertEquals(2, rows(myNfc).getCount());
        ((ListView) myNfc.findViewById(R.id.typeListView)).performItemClick(null, 1, 1);
        dialog = ShadowDialog.getLatestDialog();
        // For a transit label the dialog swaps this around: view is shown and share is hidden.
        assertTrue(dialog.findViewById(R.id.view_bt).isShown());
        assertFalse(dialog.findViewById(R.id.shear_nfc_label_bt).isShown());
        dialog.findViewById(R.id.view_bt).performClick();
        // Lets the activity started by the view button come to the front before it is inspected.
        Phone.settle();
        assertTrue(shown(Phone.front(), R.id.linear_transit_info));
    }

    @Test
    public void shareMakesTheLabelTheSharedOneAndTheCheckboxTogglesIt() {
        saveLabel(app, "text", "第一个");
        MyNfcBean second = saveLabel(app, "text", "第二个");
        MyNfcActivity myNfc = start(MyNfcActivity.class);
        // The second label is at row 1 because it is the newest.
        rowAction(myNfc, 1, R.id.shear_nfc_label_bt);
        assertTrue(shown(myNfc, R.id.nfc_LinearLayout));
        assertEquals("第二个", text(myNfc, R.id.share_text_content));
        assertEquals(R.drawable.all_day_select, shadowOf(myNfc.findViewById(R.id.if_share).getBackground()).getCreatedFromResId());
        // Sharing marks the label as the default in its stored row, and the switch starts in its
        // selected drawable.
        assertEquals(1, labels().queryById(second.getId()).getIsDefault());
        click(myNfc, R.id.if_share);
        // Each click on if_share flips isShare in storage and the drawable together: 1 to 0, then
        // back to 1.
        assertEquals(0, labels().queryById(second.getId()).getIsShare());
        assertEquals(R.drawable.all_day, shadowOf(myNfc.findViewById(R.id.if_share).getBackground()).getCreatedFromResId());
        click(myNfc, R.id.if_share);
        assertEquals(1, labels().queryById(second.getId()).getIsShare());
        // The pushed Beam message carries the shared label's text.
        assertEquals("第二个", FakeTag.ndef(ShadowBeamAdapter.pushed).text());
        // Id 1 is expected to be the first label saved here, and it must not be marked as shared.
        assertEquals(0, labels().queryById(1).getIsShare());
    }

    /**
     * Starts a new MyNfcActivity on every call, opens the kind dialog from nfc_tip_button and
     * clicks the given kind. After settling, the front screen is taken to be the editor.
     */
    private NewNFCLabelActivity newLabel(int kind) {
        MyNfcActivity myNfc = start(MyNfcActivity.class);
        click(myNfc, R.id.nfc_tip_button);
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        Phone.settle();
        return (NewNFCLabelActivity) Phone.front();
    }

    /**
     * Sets the text directly and does not go through focus or key events.
     */
    private static void type(NewNFCLabelActivity editor, int id, String value) {
        ((EditText) editor.findViewById(id)).setText(value);
    }

    /**
     * A failing validation must show its toast and keep the editor open. isFinishing stays false.
     */
    private static void saveSays(NewNFCLabelActivity editor, String message) {
        click(editor, R.id.saveinside_nfc_btn_id);
        assertEquals(message, toast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void newButtonOpensTheEditorForEachKind() {
        // Each kind button shows its own input layout in the editor.
        assertTrue(shown(newLabel(R.id.url_lb_bt), R.id.show_url_layout));
        assertTrue(shown(newLabel(R.id.text_lb_bt), R.id.show_wenben_layout));
        assertTrue(shown(newLabel(R.id.card_lb_bt), R.id.show_card_layout));
        assertTrue(shown(newLabel(R.id.contact_lb_bt), R.id.show_lianxiren_layout));
    }

    @Test
    public void editorValidatesEachKindOfLabel() {
        // Each save stops at the first field that fails, so fields are filled one at a time in the
        // order the messages are checked.
        NewNFCLabelActivity url = newLabel(R.id.url_lb_bt);
        saveSays(url, "网址内容不能为空！");
        type(url, R.id.url_edit_id, "not a url");
        saveSays(url, "网址格式不正确！");
        saveSays(newLabel(R.id.text_lb_bt), "文本内容不能为空！");
        NewNFCLabelActivity contact = newLabel(R.id.contact_lb_bt);
        saveSays(contact, "联系人的姓名不能为空！");
        type(contact, R.id.lianxiren_name_id, "张三");
        saveSays(contact, "联系人的电话不能为空！");
        NewNFCLabelActivity card = newLabel(R.id.card_lb_bt);
        saveSays(card, "姓名不能为空！");
        type(card, R.id.input_card_name, "李四");
        saveSays(card, "电话不能为空！");
        type(card, R.id.input_card_phone, "13900000000");
        type(card, R.id.input_card_email, "li@");
        saveSays(card, "邮箱格式不正确！");
        type(card, R.id.input_card_email, "li@example.com");
        type(card, R.id.input_card_net, "example");
        saveSays(card, "网址格式不正确！");
        type(card, R.id.input_card_net, "www.example.com");
        type(card, R.id.input_card_weibo, "weibo");
        saveSays(card, "微博格式不正确！");
        // The weibo field is cleared so that an empty value passes and the next check is reached.
        type(card, R.id.input_card_weibo, "");
        ((Spinner) card.findViewById(R.id.spinner)).setSelection(1);
        // Runs the main looper so the spinner's selection callback has happened before the save
        // reads it. Selection 1 switches the instant-message field to the MSN check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(card, R.id.input_card_qq, "12345");
        // A number alone fails the MSN format, while an email address passes it.
        saveSays(card, "MSN格式不正确！");
        type(card, R.id.input_card_qq, "li@example.com");
        click(card, R.id.saveinside_nfc_btn_id);
        assertTrue(card.isFinishing());
        // The stored value leaves out the empty weibo field, and the MSN handle goes into NOTE
        // with an MSN: prefix.
        assertEquals("MECARD:N:李四;TEL:13900000000;EMAIL:li@example.com;URL:www.example.com;NOTE:MSN:li@example.com;",
                labels().queryAllItem().get(0).getValue());
    }

    @Test
    public void saveInsertsANewLabelAndClosesTheEditor() {
        // A contact label that already exists, so the new one has to appear above it in the list.
        saveLabel(app, "contact", "contact:王五");
        NewNFCLabelActivity contact = newLabel(R.id.contact_lb_bt);
        type(contact, R.id.lianxiren_name_id, "张三");
        type(contact, R.id.lianxiren_phone_id, "13800138000");
        click(contact, R.id.saveinside_nfc_btn_id);
        assertEquals("NFC标签已保存至手机！", toast());
        assertTrue(contact.isFinishing());
        List<MyNfcBean> saved = labels().queryAllItem();
        // The new label is the first row returned by queryAllItem, and its value uses the
        // contact:N:...;tel:... form.
        assertEquals("contact:N:张三;tel:13800138000", saved.get(0).getValue());
        assertEquals("contact", saved.get(0).getCodeType());
        // After the editor finishes, the front screen is the MyNfcActivity that newLabel started.
        android.widget.ListAdapter rows = ((ListView) Phone.front().findViewById(R.id.typeListView)).getAdapter();
        // Row 1, the newest label, shows the contact as its name and phone joined by two spaces.
        assertEquals("张三  13800138000", ((android.widget.TextView) rows.getView(1, null, null).findViewById(R.id.text_content)).getText().toString());
        // Row 2 shows the older label's raw value, trimmed before comparing.
        assertEquals("contact:王五", ((android.widget.TextView) rows.getView(2, null, null).findViewById(R.id.text_content)).getText().toString().trim());
    }

    @Test
    public void viewEditFromMyNfcUpdatesTheLabel() {
        saveLabel(app, "http", "http://www.example.com");
        // view_editor_bt opens the editor filled in with the label's stored value.
        rowAction(start(MyNfcActivity.class), 1, R.id.view_editor_bt);
        NewNFCLabelActivity editor = (NewNFCLabelActivity) Phone.front();
        assertEquals("http://www.example.com", text(editor, R.id.url_edit_id));
        type(editor, R.id.url_edit_id, "http://www.example.com/new");
        click(editor, R.id.saveinside_nfc_btn_id);
        assertTrue(editor.isFinishing());
        List<MyNfcBean> saved = labels().queryAllItem();
        // Saving from the editor updates the existing row in place, so there is still only one
        // label.
        assertEquals(1, saved.size());
        assertEquals("http://www.example.com/new", saved.get(0).getValue());
    }

    @Test
    public void clearBackAndTabsOfTheEditor() {
        NewNFCLabelActivity text = newLabel(R.id.text_lb_bt);
        type(text, R.id.text_edit_id, "草稿");
        // The delete button empties the text field without closing the editor.
        click(text, R.id.delete_btn_id);
        assertEquals("", text(text, R.id.text_edit_id));
        click(text, R.id.back_btn_id);
        assertTrue(text.isFinishing());
        // Launches the editor directly with the showLayout extra, without going through the list.
        NewNFCLabelActivity editor = Phone.launch(new Intent(app, NewNFCLabelActivity.class).putExtra("showLayout", "showTextLayout"));
        // The history tab closes the editor and brings HistoryActivity to the front.
        click(editor, R.id.history);
        assertTrue(editor.isFinishing());
        assertTrue(Phone.front() instanceof com.daltalin.client.android.nfc.activity.HistoryActivity);
    }
}
