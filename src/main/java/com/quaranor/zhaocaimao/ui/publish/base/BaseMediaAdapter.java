/*
 * Backs a three-column grid of square cells for picking pictures or videos on the publish screen.
 * Items live in the public infoBeans list, and each bean's viewType chooses between a camera entry
 * cell (type 1) and a media cell. Binding sends clicks to OnMediaClickListener and asks
 * OnJudgeCheckedListener to settle the checked state before the select badge is drawn. Subclasses
 * supply the camera icon, the cover string and any extra drawing through onBindMedia. Both
 * listeners must be set before items bind, because binding calls them directly, and the enable
 * flag set by disableAllItem/enableAllItem reaches each cell on its next bind.
 */
package com.quaranor.zhaocaimao.ui.publish.base;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.common.util.ImageUtil;
import com.quaranor.zhaocaimao.common.util.ScreenUtils;
import com.quaranor.zhaocaimao.common.util.UriUtil;
import com.quaranor.zhaocaimao.ui.publish.entity.BaseBean;
import com.quaranor.zhaocaimao.ui.publish.listener.OnJudgeCheckedListener;
import com.quaranor.zhaocaimao.ui.publish.widget.HackedTouchDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 *<br> ========================================
 *<br> 发布界面图片、视频选择列表适配器
 *<br> ========================================
 */
public abstract class BaseMediaAdapter<T extends BaseBean> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and mutable; RecyclerView is only notified when the list is changed through the
     * adapter's own add/set/insert methods.
     */
    public final ArrayList<T> infoBeans = new ArrayList<>();
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    /**
     * Side length in pixels of every square cell, shared by the cell layout params, the cover
     * resize request and the touch expansion.
     */
    protected int mItemSize;
    protected OnJudgeCheckedListener<T> mOnJudgeCheckedListener;
    protected OnMediaClickListener<T> mOnMediaClickListener;

    /**
     * Applied to the camera cell, the select badge and the media cell on every bind, so it only
     * takes effect after a rebind.
     */
    protected boolean mIsAllItemEnabled = true;

    public BaseMediaAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Runs in the constructor so mItemSize is set before the first onCreateViewHolder sizes a
        // cell.
        computeItemWidth();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;

        // viewType 为 1 时是拍照入口
        if (viewType == 1) {
            itemView = mInflater.inflate(R.layout.tribe_pub_camera, parent, false);
            holder = new CameraViewHolder(itemView);
            ((CameraViewHolder) holder).ivIcon.setBackgroundResource(getCameraIconId());
        } else {
            itemView = mInflater.inflate(R.layout.tribe_pub_item, parent, false);
            holder = new MediaViewHolder(itemView);
        }

        // 调整itemView大小为正方形
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Forces width and height to the same value, so each cell is a square whatever the layout
        // file declares.
        params.width = params.height = mItemSize;
        itemView.setLayoutParams(params);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemCount() == 0 || position > getItemCount()) return;
        T baseBean = infoBeans.get(position);
        // A null bean leaves the holder showing whatever it was last bound to.
        if (baseBean == null) return;

        if (holder instanceof CameraViewHolder) {
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            cameraViewHolder.itemView.setOnClickListener(v -> mOnMediaClickListener.onJumpCamera());
            cameraViewHolder.itemView.setEnabled(mIsAllItemEnabled);
        } else if (holder instanceof MediaViewHolder) {
            final MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            if (baseBean.isAvailable) {
                // Called before isChecked is read, so the listener can update baseBean.isChecked
                // and the badge below reflects that value.
                mOnJudgeCheckedListener.onJudgeChecked(baseBean);
                mediaViewHolder.ivMask.setVisibility(View.GONE);
                mediaViewHolder.selectView.setVisibility(View.VISIBLE);
                mediaViewHolder.selectView.setBackgroundResource(baseBean.isChecked ? R.drawable.publish_item_select : R.drawable.publish_item_unselect);
                mediaViewHolder.selectView.setOnClickListener(v -> mOnMediaClickListener.onSelected(baseBean, mediaViewHolder.selectView, position));
                mediaViewHolder.selectView.setEnabled(mIsAllItemEnabled);
            } else {
                // Unavailable items get the mask, lose the badge, and have the badge click cleared
                // so a recycled holder does not keep an earlier item's listener.
                mediaViewHolder.ivMask.setVisibility(View.VISIBLE);
                mediaViewHolder.selectView.setVisibility(View.GONE);
                mediaViewHolder.selectView.setOnClickListener(null);
            }

            String path = baseBean.getPath();

            // The holder remembers the last path it loaded, so rebinding the same item (for
            // example after a checked-state change) skips a new image request; the image shown is
            // the subclass's cover, not the path itself.
            if (!TextUtils.isEmpty(path) && !TextUtils.equals(mediaViewHolder.path, path)) {
                Uri uri = UriUtil.parseUri(getCover(baseBean));
                ImageUtil.setResizeStaticAnimImageURI(uri, mItemSize, mItemSize, mediaViewHolder.wbCover);
                mediaViewHolder.path = path;
            }
            mediaViewHolder.itemView.setOnClickListener(v -> {
                mOnMediaClickListener.onJumpPreview(baseBean);
            });
            mediaViewHolder.itemView.setEnabled(mIsAllItemEnabled);
            // Runs last, after the shared state is applied, so subclass drawing can override it.
            onBindMedia(mediaViewHolder, baseBean);
        }
    }

    /**
     * Hook for subclasses to fill type-specific views such as durationView or playBtn; the default
     * draws nothing.
     */
    protected void onBindMedia(MediaViewHolder holder, T baseBean) {
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report -1, which matches neither cell type.
        if (position >= getItemCount()) return -1;
        return infoBeans.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return Math.max(infoBeans.size(), 0);
    }

    protected abstract int getCameraIconId();

    /**
     * The returned string is parsed by UriUtil.parseUri and loaded as the cell's cover.
     */
    protected abstract String getCover(T baseBean);

    /**
     * 初始化控件点击事件的敏感区域(enabled属性)
     * 解决需求： 当触摸点为控件外一段区域时，该控件的点击事件提前响应（效果类似于触摸范围扩展方案，只是这里没有范围扩张，而是在控件外点击时开启控件的点击事件 但是不会影响控件的任何属性）
     *
     * @param selectView 小的点击敏感区域（仅用来开启点击直接的响应 只由两处地方控制 开启/关闭）
     * @param rootView   大的触碰敏感区域（开关点击敏感区域的控件）
     */
    private void validateExpand(View selectView, View rootView) {
        Object tag = selectView.getTag(R.id.tribe_pub_select);
        // The tag stored under the badge's id works as a flag: null means the delegate was never
        // installed, so it is installed once; a later false tag is only switched back to true
        // without installing again.
        if (tag == null) {
            selectView.setTag(R.id.tribe_pub_select, true);
            expandViewTouchDelegate(selectView, rootView);
        }
        if (tag instanceof Boolean) {
            if (!((boolean) tag)) {
                selectView.setTag(R.id.tribe_pub_select, true);
            }
        }
    }

    /**
     * 扩大点击区域
     *
     * @param touchView 点击触摸区域
     * @param rootView  大的触摸范围开关
     */
    private void expandViewTouchDelegate(final View touchView, View rootView) {
        // Posted to the root view so the badge's hit rect is read after layout has given it a
        // position.
        rootView.post(() -> {
            Rect rect = new Rect();
            touchView.setEnabled(true);
            touchView.getHitRect(rect);
            // Grows the hit rect by a quarter cell on every side; with a 348 px cell that is 87 px
            // each way, so the rect gains 174 px in width and height.
            int expandSize = mItemSize / 4;
            rect.left -= expandSize;
            rect.right += expandSize;
            rect.bottom += expandSize;
            rect.top -= expandSize;
            // The root view forwards touches that land inside the enlarged rect to the badge.
            rootView.setTouchDelegate(new HackedTouchDelegate(rect, touchView));
        });
    }

    public void computeItemWidth() {
        // Three cells share the screen width minus 12 dp; for a 1080 px screen at density 3, 12 dp
        // is 36 px, so each cell is (1080 - 36) / 3 = 348 px.
        mItemSize = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 12f)) / 3;
    }

    /**
     * Load-more appends and notifies only the new range from the old size, e.g. 30 items plus 20
     * gives an insert at 30 of 20; otherwise the list is replaced and fully redrawn. dataList must
     * not be null in either branch.
     */
    public void addDataList(List<T> dataList, boolean isLoadMore) {
        if (isLoadMore) {
            int size = infoBeans.size();
            infoBeans.addAll(dataList);
            notifyItemRangeInserted(size, dataList.size());
        } else {
            infoBeans.clear();
            infoBeans.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setData(int position, T data) {
        if (data == null) return;
        // ArrayList.set throws for a position outside the current list.
        infoBeans.set(position, data);
        notifyItemChanged(position);
    }

    /**
     * When isAppend is false the list is emptied and removal notified first, so index must then be
     * 0; a null or empty dataList adds nothing.
     */
    public void insertDataList(int index, ArrayList<T> dataList, boolean isAppend) {
        if (!isAppend) {
            int oldSize = infoBeans.size();
            infoBeans.clear();
            notifyItemRangeRemoved(0, oldSize);
        }
        if (dataList != null && !dataList.isEmpty()) {
            infoBeans.addAll(index, dataList);
            notifyItemRangeInserted(index, dataList.size());
        }
    }

    public void insertData(int index, T data) {
        if (data == null) return;
        infoBeans.add(index, data);
        notifyItemInserted(index);
    }

    public T getItem(int position) {
        // Returns null instead of throwing when the position is past the end.
        if (infoBeans.isEmpty() || position >= infoBeans.size()) return null;
        return infoBeans.get(position);
    }

    public ArrayList<T> getItems() {
        // Returns the live backing list, not a copy.
        return infoBeans;
    }

    public void setOnMediaClickListener(OnMediaClickListener<T> onMediaClickListener) {
        mOnMediaClickListener = onMediaClickListener;
    }

    public void setOnJudgeCheckedListener(OnJudgeCheckedListener<T> onJudgeCheckedListener) {
        this.mOnJudgeCheckedListener = onJudgeCheckedListener;
    }

    public void disableAllItem() {
        // A full rebind is needed so every visible holder reads the new flag.
        mIsAllItemEnabled = false;
        notifyDataSetChanged();
    }

    public void enableAllItem() {
        mIsAllItemEnabled = true;
        notifyDataSetChanged();
    }

    public static abstract class OnMediaClickListener<T extends BaseBean> {
        public abstract void onJumpCamera();

        public abstract void onSelected(T baseBean, View lastView, int position);

        public abstract void onJumpPreview(T baseBean);
    }

    protected static class CameraViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivIcon;

        public CameraViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView wbCover;
        public ImageView selectView;
        public ImageView ivMask;
        public TextView durationView;
        public ImageView playBtn;
        /**
         * Path of the item whose cover this holder last loaded; compared in onBindViewHolder to
         * skip repeated loads.
         */
        public String path;

        public MediaViewHolder(View itemView) {
            super(itemView);
            wbCover = itemView.findViewById(R.id.tribe_wb_cover);
            selectView = itemView.findViewById(R.id.tribe_pub_select);
            durationView = itemView.findViewById(R.id.tribe_duration);
            ivMask = itemView.findViewById(R.id.iv_mask);
            playBtn = itemView.findViewById(R.id.publish_play_btn);
        }
    }
}
