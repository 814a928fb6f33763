/*
 * Lists Album objects, plus any other object shown as an upgrade row, from a list it shares with
 * the caller, and picks a layout per item by type. Row taps, the settings popup's rename and
 * delete, and the upgrade row's card and button all go to the one ClickListener set through
 * setOnItemClickListener. Each call passes the holder's current adapter position. removeAlbum and
 * restoreAlbum change the shared list and notify the view, so a removal can be undone at the same
 * position.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import solmenia.app.photovault.R;
import solmenia.app.photovault.databinding.RecyclerAlbumItemBinding;
import solmenia.app.photovault.databinding.RecyclerAlbumPremiumItemBinding;
import solmenia.app.photovault.models.Album;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so the caller's list and this adapter see the same changes; any entry
     * that is not an Album is shown as an upgrade row.
     */
    public final List<Object> objectList;
    public final Context context;
    public ClickListener clickListener;

    public AlbumAdapter(Context context, List<Object> objectList) {
        this.context = context;
        this.objectList = objectList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 is any non-Album entry; types 0 and 1 both get the plain album layout.
        if (viewType == 2) {
            RecyclerAlbumPremiumItemBinding binding = RecyclerAlbumPremiumItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new UpgradeViewHolder(binding);
        } else {
            RecyclerAlbumItemBinding binding = RecyclerAlbumItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new AlbumViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;

            Album album = (Album) objectList.get(position);
            albumViewHolder.binding.textviewName.setText(album.getName());

            // Decodes the thumbnail bytes scaled to 300 by 300 px and center-crops them into the
            // image view.
            Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions().override(300, 300))
                    .load(album.getThumbnailBytes())
                    .centerCrop()
                    .into(albumViewHolder.binding.imageviewThumbnail);

            // Albums with id "10001" or "20002" get no settings button, so they cannot be renamed
            // or deleted from here.
            boolean isSystemAlbum = album.getId().equals("10001") || album.getId().equals("20002");

            albumViewHolder.binding.btnSetting.setVisibility(isSystemAlbum ? View.GONE : View.VISIBLE);
            // The position is read at tap time rather than at bind time, so it stays right after
            // items above are removed or restored.
            albumViewHolder.binding.btnSetting.setOnClickListener(v -> showPopupMenu(albumViewHolder.getAdapterPosition(), albumViewHolder.binding.btnSetting));
        } else {
            UpgradeViewHolder upgradeViewHolder = (UpgradeViewHolder) holder;

            // The upgrade row's button starts the trial, while a tap elsewhere on the row goes to
            // onUpgradeItemClick.
            upgradeViewHolder.binding.btnUpgrade.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onStartTrialClick();
                }
            });
        }
    }

    public final void showPopupMenu(int position, View view) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.PoppupMenu);
        PopupMenu popup = new PopupMenu(contextThemeWrapper, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album_item, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.action_rename) {
                if (clickListener != null) {
                    clickListener.onRenameItem(position);
                }
            } else if (itemId == R.id.action_delete) {
                if (clickListener != null) {
                    clickListener.onDeleteItem(position);
                }
            }
            // Returns true for every item, so the menu treats the click as handled even when no
            // listener is set.
            return true;
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = objectList.get(position);
        if (object instanceof Album) {
            // Example: an Album with id "10001" gives 1, one with "20002" gives 0, and a non-Album
            // gives 2.
            return ((Album) object).getId().equals("10001") ? 1 : 0;
        } else {
            return 2;
        }
    }

    /**
     * position must be within 0 to size-1, or the list throws; notifyItemRemoved keeps the
     * animation and later positions in step.
     */
    public void removeAlbum(int position) {
        if (objectList != null) {
            objectList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * position may be anywhere from 0 to size, which puts the album back where removeAlbum took it
     * from.
     */
    public void restoreAlbum(Album album, int position) {
        if (objectList != null) {
            objectList.add(position, album);
            notifyItemInserted(position);
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerAlbumItemBinding binding;

        public AlbumViewHolder(@NonNull RecyclerAlbumItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending,
            // and that value is passed on as is.
            if (clickListener != null)
                clickListener.onAlbumItemClick(getAdapterPosition());
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onAlbumItemClick(int position);

        void onRenameItem(int position);

        void onUpgradeItemClick(int position);

        void onStartTrialClick();

        void onDeleteItem(int position);
    }

    public class UpgradeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerAlbumPremiumItemBinding binding;

        public UpgradeViewHolder(@NonNull RecyclerAlbumPremiumItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onUpgradeItemClick(getAdapterPosition());
        }
    }
}
