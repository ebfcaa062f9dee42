/*
 * Classifies a record as a Smart Poster by its TNF and type bytes only; the payload is never
 * inspected or parsed here.
 */
package com.daltalin.client.android.nfc.handle;

import android.nfc.NdefRecord;

import java.util.Arrays;

/**
 * Smart Poster 记录（well-known Sp）
 */
public class SmartPoster implements ParsedNdefRecord {

	public static boolean isPoster(NdefRecord record) {
		return record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER);
	}
}
