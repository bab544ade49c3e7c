/*
 * Binds a list of NotifyItem to RecyclerView rows showing an icon and a subtitle, and turns
 * gestures into callbacks carrying each item's level. swipeLeft, swipeRight and moveItem take
 * adapter positions from the caller, read the level there and hand it to the static ItemListener.
 * Taps on a row go through the view holder to the static ClickListener. moveItem also reorders the
 * list passed to the constructor in place.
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
import model.NotifyItem;

public class ImageTextAdapter extends RecyclerView.Adapter<ImageTextAdapter.ImageTextViewHolder> {

    private List<NotifyItem> items;
    private Context context;
    /**
     * Both listeners are static: setting one through any instance replaces it for all instances.
     */
    private static ClickListener clickListener;
    private static ItemListener itemListener;

    public ImageTextAdapter(Context context, List<NotifyItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ImageTextViewHolder holder, int position) {
        NotifyItem item = items.get(position);
        // Rows with an empty subtitle are not bound, so a recycled holder keeps whatever it showed
        // before.
        if (item.getSubtitle().length() != 0) {
            try {
                holder.icon.setImageDrawable(item.getIcon());
                holder.textView.setText(item.getSubtitle());
            } catch (Exception e){
            }
        }
    }

    @Override
    public ImageTextAdapter.ImageTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notify_item, parent, false);
        ImageTextViewHolder imvh = new ImageTextViewHolder(v);
        return imvh;
    }

    public void swipeLeft(int position) {
        int itemLevel = items.get(position).getLevel();
        if(itemListener != null) {
            itemListener.onItemLeft(itemLevel, position);
        }
    }

    public void swipeRight(int position) {
        int itemLevel = items.get(position).getLevel();
        if(itemListener != null) {
            itemListener.onItemRight(itemLevel, position);
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Levels are read before the list is reordered, so the listener gets the values that were
        // at the two positions before the move.
        int fromItemVal = items.get(fromPosition).getLevel();
        int toItemVal = items.get(toPosition).getLevel();
        notifyItemMoved(fromPosition, toPosition);
        NotifyItem top = items.get(fromPosition);
        // Remove then insert shifts the items in between. Example: [A, B, C] moved from 0 to 2
        // becomes [B, C] and then [B, C, A].
        items.remove(fromPosition);
        items.add(toPosition, top);
        if(itemListener != null) {
            itemListener.onItemMoved(fromItemVal, toItemVal, fromPosition, toPosition);
        }
    }

    public void checkItem(int position) {
        int itemLevel = items.get(position).getLevel();
    }

    // Setter for listener
    public void setClickListener(ClickListener clickListener) {
        ImageTextAdapter.clickListener = clickListener;
    }

    public void setItemListener(ItemListener itemListener){
        ImageTextAdapter.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageTextViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public LinearLayout container;
        TextView textView;
        ImageView icon;

        public ImageTextViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.itemContainer);
            textView = (TextView) itemView.findViewById(R.id.itemName);
            icon = (ImageView) itemView.findViewById(R.id.imageIcon);
            // Both the container and the text send taps to onClick, which passes the tapped view
            // on to the listener.
            container.setOnClickListener(this);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null) {
                // getAdapterPosition returns -1 during a pending layout; such a tap is ignored.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // The position is read at tap time rather than captured at bind, so it reflects
                // any moves made since.
                clickListener.onClick3(v, pos, items.get(pos).getLevel());
            }
        }

    }

    public interface ClickListener {
        void onClick3(View view, int position, int itemLevel);
    }

    public interface ItemListener {
        void onItemLeft(int itemLevel, int position);
        void onItemRight(int itemLevel, int position);
        void onItemMoved(int fromValue, int toValue, int fromPosition, int toPosition);
    }
}
