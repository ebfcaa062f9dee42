/*
 * Builds and immediately shows an AlertDialog from the constructor, with OK and Cancel buttons
 * whose labels come from string resources. When no listener is passed, either button just cancels
 * the dialog. Because the dialog already exists once the constructor returns, the setters act on
 * the shown dialog rather than on the builder.
 */
package com.daltalin.client.android.nfc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.daltalin.client.android.nfc.R;

public class DialogController {
	
	private String confirm  = "";
	private String cancel = "";
	private boolean hasCancelButton = true;
	private boolean isCancelable = true;
	private AlertDialog dialog;
	
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};
	
	/**
	 * Shares the cancelling listener, so OK with no caller listener closes the dialog just as
	 * Cancel does.
	 */
	private DialogInterface.OnClickListener confirmListener = cancelListener;
	
	public DialogController(Context context, String message){
		this(context,"",message,null,null);
	}
	
	public DialogController(Context context,String title,String message){
		this(context,title,message,null,null);
	}
	
	public DialogController(Context context,String title,String message,
			DialogInterface.OnClickListener confirmListener){
		this(context,title,message,confirmListener,null);
	}
	
	public DialogController(Context context,String title,String message,
			DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener negativeListener){
		// Labels must be loaded before createAlertDialog runs, since the builder reads them; the
		// field defaults are empty strings.
		confirm  = context.getResources().getString(R.string.button_ok);
		cancel = context.getResources().getString(R.string.button_cancel);
		createAlertDialog(context,title,message,confirmListener,negativeListener);
	}
	
	private void createAlertDialog(Context context,String title,String message,
			DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener negativeListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		
		if(confirmListener == null){
			builder.setPositiveButton(confirm, this.confirmListener);
		}else{
			builder.setPositiveButton(confirm, confirmListener);
		}
		
		// During construction both flags still hold their initial true, so the negative button is
		// always added and the dialog starts cancelable; setHasCancelButton only hides or reshows
		// that button afterwards.
		if(hasCancelButton){
			if(negativeListener != null){
				builder.setNegativeButton(cancel, negativeListener);
			}else{
				builder.setNegativeButton(cancel, cancelListener);
			}
		}
		
		builder.setCancelable(isCancelable);
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The dialog is already shown, so these setters change it in place.
	 */
	public void setHasCancelButton(boolean hasCancelButton){
		this.hasCancelButton = hasCancelButton;
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(hasCancelButton ? View.VISIBLE : View.GONE);
	}
	
	public void setCancelable(boolean isCancelable){
		this.isCancelable = isCancelable;
		dialog.setCancelable(isCancelable);
	}

}
