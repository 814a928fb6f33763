/*
 * Builds a fixed list of twelve PasscodeItems in the constructor and renders each one as a
 * TextView key in the keypad grid. The camera key always stays in the list. enableShowCamera
 * decides whether that key can be clicked (isEnabled) and whether it shows a label and background
 * (getView), and setEnableShowCamera redraws the grid after a change. A key with empty text gets
 * no background, so a hidden camera key shows as a gap.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solrivex.mobile.view.passcode.PasscodeAdapter;
import com.solrivex.mobile.view.passcode.models.PasscodeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Twelve keys in the order of a phone keypad: 1 to 9, the camera key (position 9, shown only when
 * enabled), 0 and delete.
 */
public class IOSPasscodeAdapter extends PasscodeAdapter {
    private final Context context;
    /**
     * Position equals list index: 0 to 8 hold "1" to "9", 9 is camera, 10 is "0" and 11 is delete.
     * In three columns this makes four rows.
     */
    private final List<PasscodeItem> items = new ArrayList<>();
    /**
     * False by default, so the camera key starts blank and disabled.
     */
    private boolean enableShowCamera = false;

    public IOSPasscodeAdapter(Context context) {
        this.context = context;
        for (int i = 1; i <= 9; i++) {
            items.add(new PasscodeItem(String.valueOf(i), PasscodeItem.TYPE_NUMBER));
        }
        items.add(new PasscodeItem("", PasscodeItem.TYPE_CAMERA));
        items.add(new PasscodeItem("0", PasscodeItem.TYPE_NUMBER));
        items.add(new PasscodeItem("", PasscodeItem.TYPE_DELETE));
    }

    public void setEnableShowCamera(boolean enableShowCamera) {
        this.enableShowCamera = enableShowCamera;
        // Redraws the grid so getView and isEnabled pick up the new value.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PasscodeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Number and delete keys are always enabled; the camera key is enabled only while
        // enableShowCamera is true.
        return getItem(position).getType() != PasscodeItem.TYPE_CAMERA || enableShowCamera;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and only a null one is built anew. The cast expects
        // convertView to be one of the TextViews created below.
        TextView key = (TextView) convertView;
        if (key == null) {
            float density = context.getResources().getDisplayMetrics().density;
            key = new TextView(context);
            // Each key fills its column's width and is 72 dp tall, for example 216 px at density
            // 3.0.
            key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * density)));
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            key.setTextColor(0xFF212121);
        }

        PasscodeItem item = getItem(position);
        String text = item.getValue();
        if (item.getType() == PasscodeItem.TYPE_DELETE) {
            text = "Del";
        } else if (item.getType() == PasscodeItem.TYPE_CAMERA) {
            // A hidden camera key gets empty text, which also removes its background below.
            text = enableShowCamera ? "Cam" : "";
        }
        key.setText(text);

        // Only the camera key can reach this with empty text, since every digit has a value and
        // delete is labelled.
        if (text.isEmpty()) {
            key.setBackground(null);
        } else {
            // Light grey key with a white border, dark text.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
            shape.setColor(0xFFE0E0E0);
            shape.setStroke((int) (4 * context.getResources().getDisplayMetrics().density), 0xFFFFFFFF);
            key.setBackground(shape);
        }
        return key;
    }
}
