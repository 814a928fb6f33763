/*
 * Queries MediaStore once in onCreate to fill mediaPaths, then shows that list through
 * MediaGridAdapter in a grid of COLUMNS square cells. selectedPaths holds the chosen paths in tap
 * order; toggleSelection adds or removes a path and enables Done only while at least one path is
 * chosen. The adapter redraws a cell's overlay right after each tap, and Done returns
 * selectedPaths as the result.
 */
package solmenia.module.multiplemedia;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Multiple media picker: a grid of the device's photos (and videos when "mode" is 1), newest
 * first, under the "title" extra. Taps select and deselect; Done returns the chosen file paths, in
 * the order chosen, as the "result" string array list with RESULT_OK. Back returns nothing.
 */
public class Gallery extends AppCompatActivity {

    /**
     * Sets both the grid's column count and each cell's size.
     */
    public static final int COLUMNS = 3;

    /**
     * Filled once in onCreate; its indexes are the adapter positions.
     */
    public final ArrayList<String> mediaPaths = new ArrayList<>();
    /**
     * Insertion order is tap order, and a path appears at most once because a second tap removes
     * it.
     */
    public final ArrayList<String> selectedPaths = new ArrayList<>();

    public Button doneButton;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);

        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra("title"));
        titleView.setTextSize(20);
        titleView.setPadding(32, 0, 0, 0);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        doneButton = new Button(this);
        doneButton.setText("Done");
        // Stays disabled until the first selection.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", selectedPaths));
            finish();
        });
        titleBar.addView(doneButton);

        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);

        // A missing "mode" extra reads 0, and any value other than 1 lists photos only.
        loadMedia(getIntent().getIntExtra("mode", 0) == 1);
        // The adapter is set after loading, so its first count already covers the whole list.
        recyclerView.setAdapter(new MediaGridAdapter());
    }

    /**
     * Reads the paths of the device's photos, and of its videos when asked, from MediaStore.
     */
    public final void loadMedia(boolean withVideos) {
        // The "external" files URI covers files of every media type; the selection below narrows
        // it.
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns.DATA};
        String selection;
        String[] selectionArgs;
        if (withVideos) {
            // The clause reads "media_type=? OR media_type=?", with the image and video type
            // constants as its two arguments.
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        }
        // try-with-resources closes the cursor; DATE_ADDED DESC puts the newest items first.
        try (Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor leaves the list empty, so the grid shows no items.
            if (cursor == null) {
                return;
            }
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            while (cursor.moveToNext()) {
                // The DATA column holds each item's file path, which Glide loads as a File.
                mediaPaths.add(cursor.getString(dataColumn));
            }
        }
    }

    public final void toggleSelection(String path) {
        // remove returns true only if the path was chosen; otherwise it is added. Tapping A, B,
        // then A leaves [B].
        if (!selectedPaths.remove(path)) {
            selectedPaths.add(path);
        }
        doneButton.setEnabled(!selectedPaths.isEmpty());
    }

    public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final FrameLayout cell;
            public final ImageView thumbnail;

            public ViewHolder(FrameLayout cell, ImageView thumbnail) {
                super(cell);
                this.cell = cell;
                this.thumbnail = thumbnail;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Square cells: a 1080 px wide screen gives 360 px tall cells, while MATCH_PARENT
            // fills each column's width.
            int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            FrameLayout cell = new FrameLayout(Gallery.this);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // The 2 px padding leaves thin gaps between thumbnails.
            cell.setPadding(2, 2, 2, 2);
            ImageView thumbnail = new ImageView(Gallery.this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setBackgroundColor(Color.LTGRAY);
            cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ViewHolder(cell, thumbnail);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String path = mediaPaths.get(position);
            // Glide loads the file off the main thread and replaces any earlier request for this
            // recycled ImageView.
            Glide.with(holder.thumbnail).load(new File(path)).centerCrop().into(holder.thumbnail);
            // Holders are recycled, so every bind must set or clear the overlay.
            showSelected(holder, path);
            // The listener captures this bind's path; binding the holder again replaces it.
            holder.cell.setOnClickListener(view -> {
                toggleSelection(path);
                showSelected(holder, path);
            });
        }

        public final void showSelected(ViewHolder holder, String path) {
            // A translucent blue layer over the thumbnail marks a chosen item.
            holder.cell.setForeground(selectedPaths.contains(path) ? new ColorDrawable(0x802196F3) : null);
        }

        @Override
        public int getItemCount() {
            return mediaPaths.size();
        }
    }
}
