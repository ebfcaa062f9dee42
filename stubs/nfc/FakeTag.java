package nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for NFC tags and cards: what one tag holds, shared by every Ndef, NdefFormatable and
 * IsoDep object that the app gets for its Tag. A Beijing municipal transit card answers select,
 * read and get-balance commands from its number and balance; any other card knows no command.
 */
public class FakeTag {
    private static final Map<Tag, FakeTag> TAGS = Collections.synchronizedMap(new IdentityHashMap<Tag, FakeTag>());
    private static final byte[] OK = {(byte) 0x90, 0x00};

    public Tag tag;
    public NdefMessage message;
    /** Set by a run or a test: the tag leaves the field during the next write. */
    public boolean takenAway;
    private final byte[] id;
    private boolean writable = true;
    private int maxSize = 256;
    private byte[] cardNumber;
    private long balanceFen;
    private boolean selected;

    private FakeTag(byte[] id) {
        this.id = id;
    }

    /** An NDEF tag holding one well-known text record, as the app writes it. */
    public static FakeTag text(String text) {
        FakeTag fake = ndef(null);
        fake.message = new NdefMessage(new NdefRecord[] {textRecord(text)});
        return fake;
    }

    /** An NDEF tag holding message (null: nothing written yet). */
    public static FakeTag ndef(NdefMessage message) {
        // Every tag made by ndef() gets this same ID, and every blank() tag the one below, whereas
        // separate real tags normally carry different IDs.
        FakeTag fake = new FakeTag(new byte[] {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66});
        fake.message = message;
        fake.register(techs(TagTechnology.NFC_A, TagTechnology.NDEF));
        return fake;
    }

    /** A read-only NDEF tag, or one too small for larger messages. */
    public FakeTag limit(boolean writable, int maxSize) {
        this.writable = writable;
        this.maxSize = maxSize;
        return this;
    }

    /** A blank tag that can be formatted for NDEF. */
    public static FakeTag blank() {
        FakeTag fake = new FakeTag(new byte[] {0x04, 0x77, 0x66, 0x55, 0x44, 0x33, 0x22});
        fake.register(techs(TagTechnology.NFC_A, TagTechnology.NDEF_FORMATABLE));
        return fake;
    }

    /** A Beijing municipal transit card; number holds 16 decimal digits. */
    public static FakeTag beijingCard(String number, long balanceFen) {
        FakeTag fake = isoDep(new byte[] {0x12, 0x34, 0x56, 0x78});
        fake.cardNumber = new byte[8];
        for (int i = 0; i < 8; i++) {
            fake.cardNumber[i] = (byte) Integer.parseInt(number.substring(2 * i, 2 * i + 2), 16);
        }
        fake.balanceFen = balanceFen;
        return fake;
    }

    /** An ISO-DEP card of another kind. */
    public static FakeTag isoDep(byte[] id) {
        FakeTag fake = new FakeTag(id);
        fake.register(techs(TagTechnology.NFC_A, TagTechnology.ISO_DEP));
        return fake;
    }

    public static FakeTag of(Tag tag) {
        return TAGS.get(tag);
    }

    public byte[] id() {
        return id;
    }

    public static NdefRecord textRecord(String text) {
        byte[] lang = "en".getBytes(StandardCharsets.US_ASCII);
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[1 + lang.length + body.length];
        payload[0] = (byte) lang.length;
        System.arraycopy(lang, 0, payload, 1, lang.length);
        System.arraycopy(body, 0, payload, 1 + lang.length, body.length);
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }

    /** The text of the tag's first record, as written by textRecord. */
    public String text() {
        byte[] payload = message.getRecords()[0].getPayload();
        int skip = 1 + (payload[0] & 0x3F);
        return new String(payload, skip, payload.length - skip, StandardCharsets.UTF_8);
    }

    /**
     * A removed tag here fails only the next write, once, with TagLostException, and the flag then
     * clears so later writes succeed; a real tag that has left the field fails every operation.
     */
    synchronized void write(NdefMessage msg) throws IOException, FormatException {
        if (takenAway) {
            takenAway = false;
            throw new TagLostException("Tag was lost.");
        }
        if (!writable || msg.getByteArrayLength() > maxSize) {
            throw new IOException(writable ? "message too large" : "tag is read-only");
        }
        message = msg;
    }

    synchronized void format(NdefMessage msg) throws IOException, FormatException {
        if (tag.hasTech(TagTechnology.NDEF)) {
            throw new IOException("already formatted");
        }
        write(msg);
        register(techs(TagTechnology.NFC_A, TagTechnology.NDEF));
    }

    synchronized byte[] transceive(byte[] apdu) {
        if (cardNumber != null && Arrays.equals(apdu, new byte[] {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01})) {
            selected = true;
            return OK;
        }
        if (selected && Arrays.equals(apdu, new byte[] {0x00, (byte) 0xB0, (byte) 0x84, 0x00, 0x00})) {
            byte[] info = Arrays.copyOf(cardNumber, 32 + 2);
            info[32] = OK[0];
            return info;
        }
        if (selected && Arrays.equals(apdu, new byte[] {(byte) 0x80, 0x5C, 0x00, 0x02, 0x04})) {
            return new byte[] {(byte) (balanceFen >> 24), (byte) (balanceFen >> 16), (byte) (balanceFen >> 8), (byte) balanceFen, OK[0], OK[1]};
        }
        return new byte[] {0x6A, (byte) 0x82};
    }

    void disconnect() {
        selected = false;
    }

    private static int[] techs(int... techs) {
        return techs;
    }

    private void register(int[] techs) {
        Bundle[] extras = new Bundle[techs.length];
        for (int i = 0; i < techs.length; i++) {
            extras[i] = new Bundle();
            if (techs[i] == TagTechnology.NDEF) {
                extras[i].putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize);
                extras[i].putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
                extras[i].putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            }
        }
        tag = Tag.createMockTag(id, techs, extras, 0);
        TAGS.put(tag, this);
    }
}
