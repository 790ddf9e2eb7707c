/*
 * Binds each Tag of the given list to a padded TextView whose colors show its state: the theme
 * color is the background when selected and the text color otherwise. Tapping a row flips that
 * Tag's selected flag in place between 1 and 0 and redraws every row. When the view's context is a
 * SearchBaseAct, it then asks it to run the search again. The list is held by reference, so the
 * caller's Tag objects carry each change.
 */
package common.shared.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvania.boosdriver.R;
import com.selvania.boosdriver.act.main.SearchBaseAct;
import com.selvania.boosdriver.hlp.WebHelper;

import common.shared.app.model.Tag;

import java.util.List;

/**
 * Shows the search tags in a row; a tap selects or unselects a tag and searches again.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {

    private final List<Tag> tags;

    public TagAdapter(List<Tag> tags) {
        this.tags = tags;
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TagHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int padding = parent.getResources().getDimensionPixelSize(R.dimen.tag_padding);
        text.setPadding(padding, padding, padding, padding);
        return new TagHolder(text);
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        Tag tag = tags.get(position);
        holder.text.setText(tag.name);
        // Only 1 counts as selected; any other value is drawn as unselected.
        if (tag.selected == 1) {
            holder.text.setTextColor(ContextCompat.getColor(holder.text.getContext(), R.color.tag_selected_text));
            holder.text.setBackgroundColor(WebHelper.getThemeColor(holder.text.getContext()));
        }
        else {
            holder.text.setTextColor(WebHelper.getThemeColor(holder.text.getContext()));
            holder.text.setBackgroundColor(ContextCompat.getColor(holder.text.getContext(), R.color.tag_background));
        }
        // A new listener is bound to this Tag on every bind, so a recycled view always toggles the
        // tag it now shows.
        holder.itemView.setOnClickListener(new TagClickListener(tag));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    class TagClickListener implements View.OnClickListener {
        private final Tag tag;

        TagClickListener(Tag tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            // Any value other than 1 becomes 1, and 1 becomes 0.
            tag.selected = tag.selected == 1 ? 0 : 1;
            // Redrawing every row repaints the colors from the changed flag.
            notifyDataSetChanged();
            // A context of any other kind gets the new colors but no new search.
            if (v.getContext() instanceof SearchBaseAct) {
                ((SearchBaseAct) v.getContext()).refreshSearch();
            }
        }
    }
}
