/*
 * Binds Settings2 entries to RecyclerView rows that show a one-line keyword summary and an icon
 * chosen by the item's count. Swipes, moves and taps are reported with each item's level. The
 * gesture methods take adapter positions from the caller and forward levels to the static
 * ItemListener. Taps on the container, text or action icon go through the view holder to the
 * static ClickListener, and moveItem reorders the constructor's list in place.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.prinenex.msgnotifypro.R;
import app.settings.Settings2;
import app.util2.StringUtils;
import app.util2.SystemUtils;

public class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.TextItemViewHolder> {

    private List<Settings2> items;
    private Context context;
    /**
     * Static: a listener set through any instance replaces it for every TextItemAdapter.
     */
    private static ClickListener clickListener;
    private static ItemListener itemListener;
    /**
     * One buffer is reused across binds; it is emptied at the start of each so text from the
     * previous row does not carry over.
     */
    private StringBuffer textBuffer = new StringBuffer();

    public TextItemAdapter(Context context, List<Settings2> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(TextItemViewHolder holder, int position) {
        Settings2 item = items.get(position);
        // Items with an empty keyword are skipped, so a recycled holder keeps its old text and
        // icon.
        if (item.getKeyword().length() != 0) {
            try {
                textBuffer.setLength(0);
                // Line breaks become spaces so the summary stays on one line, then truncateByBytes
                // cuts it with a limit of 50 in UTF-8.
                String str = StringUtils.replaceAllPlain(item.getKeyword(), "\n", " ");
                String truncatedStr = StringUtils.truncateByBytes(str, 50, "UTF-8");
                // A shorter result means the keyword was cut, so "..." marks it; if str has 60
                // characters and truncatedStr 40, the row shows those 40 followed by "...".
                if(truncatedStr.length() != str.length()) {
                    textBuffer.append(truncatedStr).append("...");
                } else {
                    textBuffer.append(str);
                }
                // Keyword mode 2 gets the legacy suffix; every other mode gets the current
                // one.
                if(item.getKeywordMode() == 2){
                    textBuffer.append(context.getString(R.string.revision_legacy));
                } else {
                    textBuffer.append(context.getString(R.string.revision_current));
                }
                holder.textView.setText(textBuffer.toString());
                // Count 1 shows ic_delete_md, 2 shows ic_view_list_md, and any other value shows
                // ic_short_text_md.
                if(item.getCount() == 1){
                    holder.icon.setImageDrawable(SystemUtils.getDrawableCompat(context, R.drawable.ic_delete_md));
                } else if(item.getCount() == 2){
                    holder.icon.setImageDrawable(SystemUtils.getDrawableCompat(context, R.drawable.ic_view_list_md));
                } else {
                    holder.icon.setImageDrawable(SystemUtils.getDrawableCompat(context, R.drawable.ic_short_text_md));
                }
            } catch (Exception e){
            }
        }
    }

    @Override
    public TextItemAdapter.TextItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text_item, parent, false);
        TextItemViewHolder imvh = new TextItemViewHolder(v);
        return imvh;
    }

    public void swipeLeft(int position) {
        // getLevel returns a short here; it widens to int for the listener's parameter.
        short itemLevel = items.get(position).getLevel();
        if(itemListener != null) {
            itemListener.onItemLeft(itemLevel, position);
        }
    }

    public void swipeRight(int position) {
        short itemLevel = items.get(position).getLevel();
        if(itemListener != null) {
            itemListener.onItemRight(itemLevel, position);
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Both levels are read before the reorder, so the listener gets the values that sat at the
        // two positions beforehand; for example, [A, B, C] moved from 2 to 0 becomes [C, A, B].
        short fromItemVal = items.get(fromPosition).getLevel();
        short toItemVal = items.get(toPosition).getLevel();
        notifyItemMoved(fromPosition, toPosition);
        Settings2 top = items.get(fromPosition);
        items.remove(fromPosition);
        items.add(toPosition, top);
        if(itemListener != null) {
            itemListener.onItemMoved(fromItemVal, toItemVal, fromPosition, toPosition);
        }
    }

    public void checkItem(int position) {
        short itemLevel = items.get(position).getLevel();
    }

    // Setter for listener
    public void setClickListener(ClickListener clickListener) {
        TextItemAdapter.clickListener = clickListener;
    }

    public void setItemListener(ItemListener itemListener){
        TextItemAdapter.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TextItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public LinearLayout container;
        TextView textView;
        ImageView icon;
        ImageView actionIcon;

        public TextItemViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.itemContainer);
            textView = (TextView) itemView.findViewById(R.id.itemName);
            icon = (ImageView) itemView.findViewById(R.id.itemIcon);
            actionIcon = (ImageView) itemView.findViewById(R.id.actionIcon);
            container.setOnClickListener(this);
            textView.setOnClickListener(this);
            // The action icon also sends taps to onClick; the listener can tell the three targets
            // apart by the view passed.
            actionIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null) {
                // The position can be NO_POSITION (-1) while a layout is pending; such a tap is
                // ignored.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // The position is read at tap time, so it reflects moves made after binding.
                clickListener.onClick2(v, pos, items.get(pos).getLevel());
            }
        }

    }

    public interface ClickListener {
        void onClick2(View view, int position, int itemLevel);
    }

    public interface ItemListener {
        void onItemLeft(int itemLevel, int position);
        void onItemRight(int itemLevel, int position);
        void onItemMoved(int fromValue, int toValue, int fromPosition, int toPosition);
    }
}
