package com.daltalin.client.android.nfc.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.client.android.nfc.bean.ScanCodeBean;
import com.daltalin.client.android.nfc.config.Globals;
import com.daltalin.client.android.nfc.dbservice.ParserTableService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HandleCodeUtils {
	
	public static ScanCodeBean getScanCodeBean(String codeContent,Context context){
		if(Globals.scBeanList.isEmpty()){
			ParserTableService parserService = new ParserTableService(context);
			SQLiteDatabase db = parserService.getWritableDatabase();
			parserService.onCreate(db);
			parserService.queryRegularContent(db,true);
		}
		for(ScanCodeBean scanCodeBean : Globals.scBeanList){
			String regex = scanCodeBean.getRegex();
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(codeContent);
			if(matcher.find() && matcher.groupCount() >= 0){
				return scanCodeBean;
			}
		}
		return null;
	}
	
	public static String getNFCType(String content){
		String nfcType = "text";
		if(content.startsWith("\u0002en")){//"en"
			content = content.substring(3);
		}
		String regex = "http://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		if(matcher.find() && matcher.groupCount() >= 0){
			nfcType = "http";
		}else if(content.startsWith("VCARD:") || content.startsWith("CARD:")
				|| content.startsWith("BEGIN:VCARD") || content.startsWith("card:")
				|| content.startsWith("MECARD:")){//VCARD格式 'BEGIN:VCARD' or 'MECARD'
			nfcType = "namecard";
		}else if(content.startsWith("contact:")){
			nfcType = "contact";
		}
		return nfcType;
	}
	
	/**
	 * 输出名片内容
	 */
	public static String getNameCardContent(String content){
		StringBuffer sb = new StringBuffer();
        String[] card_arr = content.split(";");
        for(String str : card_arr){
        	 
        	if(str.contains("MECARD:N")){//姓名 
        		sb = sb.append(str.replaceAll("MECARD:N", "姓名")).append(" ");
        	}
        	if(str.contains("ORG")){//单位
        		sb = sb.append(str.replaceAll("ORG", "单位")).append(" ");
        	}
        	if(str.contains("DIV")){//微博
        		sb = sb.append(str.replaceAll("DIV", "微博")).append(" ");
        	}
        	if(str.contains("TIL")){//职位
        		sb = sb.append(str.replaceAll("TIL", "职位")).append(" ");
        	}
        	if(str.contains("TEL")){//电话
        		sb = sb.append(str.replaceAll("TEL", "电话")).append(" ");
        	}
        	if(str.contains("EMAIL")){//邮箱
        		sb = sb.append(str.replaceAll("EMAIL", "邮箱")).append(" ");
        	}
        	if(str.contains("URL")){//网址
        		sb = sb.append(str.replaceAll("URL", "网址")).append(" ");
        	}
        	if(str.contains("NOTE:QQ")){//QQ
        		sb = sb.append(str.replaceAll("NOTE:QQ", "QQ")).append(" ");
        	}
        	if(str.contains("NOTE:MSN")){//MSN
        		sb = sb.append(str.replaceAll("NOTE:MSN", "MSN")).append(" ");
        	}
        	if(str.contains("NOTE:旺旺")){//旺旺
        		sb = sb.append(str.replaceAll("NOTE:旺旺", "旺旺")).append(" ");
        	}
        	if(str.contains("ADR")){//地址
        		sb = sb.append(str.replaceAll("ADR", "地址")).append(" ");
        	}
        }
		return sb.toString();
	}

}
