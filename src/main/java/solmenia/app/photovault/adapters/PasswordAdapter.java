/*
 * Lists saved passwords as rows with a title, an optional account line, a letter badge and a
 * modified date. The adapter works on the caller's list in place, and each tap is passed to the
 * listener as an adapter position.
 */
package solmenia.app.photovault.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;

import solmenia.app.photovault.databinding.RecyclerPasswordItemBinding;
import solmenia.app.photovault.models.Password;
import solmenia.app.photovault.utils.DateTimeUtils;
import solmenia.app.photovault.utils.Utils;

import java.util.List;

public class PasswordAdapter extends RecyclerView.Adapter<PasswordAdapter.PasswordViewHolder> {
    public final Context context;
    public final List<Password> passwordList;

    public ClickListener clickListener;
    public interface ClickListener {
        void onPasswordItemClick(int position);
    }

    public PasswordAdapter(Context context, List<Password> passwordList) {
        this.context = context;
        this.passwordList = passwordList;
    }

    @Override
    public PasswordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PasswordViewHolder(RecyclerPasswordItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
    @Override
    public void onBindViewHolder(PasswordViewHolder holder, int position) {
        Password password = passwordList.get(position);
        holder.binding.textviewTitle.setText(password.getTitle());

        // When there is no account, the account line is hidden rather than just emptied. It is set
        // back to visible in the other branch because rows are recycled.
        if (password.getAccount() != null && password.getAccount().length() != 0) {
            holder.binding.textviewAccount.setVisibility(View.VISIBLE);
            holder.binding.textviewAccount.setText(password.getAccount());
        } else {
            holder.binding.textviewAccount.setVisibility(View.GONE);
        }

        // Builds a rounded-rectangle badge from the title's first character, upper-cased in the
        // default font and filled with the password's stored colour value. The corner radius is 22
        // dp converted to pixels for this screen. charAt(0) requires a non-empty title.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .toUpperCase()
                .useFont(Typeface.DEFAULT)
                .endConfig()
                .roundRect((int) Utils.INSTANCE.convertDpToPixel(22, context))
                .build(String.valueOf(password.getTitle().charAt(0)), password.getColorIndex());
        holder.binding.imageView.setImageDrawable(drawable);

        // getModifiedAt must be non-null; DateTimeUtils formats its millisecond value.
        holder.binding.textviewDatetime.setText(DateTimeUtils.getPasswordModifiedDateString(password.getModifiedAt().getTime()));
    }

    @Override
    public int getItemCount() {
        return passwordList.size();
    }

    /**
     * Removes the entry from the shared list and animates just that row out; later rows shift up
     * by one.
     */
    public void removePassword(int position) {
        if (passwordList != null) {
            passwordList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnItemClickListener(final ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class PasswordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RecyclerPasswordItemBinding binding;

        public PasswordViewHolder(RecyclerPasswordItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps do nothing.
            if (clickListener != null) {
                clickListener.onPasswordItemClick(getAdapterPosition());
            }
        }
    }
}
