/*
 * Shows TrainDataManager's apply-lesson list in a pull-to-refresh list view through
 * FragmentLessonAdapter, which reads the manager directly. On view creation, a request is sent
 * only if the manager's list is empty, and a progress view is shown meanwhile. The receiver hides
 * the progress view, then either stores the response's data array in the manager and notifies the
 * adapter, or shows a short message for network, timeout, server or API errors.
 */
package com.lorverio.parents.org;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.org.data.TrainDataManager;
import com.lorverio.parents.view.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCourse extends Fragment{
	
	private PullToRefreshListView mListView;
	private FragmentLessonAdapter mAdapter;
	private View mProgress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.org_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mProgress = view.findViewById(R.id.progress_org_fragment);
		mListView = (PullToRefreshListView) view.findViewById(R.id.org_fragment_listview);
		// The adapter holds no data of its own; its rows come from TrainDataManager, so it is
		// usable before any response arrives.
		mAdapter = new FragmentLessonAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		// Data already held by the manager is reused as is; when it is not empty, no request is
		// made and the progress view stays in its layout state.
		if(TrainDataManager.getInstance().getApplyLessonData().size() == 0){
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getCourseMyList("0"), 0, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Created as a field initializer, so the receiver exists before onViewCreated passes it to
     * httpGet.
     */
    ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
        @Override
        public void onResult(int resultCode, int actionCode, Object tag, String resp, String url) {
            // Hidden first, whatever the outcome, so the spinner never stays up after an error or
            // a parse failure.
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            // resultCode carries the transport result: -1 means no network, 408 a timeout, 200 a
            // body to parse; any other code is shown as a server error.
            if (resultCode == -1) {
                T.showShort(getActivity(), R.string.net_error);
            } else if (resultCode == 408) {
                T.showShort(getActivity(), R.string.time_out);
            } else if (resultCode == 200) {
                try {
                    JSONObject jsonData = new JSONObject(resp);
                    int jsonCode = jsonData.getInt("code");
                    JSONObject errorJson = jsonData.optJSONObject("errors");
                    // Any code other than the success constant is treated as an API error, and the
                    // response's message text is shown.
                    if (jsonCode == Constant.JSON_CODE_SUCCESS) {
                        // The manager must be updated before notifying, because getCount and
                        // getView on the adapter read the manager and not a list of their own.
                        TrainDataManager.getInstance().setApplyLessonData(jsonData.optJSONArray("data"));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        T.showShort(getActivity(), jsonData.optString("message"));

                    }

                } catch (JSONException e) {
                    // A malformed body is only logged; the progress view is already hidden and the
                    // list keeps whatever data the manager held.
                    e.printStackTrace();
                }
            } else {
                T.showShort(getActivity(), R.string.server_error);
            }
        }

        @Override
        public void onRequestCanceled(int actionCode, Object tag) {

        }
    };
	
}
