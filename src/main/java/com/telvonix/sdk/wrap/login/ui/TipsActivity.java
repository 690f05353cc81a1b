/*
 * Opens a dialog-styled activity whose texts travel in the start intent and whose clicks go to one
 * static listener shared by every notice. The caller sets the listener and then calls start.
 * onCreate fills the views, sizes the window from the theme, and wires each button to finish the
 * activity before it calls the listener.
 */
package com.telvonix.sdk.wrap.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvonix.sdk.util.ResourceUtils;
import com.telvonix.sdk.wrap.R;
import com.telvonix.sdk.wrap.login.ThemeUtils;

/**
 * A notice of the login wrap (closing account, frozen account, banned account) shown as a dialog:
 * title, text, a positive button and an optional negative one. The clicks go to the listener set
 * through setListener; it stays set until it is replaced or cleared.
 */
public class TipsActivity extends Activity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_TIPS = "tips";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";

    /**
     * Static and read at click time, not at creation, so a listener set after start but before the
     * click still receives that click.
     */
    private static OnClickListener sListener;

    public interface OnClickListener {
        void onPositiveBtnClick();

        void onNegativeBtnClick();

        void onCloseClick();
    }

    /**
     * Sets the listener of the next notices; null clears it.
     */
    public static void setListener(OnClickListener listener) {
        sListener = listener;
    }

    /**
     * Opens a notice. A null or empty negative text hides the negative button.
     */
    public static void start(Activity activity, String title, String tips, String positive, String negative) {
        Intent intent = new Intent(activity, TipsActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TIPS, tips);
        intent.putExtra(KEY_POSITIVE, positive);
        // A null negative text is stored as a null extra, which getStringExtra later returns as
        // null, and the button is then hidden.
        intent.putExtra(KEY_NEGATIVE, negative);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpf_login_wrap_activity_tips);
        applyWidth();

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra(KEY_TITLE));
        ((TextView) findViewById(R.id.tv_tips)).setText(intent.getStringExtra(KEY_TIPS));
        TextView positive = findViewById(R.id.btn_positive);
        positive.setText(intent.getStringExtra(KEY_POSITIVE));
        positive.setOnClickListener(v -> {
            // The activity finishes before the listener runs, so a listener that opens the next
            // screen or notice does so while this one is already closing.
            finish();
            if (sListener != null) {
                sListener.onPositiveBtnClick();
            }
        });
        String negativeText = intent.getStringExtra(KEY_NEGATIVE);
        TextView negative = findViewById(R.id.btn_negative);
        if (TextUtils.isEmpty(negativeText)) {
            negative.setVisibility(View.GONE);
            // The view named line is hidden together with the negative button.
            findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            negative.setText(negativeText);
            negative.setOnClickListener(v -> {
                finish();
                if (sListener != null) {
                    sListener.onNegativeBtnClick();
                }
            });
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> close());
    }

    /**
     * The theme gives a width ratio of the screen for portrait and one for landscape; 0 keeps the
     * layout's width.
     */
    private void applyWidth() {
        double[] widths = ThemeUtils.getDialogWidth(TipsActivity.class.getSimpleName());
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Index 0 is the portrait ratio and index 1 the landscape one; a null array acts as ratio
        // 0.
        double ratio = widths == null ? 0 : widths[landscape ? 1 : 0];
        if (ratio > 0) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Example: a ratio of 0.8 with a screen width of 1080 gives a window width of 864,
            // with any fraction truncated.
            lp.width = (int) (ResourceUtils.getScreenWidth(this) * ratio);
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Back closes the notice like its close icon.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // Same order as the buttons: finish first, then notify.
        finish();
        if (sListener != null) {
            sListener.onCloseClick();
        }
    }
}
