/*
 * Picks per-theme UI settings from the tpf_sdk_ui_theme config value, which defaults to the
 * default theme. A static block builds one ThemeConfig per known theme, each holding dialog width
 * pairs keyed by activity simple name. getDialogWidth looks up the current theme's pair. makeToast
 * builds a centered toast from the tpf_toast layout for the nihong and p42 themes and uses the
 * stock toast for any other theme.
 */
package com.telvonix.sdk.wrap.login;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.wrap.R;
import com.telvonix.sdk.wrap.login.ui.TipsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于不同主题的差异配置管理
 */
public class ThemeUtils {
    public static Map<String, ThemeConfig> themeConfigs = new HashMap<>();
    /**
     * Keys are class simple names, so callers must pass TipsActivity.class.getSimpleName() to find
     * an entry.
     */
    public static Map<String, double[]> defaultDialogWidths = new HashMap<String, double[]>(){{
        put(TipsActivity.class.getSimpleName(), new double[]{0.86, 0.48});
    }};

    public static Map<String, double[]> nhDialogWidths = new HashMap<String, double[]>(){{
        put(TipsActivity.class.getSimpleName(), new double[]{0D, 0.7d});
    }};

    public static Map<String, double[]> p42DialogWidths = new HashMap<String, double[]>(){{
        put(TipsActivity.class.getSimpleName(), new double[]{0D, 0.7d});
    }};

    public static final String THEME_DEFAULT = "default";
    public static final String THEME_NIHONG = "nihong";
    public static final String THEME_P42 = "p42";

    static {
        ThemeConfig defaultThemeConfig = new ThemeConfig();
        defaultThemeConfig.dialogWidth = defaultDialogWidths;

        ThemeConfig nhThemeConfig = new ThemeConfig();
        nhThemeConfig.dialogWidth = nhDialogWidths;

        ThemeConfig p42ThemeConfig = new ThemeConfig();
        p42ThemeConfig.dialogWidth = p42DialogWidths;

        themeConfigs.put(THEME_DEFAULT, defaultThemeConfig);
        themeConfigs.put(THEME_NIHONG, nhThemeConfig);
        themeConfigs.put(THEME_P42, p42ThemeConfig);
    }

    public static double[] getDialogWidth(String activity) {
        // The theme is read from config on every call. A name missing from themeConfigs gives null
        // here and a NullPointerException on the next line, and an activity with no entry returns
        // null.
        ThemeConfig themeConfig = themeConfigs.get(getTheme());
        return themeConfig.dialogWidth.get(activity);
    }

    public static String getTheme() {
        return TPFSdk.getInstance().getTpfConfig().getString("tpf_sdk_ui_theme", THEME_DEFAULT);
    }

    public static Toast makeToast(Context context, CharSequence msg, int duration) {
        if (getTheme().equals(THEME_NIHONG) || getTheme().equals(THEME_P42) ) {
            Toast toast = new Toast(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            // The tpf_toast layout's root must be a TextView, or this cast throws.
            TextView view = (TextView) inflater.inflate(R.layout.tpf_toast, null);
            view.setText(msg);

            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);

            return toast;
        }
        return Toast.makeText(context, msg, duration);
    }

    public static class ThemeConfig {
        Map<String, double[]> dialogWidth;
    }
}
