/*
 * Robolectric tests for CameraActivity, opened either from PasscodeActivity's camera key or
 * directly, covering its controls, its result codes and the import of captures into Realm. setUp
 * registers two shadow cameras with video profiles and stores a passcode. Helpers start the
 * activity and wait for the camera, deliver captures through CameraView's engine callback, and
 * pass a result back to the lock screen before polling Realm. Every action is followed by idling
 * the main looper so posted work runs, and await mixes that idling with real sleeps because some
 * of the work finishes on other threads.
 */
package solmenia.app.photovault.activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.solrivex.mobile.view.passcode.PasscodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import solmenia.app.photovault.R;
import solmenia.app.photovault.helper.PreferencesHelper;
import solmenia.app.photovault.helper.RealmHelper;
import solmenia.app.photovault.models.Media;
import solmenia.app.photovault.utils.ResultHolder;

/**
 * CameraView opens Robolectric's camera, but its GL preview never gets a surface on the JVM, so the engine
 * stops short of BIND and takePicture/takeVideo deliver nothing. Results are handed to the activity's
 * listener through CameraView's own engine callback, as the engine does after a capture.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Ids 0 and 1 get facing 0 and 1, the back and front constants of Camera.CameraInfo, and
        // each gets a 640x480 QUALITY_480P profile so video mode has one to use.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P,
                    ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_480P, 2, 2, 3000000, 30, 640, 480, 3, 96000, 44100, 2));
        }
        // PasscodeActivity starts with a passcode already stored.
        PreferencesHelper.getInstance().setPasscode("1234");
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs what becomes due; idle(0) runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms looper time plus 50 ms of real sleep, about 5 s of each,
        // before the final check fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void tap(CameraActivity camera, int id) {
        camera.findViewById(id).performClick();
        idle(0);
    }

    private void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static PasscodeActivity lockScreen() {
        return Robolectric.buildActivity(PasscodeActivity.class).setup().get();
    }

    private static void tapCameraKey(PasscodeActivity lock) {
        PasscodeView keypad = lock.findViewById(R.id.passcode_view);
        // performItemClick runs the keypad's item click handling directly, with no touch event.
        keypad.performItemClick(keypad.getChildAt(9), 9, 9);
        idle(0);
    }

    /** Starts CameraActivity and waits until CameraView has opened the camera. */
    private static CameraActivity start(Intent intent) throws InterruptedException {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Polls isOpened through await until the camera reports open.
        await(camera.binding.cameraView::isOpened);
        return camera;
    }

    /** The camera key on the unlock screen opens CameraActivity for a result. */
    private static CameraActivity openCamera(PasscodeActivity lock) throws InterruptedException {
        tapCameraKey(lock);
        // The lock screen must start CameraActivity for a result; reusing its intent lets the
        // result be matched back to that request.
        Intent intent = shadowOf(lock).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    private CameraActivity openCamera() throws InterruptedException {
        return start(new Intent(app, CameraActivity.class));
    }

    /** Hands the camera's result back to the unlock screen and waits for its import into Quick Camera. */
    private static List<Media> returnTo(PasscodeActivity lock, CameraActivity camera, int count) throws Exception {
        ShadowActivity shadow = shadowOf(camera);
        assertTrue(camera.isFinishing());
        assertEquals(RESULT_OK, shadow.getResultCode());
        // Robolectric matches camera.getIntent() to the pending request and calls the lock
        // screen's onActivityResult with the camera's result.
        shadowOf(lock).receiveResult(camera.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Polls the media stored under id "10001" until exactly count items are there.
        await(() -> RealmHelper.getInstance().fetchMedias("10001").size() == count);
        // The lock screen stays open after the import.
        assertFalse(lock.isFinishing());
        return RealmHelper.getInstance().fetchMedias("10001");
    }

    private static CameraEngine.Callback engineCallback(CameraActivity camera) throws Exception {
        // Reads CameraView's private mCameraCallbacks by reflection; its dispatch methods are
        // where the engine reports captures.
        Field field = CameraView.class.getDeclaredField("mCameraCallbacks");
        field.setAccessible(true);
        return (CameraEngine.Callback) field.get(camera.binding.cameraView);
    }

    private static <T> T stub(Class<T> type) throws Exception {
        // The Stub classes have non-public no-argument constructors, so reflection builds them and
        // the tests fill their fields directly.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressing a blank 40x30 bitmap gives real JPEG bytes that the activity can decode and
        // save.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the shutter and delivers the photo the way the engine does once it is taken. */
    private static void shoot(CameraActivity camera) throws Exception {
        tap(camera, R.id.btn_capture_image);
        // The shutter stays disabled while a capture is pending and is enabled again once the
        // result has been dispatched.
        assertFalse(camera.binding.btnCaptureImage.isEnabled());
        PictureResult.Stub result = stub(PictureResult.Stub.class);
        result.data = jpeg();
        result.facing = Facing.BACK;
        engineCallback(camera).dispatchOnPictureTaken(result);
        idle(0);
        assertTrue(camera.binding.btnCaptureImage.isEnabled());
    }

    /** A file another app serves through a content URI. */
    private Uri shared(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://picker/" + name);
        // Robolectric's content resolver serves this stream when the URI is opened.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    private static int icon(View view) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cameraKeyOnUnlockScreenPutsPhotosIntoQuickCamera() throws Exception {
        grantCamera();
        PasscodeActivity lock = lockScreen();
        CameraActivity camera = openCamera(lock);

        shoot(camera);
        // After the first photo only more photos can be taken.
        assertEquals(View.GONE, camera.binding.btnGallery.getVisibility());
        assertEquals(View.INVISIBLE, camera.binding.btnCaptureVideo.getVisibility());
        assertEquals(View.VISIBLE, camera.binding.layoutPreview.getVisibility());
        shoot(camera);
        // The counter shows one per photo taken in this session.
        assertEquals("2", ((TextView) camera.findViewById(R.id.textview_total)).getText().toString());

        // Tapping the preview ends the session and returns the photos.
        tap(camera, R.id.layout_preview);
        List<Media> media = returnTo(lock, camera, 2);
        for (Media photo : media) {
            assertFalse(photo.isVideo());
            assertTrue(new File(photo.getPathFile()).length() > 0);
        }
        // The usage count rises once per session, not once per photo.
        assertEquals(1, PreferencesHelper.getInstance().getCountUsePhoto());
    }

    @Test
    public void cameraKeyAsksForCameraAndMicrophoneAndOffersSettingsWhenRefused() throws Exception {
        PasscodeActivity lock = lockScreen();
        tapCameraKey(lock);
        // Clears the recorded start so the assertNull below only sees starts made after the
        // answer.
        shadowOf(lock).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(lock).getLastRequestedPermission();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Both permissions are checked together, in this order.
        assertEquals(String.join(",", asked), String.join(",", request.requestedPermissions));

        // Granting the camera alone is not enough.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED, so the camera is granted and the
        // microphone refused.
        lock.onRequestPermissionsResult(request.requestCode, asked, new int[]{0, -1});
        idle(0);
        assertNull(shadowOf(lock).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lock.getString(R.string.permission_needed), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(lock).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own details page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        grantCamera();
        // Once both permissions are granted, the camera key opens CameraActivity.
        openCamera(lock);
    }

    @Test
    public void videoShowsTimerWhileRecordingAndIsRegisteredInQuickCamera() throws Exception {
        grantCamera();
        PasscodeActivity lock = lockScreen();
        CameraActivity camera = openCamera(lock);

        tap(camera, R.id.btn_capture_video);
        // The video button switches CameraView to video mode and locks out gallery, flash and
        // facing while recording.
        assertEquals(Mode.VIDEO, camera.binding.cameraView.getMode());
        assertEquals(View.GONE, camera.binding.btnGallery.getVisibility());
        assertFalse(camera.binding.btnFlash.isEnabled());
        assertFalse(camera.binding.btnFacing.isEnabled());
        // Gives posted work 100 ms of looper time before the recording-start callback.
        idle(100);
        engineCallback(camera).dispatchOnVideoRecordingStart();
        idle(0);
        assertEquals(View.VISIBLE, camera.binding.layoutDetailTimer.getVisibility());
        TextView timer = camera.findViewById(R.id.textview_timer);
        // The timer uses HH:MM:SS; seeing one second shows it ticks, and await supplies real time
        // as well as looper time.
        await(() -> timer.getText().toString().equals("00:00:01"));

        // The shutter now stops the recording.
        tap(camera, R.id.btn_capture_image);
        // The recording flag clears on the tap itself, before any video result arrives.
        assertFalse(camera.isRecording);
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes are enough to make the clip non-empty.
            out.write(new byte[]{0, 0, 0, 24});
        }
        VideoResult.Stub result = stub(VideoResult.Stub.class);
        result.file = file;
        engineCallback(camera).dispatchOnVideoTaken(result);
        idle(0);

        Media video = returnTo(lock, camera, 1).get(0);
        assertTrue(video.isVideo());
        // The stored path is the recorded file's own path.
        assertEquals(file.getPath(), video.getPathFile());
    }

    @Test
    public void recordingTimerStopsWithTheScreen() throws Exception {
        grantCamera();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        await(camera.binding.cameraView::isOpened);
        tap(camera, R.id.btn_capture_video);
        idle(100);
        engineCallback(camera).dispatchOnVideoRecordingStart();
        TextView timer = camera.findViewById(R.id.textview_timer);
        await(() -> timer.getText().toString().equals("00:00:01"));

        // Tears the activity down fully; the checks below prove the timer text stays the same over
        // more than one second of real and looper time.
        controller.pause().stop().destroy();
        Thread.sleep(100);
        idle(0);
        String shown = timer.getText().toString();
        Thread.sleep(1200);
        idle(0);
        assertEquals(shown, timer.getText().toString());
    }

    @Test
    public void galleryButtonHandsPickedPhotoAndVideoToQuickCamera() throws Exception {
        grantCamera();
        PasscodeActivity lock = lockScreen();
        CameraActivity camera = openCamera(lock);

        tap(camera, R.id.btn_gallery);
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The gallery button opens the system photo picker.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        Uri photo = shared("photo.jpg", jpeg());
        Uri video = shared("clip.mp4", new byte[]{0, 0, 0, 24});
        Intent picked = new Intent();
        // Two URIs in one ClipData, the form a multiple selection comes back in.
        ClipData clip = ClipData.newRawUri(null, photo);
        clip.addItem(new ClipData.Item(video));
        picked.setClipData(clip);
        shadowOf(camera).receiveResult(picker, RESULT_OK, picked);
        idle(0);

        List<Media> media = returnTo(lock, camera, 2);
        // Exactly one of the two imports is stored as a video.
        assertEquals(1, media.stream().filter(Media::isVideo).count());
        for (Media item : media) {
            // Each import is written to a file with content.
            assertTrue(new File(item.getPathFile()).length() > 0);
        }
    }

    @Test
    public void flashAndFacingToggleWithTheirIcons() throws Exception {
        grantCamera();
        CameraActivity camera = openCamera();
        View flash = camera.findViewById(R.id.btn_flash);
        View facing = camera.findViewById(R.id.btn_facing);

        // Each click switches between the two values and swaps the icon to match.
        flash.performClick();
        assertEquals(Flash.ON, camera.binding.cameraView.getFlash());
        assertEquals(R.drawable.ic_flash_on, icon(flash));
        flash.performClick();
        assertEquals(Flash.OFF, camera.binding.cameraView.getFlash());
        assertEquals(R.drawable.ic_flash_off, icon(flash));

        facing.performClick();
        assertEquals(Facing.FRONT, camera.binding.cameraView.getFacing());
        assertEquals(R.drawable.ic_facing_front, icon(facing));
        facing.performClick();
        assertEquals(Facing.BACK, camera.binding.cameraView.getFacing());
        assertEquals(R.drawable.ic_facing_back, icon(facing));
    }

    @Test
    public void closeAndBackReturnOkOnlyWhenPhotosWereTaken() throws Exception {
        grantCamera();
        CameraActivity empty = openCamera();
        tap(empty, R.id.btn_close);
        assertTrue(empty.isFinishing());
        // Closing without any capture cancels the result.
        assertEquals(RESULT_CANCELED, shadowOf(empty).getResultCode());

        CameraActivity backed = openCamera();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(backed).getResultCode());

        // A new session starts empty, whatever the last one left.
        CameraActivity withPhoto = openCamera();
        // ResultHolder is static, so this checks that a new session starts with zero images.
        assertEquals(0, ResultHolder.totalImage());
        shoot(withPhoto);
        withPhoto.onBackPressed();
        assertTrue(withPhoto.isFinishing());
        // Back returns RESULT_OK once a photo has been taken.
        assertEquals(RESULT_OK, shadowOf(withPhoto).getResultCode());
    }
}
