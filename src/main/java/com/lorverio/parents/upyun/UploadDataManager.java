/*
 * Keeps one shared list of uploads in the order they were added. The list is created by the first
 * addUploadData, so getUploadData returns null until then.
 */
package com.lorverio.parents.upyun;

import java.util.ArrayList;

public class UploadDataManager {

	private static UploadDataManager mInstance = null;
	private ArrayList<UploadData> mDatas = null;
	
	private UploadDataManager(){
		
	}
	
	public static UploadDataManager getInstance(){
		if(mInstance == null){
			mInstance = new UploadDataManager();
		}
		
		return mInstance;
	}
	
	public ArrayList<UploadData> getUploadData(){
		return mDatas;
	}
	
	/**
	 * 获取上传数据数量
	 */
	public int getUploadDataCount(){
		return mDatas==null ? 0 : mDatas.size();
	}
	
	public void addUploadData(UploadData data){
		if(mDatas == null){
			mDatas = new ArrayList<UploadData>();
		}
		mDatas.add(data);
	}
	
	public void updateProgress(int id, int progress){
		// id is a list position counted from 0 in adding order; an out-of-range value throws
		// IndexOutOfBoundsException.
		UploadData data = mDatas.get(id);
		data.setProgress(progress);
	}
}
