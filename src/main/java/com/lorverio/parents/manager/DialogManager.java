/*
 * Process-wide store of conversation data parsed from JSON. setConverList fills the summary list
 * and gives each student in it an empty per-student list, and setConversations then appends
 * messages to one of those lists. A studentId of -2 selects a separate list held outside the map.
 * getInstance creates the single instance lazily, so all callers share these lists.
 */
package com.lorverio.parents.manager;

import com.lorverio.parents.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogManager {

	private static DialogManager mInstance = null;

	private ArrayList<Conversation> mConverList;

	/**
	 * Per-student message lists keyed by student_id; setConverList resets the entry of each
	 * student it lists, so setConversations for a student needs setConverList to have listed that
	 * student first.
	 */
	private Map<Integer, ArrayList<Conversation>> mDialogMap;

	private ArrayList<Conversation> mConversations;

	private DialogManager(){

	}

	public static DialogManager getInstance(){
		if (mInstance == null){
			mInstance = new DialogManager();
		}
		return mInstance;
	}

	public ArrayList<Conversation> getConverList(){
		if (mConverList == null){
			mConverList = new ArrayList<Conversation>();
		}
		return mConverList;
	}

	public ArrayList<Conversation> getConversationList(int studentId){
		// For -2 this returns the separate list, which stays null until setConversations is first
		// called with -2. For other ids it returns an empty list if no summary was ever parsed,
		// otherwise the map's list, which is null for a student who was never listed.
		if (studentId == -2){
			return mConversations;
		}else {
			if (mDialogMap == null){
				return new ArrayList<Conversation>();
			}

			return mDialogMap.get(studentId);
		}
	}

	public void setConverList(JSONArray array){
		if (mConverList == null){
			mConverList = new ArrayList<Conversation>();
		}else {
			mConverList.clear();
		}

		if (mDialogMap == null){
			mDialogMap = new HashMap<>();
		}

		// A null or empty array still leaves the summary list cleared.
		if (array == null || array.length() <= 0){
			return;
		}

		for (int i = 0; i < array.length(); i++){
			try {
				JSONObject obj = array.getJSONObject(i);
				Conversation conver = new Conversation();
				conver.setId(obj.optInt("dialog_id"));
				conver.setSender_id(obj.optInt("sender_id"));
				conver.setStudent_id(obj.optInt("student_id"));
				conver.setContent(obj.optString("content"));
				conver.setCreate_at(obj.optString("created_at"));
				conver.setSender(obj.optString("sender"));
				conver.setStudent(obj.optString("student"));
				conver.setCount(obj.optInt("count"));
				mConverList.add(conver);


				// Replaces any earlier list for this student, dropping the messages stored for
				// them.
				ArrayList<Conversation> clist = new ArrayList<>();
				mDialogMap.put(conver.getStudent_id(),clist);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setConversations(JSONArray array,int studentId){
		ArrayList<Conversation> mArrays = null;
		if (studentId == -2){
			if (mConversations == null){
				mConversations = new ArrayList<Conversation>();
			}
			mArrays = mConversations;
		}else {
			mArrays = mDialogMap.get(studentId);
		}

		if (array == null || array.length() <= 0){
			return;
		}
		for (int i = 0 ; i < array.length(); i++){
			try {
				JSONObject obj = array.getJSONObject(i);
				Conversation conver = new Conversation();
				conver.setId(obj.optInt("dialog_id"));
				conver.setSender_id(obj.optInt("sender_id"));
				conver.setStudent_id(obj.optInt("student_id"));
				conver.setContent(obj.optString("content"));
				conver.setCreate_at(obj.optString("created_at"));
				conver.setSender(obj.optString("sender"));
				mArrays.add(conver);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void clearConver(){
		if (mConverList != null) {
			mConverList.clear();
		}

	}

	public void clearConversations(int studentId){
		if (studentId == -2){
			if (mConversations != null){
				mConversations.clear();
			}
		}else {
			if (mDialogMap.get(studentId) != null) {
				mDialogMap.get(studentId).clear();
			}
		}


	}
	
	
	
	
}
