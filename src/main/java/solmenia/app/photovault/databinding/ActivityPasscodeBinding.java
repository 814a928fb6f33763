/*
 * Holds typed references to the views of activity_passcode. inflate builds the layout without a
 * parent and passes it to bind. bind requires passcode_indicator, passcode_view and
 * textview_instruction in that order, and throws a NullPointerException naming the first one that
 * is missing. The root is then cast to LinearLayout.
 */
package solmenia.app.photovault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.solrivex.mobile.view.passcode.PasscodeIndicator;
import com.solrivex.mobile.view.passcode.PasscodeView;

import solmenia.app.photovault.R;

/**
 * View references for the activity_passcode layout: the instruction text, the indicator and
 * the keypad.
 */
public final class ActivityPasscodeBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Must be the PasscodeIndicator class itself or a subclass; a view of another class under this
   * id makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final PasscodeIndicator passcodeIndicator;

  /**
   * Keypad grid; its getAdapter returns a PasscodeAdapter.
   */
  @NonNull
  public final PasscodeView passcodeView;

  @NonNull
  public final TextView textviewInstruction;

  public ActivityPasscodeBinding(@NonNull LinearLayout rootView,
      @NonNull PasscodeIndicator passcodeIndicator, @NonNull PasscodeView passcodeView,
      @NonNull TextView textviewInstruction) {
    this.rootView = rootView;
    this.passcodeIndicator = passcodeIndicator;
    this.passcodeView = passcodeView;
    this.textviewInstruction = textviewInstruction;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the activity's setContentView supplies the layout params.
    View root = inflater.inflate(R.layout.activity_passcode, null, false);
    return bind(root);
  }

  @NonNull
  public static ActivityPasscodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing
    int id;
    // Reached past its end only by a break, which leaves id set to the view that was not found.
    missingId: {
      id = R.id.passcode_indicator;
      // Searches the descendants of rootView, not the root itself.
      PasscodeIndicator passcodeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (passcodeIndicator == null) {
        break missingId;
      }

      id = R.id.passcode_view;
      PasscodeView passcodeView = ViewBindings.findChildViewById(rootView, id);
      if (passcodeView == null) {
        break missingId;
      }

      id = R.id.textview_instruction;
      TextView textviewInstruction = ViewBindings.findChildViewById(rootView, id);
      if (textviewInstruction == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityPasscodeBinding((LinearLayout) rootView, passcodeIndicator, passcodeView,
          textviewInstruction);
    }
    // The full resource name of the missing id, of the form package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
