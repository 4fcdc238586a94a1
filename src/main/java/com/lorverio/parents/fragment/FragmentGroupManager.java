/*
 * Manages student groups and shows each group with its member students. The list request returns
 * both students and groups. The students are stored in DataManager and read back, and each group's
 * student_ids are resolved into Student objects in mGroupStudent, keyed by group id. The adapter
 * shares mGroup and mGroupStudent, so both are changed in place before notifyDataSetChanged.
 * Adding or editing opens BabyGroupActivity for a result, and RESULT_OK fetches the whole list
 * again. Deleting takes two taps: the first stores deletePos and shows a confirm dialog, and the
 * second posts the group id. The server's reply then removes the row at that same deletePos.
 */
package com.lorverio.parents.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorverio.parents.BaseFragment;
import com.lorverio.parents.R;
import com.lorverio.parents.activity.BabyGroupActivity;
import com.lorverio.parents.adapter.BabyGroupAdapter;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Group;
import com.lorverio.parents.model.Student;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成员组别
 */
public class FragmentGroupManager extends BaseFragment {
    private Map<Integer, ArrayList<Student>> mGroupStudent;
    private ArrayList<Group> mGroup;
    private BabyGroupAdapter mAdapter;
    private ListView mListView;
    /**
     * Request ids that onResultOk uses to tell the replies apart. request_edit is never sent from
     * this class.
     */
    private int request_list = 1001;
    private int request_edit = 1002;
    private int request_delete = 1003;
    /**
     * Request code for BabyGroupActivity, used for both the add and the edit paths.
     */
    private int edit_group = 2000;
    /**
     * Row index chosen for deletion. It is read when the user confirms and again when the delete
     * reply arrives.
     */
    private int deletePos;
    private android.app.Dialog dialog;

    private View.OnClickListener mAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(getActivity(), BabyGroupActivity.class), edit_group);
        }
    };


    private View.OnClickListener mEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            Group group = mGroup.get(pos);
            Intent intent = new Intent(getActivity(), BabyGroupActivity.class);
            // A Group passed to putExtra must be Parcelable or Serializable to travel in the
            // Intent.
            intent.putExtra("group", group);
            startActivityForResult(intent, edit_group);
        }
    };
    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deletePos = (Integer) v.getTag();
            dialog = Dialog.showAlertDialog(getActivity(), "", getResources().
                    getString(R.string.sure_delete), getResources().getString(R.string.sure), mDeleteSureClickListener);

        }
    };
    private View.OnClickListener mDeleteSureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the index stored by the delete button rather than any state from the dialog.
            Group g = mGroup.get(deletePos);
            int id = g.getId();
            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("group_id", String.valueOf(id)));
            // The group id is sent as a UTF-8 form field.
            ConnectionHelper.obtainInstance().httpPost(CommonParams.postTcGroupDelete(), request_delete, mList, "UTF-8", mReceiver);
            mProgress.setVisibility(View.VISIBLE);
            // The dialog is dismissed after the request is sent; the progress view stays visible
            // until the reply comes.
            dialog.dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGroupStudent = new HashMap<Integer, ArrayList<Student>>();
        mGroup = new ArrayList<Group>();
        mProgress = view.findViewById(R.id.progress_group);
        View addView = view.findViewById(R.id.baby_parent_add);
        addView.setOnClickListener(mAddClickListener);

        mListView = (ListView) view.findViewById(R.id.baby_parent_group);
        // The adapter receives both collections, so they are never reassigned after this point.
        mAdapter = new BabyGroupAdapter(getActivity(), mGroup, mGroupStudent, mEditClickListener, mDeleteClickListener);
        mListView.setAdapter(mAdapter);
        ConnectionHelper.obtainInstance().httpGet(CommonParams.getTcGroupList(), request_list, mReceiver);
        mProgress.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResultOk(JSONObject obj, int reqId) {
        super.onResultOk(obj, reqId);
        if (reqId == request_list) {
            JSONObject object = obj.optJSONObject("data");
            JSONArray arrStudent = object.optJSONArray("students");
            // The students are saved and then read back from DataManager, so the group lookups
            // below use the stored list.
            DataManager.getInstance().saveStudentData(arrStudent);
            ArrayList<Student> studentArray = DataManager.getInstance().getStudentData();
            JSONArray arrGroup = object.optJSONArray("groups");
            // Clearing the list makes a refetch after an edit replace the groups rather than
            // append duplicates.
            if (mGroup.size() > 0) {
                mGroup.clear();
            }
            for (int i = 0; i < arrGroup.length(); i++) {
                JSONObject json = arrGroup.optJSONObject(i);
                Group group = new Group();
                group.setId(json.optInt("student_group_id"));
                group.setName(json.optString("name"));
                group.setIds(json.optString("student_ids"));
                mGroup.add(group);
                ArrayList<Student> sArray = new ArrayList<Student>();
                // student_ids is comma separated, e.g. "3,7" gives two lookups. Empty ids are
                // skipped; a non-numeric id makes Integer.valueOf throw.
                String[] ids = group.getIds().split(",");
                for (int j = 0; j < ids.length; j++) {
                    String sId = ids[j];
                    if (sId.length() == 0) {
                        continue;
                    }
                    // Linear search by id. An id with no matching student is left out of the group
                    // without error.
                    int index = -1;
                    for (int k = 0; k < studentArray.size(); k++) {
                        Student stu = studentArray.get(k);
                        if (stu.getId() == Integer.valueOf(sId).intValue()) {
                            index = k;
                            break;
                        }
                    }
                    if (index != -1) {
                        sArray.add(studentArray.get(index));
                    }
                }
                // A group with no resolvable ids still gets an empty list, so the adapter finds an
                // entry for every group.
                mGroupStudent.put(group.getId(), sArray);
            }
            mAdapter.notifyDataSetChanged();
        } else if (reqId == request_edit) {

        } else if (reqId == request_delete) {
            // Only the row in mGroup is removed. That group's entry in mGroupStudent is kept.
            mGroup.remove(deletePos);
            mAdapter.notifyDataSetChanged();
            // Shows the server's message field as a short toast.
            T.showShort(getActivity(), obj.optString("message"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed BabyGroupActivity leaves the list as it is; only RESULT_OK
        // triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == edit_group) {
                ConnectionHelper.obtainInstance().httpGet(CommonParams.getTcGroupList(), request_list, mReceiver);
                mProgress.setVisibility(View.VISIBLE);
            }
        }

    }
}
