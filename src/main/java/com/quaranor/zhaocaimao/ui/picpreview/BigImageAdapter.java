/*
 * Feeds a ViewPager one full-size Fresco image per entry of the shared ImageImg.imageInfos list.
 * Each page is a new SimpleDraweeView with a ViewHolder stored in its tag, and that view itself is
 * the page's key object. The owner must call notifyDataSetChanged after it changes the list,
 * because getCount reads the list's live size.
 */
package com.quaranor.zhaocaimao.ui.picpreview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片查看器的PageAdapter
 *
 */
public class BigImageAdapter extends PagerAdapter {
    private static final String TAG = BigImageAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private BigImagePreCtrl.ImageImg mImageImg;

    public BigImageAdapter(Context context, BigImagePreCtrl.ImageImg imageImg) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageImg = imageImg;
    }

    /**
     * Builds a new view for every page and does no recycling. The two -1 arguments are
     * MATCH_PARENT for width and height. The view is returned as the key that isViewFromObject
     * compares.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView mImageView = new SimpleDraweeView(container.getContext());
        ViewHolder holder = new ViewHolder();
        holder.initView(container, mImageView);
        mImageView.setTag(holder);
        holder.setData(mImageImg.imageInfos.get(position).imagePath);
        container.addView(mImageView, -1, -1);
        return mImageView;
    }

    /**
     * Only removes the view. Nothing is released explicitly beyond what Fresco does when the view
     * detaches.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View){
            container.removeView((View)object);
        }
        Log.d(TAG,"destroyItem " + position + "; size=" + container.getChildCount());
    }

    public int getCount() {
        // A null ImageImg gives zero pages, so instantiateItem is never called without data.
        return mImageImg == null ? 0 : mImageImg.imageInfos.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static class ViewHolder {
        public int position;
        public SimpleDraweeView imageView;

        public void initView(ViewGroup container, SimpleDraweeView mImageView) {
            this.imageView = mImageView;
        }

        /**
         * An empty or null path returns before the scale type is set, leaving the view blank.
         * CENTER_INSIDE shrinks large images to fit the page without cropping and does not enlarge
         * small ones.
         */
        public void setData(String path) {
            if (TextUtils.isEmpty(path)) {
                return;
            }

            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            imageView.setImageURI(path);
        }
    }
}
