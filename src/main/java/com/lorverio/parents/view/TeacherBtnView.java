/*
 * A selectable button showing a teacher's name, marked checked or unchecked by swapping its
 * background and text color. The name TextView is looked up only in initView, so setData or
 * setJsonData must run before checked or unchecked.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorverio.parents.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherBtnView extends FrameLayout{
	private JSONObject _jsonObj;
	public boolean isChecked = false;
	private TextView _nameTxt;
	public String teacher_id = "";
	
	public TeacherBtnView(Context context){
		this(context, null);
	}
	
	public TeacherBtnView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public TeacherBtnView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_teacher_btn, this, true);
	}
	
	public void checked(){
		isChecked = true;
		_nameTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_shape));
		_nameTxt.setTextColor(getResources().getColor(R.color.white)); 
	}
	
	public void unchecked(){
		isChecked = false;
		_nameTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_white_shape));
		_nameTxt.setTextColor(getResources().getColor(R.color.black));
	}
	
	private String _name = "";
	public void setData(String name){
		_name = name;
		initView();
	}
	
	/**
	 * Reads name and account_id; if a key is missing the exception is printed, fields already read
	 * keep their new values, and the view still refreshes.
	 */
	public void setJsonData(JSONObject jsonObj){
		_jsonObj = jsonObj;
		try {
			_name = _jsonObj.getString("name");
			teacher_id = _jsonObj.getString("account_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initView();
	}
	
	private void initView(){
		_nameTxt = (TextView) findViewById(R.id.item_teacher_textview);
		_nameTxt.setText(_name);
	}
}
