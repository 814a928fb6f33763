/*
 * Wraps one MediaPlayer at a time around this SurfaceView and drives a UniversalMediaController
 * from its events. setVideoPath releases any previous player, builds a new one with its listeners
 * and prepares it asynchronously; until the prepared callback sets isPrepared, start and seekTo
 * only record startWhenPrepared and seekWhenPrepared, which that callback then applies. The
 * surface holder is tracked through the SurfaceHolder callbacks and handed to whichever player
 * exists. setMediaController must be called before setVideoPath, and setVideoViewCallback before
 * buffering or any button tap, because both are used without null checks.
 */
package solmenia.library.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.io.IOException;

/**
 * Video surface backed by a MediaPlayer. The player is opened by setVideoPath and shows its
 * picture once the surface exists; start() or seekTo() before the video is prepared take effect when
 * it is prepared.
 * Its UniversalMediaController's buttons play/pause, go back and switch full screen, and report
 * these through the VideoViewCallback.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * onPause and onStart fire only from the controller's play/pause button, not when start() or
     * pause() are called in code; onScaleChange fires on every setFullscreen.
     */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);

        void onBackButton();
    }

    public MediaPlayer mediaPlayer;
    public SurfaceHolder surfaceHolder;
    public UniversalMediaController mediaController;
    public VideoViewCallback videoViewCallback;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    public MediaPlayer.OnErrorListener onErrorListener;

    /**
     * True only from the prepared callback until release or an error; it gates every MediaPlayer
     * call that needs a prepared player.
     */
    public boolean isPrepared;
    public boolean startWhenPrepared;
    /**
     * Pending seek in milliseconds; 0 means none is pending.
     */
    public int seekWhenPrepared;
    public boolean isFullscreen;
    /**
     * Both stay 0 until the player reports a size, and onMeasure keeps the aspect ratio only once
     * both are positive.
     */
    public int videoWidth;
    public int videoHeight;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The surface is created later; surfaceCreated then records the holder.
        getHolder().addCallback(this);
    }

    public void setMediaController(UniversalMediaController controller) {
        mediaController = controller;
        // Links back so the controller's buttons and progress refresh reach this view.
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        videoViewCallback = callback;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        // Frees any earlier player and clears the prepared and pending-start flags before the new
        // one is built.
        release();
        videoWidth = 0;
        videoHeight = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> {
            isPrepared = true;
            mediaController.setLoading(false);
            // The pending seek runs before the pending start, so playback begins at the requested
            // position; resetting it keeps it from applying again.
            if (seekWhenPrepared > 0) {
                mediaPlayer.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            // The duration is known now, so this sets the seek bar's real max.
            mediaController.updateProgress();
            if (startWhenPrepared) {
                start();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((player, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            // Reruns onMeasure with the new size so the aspect ratio is applied.
            requestLayout();
        });
        mediaPlayer.setOnInfoListener((player, what, extra) -> {
            // Buffering start and end toggle the spinner and are reported as handled; any other
            // info returns false.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mediaController.setLoading(true);
                videoViewCallback.onBufferingStart(player);
                return true;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mediaController.setLoading(false);
                videoViewCallback.onBufferingEnd(player);
                return true;
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(player -> {
            // Puts the button back to "Play" before the host listener hears of the completion.
            mediaController.updatePlaying(false);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        });
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            showError(what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not call its
            // completion listener afterwards.
            return true;
        });
        // The holder is null until the surface exists; surfaceCreated then attaches it.
        mediaPlayer.setDisplay(surfaceHolder);
        mediaController.setLoading(true);
        try {
            mediaPlayer.setDataSource(path);
            // Returns at once; the outcome arrives through the prepared or error listener.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException ex) {
            ex.printStackTrace();
            showError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Passes an error to the error listener; when that leaves it unhandled (or there is none), the
     * user is told the video cannot be played.
     */
    public final void showError(int what, int extra) {
        // With the flags cleared, isPlaying reads false and position and duration read 0 from here
        // on.
        isPrepared = false;
        startWhenPrepared = false;
        mediaController.setLoading(false);
        mediaController.updatePlaying(false);
        // The toast appears when no listener is set or the listener returns false.
        if (onErrorListener == null || !onErrorListener.onError(mediaPlayer, what, extra)) {
            Toast.makeText(getContext(), "Cannot play this video", Toast.LENGTH_SHORT).show();
        }
    }

    public void start() {
        if (isPrepared) {
            mediaPlayer.start();
            mediaController.updatePlaying(true);
        } else {
            // Queued; the prepared callback calls start() again.
            startWhenPrepared = true;
        }
    }

    public void pause() {
        // Also cancels a queued start, so pausing before preparation keeps the video stopped.
        startWhenPrepared = false;
        if (isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Runs even when nothing was playing, so the label always reads "Play"; the progress
        // updater it posts refreshes once and stops.
        mediaController.updatePlaying(false);
    }

    public boolean isPlaying() {
        return isPrepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Reports 0 until the player is prepared.
        return isPrepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public final int getDuration() {
        return isPrepared ? mediaPlayer.getDuration() : 0;
    }

    public final void seekTo(int position) {
        if (isPrepared) {
            mediaPlayer.seekTo(position);
        } else {
            // Only the latest request is kept.
            seekWhenPrepared = position;
        }
    }

    /**
     * Hides the status and navigation bars for full screen and shows them again when leaving it.
     */
    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
        // The context must be an Activity; any other context fails this cast.
        Window window = ((Activity) getContext()).getWindow();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        if (fullscreen) {
            // While hidden, a swipe shows the bars for a moment without leaving full screen.
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            insetsController.show(WindowInsetsCompat.Type.systemBars());
        }
        mediaController.updateFullscreen(fullscreen);
        videoViewCallback.onScaleChange(fullscreen);
    }

    // Controller buttons
    public final void onPlayPauseClicked() {
        // A queued start counts as playing, so a second tap before preparation cancels it instead
        // of queueing it again.
        if (isPlaying() || startWhenPrepared) {
            pause();
            videoViewCallback.onPause(mediaPlayer);
        } else {
            start();
            videoViewCallback.onStart(mediaPlayer);
        }
    }

    public final void onFullscreenClicked() {
        setFullscreen(!isFullscreen);
    }

    public final void onBackClicked() {
        videoViewCallback.onBackButton();
    }

    public final void release() {
        if (mediaPlayer != null) {
            // After this the player is null; the accessors stay guarded because isPrepared is
            // cleared below.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPrepared = false;
        startWhenPrepared = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the video's aspect ratio inside the space the layout gives.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying avoids floats. A 1920x1080 video in 1000x1000 gives 1920000 >
            // 1080000, so height becomes 1000*1080/1920 = 562; a taller video keeps the height and
            // scales the width instead.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDetachedFromWindow() {
        // Frees the player whenever the view leaves the window.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // A player built before the surface existed gets its display here.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // Detaches the player from the surface being destroyed.
            mediaPlayer.setDisplay(null);
        }
    }
}
