/*
 * Labels an NDEF message by its first record that passes a URI, text or smart poster test, checked
 * in that order per record.
 */
package com.daltalin.client.android.nfc.handle;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

public class NFCParseType {

    /**
     * Returns the type of the first recognised record, or an empty string
     */
    public static String getNFCType(NdefMessage ndef) {

        String type = "";
        NdefRecord[] records = ndef.getRecords();
        for (NdefRecord record : records) {
            if (UriRecord.isUri(record)) {
                type = "http";
                return type;
            } else if (TextRecord.isText(record)) {
                type = "text";
                return type;
            } else if (SmartPoster.isPoster(record)) {
                type = "contact";
                return type;
            }
        }

        // Reached only if no record matched, including when there are no records, so the result is
        // "".
        return type;
    }
}
