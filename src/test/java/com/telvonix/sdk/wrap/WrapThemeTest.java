/*
 * Checks how tpf_sdk_ui_theme in the SDK config changes the wrap's toast and tips window, and how
 * the CustomButton backgrounds are drawn. Each helper writes the theme first and then triggers new
 * UI, so every toast or window it measures was built under that theme. The width checks first read
 * the portrait display metrics, then switch Robolectric to landscape and read them again.
 */
package com.telvonix.sdk.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.facade.TPFDefaultLoginWrap;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.wrap.login.TipsUtils;
import com.telvonix.sdk.wrap.login.ui.TipsActivity;
import com.telvonix.sdk.wrap.login.widget.CustomButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The UI themes (tpf_sdk_ui_theme) and the buttons of the login wrap.
 */
@RunWith(RobolectricTestRunner.class)
public class WrapThemeTest {
    private TestGame game;

    /**
     * The button test never starts a game, so tearDown has to allow a null game.
     */
    @After
    public void tearDown() {
        if (game != null) {
            game.stop();
        }
    }

    private Toast toastIn(String theme) {
        TPFSdk.getInstance().getTpfConfig().put("tpf_sdk_ui_theme", theme);
        // Logging out first makes closeAccount take its not-logged-in path, which only shows a
        // toast.
        TPFLogin.getInstance().logout();
        TPFSdk.getInstance().getPlugin(TPFDefaultLoginWrap.class).closeAccount();
        return ShadowToast.getLatestToast();
    }

    private int tipsWidthIn(String theme) {
        TPFSdk.getInstance().getTpfConfig().put("tpf_sdk_ui_theme", theme);
        // Opens the frozen-period notice directly, without any login, just to measure its window.
        TipsUtils.closeAccountFrozenPeriod(game.activity());
        return LoginWrapTest.opened(TipsActivity.class).getWindow().getAttributes().width;
    }

    /** Closing the account before a login shows the "login first" toast, in the theme's form. */
    @Test
    public void toastAndTipsWidthFollowTheme() {
        game = TestGame.start();
        // The default theme uses the platform's plain text toast, which has no custom view; the
        // other themes supply their own TextView and centre it.
        assertNull(toastIn("default").getView());
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        for (String theme : new String[]{"nihong", "p42"}) {
            Toast toast = toastIn(theme);
            assertEquals("Please log in first.", ((TextView) toast.getView()).getText().toString());
            assertEquals(Gravity.CENTER, toast.getGravity());
        }

        int width = game.activity().getResources().getDisplayMetrics().widthPixels;
        // The default theme sizes the tips window to a fraction of the screen width, 86% in
        // portrait. For example, a width of 480 px gives 412.8, which the int cast truncates to
        // 412. The nihong and p42 themes wrap their content instead.
        assertEquals((int) (width * 0.86), tipsWidthIn("default"));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tipsWidthIn("nihong"));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tipsWidthIn("p42"));

        // The +land qualifier switches to landscape, so the width is read again. In landscape,
        // default uses 48% and p42 uses 70%.
        RuntimeEnvironment.setQualifiers("+land");
        width = game.activity().getResources().getDisplayMetrics().widthPixels;
        assertEquals((int) (width * 0.48), tipsWidthIn("default"));
        assertEquals((int) (width * 0.7), tipsWidthIn("p42"));
    }

    @Test
    public void customButtonsTileTheirBaseAndCutTheEdge() throws Exception {
        assertDraws(new CustomButton.Light(RuntimeEnvironment.getApplication()), 0xFFDCE6F5);
        assertDraws(new CustomButton.Dark(RuntimeEnvironment.getApplication()), 0xFF2F6FDE);
    }

    private void assertDraws(Button button, int baseColor) throws Exception {
        Paint[] base = new Paint[1];
        NinePatch[] edge = new NinePatch[1];
        Rect[] edgeBounds = new Rect[1];
        // A Canvas that records instead of drawing. The last rectangle's paint is the tiled base,
        // and the last patch and its bounds are the edge.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                base[0] = paint;
            }

            @Override
            public void drawPatch(NinePatch patch, Rect dst, Paint paint) {
                edge[0] = patch;
                edgeBounds[0] = new Rect(dst);
            }
        };
        button.getBackground().setBounds(0, 0, 200, 60);
        button.getBackground().draw(canvas);

        // BitmapShader keeps its bitmap in a private field, so reflection reads it to check the
        // base tile's colour at pixel (1, 1).
        Field bitmap = BitmapShader.class.getDeclaredField("mBitmap");
        bitmap.setAccessible(true);
        assertEquals(baseColor, ((Bitmap) bitmap.get(base[0].getShader())).getPixel(1, 1));
        // The edge patch is stretched over the button's full 200 by 60 bounds.
        assertEquals(new Rect(0, 0, 200, 60), edgeBounds[0]);
        // the edge is opaque in its corners (cut away) and clear inside (kept)
        assertEquals(255, Color.alpha(edge[0].getBitmap().getPixel(0, 0)));
        assertEquals(0, Color.alpha(edge[0].getBitmap().getPixel(6, 6)));
    }
}
