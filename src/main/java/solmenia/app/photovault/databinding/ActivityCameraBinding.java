/*
 * Holds typed references to the views of activity_camera so callers need no view lookups. inflate
 * builds the layout without a parent and passes it to bind. bind looks up the thirteen required
 * children by id in a fixed order and stops at the first missing one, throwing a
 * NullPointerException that names its resource. When all are found, it casts the root to
 * LinearLayout and passes everything to the constructor, which only stores the views in final
 * fields.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;

import solmenia.app.photovault.R;

/**
 * View references for the activity_camera layout, a LinearLayout root holding the camera
 * preview, its buttons, the recording timer, the last-photo preview and the ads layout.
 */
public final class ActivityCameraBinding {
  /**
   * The same view that bind received, also returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCaptureImage;

  @NonNull
  public final Button btnCaptureVideo;

  @NonNull
  public final ImageButton btnFacing;

  @NonNull
  public final ImageButton btnFlash;

  @NonNull
  public final Button btnGallery;

  /**
   * Camera preview widget from the otaliastudios cameraview library; bind requires it under
   * camera_view.
   */
  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ImageView imgDotRed;

  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final LinearLayout layoutAds;

  @NonNull
  public final LinearLayout layoutDetailTimer;

  @NonNull
  public final FrameLayout layoutPreview;

  @NonNull
  public final TextView textviewTimer;

  @NonNull
  public final TextView textviewTotal;

  /**
   * Only stores the views and runs no checks, so a binding built here directly skips the
   * missing-view checks in bind.
   */
  public ActivityCameraBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnCaptureImage,
      @NonNull Button btnCaptureVideo, @NonNull ImageButton btnFacing,
      @NonNull ImageButton btnFlash, @NonNull Button btnGallery, @NonNull CameraView cameraView,
      @NonNull ImageView imgDotRed, @NonNull ImageView imgPreview, @NonNull LinearLayout layoutAds,
      @NonNull LinearLayout layoutDetailTimer, @NonNull FrameLayout layoutPreview,
      @NonNull TextView textviewTimer, @NonNull TextView textviewTotal) {
    this.rootView = rootView;
    this.btnCaptureImage = btnCaptureImage;
    this.btnCaptureVideo = btnCaptureVideo;
    this.btnFacing = btnFacing;
    this.btnFlash = btnFlash;
    this.btnGallery = btnGallery;
    this.cameraView = cameraView;
    this.imgDotRed = imgDotRed;
    this.imgPreview = imgPreview;
    this.layoutAds = layoutAds;
    this.layoutDetailTimer = layoutDetailTimer;
    this.layoutPreview = layoutPreview;
    this.textviewTimer = textviewTimer;
    this.textviewTotal = textviewTotal;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_camera, null, false);
    // All lookups happen in bind; inflate adds nothing but the inflation.
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    // The return at the end of this block is its only normal exit, so the code after the block
    // runs only through a break, with id still holding the id that failed.
    missingId: {
      id = R.id.btn_capture_image;
      // findChildViewById searches the views beneath rootView, not rootView itself. Its generic
      // return is cast to the target type, so a view of another class under this id throws
      // ClassCastException.
      ImageButton btnCaptureImage = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureImage == null) {
        break missingId;
      }

      // id is reassigned before each lookup so the error names the right view. For example, if
      // btn_flash is absent, the first three lookups pass and id still holds R.id.btn_flash at the
      // break.
      id = R.id.btn_capture_video;
      Button btnCaptureVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureVideo == null) {
        break missingId;
      }

      id = R.id.btn_facing;
      ImageButton btnFacing = ViewBindings.findChildViewById(rootView, id);
      if (btnFacing == null) {
        break missingId;
      }

      id = R.id.btn_flash;
      ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btn_gallery;
      Button btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.camera_view;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.img_dot_red;
      ImageView imgDotRed = ViewBindings.findChildViewById(rootView, id);
      if (imgDotRed == null) {
        break missingId;
      }

      id = R.id.img_preview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.layout_ads;
      LinearLayout layoutAds = ViewBindings.findChildViewById(rootView, id);
      if (layoutAds == null) {
        break missingId;
      }

      id = R.id.layout_detail_timer;
      LinearLayout layoutDetailTimer = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetailTimer == null) {
        break missingId;
      }

      id = R.id.layout_preview;
      FrameLayout layoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreview == null) {
        break missingId;
      }

      id = R.id.textview_timer;
      TextView textviewTimer = ViewBindings.findChildViewById(rootView, id);
      if (textviewTimer == null) {
        break missingId;
      }

      id = R.id.textview_total;
      TextView textviewTotal = ViewBindings.findChildViewById(rootView, id);
      if (textviewTotal == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityCameraBinding((LinearLayout) rootView, btnCaptureImage, btnCaptureVideo,
          btnFacing, btnFlash, btnGallery, cameraView, imgDotRed, imgPreview, layoutAds,
          layoutDetailTimer, layoutPreview, textviewTimer, textviewTotal);
    }
    // getResourceName gives a full name of the form package:id/entry, for example one ending in
    // id/btn_flash.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view's resource name becomes the end of the exception message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
