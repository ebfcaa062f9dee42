/*
 * Turns a scanned tag into an HTML snippet for display. load tries the IsoDep path first: it
 * selects the wallet application, reads the card info and the balance, and builds a card section.
 * If any step fails it falls back to an unknown-tag section that shows the tag id. Tags without
 * IsoDep get the unknown-tag section only when they support NfcF, and null otherwise. data checks
 * and strips the two trailing status bytes of every response, and toHex renders bytes as uppercase
 * hex.
 */
package com.daltalin.client.android.nfc.handle.transit.card;

import android.content.res.Resources;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Parcelable;

import com.daltalin.client.android.nfc.R;

import java.io.IOException;
import java.util.Arrays;

/**
 * 读取公交卡等非NDEF电子标签，返回用于显示的HTML；NDEF标签返回null
 */
public class CardManager {

	/** 选择北京市政交通卡的电子钱包应用(DF 1001) */
	private static final byte[] SELECT_BJ = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01};
	/** 读卡片信息文件(SFI 4)，前8字节为卡号 */
	private static final byte[] READ_INFO = {0x00, (byte) 0xB0, (byte) 0x84, 0x00, 0x00};
	/** 读电子钱包余额，4字节，单位为分 */
	private static final byte[] GET_BALANCE = {(byte) 0x80, 0x5C, 0x00, 0x02, 0x04};

	/**
	 * The parcelable must be a Tag; a null one returns null at once.
	 */
	public static String load(Parcelable parcelable, Resources res) {
		if (parcelable == null) {
			return null;
		}
		Tag tag = (Tag) parcelable;
		IsoDep isoDep = IsoDep.get(tag);
		if (isoDep != null) {
			String bj = null;
			try {
				isoDep.connect();
				bj = readBeijing(isoDep, res);
				isoDep.close();
			} catch (IOException e) {
			}
			// An IOException leaves bj null, so connection or transfer errors also end in the
			// unknown-tag section.
			return bj != null ? bj : unknownTag(tag, res);
		}
		return NfcF.get(tag) != null ? unknownTag(tag, res) : null;
	}

	private static String readBeijing(IsoDep isoDep, Resources res) throws IOException {
		// If selecting the application fails, nothing more is read, and the null sends load to its
		// fallback.
		if (data(isoDep.transceive(SELECT_BJ)) == null) {
			return null;
		}
		byte[] info = data(isoDep.transceive(READ_INFO));
		byte[] balance = data(isoDep.transceive(GET_BALANCE));
		// The serial needs at least 8 info bytes and the balance needs 4; shorter answers are
		// treated as a card this method cannot read.
		if (info == null || info.length < 8 || balance == null || balance.length < 4) {
			return null;
		}
		// The balance is a big-endian 4-byte amount in fen, with the top byte masked as a long so
		// the shift cannot turn negative. Example: 00 00 27 10 gives 10000 fen.
		long fen = ((balance[0] & 0xFFL) << 24) | ((balance[1] & 0xFF) << 16) | ((balance[2] & 0xFF) << 8) | (balance[3] & 0xFF);
		// %d.%02d splits fen into yuan and two-digit fen; for example, 1205 becomes 12.05.
		return "<br/><b>" + res.getString(R.string.name_bj) + "</b><br/><img src=\"spliter\"/><br/>"
				+ "<b>" + res.getString(R.string.lab_serl) + "</b> " + toHex(Arrays.copyOf(info, 8)) + "<br/>"
				+ "<b>" + res.getString(R.string.lab_balance) + "</b> " + String.format("%d.%02d", fen / 100, fen % 100)
				+ " " + res.getString(R.string.lab_cur_cny) + "<br/>";
	}

	/**
	 * Shown for any ISO-DEP or NFC-F tag that cannot be read; only the tag id is reported, as hex.
	 */
	private static String unknownTag(Tag tag, Resources res) {
		return "<br/><b>" + res.getString(R.string.name_unknowntag) + "</b><br/><img src=\"spliter\"/><br/><b>"
				+ res.getString(R.string.lab_id) + "</b> " + toHex(tag.getId()) + "<br/><br/>";
	}

	/** 状态字为 90 00 时返回应答数据，否则返回null */
	private static byte[] data(byte[] response) {
		// A null response is treated as length 0 and so rejected.
		int n = response == null ? 0 : response.length;
		if (n < 2 || response[n - 2] != (byte) 0x90 || response[n - 1] != 0x00) {
			return null;
		}
		// Example: 12 34 90 00 returns 12 34, while a bare 90 00 returns an empty array, which
		// still counts as success.
		return Arrays.copyOf(response, n - 2);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking to 0..255 stops negative bytes from printing with sign extension; for
			// example, (byte) 0xA4 prints as A4.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
