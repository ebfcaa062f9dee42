/*
 * Matches either a well-known URI record or any absolute-URI record; for the absolute form the
 * type field holds the URI itself and is not compared.
 */
package com.daltalin.client.android.nfc.handle;

import android.nfc.NdefRecord;

import java.util.Arrays;

/**
 * URI记录（well-known URI 或 absolute URI）
 */
public class UriRecord implements ParsedNdefRecord {

	public static boolean isUri(NdefRecord record) {
		return (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_URI))
				||  record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI;
	}
}
