/*
 * Creates and seeds the SQLite tables that describe how scanned code content is recognised, then
 * loads them into Globals.scBeanList as one ScanCodeBean per type. RegularContentDB rows are the
 * top-level types. ChildRegexTableDB rows hang off a type through regexPid. InsteadRegularTableDB
 * rows hang, through their own regexPid, off either a type or a child regex. Inside onCreate the
 * order is fixed: create the tables, seed them once (guarded by the initscanrecord marker and
 * Globals.isFirstInitScanDB), then fill Globals.scBeanList once (guarded by Globals.isInit).
 * queryRegularContent joins the three tables by those ids and appends the result to the shared
 * global list.
 */
package com.daltalin.client.android.nfc.dbservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.client.android.nfc.bean.ChildRegexBean;
import com.daltalin.client.android.nfc.bean.ReplaceRegularBean;
import com.daltalin.client.android.nfc.bean.ScanCodeBean;
import com.daltalin.client.android.nfc.config.Constants;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.exception.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析相关数据库的类
 */
public class ParserTableService extends SQLiteOpenHelper {
    private Context context;

    public ParserTableService(Context context) {
        // The database name and version come from Constants, and the null cursor factory selects
        // the default cursors; SQLiteOpenHelper calls onCreate only when it opens a database that
        // does not exist yet.
        super(context, Constants.DB_TWODCODE_NAME, null, Constants.DB_TWODCODE_VERSION);
        this.context = context;
    }

    // 创建解析关系表
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // regexPid holds the idStr of the owning RegularContentDB row, which is how
        // getChildRegexBeanList finds a type's child patterns.
        String sqlChildRegexTableDB = "CREATE TABLE IF NOT EXISTS ChildRegexTableDB (idStr varchar NOT NULL,regexPid varchar,regexContent varchar)";
        // The seed INSERTs below give VALUES by position with no column list, so each must supply
        // all fifteen values in exactly this column order; adding, removing or reordering columns
        // here breaks every one of them.
        String sqlRegularContentDB = "CREATE TABLE IF NOT EXISTS RegularContentDB (idStr varchar NOT NULL,regex varchar NOT NULL,ifHasChildRegex integer NOT NULL,htmlContent text NOT NULL,ifHasChildHtml integer NOT NULL,type_en varchar NOT NULL,type_ch varhar,version integer DEFAULT 1,summary varchar,htmlURL text,codeorder int DEFAULT 0,codetype varchar DEFAULT qrcode, soreNumber integer default 0, shareText varchar, scanShare varchar)";
        // Holds a marker row with init = 1 once seeding has finished; checkInitInsertRecord reads
        // it to avoid seeding twice.
        String initScanRecordSQL = "CREATE TABLE IF NOT EXISTS initscanrecord (init integer);";
        // regexPid here points either at a ChildRegexTableDB idStr or directly at a
        // RegularContentDB idStr, depending on whether the owning type uses child patterns.
        String sqlInsteadRegularTableDB = "CREATE TABLE IF NOT EXISTS InsteadRegularTableDB (idStr varchar NOT NULL,regexGroupID integer,regexReplaceName varchar,regexPid varchar NOT NULL)";
        // The tables are created before any insert or query below touches them; IF NOT EXISTS
        // makes a repeated call harmless.
        sqLiteDatabase.execSQL(sqlChildRegexTableDB);
        sqLiteDatabase.execSQL(sqlInsteadRegularTableDB);
        sqLiteDatabase.execSQL(sqlRegularContentDB);
        sqLiteDatabase.execSQL(initScanRecordSQL);

        // 初始化时向表中插入数据
        if ((checkInitInsertRecord(sqLiteDatabase) == 0) && !Globals.isFirstInitScanDB) {
            // Seeding runs only when no marker row with a non-zero init exists and this process
            // has not seeded yet; setting the flag first stops a second onCreate in the same
            // process from inserting duplicate rows. The marker row is written last, after all
            // three seed steps.
            Globals.isFirstInitScanDB = true;
            insertChildRegexTableDBRecord(sqLiteDatabase);
            insertInsteadRegularTableDBRecord(sqLiteDatabase);
            insertRegularContentDBRecord(sqLiteDatabase);
            insertInitScanRecord(sqLiteDatabase);
        }
        
        // The list is filled only when this process has not loaded it yet and it exists but is
        // empty. The database is passed with false because SQLiteOpenHelper still owns it while
        // onCreate runs, so it must stay open.
        if (!Globals.isInit && Globals.scBeanList != null && Globals.scBeanList.isEmpty()) {
        	Globals.isInit = true;
			queryRegularContent(sqLiteDatabase, false);
		}
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    // 向子表中插入数据
    private void insertChildRegexTableDBRecord(SQLiteDatabase sqLiteDatabase) {
    	
        // 插入名称的正则字符串
        String insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('78103324-8a80-437d-b985-bb304aa8fc54', '65ebb782-b019-4970-9e9b-7cfa394ae11b', 'N:([^\\n|^;]+)')";
        // Every child row points at the name-card type row, and its pattern captures a field value
        // as a run of characters other than newline, '|', '^' and ';'. In this pattern the value
        // is capture group 1.
        sqLiteDatabase.execSQL(insertSql);

        // 插入公司的正则字符串
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('98dd8ce1-fecb-42c7-8cd6-8cc821218839', '65ebb782-b019-4970-9e9b-7cfa394ae11b', '(COR|ORG):?([^\\n|^;]+)')";
        // The first group here is the COR|ORG label, so the value is group 2; this is why the
        // company replacement row uses regexGroupID 2.
        sqLiteDatabase.execSQL(insertSql);

        // 插入职位的正则字符串
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('275f3187-3059-44c7-8766-d7b30c48215b', '65ebb782-b019-4970-9e9b-7cfa394ae11b', 'TIL:?([^\\n|^;]+)')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入电话的正则字符串
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('6a612ed7-3268-4605-bf31-faee24d6db22', '65ebb782-b019-4970-9e9b-7cfa394ae11b', 'TEL:?([^\\n|^;]+)')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入网址的正则字符串
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('88fda77f-3389-4b04-b4ee-53673c9d0b28', '65ebb782-b019-4970-9e9b-7cfa394ae11b', 'URL:?([^\\n|^;]+)')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入邮箱的正则字符串
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('e7856573-8c08-48d2-8638-fcf922859d2c', '65ebb782-b019-4970-9e9b-7cfa394ae11b', '(EMAIL|EM):?([^\\n|^;]+)')";
        // As with company, the EMAIL|EM alternation takes group 1, leaving the address in group 2.
        sqLiteDatabase.execSQL(insertSql);

        // 插入地址的正则字符串
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('4c5151e4-c022-42d5-bf9a-269eafb769fc', '65ebb782-b019-4970-9e9b-7cfa394ae11b', 'ADR:?([^\\n|^;]+)')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入备注的正则字符串
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('2968dac8-9cfa-43c3-b228-f4f1682fd87f', '65ebb782-b019-4970-9e9b-7cfa394ae11b', '(IM|NOTE):?([^\\n|^;]+)')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入微博的正则字符串
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('7df6f0ce-3c70-4bc4-ad24-d7f201c07a06', '65ebb782-b019-4970-9e9b-7cfa394ae11b', 'DIV:?([^\\n|^;]+)')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入手机号的正则字符串
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('d312113b-5cfd-4c37-b0ae-968da3f6b512', '65ebb782-b019-4970-9e9b-7cfa394ae11b', 'M:([^\\n|^;]+)')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入titile正则
        insertSql = "INSERT INTO ChildRegexTableDB VALUES "+
                "('3a15e3e0-8b5e-4f70-b9ce-3b4ec5d72a40', '65ebb782-b019-4970-9e9b-7cfa394ae11b', 'TIL:?([^\\n|^;]+)')";
        sqLiteDatabase.execSQL(insertSql);
    }

    // 向替换正则表中插入数据
    private void insertInsteadRegularTableDBRecord(SQLiteDatabase sqLiteDatabase) {

        // 为名称的替换正则字符串
        String insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('1f1c8e96-e1b9-4d74-81df-3d840d0dd47c', '1', '\\$name\\$', '78103324-8a80-437d-b985-bb304aa8fc54')";
        // Each row is (idStr, regexGroupID, regexReplaceName, regexPid). The group id is written
        // as a quoted string, but the integer column's affinity stores it as an integer. The Java
        // literal \\$ puts \$ into the stored name, so dollar signs are kept backslash-escaped.
        sqLiteDatabase.execSQL(insertSql);
        // 为公司的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('22a0862c-9619-4f49-97de-06ec6e65bd28', '2', '\\$company\\$', '98dd8ce1-fecb-42c7-8cd6-8cc821218839')";
        // Group 2 matches the company pattern, whose group 1 is only the COR or ORG label.
        sqLiteDatabase.execSQL(insertSql);
        // 为职位的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('a2a20754-7a33-45ad-b79a-cc9ae0814973', '1', '\\$title\\$', '275f3187-3059-44c7-8766-d7b30c48215b')";
        sqLiteDatabase.execSQL(insertSql);
        // 为电话的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('7584a7ae-cf4e-4f59-bc72-3c9a559b6ab2', '1', '\\$mobile\\$', '6a612ed7-3268-4605-bf31-faee24d6db22')";
        sqLiteDatabase.execSQL(insertSql);
        // 为网址的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('1448474c-b99f-4378-8a56-c9635ae64bff', '1', '\\$url\\$', '88fda77f-3389-4b04-b4ee-53673c9d0b28')";
        sqLiteDatabase.execSQL(insertSql);
        // 为邮箱的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('d0605121-1d66-4f08-b747-d29251d9882d', '2', '\\$email\\$', 'e7856573-8c08-48d2-8638-fcf922859d2c')";
        sqLiteDatabase.execSQL(insertSql);
        // 为地址的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('0d797a20-2a00-4a14-9382-5445beb703ba', '1', '\\$address\\$', '4c5151e4-c022-42d5-bf9a-269eafb769fc')";
        sqLiteDatabase.execSQL(insertSql);
        // 为备注的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('14aa86ad-b275-4d11-b655-276e30d9678a', '2', '\\$note\\$', '2968dac8-9cfa-43c3-b228-f4f1682fd87f')";
        sqLiteDatabase.execSQL(insertSql);
        // 为微博的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('9c099e1e-7074-4797-bef0-ee51fa5e6e3f', '1', '\\$weibo\\$', '7df6f0ce-3c70-4bc4-ad24-d7f201c07a06')";
        sqLiteDatabase.execSQL(insertSql);
        // 为手机号的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('48fd75b4-0419-4742-96ca-fcd81c4602da', '1', '\\$phone\\$', 'd312113b-5cfd-4c37-b0ae-968da3f6b512')";
        sqLiteDatabase.execSQL(insertSql);
        // 为titile的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('64532f4f-44c3-4adf-b0d8-27266531e017', '1', '\\$title\\$', '3a15e3e0-8b5e-4f70-b9ce-3b4ec5d72a40')";
        sqLiteDatabase.execSQL(insertSql);

        // 为短信的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('9b395abe-5de3-4348-a584-8cf45933bb61', '2', '\\$mobile\\$', 'c54876be-7dd3-473f-b206-a1b351baf704')";
        // These three rows belong to the SMS type, whose pattern ^(smsto:)([^:]+):([^:]+) has
        // three groups. For "smsto:12345:hi", group 1 is "smsto:", group 2 is "12345" (paired with
        // $mobile$) and group 3 is "hi" (paired with $sms$).
        sqLiteDatabase.execSQL(insertSql);
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('44cc78f8-1f35-410e-800f-7a2751f802c4', '3', '\\$sms\\$', 'c54876be-7dd3-473f-b206-a1b351baf704')";
        sqLiteDatabase.execSQL(insertSql);
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('7680d0c2-3077-4554-ba04-c2bdd3c5c687', '1', '\\$\\$', 'c54876be-7dd3-473f-b206-a1b351baf704')";
        sqLiteDatabase.execSQL(insertSql);

        // 为电话的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('11c10627-3e84-41cd-b26e-6106e1eea725', '1', '\\$\\$', '373e5b6c-5262-4b93-a599-80b950d29ddf')";
        // The phone type's pattern ^(TEL:|tel:)(.+) keeps the prefix in group 1 and the number in
        // group 2. For "tel:12345", group 2 is "12345", which is paired with $tel$.
        sqLiteDatabase.execSQL(insertSql);
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('341d4e1e-42f8-4b4a-9c49-9ab53f2adfef', '2', '\\$tel\\$', '373e5b6c-5262-4b93-a599-80b950d29ddf')";
        sqLiteDatabase.execSQL(insertSql);

        // 为邮箱的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('3f06958e-a90c-4bd6-b2f1-b5e57707cc9d', '1', '\\$\\$', 'fb3a5725-d6f7-4643-a3ba-5a76d30be2d1')";
        // As with phone, ^(mailto:)(.+) leaves the address in group 2, which is paired with
        // $email$.
        sqLiteDatabase.execSQL(insertSql);
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('75b247a5-0767-4003-81a2-3a50e05265ec', '2', '\\$email\\$', 'fb3a5725-d6f7-4643-a3ba-5a76d30be2d1')";
        sqLiteDatabase.execSQL(insertSql);

        // 为文本的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('231c85c0-91bb-4a58-8756-9c571a7dd9b7', '1', '\\$result\\$', '90b8d2d5-addb-4053-902b-9c294f4e2cb6')";
        // The text pattern ([\w\W]+) has a single group that spans the whole content, so group 1
        // is the entire scanned string.
        sqLiteDatabase.execSQL(insertSql);

        // 为URL的替换正则字符串
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('4941f110-5935-4b00-9283-65e751f04745', '1', '\\$\\$', '172910df-aee5-4d5d-aaf0-25dab3524d3b')";
        sqLiteDatabase.execSQL(insertSql);
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('f94ed1b9-cc23-4842-a873-8e8386c39756', '0', '\\$url\\$', '172910df-aee5-4d5d-aaf0-25dab3524d3b')";
        sqLiteDatabase.execSQL(insertSql);

        // 条形码
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('b2c585a6-51a1-4e92-a7d6-e9ba0b20ac42', '1', '\\$code\\$', '681f9b2a-1ed4-4040-9a4c-55adbbf1cb54')";
        // queryRegularContent reaches a replacement row only through a RegularContentDB or
        // ChildRegexTableDB idStr equal to its regexPid.
        sqLiteDatabase.execSQL(insertSql);

        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('f2b88350-98bc-4d1b-86c5-13a105aa2aad', '1', '\\$result\\$', '1fc42c88-afdd-4124-9254-f1fcd8594698')";
        sqLiteDatabase.execSQL(insertSql);
        insertSql = "INSERT INTO InsteadRegularTableDB VALUES "+
                "('df5c5b2c-4d75-46ef-bda6-88c5b4ad0943', '1', '\\$result\\$', '11fd0bb6-8f44-4824-b0d7-c7f322329a77')";
        sqLiteDatabase.execSQL(insertSql);

    }

    //	插入二维码类型记录表记录
    private void insertRegularContentDBRecord(SQLiteDatabase sqLiteDatabase) {
        // 插入名片二维码的正则字符串
        String insertSql = "INSERT INTO RegularContentDB VALUES "+
                "('65ebb782-b019-4970-9e9b-7cfa394ae11b', '(CARD:|VCARD:|MECARD:|card:|BEGIN:VCARD)[^;]+', '1', " +
                "'namecard.html', '0', 'namecard', '名片', '2', '$name$,$mobile$', NULL, '0', 'qrcode', '2000', " +
                "'我在手机上生成了一个＃二维码名片#,大家可以用@示例应用  识别其内容，超方便，推荐大家试试！下载地址：http://q.app.example/'," +
                "'我正在用@示例应用 扫描#名片二维码#，推荐给大家！大家快下载@示例应用 试试看！下载地址： http://q.app.example')";
        // Positional values follow the schema: idStr, regex, ifHasChildRegex, htmlContent,
        // ifHasChildHtml, type_en, type_ch, version, summary, htmlURL, codeorder, codetype,
        // soreNumber, shareText, scanShare. ifHasChildRegex 1 makes queryRegularContent gather
        // replacements through this type's child patterns rather than through its own idStr.
        sqLiteDatabase.execSQL(insertSql);

        // 插入网址的正则字符串
        insertSql = "INSERT INTO RegularContentDB VALUES "+
                "('172910df-aee5-4d5d-aaf0-25dab3524d3b', '(^(http://)(.+))|(^(https://)(.+))', '0', 'http.html', '0', 'http', '网址', '3', '$url$', NULL, '0', 'qrcode', '1000', " +
                "'我在手机上生成了一个＃二维码网址#,大家可以用@示例应用  识别其内容，超方便，推荐大家试试！下载地址：http://q.app.example/'," +
                "'我正在用@示例应用 扫描#网址二维码#，推荐给大家！大家快下载@示例应用 试试看！下载地址： http://q.app.example')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入短信的正则字符串
        insertSql = "INSERT INTO RegularContentDB VALUES "+
                "('c54876be-7dd3-473f-b206-a1b351baf704', '^(smsto:)([^:]+):([^:]+)', '0', " +
                "'sms.html', '0', 'sms', '短信', '1', '$sms$', NULL, '0', 'qrcode', '9500', " +
                "'我在手机上生成了一个＃二维码短信#,大家可以用@示例应用  识别其内容，超方便，推荐大家试试！下载地址：http://q.app.example/'," +
                "'我正在用@示例应用 扫描#短信二维码#，推荐给大家！大家快下载@示例应用 试试看！下载地址： http://q.app.example')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入电话的正则字符串
        insertSql = "INSERT INTO RegularContentDB VALUES "+
                "('373e5b6c-5262-4b93-a599-80b950d29ddf', '^(TEL:|tel:)(.+)', '0', " +
                "'tel.html', '0', 'tel', '电话', '1', '$tel$', NULL, '0', 'qrcode', '9300', " +
                "'我在手机上生成了一个＃二维码电话#,大家可以用@示例应用  识别其内容，超方便，推荐大家试试！下载地址：http://q.app.example/'," +
                "'我正在用@示例应用 扫描#电话二维码#，推荐给大家！大家快下载@示例应用 试试看！下载地址： http://q.app.example')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入邮箱的正则字符串
        insertSql = "INSERT INTO RegularContentDB VALUES "+
                "('fb3a5725-d6f7-4643-a3ba-5a76d30be2d1', '^(mailto:)(.+)', '0', " +
                "'email.html', '0', 'email', '邮箱', '1', '$email$', NULL, '0', 'qrcode', '9400', " +
                "'我在手机上生成了一个＃二维码邮箱#,大家可以用@示例应用  识别其内容，超方便，推荐大家试试！下载地址：http://q.app.example/'," +
                "'我正在用@示例应用 扫描#邮箱二维码#，推荐给大家！大家快下载@示例应用 试试看！下载地址： http://q.app.example')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入WIFI的正则字符串
        insertSql = "INSERT INTO RegularContentDB VALUES "+
                "('6b14e88e-7d11-46a5-8a52-5424ae5b11ac', '^(WIFI:|wifi:)(.+)', '1', " +
                "'wifi.html', '0', 'wifi', 'WIFI', '1', '$s$', NULL, '0', 'qrcode', '9600', " +
                "'我在手机上生成了一个＃二维码WIFI#,大家可以用@示例应用  识别其内容，超方便，推荐大家试试！下载地址：http://q.app.example/'," +
                "'我正在用@示例应用 扫描#WIFI二维码#，推荐给大家！大家快下载@示例应用 试试看！下载地址： http://q.app.example')";
        sqLiteDatabase.execSQL(insertSql);

        // 插入日程的正则字符串
        insertSql = "INSERT INTO RegularContentDB VALUES "+
                "('c3bb1776-64f5-4783-8879-59fd2c9c2bdf', '^(BEGIN:VEVENT)', '1', " +
                "'schedule.html', '0', 'schedule', '日程', '1', '$summary$', null, '0', 'qrcode', '9700', " +
                "'我在手机上生成了一个＃二维码日程#,大家可以用@示例应用  识别其内容，超方便，推荐大家试试！下载地址：http://q.app.example/'," +
                "'我正在用@示例应用 扫描#日程二维码#，推荐给大家！大家快下载@示例应用 试试看！下载地址： http://q.app.example')";
        sqLiteDatabase.execSQL(insertSql);


        // 插入文本的正则字符串
        insertSql = "INSERT INTO RegularContentDB VALUES "+
                "('90b8d2d5-addb-4053-902b-9c294f4e2cb6', '([\\w\\W]+)', '0', 'text.html', '0', 'text', '文本', '2', '$result$', NULL, '-1', 'qrcode', '3000', " +
                "'我在手机上生成了一个＃二维码文本#,大家可以用@示例应用  识别其内容，超方便，推荐大家试试！下载地址：http://q.app.example/'," +
                "'我正在用@示例应用 扫描#文本二维码#，推荐给大家！大家快下载@示例应用 试试看！下载地址： http://q.app.example')";
        // Every other seeded type has codeorder 0, while this one has -1, so under the "codeorder
        // desc" ordering it is loaded after all of them. Its pattern [\w\W]+ matches any non-empty
        // string.
        sqLiteDatabase.execSQL(insertSql);
    }

    /**
     * Reads every RegularContentDB row and appends it, with its related rows, to
     * Globals.scBeanList; the list is not cleared first, so each call adds another full set. When
     * isSqliteClosed is true the database is closed afterwards, so later calls need a fresh
     * handle.
     */
    public void queryRegularContent(SQLiteDatabase sqLiteDatabase, boolean isSqliteClosed) {
        // 创建一个光标对象
        Cursor cursor = sqLiteDatabase.query("RegularContentDB", null, null, null, null, null, "codeorder desc");
        // 遍历数据表查询到的数据对象，并插入到集合里面
        while (cursor.moveToNext()) {
            ScanCodeBean scanCodeBean = new ScanCodeBean();
            scanCodeBean.setIdStr(cursor.getString(cursor.getColumnIndex("idStr")));
            scanCodeBean.setRegex(cursor.getString(cursor.getColumnIndex("regex")));
            // The flag read here decides which branch below builds the replacement list.
            scanCodeBean.setIfHasChildRegex(cursor.getInt(cursor.getColumnIndex("ifHasChildRegex")));
            scanCodeBean.setHtmlContent(cursor.getString(cursor.getColumnIndex("htmlContent")));
            scanCodeBean.setIfHasChildHtml(cursor.getInt(cursor.getColumnIndex("ifHasChildHtml")));
            scanCodeBean.setTypeEn(cursor.getString(cursor.getColumnIndex("type_en")));
            scanCodeBean.setTypeCh(cursor.getString(cursor.getColumnIndex("type_ch")));
            scanCodeBean.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            scanCodeBean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            scanCodeBean.setHtmlURL(cursor.getString(cursor.getColumnIndex("htmlURL")));
            scanCodeBean.setCodeOrder(cursor.getInt(cursor.getColumnIndex("codeorder")));
            scanCodeBean.setShareContent(cursor.getString(cursor.getColumnIndex("shareText")));
            scanCodeBean.setScanShareContent(cursor.getString(cursor.getColumnIndex("scanShare")));
            String codeType = cursor.getString(cursor.getColumnIndex("codetype"));
            scanCodeBean.setCodeType(codeType);

            // 判断当前查询到的二维码类型是否还有其它关系需要继续查询
            if (scanCodeBean.getIfHasChildRegex() == 1) {
                // 继续查询子表
                List<ChildRegexBean> childRegexBeanList = this.getChildRegexBeanList(scanCodeBean.getIdStr(), sqLiteDatabase);
                // The child rows come back in whatever order SQLite returns them, since
                // getChildRegexBeanList imposes no ordering.
                scanCodeBean.setChildRegexList(childRegexBeanList);

                // The replacements of all child patterns are merged into one list in child order.
                // For the seeded name card, eleven child rows each have one replacement row,
                // giving eleven entries.
                List<ReplaceRegularBean> list = new ArrayList<ReplaceRegularBean>();
                for (ChildRegexBean childRegexBean : childRegexBeanList) {
                    list.addAll(this.getRegularContentList(childRegexBean.getIdStr(), sqLiteDatabase));
                }
                scanCodeBean.setRegularList(list);
            } else {
                // Types without child patterns own their replacement rows directly. For example,
                // the SMS type gets its three rows with groups 2, 3 and 1.
                scanCodeBean.setRegularList(this.getRegularContentList(scanCodeBean.getIdStr(), sqLiteDatabase));
            }
            // Globals.scBeanList is shared state, and appending assumes the caller has already
            // created it.
            Globals.scBeanList.add(scanCodeBean);
        }
        cursor.close();
        // Closing is left to the caller's choice because onCreate passes a database the helper
        // must keep open.
        if (isSqliteClosed) sqLiteDatabase.close();
    }

    // 根据二维码类型ID查询子表记录
    private List<ChildRegexBean> getChildRegexBeanList(String id, SQLiteDatabase sqLiteDatabase) {
        // Selects child rows whose regexPid equals the given type id, using a bound argument. The
        // empty orderBy adds no ORDER BY clause, and no match yields an empty list, never null.
        List<ChildRegexBean> childRegexBeanList = new ArrayList<ChildRegexBean>();
        // 创建光标对象
        Cursor cursor = sqLiteDatabase.query("ChildRegexTableDB", null, "regexPid=?", new String[]{id}, null, null, "");
        // 遍历数据表查询到的数据对象，并插入到集合里面
        while (cursor.moveToNext()) {
            ChildRegexBean childRegexBean = new ChildRegexBean();
            childRegexBean.setIdStr(cursor.getString(cursor.getColumnIndex("idStr")));
            childRegexBean.setRegexContent(cursor.getString(cursor.getColumnIndex("regexContent")));
            childRegexBean.setRegexPid(cursor.getString(cursor.getColumnIndex("regexPid")));
            childRegexBeanList.add(childRegexBean);
        }
        cursor.close();
        return childRegexBeanList;
    }

    // 查询替换正则表记录并设置到替换正则表达式的集合里面
    private List<ReplaceRegularBean> getRegularContentList(String id, SQLiteDatabase sqLiteDatabase) {
        // Same lookup against InsteadRegularTableDB. The id may be a child regex id or a type id,
        // and an unmatched id gives an empty list.
        List<ReplaceRegularBean> replaceRegularList = new ArrayList<ReplaceRegularBean>();
        // 创建光标对象
        Cursor cursor = sqLiteDatabase.query("InsteadRegularTableDB", null, "regexPid=?", new String[]{id}, null, null, "");
        // 遍历数据表查询到的数据对象，并插入到集合里面
        while (cursor.moveToNext()) {
            ReplaceRegularBean child = new ReplaceRegularBean();
            child.setIdStr(cursor.getString(cursor.getColumnIndex("idStr")));
            child.setRegexGroupID(cursor.getInt(cursor.getColumnIndex("regexGroupID")));
            child.setRegexPid(cursor.getString(cursor.getColumnIndex("regexPid")));
            child.setRegexReplaceName(cursor.getString(cursor.getColumnIndex("regexReplaceName")));
            replaceRegularList.add(child);
        }
        cursor.close();
        return replaceRegularList;
    }

    // 向初始化记录表中插入一条记录
    private void insertInitScanRecord(SQLiteDatabase sqLiteDatabase) {
        ContentValues cv = new ContentValues();
        cv.put("init", 1);
        // Written as the final seeding step, so checkInitInsertRecord reports 1 on later runs.
        sqLiteDatabase.insert("initscanrecord", null, cv);
    }

    // 检查是否已插入初始化记录
    public int checkInitInsertRecord(SQLiteDatabase sqLiteDatabase) {
        // Returns the init value of the first marker row. It returns 0 when the table is empty or
        // the read fails, and 0 lets onCreate seed.
        int initInt = 0;
        Cursor cursor = sqLiteDatabase.query("initscanrecord", null, null, null, null, null, null);
        try {
            if (cursor.moveToNext()) {
                initInt = cursor.getInt(cursor.getColumnIndex("init"));
            }
            cursor.close();
        } catch (Exception ex) {
            // Errors are logged and swallowed, so the caller sees 0 as if no marker existed.
            ExceptionUtils.printErrorLog(ex, ParserTableService.class.getName());
        } finally {
            // Closes the cursor when an exception skipped the close inside the try.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return initInt;
    }

}
