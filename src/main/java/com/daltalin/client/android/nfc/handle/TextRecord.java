/*
 * Matches a record as Text only when its TNF is well-known and its type equals RTD_TEXT, so a MIME
 * text/plain record does not match.
 */
package com.daltalin.client.android.nfc.handle;

import android.nfc.NdefRecord;

import java.util.Arrays;

/**
 * 文本记录（NFC Forum well-known Text）
 */
public class TextRecord implements ParsedNdefRecord {

	public static boolean isText(NdefRecord record) {
		return record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT);
	}
}
