/*
 * Covers writing a label to the next tapped tag from the result screen, from a My NFC row and from
 * the editor, along with the Beam push of the shared label. A write button opens a progress
 * dialog, and the next NfcService.tap is then taken as the target to write instead of being read.
 * A successful write changes the tag, shows a toast and posts a use report. Failures leave the tag
 * as it was and post nothing. Pressing back on the dialog returns taps to normal reading.
 */
package com.daltalin.client.android.nfc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.nfc.tech.TagTechnology;
import android.widget.EditText;
import android.widget.ListView;

import com.daltalin.client.android.nfc.activity.MyNfcActivity;
import com.daltalin.client.android.nfc.activity.NFCResultActivity;
import com.daltalin.client.android.nfc.activity.NewNFCLabelActivity;
import com.daltalin.client.android.nfc.bean.MyNfcBean;
import com.daltalin.client.android.nfc.dbservice.MyNfcTableService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import nfc.FakeTag;
import nfc.NfcService;
import nfc.ShadowBeamAdapter;
import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 writing a label to a tag and J11 the push of the shared label. */
public class TagWriteTest extends AppTestBase {

    /**
     * Inserts straight through the table service and stores insertItem's returned id on the bean,
     * cast to int. The bean is returned so callers can change its time and update it.
     */
    static MyNfcBean saveLabel(android.content.Context context, String type, String value) {
        MyNfcBean label = new MyNfcBean();
        label.setCodeType(type);
        label.setValue(value);
        label.setTime(System.currentTimeMillis());
        label.setId((int) new MyNfcTableService(context).insertItem(label));
        return label;
    }

    /** Taps a row of My NFC and one button of its dialog. */
    static void rowAction(MyNfcActivity myNfc, int position, int button) {
        // Position 0 is a day header, which opens no dialog, so label positions start at 1.
        // Phone.settle lets any screen the button starts come to the front.
        ListView rows = myNfc.findViewById(R.id.typeListView);
        rows.performItemClick(null, position, position);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Phone.settle();
    }

    private static void assertWaitingForTag() {
        // The write mode dialog must be a ProgressDialog that is still showing, with the prompt to
        // hold the tag near the phone.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals("请将要写入的NFC标签靠近手机背面", shadowOf((ProgressDialog) progress).getMessage());
    }

    private void assertWritten(FakeTag tag, String label) {
        // A successful write replaces the tag's text, shows the success toast and sends the
        // content as barcodeContent in the first use report.
        assertEquals(label, tag.text());
        assertEquals("NFC标签写入成功！", toast());
        assertEquals(label, server.forms("/nfcStat/use.action").get(0).get("barcodeContent"));
    }

    @Test
    public void resultScreenWritesItsContentToTheNextTag() {
        // Reading a tag first puts a result screen in front, and its write button then arms
        // writing.
        NfcService.tap(FakeTag.text("http://www.example.com/a"));
        click(Phone.front(), R.id.saveoutbutton);
        assertWaitingForTag();
        FakeTag blank = FakeTag.ndef(null);
        NfcService.tap(blank);
        assertWritten(blank, "http://www.example.com/a");
        assertEquals("http", server.forms("/nfcStat/use.action").get(0).get("barcodeType"));
    }

    @Test
    public void myNfcRowIsWrittenAndABlankTagFormattedWithIt() {
        saveLabel(app, "text", "二楼打印机");
        rowAction(start(MyNfcActivity.class), 1, R.id.saveout_nfc_label_bt);
        assertWaitingForTag();
        // A tag with no NDEF technology must be formatted as NDEF and get the label written to it.
        FakeTag blank = FakeTag.blank();
        NfcService.tap(blank);
        assertTrue(blank.tag.hasTech(TagTechnology.NDEF));
        assertWritten(blank, "二楼打印机");
    }

    @Test
    public void editorWritesTheNewLabel() {
        NewNFCLabelActivity editor = Phone.launch(new Intent(app, NewNFCLabelActivity.class).putExtra("showLayout", "showTextLayout"));
        ((EditText) editor.findViewById(R.id.text_edit_id)).setText("欢迎光临");
        click(editor, R.id.saveout_nfc_btn_id);
        assertWaitingForTag();
        // A tag that already holds content is overwritten.
        FakeTag tag = FakeTag.text("旧内容");
        NfcService.tap(tag);
        assertWritten(tag, "欢迎光临");
    }

    @Test
    public void tagTakenAwayDuringTheWriteGivesTheIoError() {
        NfcService.tap(FakeTag.text("会议室A"));
        NFCResultActivity result = (NFCResultActivity) Phone.front();
        click(result, R.id.saveoutbutton);
        FakeTag tag = FakeTag.text("旧内容");
        // The tag leaves mid-write: the IO error toast shows, the old text stays and the progress
        // dialog is closed.
        tag.takenAway = true;
        NfcService.tap(tag);
        assertEquals("NFC标签写入失败，请保持标签靠近手机后重试！", toast());
        assertEquals("旧内容", tag.text());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readOnlyTagAndACardWithoutNdefRefuseTheWrite() {
        NfcService.tap(FakeTag.text("会议室A"));
        click(Phone.front(), R.id.saveoutbutton);
        // limit(false, 256) marks this tag as read-only. The write fails with the same toast and
        // the text stays.
        FakeTag tag = FakeTag.text("只读").limit(false, 256);
        NfcService.tap(tag);
        assertEquals("NFC标签写入失败，请保持标签靠近手机后重试！", toast());
        assertEquals("只读", tag.text());
        click(Phone.front(), R.id.saveoutbutton);
        // An IsoDep card without NDEF gives the format error instead. Neither failure posts a use
        // report.
        NfcService.tap(FakeTag.isoDep(new byte[] {0x0A, 0x1B}));
        assertEquals("NFC标签格式错误，写入失败！", toast());
        assertTrue(server.forms("/nfcStat/use.action").isEmpty());
    }

    @Test
    public void backOnTheWriteDialogLeavesTheNextTagToBeRead() {
        NfcService.tap(FakeTag.text("会议室A"));
        click(Phone.front(), R.id.saveoutbutton);
        // Back closes the write dialog, so the next tap is read and shown rather than written.
        ShadowDialog.getLatestDialog().onBackPressed();
        Phone.settle();
        FakeTag tag = FakeTag.text("旧内容");
        NfcService.tap(tag);
        assertEquals("旧内容", tag.text());
        assertEquals("旧内容", TagReadTest.text(Phone.front(), R.id.result_text));
    }

    @Test
    public void sharedLabelIsPushedWhileAnNfcScreenIsInFront() {
        saveLabel(app, "text", "扫码加好友");
        rowAction(start(MyNfcActivity.class), 1, R.id.shear_nfc_label_bt);
        // Sharing a row pushes its text as the Beam message right away.
        assertEquals("扫码加好友", FakeTag.ndef(ShadowBeamAdapter.pushed).text());
        // A newly resumed MyNfcActivity pushes the shared label again, and pausing it clears the
        // push to null.
        ActivityController<MyNfcActivity> screen = Robolectric.buildActivity(MyNfcActivity.class).setup();
        assertEquals("扫码加好友", FakeTag.ndef(ShadowBeamAdapter.pushed).text());
        screen.pause();
        assertNull(ShadowBeamAdapter.pushed);
    }
}
