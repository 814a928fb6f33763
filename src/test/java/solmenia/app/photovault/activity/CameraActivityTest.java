package solmenia.app.photovault.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;

import com.otaliastudios.cameraview.CameraLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import solmenia.app.photovault.R;
import solmenia.app.photovault.utils.ResultHolder;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Test
    public void explore() throws Exception {
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera.CameraInfo info1 = new Camera.CameraInfo();
        info1.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, info1);
        for (int id = 0; id < 2; id++) for (int q : new int[]{CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P})
            ShadowCamcorderProfile.addProfile(id, q, 10, 1, 30, 3000000, 1, 2, 1, 640, 480, 2, 96000, 2, 44100, 2, 1, 1, 1, 1);
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        System.out.println("STATE opened=" + a.binding.cameraView.isOpened() + " preview=" + a.binding.cameraView.getPreview());
        a.findViewById(R.id.btn_capture_image).performClick();
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        System.out.println("IMAGES " + ResultHolder.totalImage());
    }
}
