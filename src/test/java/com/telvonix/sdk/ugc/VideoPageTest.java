/*
 * Checks the video recommendation page that openUGCVideo opens, using the sample server data or
 * data a test gives. It covers the tab list and its red dot, shown when the server's version of a
 * tab is newer than the one stored in SPUtils, and clicking a video: one plays in VideoActivity,
 * the other is handed to any app that can show its https URL. Going back reports a close event.
 * The second test runs the page twice, once with a failing answer and once with a tab that has no
 * videos, and expects the empty tip both times.
 */
package com.telvonix.sdk.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvonix.sdk.TestGame;
import com.telvonix.sdk.ugc.ui.VideoActivity;
import com.telvonix.sdk.ugc.ui.VideoListActivity;
import com.telvonix.sdk.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoPageTest extends UgcTestBase {

    @Test
    public void videoPageListsTheRecommendedTabsPlaysOrOpensVideosAndReportsClose() throws Exception {
        start(null);
        // The player saw version 299 of this tab before; the server now has 300.
        SPUtils.getInstance().putInt("tpf_sp_video_version_com.example.videohub", 299, true);
        ugc().openUGCVideo();
        VideoListActivity page = next(game.activity(), VideoListActivity.class).get();
        ListView tabs = page.findViewById(R.id.media_platform_lv);
        GridView videos = page.findViewById(R.id.video_list_gv);
        // The video list loads after the page is shown, so the test waits for both videos.
        TestGame.waitFor("videos", () -> videos.getAdapter().getCount() == 2);

        assertEquals("Game videos", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
        assertEquals(1, tabs.getAdapter().getCount());
        View tab = tabs.getAdapter().getView(0, null, tabs);
        assertEquals("Video Hub", ((TextView) tab.findViewById(R.id.media_platform_tv)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.red_tips_iv).getVisibility());
        // Clicking the tab marks its version as seen, so a freshly built row hides the dot
        // (INVISIBLE, keeping its space).
        tabs.performItemClick(tab, 0, 0);
        tab = tabs.getAdapter().getView(0, null, tabs);
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.red_tips_iv).getVisibility());

        // The first video opens VideoActivity with its URL in the videoUrl extra.
        videos.performItemClick(null, 0, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://video.example.com/v/1.mp4", play.getStringExtra("videoUrl"));
        // The media player shadow needs info for each source before it can prepare; this reports a
        // 1000 ms video with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(VideoActivity.class, play).setup().pause().stop().destroy();

        // openType 2: nothing happens until an app can show the URL.
        videos.performItemClick(null, 1, 1);
        assertNull(shadowOf(page).getNextStartedActivity());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        PackageManager pm = page.getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(browser);
        // The filter matches what an implicit VIEW intent for an https URL resolves against: the
        // action, the default category and the scheme.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(pm).addIntentFilterForActivity(browser, filter);
        videos.performItemClick(null, 1, 1);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://video.example.com/v/2.mp4", open.getDataString());

        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
        // The back button finishes the page and reports a close event with code 0.
        assertEquals(0, game.await("CommonEventKey_Close_UGC_Video").code);
    }

    @Test
    public void theEmptyTipShowsWhenTheRequestFailsOrNothingIsRecommended() throws Exception {
        for (String data : new String[]{"{\"videoRecommend\": {\"fail\": true, \"code\": 5}}",
                "{\"videoRecommend\": {\"platforms\": [{\"mediaId\": \"m\", \"name\": \"M\", \"version\": 1}]}}"}) {
            start(data);
            ugc().openUGCVideo();
            VideoListActivity page = next(game.activity(), VideoListActivity.class).get();
            View loading = page.findViewById(R.id.loading_view);
            TestGame.waitFor("answer", () -> loading.getVisibility() == View.GONE);
            TextView empty = page.findViewById(R.id.empty_video_tip_tv);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals("No videos yet", empty.getText().toString());
            // Each pass stops its own game before the next start, since the @After hook stops only
            // the last one.
            game.stop();
        }
    }
}
