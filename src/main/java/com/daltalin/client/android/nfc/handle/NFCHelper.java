package com.daltalin.client.android.nfc.handle;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.google.common.base.Charsets;
import com.google.common.primitives.Bytes;
import com.daltalin.client.android.nfc.bean.HistoryBean;
import com.daltalin.client.android.nfc.bean.MyNfcBean;
import com.daltalin.client.android.nfc.dbservice.HistoryTableService;
import com.daltalin.client.android.nfc.dbservice.MyNfcTableService;
import com.daltalin.client.android.nfc.handle.transit.card.CardManager;
import com.daltalin.client.android.nfc.task.PostScanRecordTask;
import com.daltalin.client.android.nfc.task.PostWriteRecordTask;
import com.daltalin.client.android.nfc.utils.HandleCodeUtils;

import java.io.IOException;
import java.util.Locale;

/**
 * android中nfc的辅助类
 */
public class NFCHelper {
    private Activity m_context;
    private Handler m_handler;
    private PendingIntent mPendingIntent;
    private NfcAdapter mAdapter;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    private Tag m_tag;
    private boolean ifInitNFC;

    /**
     * 设置当前使用NFCHelper类的Activity
     *
     * @param context 当前使用NFCHelper的Activity
     */
    public NFCHelper(Activity context) {
        m_context = context;
        ifInitNFC = false;
    }

    public boolean ifCanUseNFC() {
        return true;
    }

    private void initNFCInfo() {
        // 获取NFCAdapter类的实例
        mAdapter = NfcAdapter.getDefaultAdapter(m_context);
        Intent intent = new Intent(m_context, m_context.getClass());
        intent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra("ifread", true);
        mPendingIntent = PendingIntent.getActivity(m_context, 0, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }

        IntentFilter tag = new IntentFilter(
                NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter td = new IntentFilter(
                NfcAdapter.ACTION_TECH_DISCOVERED);

        mFilters = new IntentFilter[]{
                ndef, tag, td,
        };

        mTechLists = new String[][]{new String[]{NfcF.class.getName()}};
    }

    /**
     * 开启NFC的前台读取
     */
    public void enableForegroundDispatch() {
        // adapter是NFCAdapter的实例
        mAdapter.enableForegroundDispatch(m_context, mPendingIntent, mFilters, mTechLists);
    }

    /**
     * 开启NFC的前台写入
     */
    public void enableForegroundPush() {
        Locale mLocale = Locale.US;
        byte[] mTextBytes;
        byte[] mLangBytes;
        mLangBytes = mLocale.getLanguage().getBytes(Charsets.US_ASCII);

        // 获取要分享到NFC的内容
        MyNfcTableService myNfcTableService = new MyNfcTableService(m_context);
        MyNfcBean myNFCBean = myNfcTableService.queryByShareNFC();

        if (null != myNFCBean) {
            String shareText = myNFCBean.getValue();
            mTextBytes = shareText.getBytes(Charsets.UTF_8);

            char mStatusByte = 0;
            mStatusByte += mLangBytes.length;
            byte[] data = Bytes.concat(new byte[]{(byte) mStatusByte}, mLangBytes, mTextBytes);
            NdefRecord mTextRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);
            NdefMessage mMsg = new NdefMessage(new NdefRecord[]{mTextRecord});
            mAdapter.enableForegroundNdefPush(m_context, mMsg);
        }
    }

    /**
     * 关闭NFC的前台读取
     */
    public void disableForegroundDispatch() {
        mAdapter.disableForegroundDispatch(m_context);
    }

    /**
     * 关闭NFC的前台写入
     */
    public void disableForegroundPush() {
        mAdapter.disableForegroundNdefPush(m_context);
    }

    /**
     * 将Activity中读写NFC的线程对象注册给NFCHelper类
     */
    public void registerHandler(Handler mHandler) {
        if (!ifInitNFC) {
            m_handler = mHandler;
            initNFCInfo();
            ifInitNFC = true;

            Intent intent = m_context.getIntent();
            m_tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            String action = intent.getAction();
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) ||
                    (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) && m_handler != null)) {
                // 读NFC标签操作
                NdefMessage[] msgs = getNdefMessages(intent);
                String payloadText = p_readFromNFC(intent);
                String nfcMessage = payloadText;
                Message nfc_m = new Message();
                final Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                if (tag != null) {
                    Resources res = m_context.getResources();
                    String transitAlert = CardManager.load(tag, res);
                    if (transitAlert != null) {
                        nfcMessage = transitAlert;
                    }
                }
                // 区别是否为公交卡
                String nfcType = getNFCType(payloadText, tag);
                // 处理NFC内容显示
                nfcMessage = getNFCContent(nfcMessage, nfcType);
                // 保存NFC历史记录到本地
                long newId = saveHistoryRecord(msgs[0], payloadText, nfcType);
                // 上传数据
                PostScanRecordTask barcodeTask = new PostScanRecordTask(m_context, nfcType, nfcMessage);
                barcodeTask.execute();

                // 通知Handler
                nfc_m.what = 0;
                nfc_m.obj = nfcMessage;
                Bundle bundle = new Bundle();
                bundle.putString("nfcType", nfcType);
                nfc_m.arg1 = (int) newId;
                nfc_m.setData(bundle);
                m_handler.sendMessage(nfc_m);
            }
        }
    }

    /**
     * 将构造好的消息写入到指定的Ntag里
     *
     * @param contentString NFC标签中要写入的内容
     * @param intent        当前发现Ntag的Intent,从这个获取到Tag
     */
    public void writeToNFC(String contentString, Intent intent) {
        m_tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        Locale mLocale = Locale.US;
        byte[] mTextBytes;
        byte[] mLangBytes;
        mLangBytes = mLocale.getLanguage().getBytes(Charsets.US_ASCII);

        // 获取要写入NFC的内容
        mTextBytes = contentString.getBytes(Charsets.UTF_8);

        char mStatusByte = 0;
        mStatusByte += mLangBytes.length;
        byte[] data = Bytes.concat(new byte[]{(byte) mStatusByte}, mLangBytes, mTextBytes);

        NdefRecord mTextRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);

        try {
            // NdefMessage的构造参数为NdefRecord的列表或者NdefRecord的数组
            NdefMessage msg = new NdefMessage(
                    new NdefRecord[]{
                            mTextRecord
                    });

            // 获取和这个TAG关联的Ndef类，以获取指定格式的数据进行存储
            Ndef ndef = Ndef.get(m_tag);

            if (ndef != null) {
                ndef.connect();
                ndef.writeNdefMessage(msg);
                ndef.close();
            } else {
                // 如果是新的TAG，那么需要使用format来进行格式化
                NdefFormatable format = NdefFormatable.get(m_tag);
                if (format != null) {
                    format.connect();
                    format.format(msg);
                    format.close();
                } else {
                    throw new FormatException();
                }
            }

            String nfcType = HandleCodeUtils.getNFCType(contentString);
            PostWriteRecordTask barcodeTask = new PostWriteRecordTask(m_context, nfcType, contentString);
            barcodeTask.execute();

            m_handler.sendEmptyMessage(1);
        } catch (IOException e) {
            Message nfc_m = new Message();
            nfc_m.what = 2;
            nfc_m.obj = e.getMessage();
            m_handler.sendMessage(nfc_m);
        } catch (FormatException e) {
            Message nfc_m = new Message();
            nfc_m.what = 3;
            nfc_m.obj = e.getMessage();
            m_handler.sendMessage(nfc_m);
        }
    }

    /**
     * 从已经获得的Intent中读取出写在NFC标签内的信息(一次读取，不循环)
     *
     * @param intent
     */
    public void readFromNFC(Intent intent) {
        NdefMessage[] msgs = getNdefMessages(intent);

        String nfcMessage = p_readFromNFC(intent);

        final Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (tag != null) {
            Resources res = m_context.getResources();
            String transitAlert = CardManager.load(tag, res);
            if (transitAlert != null) {
                nfcMessage = transitAlert;
            }
        }
        // 区别是否为公交卡
        String nfcType = getNFCType(nfcMessage, tag);
        // 处理NFC内容显示
        nfcMessage = getNFCContent(nfcMessage, nfcType);
        // 保存NFC历史记录到本地
        long newId = saveHistoryRecord(msgs[0], nfcMessage, nfcType);
        // 上传数据
        PostScanRecordTask barcodeTask = new PostScanRecordTask(m_context, nfcType, nfcMessage);
        barcodeTask.execute();

        // 通知Handler
        Bundle bundle = new Bundle();
        Message nfc_m = new Message();
        nfc_m.what = 0;
        nfc_m.obj = nfcMessage;
        bundle.putString("nfcType", nfcType);
        nfc_m.arg1 = (int) newId;
        nfc_m.setData(bundle);
        m_handler.sendMessage(nfc_m);

    }

    private String getNFCContent(String nfcMessage, String nfcType) {
        if (!nfcType.equals("transit")) {
            nfcMessage = nfcMessage.replaceAll("<br/><b>未知的电子标签</b><br/><img src=\"spliter\"/><br/><b>标识：</b> ", "").replaceAll("<br/><br/>", "");
        }
        return nfcMessage;
    }

    private String getNFCType(String nfcMessage, Parcelable tag) {
        String nfcType;
        Resources res = m_context.getResources();
        String transitId = CardManager.load(tag, res);
        if (transitId != null && !transitId.contains("未知的电子标签")) {
            nfcType = "transit";
        } else {
            nfcType = HandleCodeUtils.getNFCType(nfcMessage);
        }
        return nfcType;
    }

    private long saveHistoryRecord(NdefMessage msg, String nfcMessage, String nfcType) {
        long newId = 0L;
        if (nfcMessage.startsWith("\u0002en")) {
            nfcMessage = nfcMessage.substring(3);
        }
        if (!nfcMessage.trim().equals("")) {
            HistoryBean historyBean = new HistoryBean();
            historyBean.setCodeType(nfcType);
            historyBean.setValue(nfcMessage);

            HistoryTableService historyService = new HistoryTableService(m_context);
            newId = historyService.insertItem(historyBean);
        }
        return newId;
    }

    private String p_readFromNFC(Intent intent) {
        NdefMessage[] msgs = getNdefMessages(intent);
        byte[] payload = msgs[0].getRecords()[0].getPayload();
        return new String(payload);
    }

    NdefMessage[] getNdefMessages(Intent intent) {
        // Parse the intent
        NdefMessage[] msgs = null;
        String action = intent.getAction();
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        if (rawMsgs != null) {
            msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
            return msgs;
        }

        byte[] empty = new byte[0];
        NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
        msgs = new NdefMessage[]{
                new NdefMessage(new NdefRecord[]{record})
        };
        return msgs;
    }
}
