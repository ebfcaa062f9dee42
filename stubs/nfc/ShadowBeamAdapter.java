package nfc;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Stand-in for the NFC service's side of Android Beam, which is not rebuilt: the adapter only
 * keeps the message that the activity in front offers to push, until that activity takes it back.
 */
@Implements(NfcAdapter.class)
public class ShadowBeamAdapter extends ShadowNfcAdapter {
    public static volatile NdefMessage pushed;

    @Implementation
    protected void enableForegroundNdefPush(Activity activity, NdefMessage message) {
        // Nothing is sent to any peer device; the activity argument is ignored and one static
        // message is kept.
        pushed = message;
    }

    @Implementation
    protected void disableForegroundNdefPush(Activity activity) {
        pushed = null;
    }
}
