package nfc;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/** Stand-in for NFC cards: IsoDep sends its commands to the FakeTag of its Tag. */
@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowBasicTagTechnology {
    @RealObject
    private IsoDep real;

    @Implementation
    protected byte[] transceive(byte[] apdu) {
        // There is no connect() check and no IOException, unlike a real IsoDep.
        return FakeTag.of(real.getTag()).transceive(apdu);
    }

    @Implementation
    @Override
    protected void close() {
        FakeTag.of(real.getTag()).disconnect();
        super.close();
    }
}
