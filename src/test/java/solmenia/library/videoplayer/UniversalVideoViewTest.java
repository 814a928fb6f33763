/*
 * Exercises PlayerActivity, with its UniversalVideoView and UniversalMediaController, on
 * Robolectric's ShadowMediaPlayer. Each test first registers the clip's path with the shadow,
 * either as an 8000 ms clip or as one whose loading throws. It then starts the activity with that
 * path in the video_path extra. The tests check the Play and Pause labels and the time text, that
 * back leaves full screen before it closes the player, that the position survives a recreation,
 * and the error toast.
 */
package solmenia.library.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import solmenia.app.photovault.activity.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class UniversalVideoViewTest {

    private static PlayerActivity startPlayer(String videoPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("video_path", videoPath);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Idling runs what the player posted while it was set up, so the controls are ready before
        // the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void playerPlaysPausesAndLeavesFullScreenBeforeClosing() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4").getPath();
        // MediaInfo(8000, 0) gives an 8 second clip that is prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
        PlayerActivity activity = startPlayer(path);
        UniversalVideoView videoView = activity.binding.videoView;
        UniversalMediaController controller = activity.binding.mediaController;

        controller.playPauseButton.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals("Pause", controller.playPauseButton.getText().toString());
        // 3200 ms of looper time moves the shadow's playback past 3 s; the text shows whole
        // seconds, so 3.2 s of 8 s reads 0:03 / 0:08.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertTrue(videoView.getCurrentPosition() >= 3000);
        assertEquals("0:03 / 0:08", controller.timeText.getText().toString());

        controller.playPauseButton.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals("Play", controller.playPauseButton.getText().toString());

        controller.fullscreenButton.performClick();
        assertTrue(activity.isFullscreen);
        // In full screen, back only leaves full screen and keeps the activity open; the
        // controller's back button is what finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFullscreen);
        assertFalse(activity.isFinishing());

        controller.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedPlayerGoesOnFromWhereItWas() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("video_path", path)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().binding.mediaController.playPauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));

        // recreate() runs the save-and-restore path of a configuration change; the new activity
        // must be at 3000 ms or later.
        PlayerActivity rotated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rotated.binding.videoView.getCurrentPosition() >= 3000);
    }

    @Test
    public void unplayableVideoIsReported() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.mp4").getPath();
        // Setting this path as the data source throws IOException in the shadow.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        PlayerActivity activity = startPlayer(path);

        // The failure must show the toast, and Play must not start playback afterwards.
        assertEquals("Cannot play this video", ShadowToast.getTextOfLatestToast());
        activity.binding.mediaController.playPauseButton.performClick();
        assertFalse(activity.binding.videoView.isPlaying());
    }
}
