package dk.velberel.nememployee.feed.shared;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.feed.model.DailyMessageFeedItem;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.IAttachmentFeedItem;

import java.text.SimpleDateFormat;

/**
 * Shared header block for feed rows: title, date text, profile pictures, attachment icon, a
 * trimmed teaser and a read-more hint. Both init and initDetails first run initHeader, which picks
 * the date format by item type and hides the whole view for daily messages. init then shows the
 * plain teaser, while initDetails renders the full content as HTML with tappable links. Child
 * views are looked up in onFinishInflate, so binding must come after inflation.
 */
public class HeaderContentView extends RelativeLayout {
    private HeaderProfilePicture profilePicture;
    private TextView header;
    private TextView date;
    private TextView content;
    private TextView readMore;
    private ImageView attachment;

    public HeaderContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        View.inflate(context, R.layout.feed_shared_content, this);
    }

    public HeaderContentView(Context context)
    {
        super(context);

        View.inflate(context, R.layout.feed_shared_content, this);
    }

    /**
     * Exposes the title view so that subclasses can inspect its text layout.
     */
    public TextView getHeaderView()
    {
        return this.header;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        this.header = findViewById(R.id.feed_shared_content_header);
        this.date = findViewById(R.id.feed_shared_content_date);
        this.content = findViewById(R.id.feed_shared_content_content);
        this.readMore = findViewById(R.id.feed_shared_content_readmore);
        this.profilePicture = findViewById(R.id.feed_shared_content_profile_picture);
        this.attachment = findViewById(R.id.feed_shared_content_attachment);
    }

    private void initHeader(FeedItem feedItem)
    {
        this.header.setText(feedItem.getTitle());
        Boolean setImage = true;

        if (feedItem instanceof ActivityFeedItem) {
            ActivityFeedItem activity = (ActivityFeedItem) feedItem;
            // Activity items show the start date and time followed by the end time, using the
            // pattern "dd. MMMM yyyy HH:mm" then " - HH:mm".
            SimpleDateFormat f = new SimpleDateFormat("dd. MMMM yyyy HH:mm");
            SimpleDateFormat t = new SimpleDateFormat("HH:mm");
            this.date.setText(f.format(activity.startTime) + " - " + t.format(activity.endTime));
        } else {
            if (feedItem instanceof DailyMessageFeedItem)
                setImage = false;

            SimpleDateFormat f = new SimpleDateFormat("d. MMMM yyyy");
            this.date.setText(f.format(feedItem.getPublishDate()));
        }

        if (setImage) {
            this.profilePicture.init(feedItem);

            // Null-checked, so a layout without the attachment view still binds.
            if (this.attachment != null) {
                this.attachment.setVisibility(View.INVISIBLE);

                if (feedItem instanceof IAttachmentFeedItem) {
                    this.attachment
                            .setVisibility(
                                    ((((IAttachmentFeedItem) feedItem).getAttachments() != null) &&
                                            ((IAttachmentFeedItem) feedItem).getAttachments().length > 0) ?
                                            View.VISIBLE : View.INVISIBLE);
                }
            }
        } else {
            // Daily message items hide the entire header view, not just the picture.
            this.setVisibility(GONE);
        }
    }

    public void init(FeedItem feedItem)
    {
        initHeader(feedItem);

        // A null teaser stays null; otherwise surrounding whitespace is trimmed so that a blank
        // teaser hides the content view.
        String contentText = feedItem.getTeaser() != null ? feedItem.getTeaser().trim() : feedItem.getTeaser();

        if(contentText == null || contentText.length() == 0)
            this.content.setVisibility(View.GONE);
        else
        {
            this.content.setVisibility(View.VISIBLE);
            this.content.setText(contentText);
        }

        // The read-more hint follows the item's hasMore flag.
        this.readMore.setVisibility(feedItem.hasMore ? View.VISIBLE : View.GONE);
    }

    public void initDetails(FeedItem feedItem)
    {
        initHeader(feedItem);

        // Android N and later take the flags argument, while older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.content.setText(Html.fromHtml(feedItem.getContent(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.content.setText(Html.fromHtml(feedItem.getContent()));
        }

        this.content.setClickable(true);
        // LinkMovementMethod makes links in the rendered HTML tappable.
        this.content.setMovementMethod(LinkMovementMethod.getInstance());
        this.readMore.setVisibility(View.GONE);
    }

    public void setDate(String date) {
        // Ignored when the date view was not found in the inflated layout.
        if (this.date != null) {
            this.date.setText(date);
        }
    }
}
