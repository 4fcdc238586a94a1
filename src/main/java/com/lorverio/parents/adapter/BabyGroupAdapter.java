/*
 * Lists groups; each row shows the group name, edit and delete buttons, and a nested list of the
 * group's students. The students come from a map keyed by group id. Each bind gives the nested
 * RigidListView a new item adapter over that group's students. All rows share one edit listener
 * and one delete listener. Each button's tag holds the row position so the listener can find the
 * group in the same list.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.model.Group;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.view.RigidListView;

import java.util.ArrayList;
import java.util.Map;

public class BabyGroupAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Group> mGroup;
    private Map<Integer, ArrayList<Student>> mStudent;

    private View.OnClickListener editClick;
    private View.OnClickListener deleteClick;

    public BabyGroupAdapter(Context context, ArrayList<Group> group, Map<Integer, ArrayList<Student>> student, View.OnClickListener e, View.OnClickListener d) {
        mContext = context;
        mGroup = group;
        mStudent = student;
        editClick = e;
        deleteClick = d;
    }

    @Override
    public int getCount() {
        return mGroup.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertview == null) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.item_baby_group, null);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertview.findViewById(R.id.item_baby_group_name);
            mViewHolder.edit = (TextView) convertview.findViewById(R.id.item_baby_group_edit);
            mViewHolder.delete = (TextView) convertview.findViewById(R.id.item_baby_group_delete);
            mViewHolder.layout = (RigidListView) convertview.findViewById(R.id.item_baby_group_layout);
            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertview.getTag();
        }

        Group group = mGroup.get(position);
        mViewHolder.name.setText(group.getName());
        // Map lookup by group id. A group with no entry yields null, which is passed on to the
        // item adapter.
        ArrayList<Student> s = mStudent.get(group.getId());
        // A new child adapter is made on every bind, so a recycled row shows this group's students
        // and not the ones it showed before.
        mViewHolder.layout.setAdapter(new BabyGroupItemAdapter(mContext, s));

        // Without a listener, the button gets neither a handler nor a tag.
        if (editClick != null) {
            mViewHolder.edit.setOnClickListener(editClick);
            mViewHolder.edit.setTag(position);
        }

        if (deleteClick != null) {
            mViewHolder.delete.setOnClickListener(deleteClick);
            mViewHolder.delete.setTag(position);
        }

        return convertview;
    }


    class ViewHolder {
        TextView name;
        TextView edit;
        TextView delete;
        RigidListView layout;
    }
}
