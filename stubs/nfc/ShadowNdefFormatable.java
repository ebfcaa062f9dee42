package nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.tech.NdefFormatable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

/** Stand-in for NFC tags: NdefFormatable reads and writes the FakeTag of its Tag. */
@Implements(NdefFormatable.class)
public class ShadowNdefFormatable extends ShadowBasicTagTechnology {
    @RealObject
    private NdefFormatable real;

    @Implementation
    protected void format(NdefMessage msg) throws IOException, FormatException {
        // There is no connect() check here, unlike the real NdefFormatable.format.
        FakeTag.of(real.getTag()).format(msg);
    }
}
