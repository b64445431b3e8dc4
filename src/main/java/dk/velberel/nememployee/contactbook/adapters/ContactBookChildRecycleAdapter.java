/*
 * Shows contact-book children in a RecyclerView, one row per ContactBookChildItem with portrait,
 * initial, name, last-message teaser, date and an unread marker. The list is set in the
 * constructor or replaced through updateAdapter. onCreateViewHolder inflates a row layout and
 * onBindViewHolder fills it from the item at that position. A tap on a row reaches the
 * OnItemClickListener with the bound item.
 */
package dk.velberel.nememployee.contactbook.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;
import dk.velberel.nememployee.contactbook.models.ContactBookChildItem;
import dk.velberel.nememployee.utils.DateTimeUtils;

import java.util.List;

public class ContactBookChildRecycleAdapter extends RecyclerView.Adapter<ContactBookChildRecycleAdapter.ChildItem> {

    /**
     * Read by position in onBindViewHolder and sized in getItemCount, so it must not be null.
     */
    private List<ContactBookChildItem> items;
    private Context context;
    private final OnItemClickListener listener;

    public ContactBookChildRecycleAdapter(List<ContactBookChildItem> items, Context context, OnItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Swaps the list reference, not its contents; notifyDataSetChanged then rebinds every visible
     * row against the new list.
     */
    public void updateAdapter(List<ContactBookChildItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public class ChildItem extends RecyclerView.ViewHolder {

        private TextView childName;
        private TextView messageTeaser;
        private TextView messageDate;
        private ImageView unreadMessageIcon;
        private RoundedNetworkImageView profilePicture;
        private TextView badgeIcon;

        public ChildItem(View itemView) {
            super(itemView);
            childName = itemView.findViewById(R.id.contactbook_child_name);
            messageTeaser = itemView.findViewById(R.id.contactbook_message_teaser);
            messageDate = itemView.findViewById(R.id.contactbook_message_date);
            unreadMessageIcon = itemView.findViewById(R.id.ic_contactbook_unread_message);
            profilePicture = itemView.findViewById(R.id.contact_book_profile_picture);
            badgeIcon = itemView.findViewById(R.id.contact_book_notification_badge);
        }

        /**
         * A new click listener is attached on each bind, so a tap always reports the item most
         * recently bound to this row rather than an earlier one.
         */
        public void bind(final ContactBookChildItem item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(ChildItem holder, int position) {

        holder.bind(this.items.get(position), listener);
        ContactBookChildItem childItem = this.items.get(position);

        //Load image as round
        holder.profilePicture.setImageUrl(childItem.getPortraitUrl(), VolleySingleton.getInstance().getImageLoader());
        //Set initials if there is no image
        if (childItem.getName() != null && !childItem.getName().isEmpty()) {
            // Takes only the first character, e.g. "Anna" gives "A". The null and empty checks
            // matter because substring(0, 1) on an empty string throws.
            holder.profilePicture.setInitials(childItem.getName().substring(0, 1));
        }
        holder.childName.setText(childItem.getName());
        // Resets the teaser to a normal style first, because a row that earlier showed the
        // attachment-only case was left bold italic.
        holder.messageTeaser.setTypeface(Typeface.create(holder.messageTeaser.getTypeface(), Typeface.NORMAL));

        //Date
        if(childItem.getLastMessageDate() != null) {
            holder.messageDate.setVisibility(View.VISIBLE);
            holder.messageDate.setText(DateTimeUtils.getDateAsString("MMM dd", childItem.getLastMessageDate()));
        } else {
            holder.messageDate.setVisibility(View.GONE);
        }


        // A null last message means no messages at all, so the date is hidden even if one was set
        // just above. An empty message is treated as attachments only and gets a bold italic label
        // instead of text.
        if(childItem.getLastMessage() == null) {
            holder.messageTeaser.setText(context.getResources().getText(R.string.contact_book_no_messages));
            holder.messageDate.setVisibility(View.GONE);
        }

        else if(childItem.getLastMessage().isEmpty()) {
            holder.messageTeaser.setText(context.getResources().getText(R.string.Vedhæftninger));
            holder.messageTeaser.setTypeface(holder.messageTeaser.getTypeface(), Typeface.BOLD_ITALIC);
        } else {
            holder.messageTeaser.setText(childItem.getLastMessage());
        }

        // Visibility is set in both branches so a rebound row never keeps the marker from its
        // previous item.
        if(childItem.getHasUnreadMessage()) {
            holder.unreadMessageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.unreadMessageIcon.setVisibility(View.GONE);
        }




        holder.itemView.setTag(childItem);

    }

    @Override
    public ChildItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contactbook_child_list_item,viewGroup,false);
        return new ChildItem(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ContactBookChildItem item);
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never hands a
     * holder from one position to another and each position inflates its own row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
