/*
 * Shared base for the album tabs: shows the saved files of one content type in a three-column
 * grid, newest first, and lets the user preview, select, delete or export them. Subclasses supply
 * only the item layout and the content type, which picks the directory, the adapter mode and the
 * toast texts. Edit mode, held by the adapter, switches item clicks from opening a preview to
 * changing selection, and the bottom buttons follow that mode. Saving needs storage permission and
 * runs as SaveToAlbumTask on a background thread, reporting back through onSaveSuccess and
 * onSaveFail.
 */
package com.telvonix.sdk.ugc.ui;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvonix.sdk.ugc.R;
import com.telvonix.sdk.ugc.adpater.AlbumAdapter;
import com.telvonix.sdk.ugc.album.AlbumManager;
import com.telvonix.sdk.ugc.album.SaveToAlbumTask;
import com.telvonix.sdk.ugc.record.ScreenCaptureManager;
import com.telvonix.sdk.ugc.utils.PermissionUtils;
import com.telvonix.sdk.ugc.utils.ToastUtils;
import com.telvonix.sdk.util.FileUtils;
import com.telvonix.sdk.util.ThreadUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class BaseAlbumFragment extends Fragment implements View.OnClickListener, SaveToAlbumTask.OnResultListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private TextView albumCountTv;
    private GridView mAlbumGv;
    private AlbumAdapter mAdapter;
    private TextView selectAllBtn, saveBtn, deleteBtn, cancelBtn, editBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tpf_ugc_fragment_album, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected void initView(View view) {
        Typeface typeface = AlbumManager.getAlbumFont();
        selectAllBtn = view.findViewById(R.id.btn_select_all);
        selectAllBtn.setOnClickListener(this);
        selectAllBtn.setTypeface(typeface);
        saveBtn = view.findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(this);
        saveBtn.setTypeface(typeface);
        deleteBtn = view.findViewById(R.id.btn_delete);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setTypeface(typeface);
        cancelBtn = view.findViewById(R.id.btn_cancel_edit);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setTypeface(typeface);
        editBtn = view.findViewById(R.id.btn_edit);
        editBtn.setOnClickListener(this);
        editBtn.setTypeface(typeface);
        albumCountTv = view.findViewById(R.id.tv_quantity);
        albumCountTv.setTypeface(typeface);
        TextView noRecordTv = view.findViewById(R.id.tv_empty_tips);
        noRecordTv.setTypeface(typeface);
        TextView albumCountLimitTv = view.findViewById(R.id.tv_count_limit);
        albumCountLimitTv.setTypeface(typeface);
        TextView amountTv = view.findViewById(R.id.tv_amount);
        amountTv.setTypeface(typeface);
        mAlbumGv = view.findViewById(R.id.album_gv);
        // The adapter starts empty; files are added only after the grid has been laid out.
        mAdapter = new AlbumAdapter(getContext(), getItemLayoutId(), new LinkedList<File>(), getContentType());
        mAlbumGv.setAdapter(mAdapter);
        mAlbumGv.setOnItemClickListener(this);
        mAlbumGv.setOnItemLongClickListener(this);
        // Posting defers the sizing until after layout, when measured widths are known; before
        // layout they read 0 and would give zero-size items.
        mAlbumGv.post(new Runnable() {
            @Override
            public void run() {
                //每行3列的布局
                int itemWidth = view.getMeasuredWidth() - 2 * mAlbumGv.getHorizontalSpacing();
                // Two horizontal spacings separate three columns, so a 1080 px view with 12 px
                // spacing gives (1080 - 24) / 3 = 352 px per item.
                int perSize = itemWidth / 3;
                //子控件的最大宽度.
                mAdapter.setItemSize(perSize);
                mAlbumGv.setEmptyView(noRecordTv);
                initData();
            }
        });
    }

    private void initData() {
        // The filter drops the file ScreenCaptureManager reports as currently recording, so an
        // unfinished recording is neither listed nor counted.
        List<File> files = FileUtils.listFilesInDirWithFilter(AlbumManager.getAlbumDir(getContentType()), new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return !pathname.getAbsolutePath().equals(ScreenCaptureManager.INSTANCE.getScreenRecordingFile());
            }
        });
        int length = 0;
        // length stays 0 when the listing is null or empty. In that case the edit button is
        // hidden, since there is nothing to select.
        if (files != null && (length = files.size()) > 0) {
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    //保持时间从最新到最早顺序
                    long time1 = o1.lastModified();
                    long time2 = o2.lastModified();
                    return Long.compare(time2, time1);
                }
            });
            mAdapter.addData(files);
        } else {
            editBtn.setVisibility(View.GONE);
        }
        setContentQuantityText(length);
    }

    private void setContentQuantityText(int fileListSize) {
        albumCountTv.setText(String.valueOf(fileListSize));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the save request is handled here; its grant results decide whether the pending save
        // runs.
        if (PermissionUtils.REQUEST_CODE_SAVE_PERMISSIONS == requestCode) {
            resolvePermissionResult(grantResults);
        }
    }

    private void resolvePermissionResult(@NonNull int[] grantResults) {
        // The save runs only if no permission was denied, and an empty result array also leaves
        // allGranted true. The selection is read from the adapter at this point instead of being
        // carried over from saveToAlbum.
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            executeSaveTask(mAdapter.getSelectItems());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //切换Fragment，取消编辑状态
        if (hidden && mAdapter.editable()) {
            cancelEdit();
        }
        // Coming back into view scrolls to the top at once, since the duration is 0.
        if (!hidden && mAlbumGv != null) {
            mAlbumGv.smoothScrollToPositionFromTop(0, 0, 0);
        }
    }

    protected abstract int getItemLayoutId();

    protected abstract int getContentType();

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_select_all) {
            clickSelectAll();
        } else if (i == R.id.btn_save) {
            saveToAlbum();
        } else if (i == R.id.btn_delete) {
            deleteFromGameAlbum();
        } else if (i == R.id.btn_cancel_edit) {
            cancelEdit();
        } else if (i == R.id.btn_edit) {
            editGameAlbum();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap only toggles selection. With 4 items and 3 selected, the button still
        // offers select-all; at 4 of 4 it switches to cancel.
        if (mAdapter.editable()) {
            mAdapter.changeItemSelectState(position);
            //如果选中数量跟adapter item count不一致，则显示全选
            boolean selectAll = mAdapter.getSelectItems().size() != mAdapter.getCount();
            changeSelectBtnState(selectAll);
        } else {
            //先隐藏相册
            hideAlbum();
            String imgPath = mAdapter.getItem(position).getAbsolutePath();
            PreviewActivity.start(getActivity(), getContentType(), imgPath);
        }
    }

    private void hideAlbum() {
        // Looks up the hosting activity's root, so the whole album is hidden while the preview is
        // open, not just this grid. GameAlbumActivity.onResume shows it again on return.
        View root = getActivity().findViewById(R.id.root);
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    private void changeSelectBtnState(boolean selectAll) {
        // true means the button offers selecting everything; false means it offers clearing the
        // selection.
        if (selectAll) {
            selectAllBtn.setBackgroundResource(R.drawable.tpf_ugc_album_select);
            selectAllBtn.setText(R.string.ugc_select_all);
        } else {
            //如果全部选中，把选择按钮设置成取消选择状态
            selectAllBtn.setBackgroundResource(R.drawable.tpf_ugc_album_cancel_select);
            selectAllBtn.setText(R.string.ugc_cancel_select_all);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Edit mode is entered before onItemClick, so that call toggles selection instead of
        // opening a preview.
        if (!mAdapter.editable()) {
            //进入编辑模式
            editGameAlbum();
            //选中长按的条目
            onItemClick(parent, view, position, id);
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    private void clickSelectAll() {
        // The current state decides the action. With 6 of 6 selected, the selection is cleared and
        // the button returns to select-all (true); otherwise every item is selected and the button
        // switches to cancel (false).
        boolean selectAll = mAdapter.getSelectItems().size() == mAdapter.getCount();
        if (selectAll) {
            mAdapter.clearSelectItems();
        } else {
            mAdapter.selectAll();
        }

        changeSelectBtnState(selectAll);
    }


    private void editGameAlbum() {
        // Swaps the edit button for the editing controls; after the adapter call, editable()
        // reports edit mode to onItemClick.
        editBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        selectAllBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        mAdapter.changeEditState();
    }

    private void cancelEdit() {
        // The edit button's visibility follows the current count, so it stays hidden after every
        // item is deleted. The select button is reset to select-all for the next edit session.
        if (mAdapter.getCount() > 0) {
            editBtn.setVisibility(View.VISIBLE);
        } else {
            editBtn.setVisibility(View.GONE);
        }
        changeSelectBtnState(true);
        selectAllBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        mAdapter.changeEditState();
    }

    private void deleteFromGameAlbum() {
        Set<Integer> selectItems = mAdapter.getSelectItems();
        if (selectItems.isEmpty()) {
            ToastUtils.showToast(getContentType() == AlbumManager.SCREENSHOT ? R.string.ugc_not_delete_img_tips : R.string.ugc_not_delete_video_tips);
            return;
        }
        List<File> selectFiles = new ArrayList<>();
        // Positions are resolved to files, and each file is deleted from disk, before the adapter
        // removes anything, because removal would shift the positions still to be read.
        for (Integer integer : selectItems) {
            File item = mAdapter.getItem(integer);
            selectFiles.add(item);
            FileUtils.deleteFile(item);
        }
        mAdapter.removeAll(selectFiles, false);
        cancelEdit();
        // The count is refreshed from the adapter after removal: 10 files with 3 deleted shows 7.
        setContentQuantityText(mAdapter.getCount());
    }

    private void saveToAlbum() {
        Set<Integer> selectItems = mAdapter.getSelectItems();
        if (selectItems.isEmpty()) {
            ToastUtils.showToast(getContentType() == AlbumManager.SCREENSHOT ? R.string.ugc_not_save_img_tips : R.string.ugc_not_save_video_tips);
            return;
        }
        // With permission, the save starts at once. Otherwise the rationale dialog leads to a
        // request on this fragment, whose answer arrives in onRequestPermissionsResult; when no
        // rationale is to be shown, the save is reported as failed without asking.
        if (PermissionUtils.hasPermission(getActivity())) {
            executeSaveTask(selectItems);
            return;
        }
        if (PermissionUtils.shouldShowRequestPermissionRationale()) {
            PermissionUtils.showPermissionDialog(getActivity(), new PermissionUtils.TipDialogListener() {
                @Override
                public void onConfirm() {
                    PermissionUtils.requestPermission(BaseAlbumFragment.this);
                }
            });
        } else {
            ToastUtils.showToast(R.string.ugc_save_to_album_fail);
        }

    }

    private void executeSaveTask(Set<Integer> items) {
        List<File> selectFiles = new ArrayList<>();
        for (Integer item : items) {
            File file = mAdapter.getItem(item);
            selectFiles.add(file);
        }
        // Nothing is queued for an empty selection, which can arrive here from the permission
        // path.
        if (selectFiles.isEmpty()) {
            return;
        }
        // The task runs on the single-thread executor and reports to this fragment; onSaveSuccess
        // then leaves edit mode.
        ThreadUtils.executeBySingle(new SaveToAlbumTask(selectFiles, getContentType(), this));
    }

    @Override
    public void onSaveSuccess() {
        cancelEdit();
        ToastUtils.showToast(R.string.ugc_save_success);
    }

    @Override
    public void onSaveFail() {
        ToastUtils.showToast(R.string.ugc_save_fail);
    }
}
