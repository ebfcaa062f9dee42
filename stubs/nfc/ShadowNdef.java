package nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

/** Stand-in for NFC tags: Ndef reads and writes the FakeTag of its Tag. */
@Implements(Ndef.class)
public class ShadowNdef extends ShadowBasicTagTechnology {
    @RealObject
    private Ndef real;

    @Implementation
    protected void writeNdefMessage(NdefMessage msg) throws IOException, FormatException {
        FakeTag.of(real.getTag()).write(msg);
    }

    @Implementation
    protected NdefMessage getNdefMessage() {
        // Returns the kept message with no connect() check and no tag I/O, unlike a real Ndef.
        return FakeTag.of(real.getTag()).message;
    }
}
