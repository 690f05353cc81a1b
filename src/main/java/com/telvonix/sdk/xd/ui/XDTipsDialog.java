/*
 * Message dialog with a content text, an optional negative button and a positive button. showTips
 * posts construction and show through TPFSdk.runOnMainThread. onCreate applies immersive flags,
 * sizes the window from the longer screen side and wires up cancel handling, after which initView
 * fills in the text and buttons. Each button dismisses the dialog before calling the listener, and
 * every listener call is guarded against a null listener.
 */
package com.telvonix.sdk.xd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.util.DensityUtils;
import com.telvonix.sdk.util.ResourceUtils;
import com.telvonix.sdk.xd.R;

public class XDTipsDialog extends Dialog {

    private final String mContent;

    private final String mNegativeText;

    private final String mPositiveText;

    private final OnTipsBtnClickListener mListener;

    /**
     * Controls cancelling with the back key only; touches outside the dialog never cancel it,
     * whatever this value is.
     */
    private final boolean cancelable;

    public static void showTips(final Activity activity,
                                final String content,
                                final String negativeText,
                                final String positiveText,
                                final OnTipsBtnClickListener listener,
                                final boolean cancel) {
        // The dialog is created inside the posted task, so its constructor and show run together
        // on that thread.
        TPFSdk.getInstance().runOnMainThread(() ->
                new XDTipsDialog(activity, content, negativeText, positiveText, listener, cancel).show());
    }

    public XDTipsDialog(Activity activity,
                        String content, String negativeText, String positiveText,
                        OnTipsBtnClickListener mListener,
                        boolean cancel) {
        super(activity, R.style.TPFTipsDialogStyle);
        this.mContent = content;
        this.mNegativeText = negativeText;
        this.mPositiveText = positiveText;
        this.mListener = mListener;
        this.cancelable = cancel;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Window window = getWindow();
        final View decorView = window.getDecorView();
        // Uses the same immersive flags as PrivateContentActivity, set before super.onCreate so
        // the dialog window hides the system bars from the start.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        DensityUtils.setDensity(getContext());
        setContentView(R.layout.tpf_dialog_tips);
        final int screenWidth = ResourceUtils.getScreenWidth(getContext());
        final int screenHeight = ResourceUtils.getScreenHeight(getContext());
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is 60.7% of the longer screen side. For example, 2340 px gives 1420 px
        // (1420.38 truncated by the int cast), and the height wraps the content.
        layoutParams.width = (int) (Math.max(screenWidth, screenHeight) * 0.607);
        window.setLayout(layoutParams.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0.5f); //设置对话框以外的透明度
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        // onCancel fires only on cancel paths, such as the back key when cancelable is true.
        // Button clicks call dismiss, which does not trigger this listener.
        setOnCancelListener(dialog -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        initView();
    }

    private void initView() {
        TextView contentTv = findViewById(R.id.tpf_tips_content_tv);
        contentTv.setText(mContent);
        Button negativeBtn = findViewById(R.id.negative_btn);
        // A null negative text removes both the button and its divider, leaving the positive
        // button on its own. An empty string would still show the button.
        if (mNegativeText == null) {
            negativeBtn.setVisibility(View.GONE);
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        } else {
            negativeBtn.setText(mNegativeText);
        }
        Button positiveBtn = findViewById(R.id.positive_btn);
        positiveBtn.setText(mPositiveText);
        positiveBtn.setOnClickListener(v -> {
            // dismiss runs before the callback, so the dialog is already closing when the listener
            // acts.
            dismiss();
            if (mListener != null) {
                mListener.onPositiveBtnClick();
            }
        });
        negativeBtn.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onNegativeBtnClick();
            }
        });
        // The line count is only known after layout, so this check is posted to run once the text
        // view has been measured.
        contentTv.post(() -> {
            // Single-line text is centered. Longer text is left-aligned, with two tabs prepended
            // as a first-line indent; the tabs are added after measuring, so the line count tested
            // here does not include them.
            if (contentTv.getLineCount() <= 1) {
                contentTv.setGravity(Gravity.CENTER);
            } else {
                contentTv.setGravity(Gravity.START);
                contentTv.setText("\t\t" + contentTv.getText());
            }
        });
    }


    /**
     * Callbacks for the dialog's two buttons and for cancel.
     */
    public interface OnTipsBtnClickListener {
        /**
         * 确定按钮点击回调
         */
        void onPositiveBtnClick();

        /**
         * 取消回调
         */
        void onNegativeBtnClick();

        /**
         * 一般 {@param cancelable} true时，返回键回调
         */
        void onCancel();

    }

}
