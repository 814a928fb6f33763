/*
 * Wraps the inflated footer row, a LinearLayout that holds one summary TextView, in typed final
 * fields. inflate builds the view tree and passes it to bind, which looks up the required child
 * and either constructs the binding or throws when the child is absent.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import solmenia.app.photovault.R;

public final class RecyclerMediaFooterItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textviewSummary;

  public RecyclerMediaFooterItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textviewSummary) {
    this.rootView = rootView;
    this.textviewSummary = textviewSummary;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerMediaFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag means parent only supplies layout params here. The view joins parent solely
    // through the addView call below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_media_footer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerMediaFooterItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      id = R.id.textview_summary;
      TextView textviewSummary = ViewBindings.findChildViewById(rootView, id);
      if (textviewSummary == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new RecyclerMediaFooterItemBinding((LinearLayout) rootView, textviewSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
