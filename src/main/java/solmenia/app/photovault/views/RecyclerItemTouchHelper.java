/*
 * Swipe and drag callback shared by the album, notes and password lists. For each of those view
 * holder types it passes selection, drawing and reset calls to the default UI helper with the
 * holder's binding.layoutContent view. Only that inner view is moved, not the whole item view.
 * Holders of any other type get no visual handling from these overrides. A finished swipe is
 * reported to the listener with the holder, the direction and the adapter position, and the
 * listener decides what happens to the item.
 */
package solmenia.app.photovault.views;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import solmenia.app.photovault.adapters.AlbumAdapter;
import solmenia.app.photovault.adapters.NotesAdapter;
import solmenia.app.photovault.adapters.PasswordAdapter;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * May be null; onSwiped then ignores swipes.
     */
    public final RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        // dragDirs and swipeDirs are ItemTouchHelper direction flags, and getSwipeDirs falls back
        // to swipeDirs.
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper calls this with a null holder when the gesture goes idle, so the check
        // must come before the casts below.
        if (viewHolder != null) {
            if (viewHolder instanceof AlbumAdapter.AlbumViewHolder) {
                getDefaultUIUtil().onSelected(((AlbumAdapter.AlbumViewHolder)viewHolder).binding.layoutContent);
            } else if (viewHolder instanceof NotesAdapter.NotesViewHolder) {
                getDefaultUIUtil().onSelected(((NotesAdapter.NotesViewHolder)viewHolder).binding.layoutContent);
            } else if (viewHolder instanceof PasswordAdapter.PasswordViewHolder) {
                getDefaultUIUtil().onSelected(((PasswordAdapter.PasswordViewHolder)viewHolder).binding.layoutContent);
            }
        }

    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof AlbumAdapter.AlbumViewHolder) {
            getDefaultUIUtil().onDrawOver(canvas, recyclerView, ((AlbumAdapter.AlbumViewHolder)viewHolder).binding.layoutContent, dX, dY, actionState, isCurrentlyActive);
        } else if (viewHolder instanceof NotesAdapter.NotesViewHolder) {
            getDefaultUIUtil().onDrawOver(canvas, recyclerView, ((NotesAdapter.NotesViewHolder)viewHolder).binding.layoutContent, dX, dY, actionState, isCurrentlyActive);
        } else if (viewHolder instanceof PasswordAdapter.PasswordViewHolder) {
            getDefaultUIUtil().onDrawOver(canvas, recyclerView, ((PasswordAdapter.PasswordViewHolder)viewHolder).binding.layoutContent, dX, dY, actionState, isCurrentlyActive);
        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof AlbumAdapter.AlbumViewHolder) {
            // Runs when the interaction ends and resets the translation applied to layoutContent,
            // so a recycled holder keeps no leftover offset.
            getDefaultUIUtil().clearView(((AlbumAdapter.AlbumViewHolder)viewHolder).binding.layoutContent);
        } else if (viewHolder instanceof NotesAdapter.NotesViewHolder) {
            getDefaultUIUtil().clearView(((NotesAdapter.NotesViewHolder)viewHolder).binding.layoutContent);
        } else if (viewHolder instanceof PasswordAdapter.PasswordViewHolder) {
            getDefaultUIUtil().clearView(((PasswordAdapter.PasswordViewHolder)viewHolder).binding.layoutContent);
        }

    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof AlbumAdapter.AlbumViewHolder) {
            // dX carries the horizontal swipe offset in pixels. Applying it to layoutContent alone
            // keeps the rest of the item view in place.
            getDefaultUIUtil().onDraw(canvas, recyclerView, ((AlbumAdapter.AlbumViewHolder)viewHolder).binding.layoutContent, dX, dY, actionState, isCurrentlyActive);
        } else if (viewHolder instanceof NotesAdapter.NotesViewHolder) {
            getDefaultUIUtil().onDraw(canvas, recyclerView, ((NotesAdapter.NotesViewHolder)viewHolder).binding.layoutContent, dX, dY, actionState, isCurrentlyActive);
        } else if (viewHolder instanceof PasswordAdapter.PasswordViewHolder) {
            getDefaultUIUtil().onDraw(canvas, recyclerView, ((PasswordAdapter.PasswordViewHolder)viewHolder).binding.layoutContent, dX, dY, actionState, isCurrentlyActive);
        }

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Any target is accepted, and no position change is passed on from here.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (this.listener != null) {
            // getAdapterPosition is read at swipe time and can be RecyclerView.NO_POSITION if the
            // item is no longer in the adapter.
            this.listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }

    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    // Only album items of view type 0 can be swiped.
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Notes and password holders, and album holders of view type 0, keep the swipe directions
        // given to the constructor. Album holders of any other type return 0, so they cannot be
        // swiped.
        if (viewHolder instanceof AlbumAdapter.AlbumViewHolder && viewHolder.getItemViewType() != 0) {
            return 0;
        } else {
            return super.getSwipeDirs(recyclerView, viewHolder);
        }
    }

    public interface RecyclerItemTouchHelperListener {
        /**
         * position is the adapter position at the moment the swipe finished.
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
