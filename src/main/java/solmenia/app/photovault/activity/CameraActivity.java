/*
 * Camera screen where the user takes several photos or one video with a CameraView, or picks
 * existing media, and everything is handed back to the caller through the static ResultHolder.
 * Photos accumulate: each shot is added to ResultHolder and shown as a thumbnail with a running
 * count. Tapping the preview, close or back returns RESULT_OK once at least one photo exists. A
 * finished video or a gallery pick ends the screen at once. isRecording, set by the video button,
 * drives the button states and gates the two timers that show elapsed time and blink the red dot.
 */
package solmenia.app.photovault.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.ActivityCameraBinding;
import solmenia.app.photovault.enums.FileExtension;
import solmenia.app.photovault.utils.AnalyticsUtils;
import solmenia.app.photovault.utils.ResultHolder;
import solmenia.app.photovault.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends BaseActivity {

    // Declare variable
    public ActivityCameraBinding binding;

    /**
     * Set to true by the video button before recording starts and to false by the stop tap. While
     * it is true, timer ticks update the display, and clicks on facing, flash and gallery are
     * ignored.
     */
    public boolean isRecording = false;
    /**
     * Elapsed recording time, kept as seconds from 0 to 59 plus total minutes; hours are derived
     * from minutes for display.
     */
    public int seconds = 0;
    public int minutes = 0;
    /** The recording's two timers, cancelled in onDestroy. */
    public Timer timer;
    public Timer timerDotRed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        binding = ActivityCameraBinding.inflate(getLayoutInflater());
        // Set View
        setContentView(binding.getRoot());
        adsLayout = binding.layoutAds;
        binding.layoutDetailTimer.setVisibility(View.GONE);
        binding.layoutPreview.setVisibility(View.GONE);

        // Setup camera
        setupCameraView();

        // Clears earlier results before any capture on this screen adds to ResultHolder, whose
        // static state outlives each screen.
        ResultHolder.dispose();

        AnalyticsUtils.logEvent("Open_Camera_Activity");
    }

    public final void setupCameraView() {
        // Results and the recording-start event arrive through this listener, so the timers start
        // when recording has actually begun rather than when the button is tapped.
        binding.cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                handleResultImage(result);
                AnalyticsUtils.logEvent("Camera_Take_Picture");
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                handleResultVideo(result);
                AnalyticsUtils.logEvent("Camera_Take_Video");
            }

            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                setupDetailTimer();
            }
        });
    }

    public final void setupDetailTimer() {
        binding.layoutDetailTimer.setVisibility(View.VISIBLE);
        binding.imgDotRed.setVisibility(View.VISIBLE);
        binding.textviewTimer.setText("00:00:00");

        // Update Timer text
        timer = new Timer();
        // Ticks every second from time 0. Each tick shows the current value and then advances it,
        // so the first tick prints 00:00:00. For example, minutes 62 and seconds 5 display as
        // 01:02:05, and when seconds reaches 60 it wraps to 0 and minutes grows by one.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the view update and the counters
                // are handled on the UI thread.
                runOnUiThread(() -> {
                    if (!isRecording) {
                        return;
                    } else {
                        String time = String.format(Locale.US, "%02d:%02d:%02d", minutes / 60,
                                minutes % 60, seconds);
                        binding.textviewTimer.setText(time);

                        ++seconds;

                        if (seconds == 60) {
                            seconds = 0;
                            ++minutes;
                        }
                    }
                });
            }
        }, 0, 1000);

        // Flicker Icon dot red
        timerDotRed = new Timer();
        // Ticks about every 500 ms and raises count by one each time. Odd counts show the dot and
        // even counts hide it, so the dot blinks about once a second; the first tick (count 1)
        // shows it.
        timerDotRed.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (!isRecording) {
                        return;
                    } else {
                        // Flicker Icon dot red
                        count++;
                        int currentVisibility = (count % 2 == 0) ? View.GONE : View.VISIBLE;
                        binding.imgDotRed.setVisibility(currentVisibility);
                    }
                });
            }
        }, 0, 500);
    }

    /**
     * Blink counter for the red dot; only its parity matters.
     */
    public int count = 0;

    // region - Results
    public final void handleResultImage(PictureResult result) {
        // The full picture bytes go to ResultHolder, and only a small thumbnail is decoded for
        // display. Only the photo button is re-enabled, while the video and gallery buttons stay
        // hidden, so after a first photo the session stays photo-only.
        byte[] bytes = result.getData();
        ResultHolder.addImage(bytes);
        showPreview(bytes);
        binding.btnCaptureImage.setEnabled(true);
    }

    public final void handleResultVideo(VideoResult result) {
        // A video ends the session at once; its file was chosen in onClick before recording
        // started.
        ResultHolder.setVideo(result.getFile());
        finishResultOK();
    }

    public final void finishResultOK() {
        // The Intent carries no extras; the caller reads the results from ResultHolder.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void showPreview(byte[] bytes) {
        // Decoded with a 300 by 300 bound so the preview does not hold a full-size bitmap.
        Bitmap bitmap = CameraUtils.decodeBitmap(bytes, 300, 300);
        binding.imgPreview.setImageBitmap(bitmap);
        binding.textviewTotal.setText(String.valueOf(ResultHolder.totalImage()));
        binding.layoutPreview.setVisibility(View.VISIBLE);
    }
    // endregion

    // Handle event actions
    // region - Camera Actions
    public final void toggleCamera(View view) {
        // Switching is refused while a picture is being taken. toggleFacing returns the new
        // facing, and the icon is set to match it.
        if (binding.cameraView.isTakingPicture()) return;

        switch (binding.cameraView.toggleFacing()) {
            case BACK:
                ((ImageView)view).setImageResource(R.drawable.ic_facing_back);
                break;
            case FRONT:
                ((ImageView)view).setImageResource(R.drawable.ic_facing_front);
                break;
        }
    }

    public final void toggleFlash(View view) {
        Flash flashCurrent = binding.cameraView.getFlash();
        // Only ON and OFF alternate: from ON the flash goes OFF, and from OFF or any other mode it
        // goes ON.
        if (flashCurrent == Flash.ON) {
            binding.cameraView.setFlash(Flash.OFF);
            ((ImageView) view).setImageResource(R.drawable.ic_flash_off);
        } else {
            binding.cameraView.setFlash(Flash.ON);
            ((ImageView) view).setImageResource(R.drawable.ic_flash_on);
        }
    }
    // endregion

    // region - onClick
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_close) {
            // Close returns RESULT_OK only when photos were taken; otherwise finish() leaves the
            // default cancelled result.
            if (ResultHolder.totalImage() > 0) finishResultOK();
            else finish();
        }
        else if (viewId == R.id.btn_capture_image) {
            // If Recording video -> Stop recording
            if (isRecording) {
                // While recording, the capture button acts as stop; the video result then arrives
                // in onVideoTaken and finishes the screen.
                isRecording = false;
                binding.cameraView.stopVideo();
            } else {
                // Disable capture button
                binding.btnCaptureImage.setEnabled(false);
                binding.btnCaptureVideo.setEnabled(false);
                binding.btnGallery.setVisibility(View.GONE);
                binding.btnCaptureVideo.setVisibility(View.INVISIBLE);

                // The buttons stay disabled until handleResultImage re-enables the photo button.
                binding.cameraView.takePicture();
            }
        }
        else if (viewId == R.id.btn_capture_video) {
            if (!isRecording) {
                isRecording = true;
                // The screen enters video mode and dims facing and flash; their clicks are also
                // ignored while isRecording is true.
                binding.cameraView.setMode(Mode.VIDEO);
                binding.btnCaptureVideo.setVisibility(View.GONE);
                binding.btnCaptureImage.setImageResource(R.drawable.ic_stop_capture_video);
                binding.btnGallery.setVisibility(View.GONE);
                binding.btnFacing.setEnabled(false);
                binding.btnFlash.setEnabled(false);
                binding.btnFacing.setAlpha(0.5f);
                binding.btnFlash.setAlpha(0.5f);
                // Focuses at view point (100, 100), then starts recording 100 ms later on the main
                // thread into a new file from StorageUtils.
                binding.cameraView.startAutoFocus(100, 100);
                new Handler().postDelayed(() -> {
                    File videoFile = StorageUtils.getOutputMediaFile(getApplicationContext(), FileExtension.video.getValue());
                    binding.cameraView.takeVideo(videoFile);
                }, 100);
            }
        }
        else if (viewId == R.id.btn_facing) {
            if (!isRecording) toggleCamera(view);
        } else if (viewId == R.id.btn_flash) {
            if (!isRecording) toggleFlash(view);
        } else if (viewId == R.id.btn_gallery) {
            if (!isRecording) {
                // Open Gallery
                checkGalleryPermissionBefore();
            }
        } else if (viewId == R.id.layout_preview) {
            finishResultOK();
        }
    }
    // endregion

    @Override
    public void handleGalleryPickerResult(ArrayList<String> pathList) {
        // A gallery pick is stored in ResultHolder and ends the screen at once. Paths from the
        // in-app Gallery and URIs from the photo picker use separate holder setters.
        ResultHolder.setPathList(pathList);
        finishResultOK();
    }

    @Override
    public void handleGalleryPickerResult(List<Uri> uriList) {
        ResultHolder.setUriList(uriList);
        finishResultOK();
    }

    @Override
    public void onBackPressed() {
        // Same rule as close: back returns RESULT_OK when photos exist, and otherwise the default
        // back behaviour cancels.
        if (ResultHolder.totalImage() > 0) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    // region - LifeCycle
    @Override
    public void onResume() {
        super.onResume();
        // Open Camera
        binding.cameraView.open();

        checkToShowBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Close Camera
        binding.cameraView.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.cameraView.destroy();
        // Both timers are created together in setupDetailTimer, so checking timer also covers
        // timerDotRed; a screen that never recorded has neither.
        if (timer != null) {
            timer.cancel();
            timerDotRed.cancel();
        }
    }
    // endregion
}
