/*
 * Builds and shows a custom alert dialog from a layout, filling title, message and button texts
 * only when they are given, and returns the shown dialog so the caller can dismiss it.
 */
package com.lorverio.parents.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;

public class Dialog {

	public static android.app.Dialog showAlertDialog(Context context,String title,String msg,String positive,View.OnClickListener onPositiveClick){
		// Passes an empty negative label, which leaves the cancel button with its layout text.
		return showAlertDialog(context, title, msg, positive, "", onPositiveClick);
	}
	public static android.app.Dialog showAlertDialog(Context context,String title,String msg,String positive,String negative,View.OnClickListener onPositiveClick){

		final android.app.Dialog dialog = new android.app.Dialog(context,R.style.Theme_dialog);
        View view = View.inflate(context,R.layout.dialog,null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        // An empty title hides the title view, while an empty message leaves the layout's own
        // text.
        if (!TextUtils.isEmpty(title)) {
			tv_title.setVisibility(View.VISIBLE);
        	tv_title.setText(title);
		}else{
			tv_title.setVisibility(View.GONE);
		}
        TextView tv_msg = (TextView) view.findViewById(R.id.dialog_msg);
        if (!TextUtils.isEmpty(msg)) {
        	tv_msg.setText(msg);
		}
        ImageView lineview = (ImageView)view.findViewById(R.id.dialog_line);
        // The divider shows only when both a title and a message are present.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)) {
        	lineview.setVisibility(View.VISIBLE);
		}else{
			lineview.setVisibility(View.GONE);
		}
        
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        if (!TextUtils.isEmpty(positive)) {
        	btn_sure.setText(positive);
		}
        
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(negative)) {
        	btn_cancel.setText(negative);
		}
        
        // The positive button runs only the caller's listener and does not dismiss, while cancel
        // always dismisses.
        btn_sure.setOnClickListener(onPositiveClick);
        
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dialog.dismiss();
            }
        });
        
        dialog.setContentView(view);
        dialog.show();
        return dialog;
	}
	
}
