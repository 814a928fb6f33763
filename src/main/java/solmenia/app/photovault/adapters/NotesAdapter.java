/*
 * Lists notes as rows showing a title, a one-line intro and a modified date, all taken from the
 * note each time the row is bound. The adapter works on the caller's list, so removeNotes changes
 * that list in place, and taps reach the listener as adapter positions.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import solmenia.app.photovault.databinding.RecyclerNotesItemBinding;
import solmenia.app.photovault.models.Notes;
import solmenia.app.photovault.utils.DateTimeUtils;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NotesViewHolder> {
    public final Context context;
    public final List<Notes> notesList;

    public ClickListener clickListener;
    public interface ClickListener {
        void onNotesItemClick(int position);
    }

    public NotesAdapter(Context context, List<Notes> notesList) {
        this.context = context;
        this.notesList = notesList;
    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotesViewHolder(RecyclerNotesItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
    @Override
    public void onBindViewHolder(NotesViewHolder holder, int position) {
        Notes notes = notesList.get(position);
        // The first line becomes the title and the second the intro. String.split drops trailing
        // empty strings, so content made only of newlines, such as two line breaks, gives an empty
        // array and the full content is used as the title.
        String[] lines = notes.getContent().split("\n");

        holder.binding.textviewTitle.setText(lines.length > 0 ? lines[0] : notes.getContent());

        // A single-line note shows the fixed placeholder instead. So does empty content, which
        // splits into one empty string.
        if (lines.length > 1) {
            holder.binding.textviewIntro.setText(lines[1]);
        } else {
            holder.binding.textviewIntro.setText("No additional text");
        }

        // getModifiedAt must be non-null; DateTimeUtils formats its millisecond value.
        holder.binding.textviewDate.setText(DateTimeUtils.getDateModifiedNotes(notes.getModifiedAt().getTime()));
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    /**
     * Only the removed row is animated out, and the rows after it shift up by one.
     */
    public void removeNotes(int position) {
        if (notesList != null) {
            notesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnItemClickListener(final ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class NotesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RecyclerNotesItemBinding binding;

        public NotesViewHolder(RecyclerNotesItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps do nothing.
            if (clickListener != null) {
                clickListener.onNotesItemClick(getAdapterPosition());
            }
        }
    }
}
