/*
 * Typed access to the recycler_album_premium_item row, whose only required child is btn_upgrade.
 * bind throws if that view is absent, and inflate may attach the row to a parent.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

/**
 * View references for the recycler_album_premium_item layout, the upgrade row of the album list.
 */
public final class RecyclerAlbumPremiumItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnUpgrade;

  public RecyclerAlbumPremiumItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnUpgrade) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerAlbumPremiumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params; the row is attached just below if
    // asked.
    View root = inflater.inflate(R.layout.recycler_album_premium_item, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerAlbumPremiumItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      // With a single lookup, any failure names btn_upgrade.
      id = R.id.btn_upgrade;
      Button btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      // Unchecked cast: a root other than a LinearLayout throws ClassCastException.
      return new RecyclerAlbumPremiumItemBinding((LinearLayout) rootView, btnUpgrade);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
