/*
 * Header for a feed item's detail screen that replaces the shared header layout with a detail
 * layout, adding a second title line and an attachment icon. One initDetails variant always fills
 * the second header. The other hides it, shows it again only once layout shows that the main title
 * was cut off with an ellipsis, and routes attachment icon taps to a listener.
 */
package dk.velberel.nememployee.feed.shared;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.IAttachmentFeedItem;

public class DetailsContentHeader extends HeaderContentView
{
    private TextView secondHeader;
    private ImageView attachment;
    private AttachmentClickListener attachmentClickListener;

    public DetailsContentHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Drops the views the superclass inflated, so the detail layout must provide the ids that
        // HeaderContentView.onFinishInflate looks up.
        removeAllViews();

        View.inflate(context, R.layout.feed_details_header, this);
    }

    public DetailsContentHeader(Context context)
    {
        super(context);
        removeAllViews();

        View.inflate(context, R.layout.feed_details_header, this);
    }

    public void setSecondHeaderVisibility(int visibility)
    {
        secondHeader.setVisibility(visibility);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        this.secondHeader = findViewById(R.id.feed_shared_content_second_header);
        this.attachment = findViewById(R.id.feed_shared_content_second_attachment);
    }

    @Override
    public void initDetails(FeedItem feedItem) {
        super.initDetails(feedItem);
        this.secondHeader.setText(feedItem.getTitle());
        // The icon stays invisible rather than gone, keeping its space, and is shown only for
        // attachment items with a non-empty attachment array.
        this.attachment.setVisibility(View.INVISIBLE);

        if (feedItem instanceof IAttachmentFeedItem) {
            this.attachment
                    .setVisibility(
                            ((((IAttachmentFeedItem) feedItem).getAttachments() != null) &&
                            ((IAttachmentFeedItem) feedItem).getAttachments().length > 0) ?
                                    View.VISIBLE : View.INVISIBLE);
        }
    }

    public void initDetails(FeedItem feedItem, final AttachmentClickListener attachmentClickListener)
    {
        super.initDetails(feedItem);

        this.attachmentClickListener = attachmentClickListener;

        // Hidden first so that the layout listener below decides, since that listener only ever
        // makes the header visible.
        this.secondHeader.setVisibility(View.GONE);
        this.getHeaderView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = getHeaderView().getLayout();
                if (layout != null) {
                    // The layout is null until the text has been measured, so the check waits for
                    // a later layout pass.
                    int lines = layout.getLineCount();
                    if (lines > 0) {
                        // Show the second header when the title is ellipsized
                        int ellipsisCount = layout.getEllipsisCount(lines - 1);
                        if (ellipsisCount > 0) {
                            secondHeader.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        this.secondHeader.setText(feedItem.getTitle());
        this.attachment.setVisibility(View.INVISIBLE);

        if(feedItem instanceof IAttachmentFeedItem)
        {
            this.attachment.setVisibility(((((IAttachmentFeedItem)feedItem).getAttachments() != null) && ((IAttachmentFeedItem) feedItem).getAttachments().length > 0) ? View.VISIBLE : View.INVISIBLE);
        }

        this.attachment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a null listener, taps on the icon do nothing.
                if(attachmentClickListener != null)
                    attachmentClickListener.onAttachmentClick();
            }
        });
    }

    /**
     * Callback for taps on the attachment icon in the detail header.
     */
    public interface AttachmentClickListener
    {
        void onAttachmentClick();
    }
}
