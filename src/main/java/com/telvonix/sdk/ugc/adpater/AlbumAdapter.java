/*
 * Binds album files, either screenshots or screen recordings, to grid cells, and tracks which
 * positions are selected in edit mode. Cell height comes from setItemSize, which must run before
 * binding, because every bind applies mItemHeight. For recordings, setItemSize also sizes the play
 * icon and sets its top margin. Selections are kept as positions, not files, so they refer to
 * whatever file sits at that position. Each cell also shows the file's last-modified time.
 */
package com.telvonix.sdk.ugc.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.album.AlbumManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AlbumAdapter extends BaseUgcAdapter<File> {

    /**
     * getSelectItems returns this same set, not a copy, so callers see later changes and can
     * change it.
     */
    private final HashSet<Integer> mSelectedItems;

    private final int mContentType;
    private int mItemHeight;
    private int mPlayIvSize;
    private int mPlayIvMargin;
    private boolean mEditable;

    public AlbumAdapter(Context context, int layoutId, List<File> dataSets, int contentType) {
        super(context, layoutId, dataSets);
        mContentType = contentType;
        mSelectedItems = new HashSet<>();
    }

    public void setItemSize(int maxWidth) {
        // Read as a width-to-height ratio, for example maxWidth 300 and ratio 1.5 give mItemHeight
        // 200.
        float ratio = mContext.getResources().getDimension(R.dimen.tpf_ugc_album_item_ratio);
        float playRatio = mContext.getResources().getDimension(R.dimen.tpf_ugc_album_item_play_ratio);
        mItemHeight = (int) (maxWidth / ratio);

        // content type 1: screen recordings, which show a play icon
        if (mContentType == AlbumManager.SCREEN_RECORD) {
            // For example, height 200 and playRatio 0.3 give a 60-pixel icon.
            mPlayIvSize = (int) (mItemHeight * playRatio);
            // Must follow the size line, because the margin subtracts mPlayIvSize.
            mPlayIvMargin = getPlayIvMargin();
        }
    }

    private int getPlayIvMargin() {
        int space = mContext.getResources().getDimensionPixelSize(R.dimen.tpf_ugc_album_item_space);
        // Centres the icon in the height left after the spacing, for example (200 - 20 - 60) / 2 =
        // 60.
        return (mItemHeight - space - mPlayIvSize) / 2;
    }

    public void changeEditState() {
        // Toggling in either direction drops the current selection, so each edit session starts
        // empty.
        mEditable = !mEditable;
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    public boolean editable() {
        return mEditable;
    }

    public boolean isSelect(int index) {
        return mSelectedItems.contains(index);
    }

    public void changeItemSelectState(int position) {
        if (isSelect(position)) {
            // The int is boxed, so this removes the position value from the set.
            mSelectedItems.remove(position);
        } else {
            mSelectedItems.add(position);
        }
        notifyDataSetChanged();
    }

    public Set<Integer> getSelectItems() {
        return mSelectedItems;
    }

    public void selectAll() {
        // Adds positions 0 to count-1, and an empty list leaves the set unchanged.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            mSelectedItems.add(i);
        }
        notifyDataSetChanged();
    }

    public void clearSelectItems() {
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    void convert(ViewHolder holder, File data, int position) {
        // content type 0: screenshots
        if (mContentType == AlbumManager.SCREENSHOT) {
            bindScreenshotData(holder, data, position);
        } else {
            bindScreenRecordData(holder, data, position);
        }
    }

    private void bindScreenshotData(ViewHolder holder, File data, int position) {
        View container = holder.getView(R.id.container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = mItemHeight;

        // A radius of 0 loads the image with no rounded corners.
        holder.setImageByUrl(R.id.iv_album, data, 0);
        setSaveTimeOnTextView(holder, data);
        setSelectState(holder, position);
    }

    private void bindScreenRecordData(ViewHolder holder, File data, int position) {
        View container = holder.getView(R.id.container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = mItemHeight;
        setPlayIv(holder);
        holder.setVideoThumbnail(R.id.iv_album, data);
        setSaveTimeOnTextView(holder, data);
        setSelectState(holder, position);
    }

    private void setPlayIv(ViewHolder holder) {
        View playIv = holder.getView(R.id.iv_play);
        // The cast requires the play icon's parent layout to supply margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) playIv.getLayoutParams();
        layoutParams.height = mPlayIvSize;
        layoutParams.width = mPlayIvSize;
        layoutParams.topMargin = mPlayIvMargin;
    }

    private void setSelectState(ViewHolder holder, int position) {
        View select = holder.getView(R.id.select);
        if (mEditable) {
            select.setVisibility(View.VISIBLE);
            // The selected flag drives the marker's drawable state.
            select.setSelected(isSelect(position));
        } else {
            select.setVisibility(View.GONE);
        }
    }

    private void setSaveTimeOnTextView(ViewHolder holder, File data) {
        TextView saveTimeTv = holder.getView(R.id.tv_save_time);
        long lastModified = data.lastModified();
        // Formats to minute precision in the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String saveTime = formatter.format(new Date(lastModified));
        saveTimeTv.setText(saveTime);
        saveTimeTv.setTypeface(AlbumManager.getAlbumFont());
    }

}
