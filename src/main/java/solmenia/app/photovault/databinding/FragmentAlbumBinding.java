/*
 * Holds direct references to the views of one inflated fragment_album tree. inflate builds the
 * tree and hands its root to bind, which looks up every required child by id and throws before
 * construction if any is absent, so every field of a built binding is non-null.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View references for the fragment_album layout: the list of albums and the empty state with
 * its guide text.
 */
public final class FragmentAlbumBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textviewGuide;

  public FragmentAlbumBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutEmpty,
      @NonNull RecyclerView recyclerView, @NonNull TextView textviewGuide) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.recyclerView = recyclerView;
    this.textviewGuide = textviewGuide;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, while a non-null parent still
    // supplies its layout params; attaching happens just below instead.
    View root = inflater.inflate(R.layout.fragment_album, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException;
    // the root becomes the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      // Ids are checked in this order, so if layout_empty and recycler_view were both absent the
      // error would name layout_empty.
      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textview_guide;
      TextView textviewGuide = ViewBindings.findChildViewById(rootView, id);
      if (textviewGuide == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new FragmentAlbumBinding((FrameLayout) rootView, layoutEmpty, recyclerView,
          textviewGuide);
    }
    // getResourceName returns the full name, such as solmenia.app.photovault:id/textview_guide, so
    // the message names the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
