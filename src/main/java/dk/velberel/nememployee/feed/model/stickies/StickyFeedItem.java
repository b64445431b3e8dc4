/*
 * Base for pinned feed cards: each subclass supplies title text, two detail lines, an icon and a
 * fragment to open, and all of them report the Sticky feed type. Subclass constructors set
 * stickyType, which Gson also fills from the "StickyType" field.
 */
package dk.velberel.nememployee.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.FeedItemType;

public abstract class StickyFeedItem extends FeedItem
{
    public enum StickyType
    {
        IncompleteIndexCard,
        CareRequirementRsvp,
        UnreadMail,
        Survey,
        ContactBook
    }

    public abstract String getDetails(Context context);
    public abstract String getDetailsSecond(Context context);
    public abstract int getImageResource(Context context);
    public abstract Fragment getFragment();
    public abstract String getStickyString(Context context);

    @SerializedName("StickyType")
    public StickyType stickyType;
    public int ChildId;

    @Override
    public FeedItemType getFeedType() {
        return FeedItemType.Sticky;
    }
}
