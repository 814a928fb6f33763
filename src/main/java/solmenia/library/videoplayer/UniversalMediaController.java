/*
 * Builds the overlay controls in code and mirrors the state of the attached UniversalVideoView.
 * Each button forwards its click to a handler on the video view, and the video view calls
 * setLoading, updatePlaying, updateFullscreen and updateProgress back to refresh labels, the
 * spinner and the seek bar. setVideoView must run before any click, user seek or progress refresh,
 * since all of them dereference videoView. While the video plays, a self-posting runnable
 * refreshes the position every 500 ms, and detaching from the window cancels it.
 */
package solmenia.library.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Controls laid over a UniversalVideoView: a Back button at the top; play/pause, the position
 * with a seek bar, and full screen at the bottom; a spinner while the video loads or buffers.
 */
public class UniversalMediaController extends FrameLayout {

    public UniversalVideoView videoView;

    public Button backButton;
    public Button playPauseButton;
    public Button fullscreenButton;
    public SeekBar seekBar;
    public TextView timeText;
    public ProgressBar loadingView;

    /**
     * Refreshes once, then re-posts itself every 500 ms only while the video plays, so the chain
     * ends after the first refresh once playback stops; updatePlaying starts it again.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (videoView.isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout topBar = new LinearLayout(context);
        // ARGB colour: black at alpha 0x99 of 0xFF, so the video stays partly visible behind the
        // bar.
        topBar.setBackgroundColor(0x99000000);
        backButton = createButton(context, "Back");
        backButton.setOnClickListener(view -> videoView.onBackClicked());
        topBar.addView(backButton);
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x99000000);

        playPauseButton = createButton(context, "Play");
        playPauseButton.setOnClickListener(view -> videoView.onPlayPauseClicked());
        bottomBar.addView(playPauseButton);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // updateProgress also moves the bar through setProgress, which reaches this
                // listener with fromUser false, so only drags seek and the refresh does not loop
                // back into seekTo.
                if (fromUser) {
                    videoView.seekTo(progress);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Zero width with weight 1 gives the seek bar all the width the button, time text and
        // full-screen button leave over.
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setText(formatTime(0) + " / " + formatTime(0));
        bottomBar.addView(timeText);

        fullscreenButton = createButton(context, "Full screen");
        fullscreenButton.setOnClickListener(view -> videoView.onFullscreenClicked());
        bottomBar.addView(fullscreenButton);

        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public final Button createButton(Context context, String text) {
        // Passing borderlessButtonStyle as the default style attribute gives flat buttons without
        // the usual raised background, matching the dark bars.
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        return button;
    }

    public final void setVideoView(UniversalVideoView view) {
        videoView = view;
    }

    public final void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public final void updatePlaying(boolean playing) {
        playPauseButton.setText(playing ? "Pause" : "Play");
        // Removing before posting keeps at most one updater queued; otherwise every play/pause
        // change would start another 500 ms chain.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    public final void updateFullscreen(boolean fullscreen) {
        fullscreenButton.setText(fullscreen ? "Exit full screen" : "Full screen");
    }

    public final void updateProgress() {
        int duration = videoView.getDuration();
        int position = videoView.getCurrentPosition();
        // The duration is the bar's max, so progress is in milliseconds, the same unit seekTo
        // receives; before preparation both are 0.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeText.setText(formatTime(position) + " / " + formatTime(duration));
    }

    /**
     * Integer division drops the rest and minutes are never wrapped into hours: 125999 ms gives
     * 125 s and "2:05", 3725000 ms gives "62:05". Locale.US keeps the digits ASCII.
     */
    public final String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the queued updater so it does not run once the view has left the window.
        removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
