/*
 * Copies the bundled start_bg drawable to external storage as a PNG in the background.
 * doInBackground decodes the raw resource into a Bitmap, closes the stream and passes the bitmap
 * to saveImageToSD. saveImageToSD creates a fixed folder if needed and replaces any existing file
 * with the same name.
 */
package com.daltalin.client.android.nfc.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.daltalin.client.android.nfc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 后台将启动图片保存到外存卡中
 */
public class SaveStartImageTask extends AsyncTask<Void, Void, Void>{

	private Context context;
	
	public SaveStartImageTask(Context context){
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
			InputStream inputStream = context.getResources().openRawResource(R.drawable.start_bg);
			Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
			}
			saveImageToSD(mBitmap, "nfc_shear_image");
		return null;
	}
	
	/**
	 * 以PNG格式保存图片到SD卡中，已有同名文件时先删除
	 */
	private void saveImageToSD(Bitmap mBitmap, String imgName){
		File filedir = new File(Environment.getExternalStorageDirectory(), "/kuaipai/nfc/");
		if (!filedir.exists()) {
			// If the folder cannot be made, creating the file below throws, and the catch only
			// prints the trace.
			filedir.mkdirs();
		}
		try {
			File file = new File(filedir, imgName + ".png");
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
