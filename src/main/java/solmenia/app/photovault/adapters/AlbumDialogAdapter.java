/*
 * Shows albums by name and thumbnail for picking in a dialog, and reports the tapped row's
 * position and view to the ClickListener set through setOnItemClickListener. The list is held by
 * reference, so changes the caller makes appear once the caller notifies the adapter.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import solmenia.app.photovault.databinding.RecyclerAlbumDialogItemBinding;
import solmenia.app.photovault.models.Album;

import java.util.List;

public class AlbumDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Album> albumList;
    public final Context context;
    public ClickListener clickListener;

    public AlbumDialogAdapter(Context context, List<Album> albumList) {
        this.context = context;
        this.albumList = albumList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerAlbumDialogItemBinding binding = RecyclerAlbumDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Replacing the inflated params makes every row span the full width of the RecyclerView
        // and wrap its height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        binding.getRoot().setLayoutParams(lp);
        return new AlbumDialogViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumDialogViewHolder albumViewHolder = (AlbumDialogViewHolder) holder;
        Album album = albumList.get(position);
        albumViewHolder.binding.textviewName.setText(album.getName());

        // Unlike AlbumAdapter, no size override is applied, so Glide decodes the thumbnail at the
        // image view's size before center-cropping.
        Glide.with(context)
                .asBitmap()
                .load(album.getThumbnailBytes())
                .centerCrop()
                .into(albumViewHolder.binding.imageviewThumbnail);
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public class AlbumDialogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerAlbumDialogItemBinding binding;

        public AlbumDialogViewHolder(@NonNull RecyclerAlbumDialogItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time and may be RecyclerView.NO_POSITION (-1) while a
            // layout is pending; the tapped row view is passed along too.
            if (clickListener != null)
                clickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View view);
    }

}
