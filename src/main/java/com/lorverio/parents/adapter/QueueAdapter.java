/*
 * Shows the shared upload queue as list rows. Both the row count and each row's UploadData come
 * from the UploadDataManager singleton, not from a list the adapter holds. Each row shows a title
 * string chosen by upload type, one line of text, either a progress bar or a status icon, and a
 * thumbnail of the first source path. The owner passes in one click listener, and every status
 * icon shares it. Each icon carries its row position as a tag so the listener can tell the rows
 * apart.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadDataManager;
import com.lorverio.parents.view.ProgressView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QueueAdapter extends BaseAdapter {

	private Context mContext;
	private View.OnClickListener mOnClickListener;
	
	/**
	 * Side length in pixels, read from the icon_news_height dimension, of the square thumbnail set
	 * on each row that has a source path.
	 */
	private int min;
	public QueueAdapter(Context context, View.OnClickListener mOnClickListener) {
		mContext = context;
		this.mOnClickListener = mOnClickListener;
		min = (int)(mContext.getResources().getDimension(R.dimen.icon_news_height));
	}
	
	@Override
	public int getCount() {
		return UploadDataManager.getInstance().getUploadDataCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_queue, null);
			mViewHolder = new ViewHolder();
			mViewHolder.img = (ImageView) convertView.findViewById(R.id.item_queue_img);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.item_queue_title);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.item_queue_content);
			mViewHolder.status = (ImageView) convertView.findViewById(R.id.item_queue_status);
			// The listener is attached only when a row is inflated. Recycled rows keep it, and
			// only the position tag is refreshed below.
			if(mOnClickListener != null){
				mViewHolder.status.setOnClickListener(mOnClickListener);
			}
			mViewHolder.progress = (ProgressView) convertView.findViewById(R.id.item_queue_progress);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The manager's list is read directly on every bind, so it must still hold at least
		// getCount entries while rows are drawn.
		UploadData data = UploadDataManager.getInstance().getUploadData().get(position);
		
		int type = data.getType();
		if(type == UploadData.TYPE_HOMEBUS){
			mViewHolder.title.setText(R.string.uploading_homebus);
			mViewHolder.content.setText(data.getTitle());
		}else if(type == UploadData.TYPE_TASK){
			mViewHolder.title.setText(R.string.uploading_task);
			mViewHolder.content.setText(data.getContent());
		}else{
			mViewHolder.title.setText(R.string.uploading);
			mViewHolder.content.setText(data.getContent());
		}
		
		int progress = data.getProgress();
		// Values below 0 or above 100 are state codes, not a percentage. Each branch sets the
		// visibility of both the status icon and the progress bar, so a recycled row never shows
		// the pair from its previous entry.
		if(progress < 0 || progress > 100){
			mViewHolder.status.setVisibility(View.VISIBLE);
			mViewHolder.progress.setVisibility(View.GONE);
			// The shared click listener reads this tag to learn which queue entry was tapped.
			mViewHolder.status.setTag(Integer.valueOf(position));
			if(progress == UploadData.PROGRESS_WAIT){
				mViewHolder.status.setImageResource(R.drawable.icon_upload_queue_wait);
			}else if(progress == UploadData.PROGRESS_COMPLET_SUCCESS){
				mViewHolder.status.setImageResource(R.drawable.icon_upload_queue_success);
			}else if(progress == UploadData.PROGRESS_COMPLET_ERROR){
				mViewHolder.status.setImageResource(R.drawable.icon_upload_queue_again);
			}else{
				// Any other out-of-range code gets the same icon as the error code.
				mViewHolder.status.setImageResource(R.drawable.icon_upload_queue_again);
			}
		}else{
			mViewHolder.status.setVisibility(View.GONE);
			mViewHolder.progress.setVisibility(View.VISIBLE);
			mViewHolder.progress.setProgress(progress);
		}
		
		// Only the first source path is shown. With a null or empty path list the image view is
		// hidden, so a recycled row does not show the previous entry's thumbnail.
		if(data.getSourcePath() != null && data.getSourcePath().size() > 0){
			String url = data.getSourcePath().get(0);
			mViewHolder.img.setVisibility(View.VISIBLE);
			mViewHolder.img.setLayoutParams(new RelativeLayout.LayoutParams(min, min));
			ImageLoader.getInstance().displayImage(url, mViewHolder.img, ImageUtils.optionAlbum);
		}else{
			mViewHolder.img.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
		TextView title;
		TextView content;
		ImageView status;
		ProgressView progress;
	}
}
