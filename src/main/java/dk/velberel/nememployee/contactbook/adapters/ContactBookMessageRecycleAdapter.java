/*
 * Renders a contact-book conversation in a RecyclerView: one row per ContactBookMessagePost, then
 * one trailing "seen by" row. getItemViewType decides whether a post is mine or someone else's, or
 * whether the position is the extra row. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder and fills it. The message holders append a text bubble and one
 * view per attachment to a content container. Because views are added rather than replaced, each
 * holder is marked non-recyclable before it is bound. MyMessageHolder stores the progress view of
 * the post flagged as last in the public mProgressView field.
 */
package dk.velberel.nememployee.contactbook.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;
import dk.velberel.nememployee.contactbook.customviews.ContactBookImageView;
import dk.velberel.nememployee.contactbook.customviews.ContactBookMessageBubbleView;
import dk.velberel.nememployee.contactbook.customviews.ContactBookMessageFileView;
import dk.velberel.nememployee.contactbook.customviews.ContactBookMessageProgressView;
import dk.velberel.nememployee.contactbook.customviews.ContactBookSeenByView;
import dk.velberel.nememployee.contactbook.models.ContactBookMessageAttachment;
import dk.velberel.nememployee.contactbook.models.ContactBookMessagePost;
import dk.velberel.nememployee.contactbook.models.ContactBookModel;
import dk.velberel.nememployee.contactbook.models.ViewsOfLatestComment;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.utils.DateTimeUtils;
import dk.velberel.nememployee.utils.GeneralUtils;

import java.util.List;

/**
 * Adapter class for populating contact book message posts
 */
public class ContactBookMessageRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies both the post list and the seen-by entries; every method reads them from here, and
     * updateMessages replaces the whole model.
     */
    private ContactBookModel mContactBook;
    private Context context;

    /**
     * Progress view shown under the last message sent by me
     */
    public ContactBookMessageProgressView mProgressView;

    /**
     * Item view type for messages created by me
     */
    private static final int VIEW_TYPE_USER_MESSAGE_ME = 0;

    /**
     * Item view type for messages created by others
     */
    private static final int VIEW_TYPE_USER_MESSAGE_OTHER = 1;

    /**
     * View type of the single trailing row that lists who has seen the latest comment.
     */
    private static final int VIEW_TYPE_SEEN_BY = 3;

    /**
     * Amount of extra objects in RecycleView to accommodate "Seen By" view
     */
    private static final int EXTRA_RECYCLE_VIEW_LIST_OBJECTS = 1;


    /**
     * Constructor
     */
    public ContactBookMessageRecycleAdapter(ContactBookModel contactBook, Context context) {
        this.mContactBook = contactBook;
        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        // A post counts as mine only when its publisher id equals the current profile id and the
        // publisher is not flagged as an employee. With 5 posts, positions 0 to 4 are messages,
        // position 5 gives 5 - 5 = 0 < 1 and becomes the seen-by row, and getItemCount stops
        // there.
        if (position < mContactBook.getContactBookMessagePosts().size()) {
            ContactBookMessagePost messagePost = mContactBook.getContactBookMessagePosts().get(position);
            if (messagePost.getPublishedById() == Profile.getInstance().id && !messagePost.getPublisherIsEmployee()) {
                return VIEW_TYPE_USER_MESSAGE_ME;
            } else {
                return VIEW_TYPE_USER_MESSAGE_OTHER;
            }
        }
        return ((position - mContactBook.getContactBookMessagePosts().size()) < EXTRA_RECYCLE_VIEW_LIST_OBJECTS ? VIEW_TYPE_SEEN_BY : -1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind adds child views to a container, so reusing a holder for another position
        // would stack that post's content onto the old one. Disabling recycling avoids this, at
        // the cost of new holders for rows scrolled back into view.
        holder.setIsRecyclable(false);
        if (position < mContactBook.getContactBookMessagePosts().size()) {

            ContactBookMessagePost messagePost = mContactBook.getContactBookMessagePosts().get(position);

            // The holder's stored view type came from getItemViewType for this position, so each
            // cast matches the class onCreateViewHolder built for it.
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_USER_MESSAGE_ME:
                    ((MyMessageHolder) holder).bind(messagePost);
                    break;
                case VIEW_TYPE_USER_MESSAGE_OTHER:
                    ((OtherMessageHolder) holder).bind(messagePost);
                    break;
                default:
                    break;
            }
            // The tag lets code holding only the row view get back the post it shows; the seen-by
            // row gets no tag.
            holder.itemView.setTag(messagePost);
        }
        else if ((position - mContactBook.getContactBookMessagePosts().size()) < EXTRA_RECYCLE_VIEW_LIST_OBJECTS) {
            ((SeenByUserHolder) holder).bind(mContactBook.getViewsOfLatestComment());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type yields null; getItemViewType only produces the three handled types
        // for positions below getItemCount.
        switch (viewType) {
            case VIEW_TYPE_USER_MESSAGE_ME:
                View myMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_book_message_me, parent, false);
                return new MyMessageHolder(myMessageView);
            case VIEW_TYPE_USER_MESSAGE_OTHER:
                View otherMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_book_message_other, parent, false);
                return new OtherMessageHolder(otherMessageView);
            case VIEW_TYPE_SEEN_BY:
                View seenByView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contactbook_seen_by, parent, false);
                return new SeenByUserHolder(seenByView);
            default:
                return null;
        }
    }

    /**
     * Method used to update adapter with new content
     */
    public void updateMessages(ContactBookModel contactBook) {
        // Replaces the model and rebinds every row, including the seen-by row at the new end of
        // the list.
        this.mContactBook = contactBook;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the number of posts, so an empty conversation still has one row: the
        // seen-by row.
        return mContactBook.getContactBookMessagePosts().size()+EXTRA_RECYCLE_VIEW_LIST_OBJECTS;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever posts are inserted or removed
        // above a row.
        return position;
    }

    /**
     * Class for displaying messages published by other users
     */
    public class OtherMessageHolder extends RecyclerView.ViewHolder {


        /**
         * Receives, in order, the text bubble and then one view per attachment, all created during
         * bind.
         */
        private ViewGroup messageContentContainer;

        /**
         * Date of message publication
         */
        private TextView messageDate;

        /**
         * Name of message publisher
         */
        private TextView messageOwnerName;

        /**
         * Profile picture of publisher
         */
        private RoundedNetworkImageView messageOwnerProfilePicture;

        /**
         * Content of message post
         */
        private TextView messageBubble;

        /**
         * Constructor
         */
        public OtherMessageHolder(View itemView) {
            super(itemView);
            messageContentContainer = itemView.findViewById(R.id.layout_contact_book_message_content);
            messageDate = itemView.findViewById(R.id.contactbook_message_datetime);
            messageOwnerName = itemView.findViewById(R.id.contact_book_message_person_name);
            messageOwnerProfilePicture = itemView.findViewById(R.id.contact_book_profile_picture);
            messageBubble = itemView.findViewById(R.id.contact_book_message);
        }

        /**
         * Method called to populate class with data
         */
        public void bind(ContactBookMessagePost messagePost) {
            // Initials are taken from the publisher name through GeneralUtils, and the portrait
            // URL is then loaded through the shared Volley image loader.
            messageOwnerProfilePicture.setInitials(GeneralUtils.getInitials(messagePost.getPublisherName()));
            String imageUrl = messagePost.getPublisherPortrait();
            messageOwnerProfilePicture.setImageUrl(imageUrl, VolleySingleton.getInstance().getImageLoader());
            messageDate.setText(DateTimeUtils.getDateAsString("dd MMM yyyy - HH:mm", messagePost.getPublishDateTime()));
            messageOwnerName.setText(messagePost.getPublisherName());
            // getMessage must not be null because isEmpty is called on it. An empty text adds no
            // bubble, so an attachment-only post shows just its attachments.
            if (!messagePost.getMessage().isEmpty()) {
                ContactBookMessageBubbleView messageBubbleView = new ContactBookMessageBubbleView(context);
                messageBubbleView.init(messagePost.getMessage(), false);
                messageContentContainer.addView(messageBubbleView);
            }
            for (ContactBookMessageAttachment attachment : messagePost.getAttachments()) {
                // The file extension decides between an inline image view and a generic file view;
                // false is passed here where MyMessageHolder passes true.
                if (GeneralUtils.isFileAnImage(attachment.getFileExtension())) {
                    ContactBookImageView messageImageView = new ContactBookImageView(context);
                    messageImageView.init(attachment, false);
                    messageContentContainer.addView(messageImageView);
                }
                else {
                    ContactBookMessageFileView messageFileView = new ContactBookMessageFileView(context);
                    messageFileView.init(attachment, false);
                    messageContentContainer.addView(messageFileView);
                }
            }
        }
    }

    /**
     * Class for displaying messages published by me, Profile.getInstance().id
     */
    public class MyMessageHolder extends RecyclerView.ViewHolder {

        /**
         * Date of message publication
         */
        private TextView messageDate;

        /**
         * Name of message publisher
         */
        private TextView messageOwnerName;

        /**
         * Profile picture of publisher
         */
        private RoundedNetworkImageView messageOwnerProfilePicture;

        /**
         * Content of message post
         */
        private TextView messageBubble;

        /**
         * Layout of the displayed views in the message post
         */
        private LinearLayout messageContentContainer;

        /**
         * Constructor
         */
        public MyMessageHolder(View itemView) {
            super(itemView);
            messageContentContainer = itemView.findViewById(R.id.layout_contact_book_message_content);
            messageDate = itemView.findViewById(R.id.contactbook_message_datetime);
            messageOwnerName = itemView.findViewById(R.id.contact_book_message_person_name);
            messageOwnerProfilePicture = itemView.findViewById(R.id.contact_book_profile_picture);
            messageBubble = itemView.findViewById(R.id.contact_book_message);
        }

        public void bind(ContactBookMessagePost messagePost) {
            messageOwnerProfilePicture.setInitials(GeneralUtils.getInitials(messagePost.getPublisherName()));
            String imageUrl = messagePost.getPublisherPortrait();
            messageOwnerProfilePicture.setImageUrl(imageUrl, VolleySingleton.getInstance().getImageLoader());
            // Uses the current profile's display name unless it is empty, in which case it falls
            // back to the publisher name stored on the post.
            String displayName = Profile.getInstance().getDisplayName();
            messageOwnerName.setText(displayName.isEmpty() ? messagePost.getPublisherName() : displayName);
            // The formatted date is written back onto the post before being displayed, so the post
            // carries the same string the row shows.
            messagePost.setPublishDateString(DateTimeUtils.getDateAsString("dd MMM yyyy - HH:mm", messagePost.getPublishDateTime()));
            messageDate.setText(messagePost.getPublishDateString());
            // Aligns this container's bubble, attachments and progress view to the end side.
            messageContentContainer.setGravity(Gravity.END);
            if (!messagePost.getMessage().isEmpty()) {
                ContactBookMessageBubbleView messageBubbleView = new ContactBookMessageBubbleView(context);
                messageBubbleView.init(messagePost.getMessage(), true);
                messageContentContainer.addView(messageBubbleView);
            }

            for (ContactBookMessageAttachment attachment : messagePost.getAttachments()) {
                if (GeneralUtils.isFileAnImage(attachment.getFileExtension())) {
                    ContactBookImageView messageImageView = new ContactBookImageView(context);
                    messageImageView.init(attachment, true);
                    messageContentContainer.addView(messageImageView);
                }
                else {
                    ContactBookMessageFileView messageFileView = new ContactBookMessageFileView(context);
                    messageFileView.init(attachment, true);
                    messageContentContainer.addView(messageFileView);
                }
            }
            // Only the post flagged as last gets a progress view, marked as sent. mProgressView is
            // overwritten each time such a post is bound, so it holds the most recently bound one.
            if (messagePost.isLastMessage) {
                mProgressView = new ContactBookMessageProgressView(context);
                mProgressView.messageSent();
                messageContentContainer.addView(mProgressView);
            }
        }
    }

    public class SeenByUserHolder extends RecyclerView.ViewHolder {

        private LinearLayout seenByLayout;

        private RoundedNetworkImageView imageView;

        public SeenByUserHolder(View itemView) {
            super(itemView);
            this.imageView = new RoundedNetworkImageView(context);
            seenByLayout = itemView.findViewById(R.id.contactbook_seen_layout);
        }

        /**
         * An empty list adds nothing and leaves the row blank. Otherwise one ContactBookSeenByView
         * is built from all entries, with maxLines set to 3.
         */
        public void bind(List<ViewsOfLatestComment> views) {
            if (views.size() != 0) {
                ContactBookSeenByView seenByView = new ContactBookSeenByView(context);
                int maxLines = 3;
                seenByView.init(views, maxLines);
                seenByLayout.addView(seenByView);
            }
        }
    }
}
