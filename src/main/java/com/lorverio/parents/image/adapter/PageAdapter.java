/*
 * Supplies ViewPager pages, one zoomable PhotoView per image path, each with a loading spinner.
 * instantiateItem inflates a page, starts an asynchronous load through Universal Image Loader and
 * adds the page to the container; the listener shows the spinner while loading, hides it when
 * loading ends, and shows a toast on failure. destroyItem removes the page view, and
 * isViewFromObject matches a page by the very view instantiateItem returned.
 */
package com.lorverio.parents.image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PageAdapter extends PagerAdapter{
    private Context mContext;
    private ArrayList<String> mImages;

    public PageAdapter(Context context, ArrayList<String> images){
        mContext = context;
        this.mImages = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        final View imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pager_image, null, false);
        assert imageLayout != null;
        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

        String path = mImages.get(position);
        if (!path.startsWith("file://") && !path.startsWith("http://")){
            path = CommonParams.getMediaString(path);
        }

        ImageLoader.getInstance().displayImage(path, imageView, ImageUtils.optionAlbum, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Maps the loader's failure type to a short text for the toast.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                // The spinner is hidden on failure as well as on success, so it does not keep
                // spinning over a page whose load has ended.
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);
            }
        });


        view.addView(imageLayout, 0);
        // Each page's view id equals its position, so the third page gets id 2.
        imageLayout.setId(position);
        return imageLayout;
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        // ViewPager pairs each page object with its child view; here both are the same inflated
        // layout, so plain equality is enough.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null saves no pager state, and restoreState ignores whatever it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }


}
