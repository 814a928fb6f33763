package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import solmenia.library.videoplayer.UniversalMediaController;
import solmenia.library.videoplayer.UniversalVideoView;

import solmenia.app.photovault.R;

/**
 * View references for the activity_player layout: the video view and its controller.
 */
public final class ActivityPlayerBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final UniversalMediaController mediaController;

  @NonNull
  public final UniversalVideoView videoView;

  public ActivityPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull UniversalMediaController mediaController, @NonNull UniversalVideoView videoView) {
    this.rootView = rootView;
    this.mediaController = mediaController;
    this.videoView = videoView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_player, null, false);
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      id = R.id.media_controller;
      UniversalMediaController mediaController = ViewBindings.findChildViewById(rootView, id);
      if (mediaController == null) {
        break missingId;
      }

      id = R.id.video_view;
      UniversalVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new ActivityPlayerBinding((FrameLayout) rootView, mediaController, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
