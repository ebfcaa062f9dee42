package com.daltalin.client.android.nfc.handle;

/**
 * Structured representation of an NDEF {@link NdefRecord}.
 * <p>
 * An {@link NdefMessage} consists of an array of one or more, immutable
 * {@link NdefRecord}s. Each record contains a binary identifier, a binary content type
 * field, and a binary payload. The meaning of these fields depend on the
 * {@link NdefRecord#getTnf()} and {@link NdefRecord#getType()} fields.
 */
public interface ParsedNdefRecord {
}
