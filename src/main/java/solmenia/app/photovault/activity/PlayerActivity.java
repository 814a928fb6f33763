/*
 * Plays the video whose path arrives in the "video_path" extra, using the library video view with
 * its media controller and keeping the screen on. The code calls start only after the interstitial
 * shown at creation is closed; when no ad is available, the ad timer is reset and the upgrade
 * screen opens instead. The playing position is captured on pause and carried through saved
 * instance state. Back leaves fullscreen first and closes the activity only after that.
 */
package solmenia.app.photovault.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import solmenia.app.photovault.databinding.ActivityPlayerBinding;
import solmenia.app.photovault.helper.AdsManager;
import solmenia.app.photovault.interfaces.AdsManagerListener;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.library.videoplayer.UniversalVideoView;

public class PlayerActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {

    public ActivityPlayerBinding binding;

    /**
     * Last position recorded in onPause, and only while the video was playing, so pausing an
     * already paused video keeps the older value. It is saved on state save and passed to seekTo
     * on restore.
     */
    public int mSeekPosition;
    /**
     * Set by the view's scale callback and read by onBackPressed to choose between leaving
     * fullscreen and closing.
     */
    public boolean isFullscreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Null when the intent carries no extras.
        String videoPath = getIntent().getExtras() != null ? getIntent().getExtras().getString("video_path") : null;

        binding.videoView.setMediaController(binding.mediaController);
        binding.videoView.setVideoPath(videoPath);
        binding.videoView.setVideoViewCallback(this);

        AdsManager.getInstance().showInterstitial(this, true, new AdsManagerListener() {
            @Override
            public void onNoAds() {
                AdsManager.getInstance().setTimeShowFullAd();
                openUpgradeActivity();
            }

            @Override
            public void onAdClosed() {
                binding.videoView.start();
            }
        });

        binding.videoView.setOnCompletionListener(player -> Log.d("PlayerActivity", "onCompletion "));
        // Returning false marks the error as unhandled, so under MediaPlayer rules the completion
        // listener is then called.
        binding.videoView.setOnErrorListener((player, what, extra) -> {
            AnalyticsUtils.logEvent("Play_Video_Error");
            return false;
        });

        AnalyticsUtils.logEvent("Open_Player_Activity");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PlayerActivity", "onPause ");
        if (binding.videoView.isPlaying()) {
            mSeekPosition = binding.videoView.getCurrentPosition();
            Log.d("PlayerActivity", "onPause mSeekPosition=" + mSeekPosition);
            binding.videoView.pause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("PlayerActivity", "onSaveInstanceState Position=" + binding.videoView.getCurrentPosition());
        // Stores mSeekPosition rather than the current position shown in the log line.
        outState.putInt("SEEK_POSITION_KEY", mSeekPosition);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSeekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        binding.videoView.seekTo(mSeekPosition);
        Log.d("PlayerActivity", "onRestoreInstanceState Position=" + mSeekPosition);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Log.d("PlayerActivity", "onPause UniversalVideoView callback");
        AnalyticsUtils.logEvent("Player_Pause_Video");

        // Each pause from the player tries another interstitial, with no listener to react to it.
        AdsManager.getInstance().showInterstitial(this, false, null);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/continue play
        Log.d("PlayerActivity", "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) { // stream start loading
        Log.d("PlayerActivity", "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {   // stream end loading
        Log.d("PlayerActivity", "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onBackButton() {
        // Closes directly, without the fullscreen check that onBackPressed makes.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (this.isFullscreen) {
            binding.videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }
}
