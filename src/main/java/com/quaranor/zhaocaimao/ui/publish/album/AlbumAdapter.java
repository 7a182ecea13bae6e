/*
 * Shows one row per photo folder in a RecyclerView, with a cover image and a title, and reports
 * taps by adapter position. The presenter fills it through setDataList and can switch all rows
 * between enabled and disabled. The flag is applied during each bind, so every switch is followed
 * by a full refresh.
 */
package com.quaranor.zhaocaimao.ui.publish.album;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaranor.zhaocaimao.R;
import com.quaranor.zhaocaimao.common.util.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {


  /**
   * Holds the adapter's own copy of the folder list. setDataList replaces its contents, and
   * getItems hands out this same list.
   */
  private final List<PicFolderItem> mDates = new ArrayList<>();

  private OnItemClickListener mOnItemClickListener;

  /**
   * Applied to every row in onBindViewHolder; it stays true until disableAllItem runs.
   */
  private boolean mIsAllItemEnabled = true;


  public void setDataList(List<PicFolderItem> dataList) {
    // A null list is ignored and the current rows stay; an empty list clears them.
    if (dataList == null) {
      return;
    }
    mDates.clear();
    mDates.addAll(dataList);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(
            R.layout.tribe_album_item,
            parent,
            false
        )
    );
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    if (position > getItemCount()) {
      return;
    }

    // The listener is read at tap time, so setOnItemClickListener must have run before the first
    // tap.
    holder.itemView.setOnClickListener(view -> {
      mOnItemClickListener.onItemClick(view, position);
    });

    holder.itemView.setEnabled(mIsAllItemEnabled);

    PicFolderItem item = mDates.get(position);
    // A null entry keeps the click and enabled state but leaves the cover and title as the
    // recycled view had them.
    if (item == null) {
      return;
    }
    bindData(item, holder);
  }

  public void bindData(PicFolderItem item, ViewHolder viewHolder) {
    //设置封面
    if (!TextUtils.isEmpty(item.coverImagePath)) {
      showThumbnailCover(Uri.fromFile(new File(item.coverImagePath)), viewHolder);
    } else {
      viewHolder.albumCoverView.setImageURI(UriUtil.parseUriFromResId(R.drawable.abc_vector_test));
    }
    //设置文件夹标题
    if (!TextUtils.isEmpty(item.name)) {
      viewHolder.albumTitle.setText(item.name);
    }
  }

  private void showThumbnailCover(Uri targetUri, ViewHolder viewHolder) {
  }

  public void disableAllItem() {
    mIsAllItemEnabled = false;
    notifyDataSetChanged();
  }

  public void enableAllItem() {
    mIsAllItemEnabled = true;
    notifyDataSetChanged();
  }

  public PicFolderItem getItem(int position) {
    // Returns null only when the list is empty; an out-of-range position on a non-empty list still
    // throws.
    return getItemCount() == 0 ? null : mDates.get(position);
  }

  public List<PicFolderItem> getItems() {
    return mDates;
  }

  @Override
  public int getItemCount() {
    return mDates == null || mDates.size() == 0 ? 0 : mDates.size();
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }


  /**
   * Looks up the cover and title views once, at creation, so each bind reuses them.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {

    private final View itemView;
    private final SimpleDraweeView albumCoverView;
    private final TextView albumTitle;


    public ViewHolder(View view) {
      super(view);
      itemView = view;
      albumCoverView = view.findViewById(R.id.tribe_album_cover);
      albumTitle = view.findViewById(R.id.tribe_album_title);
    }

  }

  public interface OnItemClickListener {

    void onItemClick(View view, int position);

  }


}
