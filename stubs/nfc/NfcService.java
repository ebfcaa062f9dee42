package nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;

import org.robolectric.shadows.ShadowNfcAdapter;

import phone.Phone;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the NFC service's part of a tap: the tag's intent, filled with EXTRA_TAG, EXTRA_ID
 * and EXTRA_NDEF_MESSAGES, goes to the activity in front when it asked for foreground dispatch,
 * and otherwise starts the activity whose TECH_DISCOVERED filter the manifest declares.
 */
public class NfcService {

    public static void tap(FakeTag tag) {
        Activity front = Phone.front();
        ShadowNfcAdapter adapter = front == null ? null : shadowOf(NfcAdapter.getDefaultAdapter(front));
        if (adapter != null && adapter.getEnabledActivity() == front) {
            Intent intent = new Intent(shadowOf(adapter.getIntent()).getSavedIntent());
            Phone.deliver(front, fill(intent, tag));
        } else {
            // Only ACTION_TECH_DISCOVERED is tried, unlike Android, which first looks for an
            // NDEF_DISCOVERED match and falls back to TAG_DISCOVERED last.
            Phone.launch(fill(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED), tag));
        }
    }

    public static Intent fill(Intent intent, FakeTag tag) {
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag.tag);
        intent.putExtra(NfcAdapter.EXTRA_ID, tag.id());
        if (tag.message != null) {
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {tag.message});
        }
        return intent;
    }
}
