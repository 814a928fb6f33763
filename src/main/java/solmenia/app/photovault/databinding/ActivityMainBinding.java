package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import solmenia.app.photovault.R;

/**
 * View references for the activity_main layout: the DrawerLayout root (also drawer_layout), the
 * included app_bar_main as layoutContent and the NavigationView.
 */
public final class ActivityMainBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final AppBarMainBinding layoutContent;

  @NonNull
  public final NavigationView navView;

  public ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull AppBarMainBinding layoutContent, @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.layoutContent = layoutContent;
    this.navView = navView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_main, null, false);
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    missingId: {
      id = R.id.layout_content;
      View layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }
      AppBarMainBinding binding_layoutContent = AppBarMainBinding.bind(layoutContent);

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The root must be a DrawerLayout or this cast throws ClassCastException.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, binding_layoutContent,
          navView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
