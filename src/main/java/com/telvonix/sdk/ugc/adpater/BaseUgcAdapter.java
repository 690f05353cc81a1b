/*
 * Base list adapter that holds the data list and recycles rows through a ViewHolder stored as the
 * row view's tag. getView reuses or inflates a row, then calls the subclass's convert with the
 * item and position, so subclasses only bind data. The holder caches child views by id after the
 * first lookup. It loads images and first video frames through Glide with a cross-fade.
 */
package com.telvonix.sdk.ugc.adpater;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.telvonix.sdk.ugc.view.HalfTopTransformation;
import com.telvonix.sdk.ugc.view.RoundedCornersTransformation;

import java.io.File;
import java.util.List;

public abstract class BaseUgcAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final int mLayoutId;
    /**
     * The adapter holds the caller's list by reference, so addData and removeAll change that list.
     * A null list counts as empty in getCount, but getItem, addData and removeAll need a non-null
     * list.
     */
    protected List<T> mDataList;

    public BaseUgcAdapter(Context context, int layoutId, List<T> data) {
        mContext = context;
        mDataList = data;
        mLayoutId = layoutId;
    }

    public void addData(List<T> dataList) {
        // The list must be mutable; a fixed-size or unmodifiable list throws here.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void updateData(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id names a slot, not an item, after the data changes.
        return position;
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings its holder in its tag, and only a null convertView inflates a new
        // layout.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    abstract void convert(ViewHolder holder, T data, int position);

    /**
     * Passing needNotify false lets a caller batch removals and notify once afterwards.
     */
    public void removeAll(List<T> removeData, boolean needNotify) {
        mDataList.removeAll(removeData);
        if (needNotify) {
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        private final View mConvertView;
        /**
         * Records the position the row was first inflated for and is not updated when the row is
         * reused.
         */
        private final int mPosition;
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            mConvertView = inflater.inflate(layoutId, parent, false);
            mPosition = position;
            // The tag is how get recovers this holder when the row comes back as convertView.
            mConvertView.setTag(this);
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            if (convertView == null) {
                return new ViewHolder(context, parent, layoutId, position);
            }
            // Assumes convertView was created by this holder type, or the cast fails.
            return (ViewHolder) convertView.getTag();
        }

        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast, so a wrong target type fails with ClassCastException where the
            // result is assigned.
            return (T) view;
        }

        public View getConvertView() {
            return mConvertView;
        }

        public void setText(int viewId, String text) {
            TextView view = getView(viewId);
            view.setText(text);
        }

        public void setSelected(int viewId, boolean selected) {
            getView(viewId).setSelected(selected);
        }

        public void setImageByUrl(int viewId, Object data, int radius) {
            RequestOptions options;
            // The radius is in pixels, and 0 or less loads the image unrounded.
            if (radius > 0) {
                RoundedCornersTransformation roundedTransformation = new RoundedCornersTransformation(radius, 0);
                options = RequestOptions.bitmapTransform(roundedTransformation);
            } else {
                options = new RequestOptions();
            }

            ImageView view = getView(viewId);
            Glide.with(view.getContext()).load(data).apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view);
        }

        public void setVideoThumbnail(int viewId, File videoFile) {
            ImageView view = getView(viewId);
            // frame(0) asks Glide for the frame at time zero, which then goes through
            // HalfTopTransformation.
            RequestOptions options = RequestOptions.bitmapTransform(new HalfTopTransformation())
                    .frame(0);
            Glide.with(view.getContext()).load(videoFile).apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view);
        }
    }
}
