/*
 * Sticky feed card announcing a new contact book message for one child. The card title comes from
 * a string resource chosen by the configured translation key. The detail line is the child's
 * display name from the profile and the second line is the latest message date. Tapping the card
 * opens that child's contact book messages.
 */
package dk.velberel.nememployee.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.contactbook.fragments.ContactBookMessagesFragment;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StickyContactBook extends StickyFeedItem
{
    @SerializedName("DateOfLatestMessage")
    public Date messageDate;

    public StickyContactBook()
    {
        this.stickyType = StickyType.ContactBook;
    }

    @Override
    public String getStickyString(Context context)
    {
        // Any translation key other than the two handled below leaves the title empty.
        title = "";

        if(Config.client_translation_key_contactbook.equals("contact_book_title"))
            title = context.getResources().getString(R.string.feed_sticky_contactbook_new_message_simple_single);
        else if(Config.client_translation_key_contactbook.equals("contact_book_title_alt"))
            title = context.getResources().getString(R.string.feed_sticky_contactbook_new_message_simple_single_alt);

        return title;
    }

    @Override
    public String getDetails(Context context) {
        // Returns an empty string when the profile has no child with this id.
        Child child = Profile.getInstance().getChildById(this.ChildId);

        if (child != null) {
            return child.getDisplayName();
        }
        return "";
    }

    @Override
    public String getDetailsSecond(Context context)
    {
        // The pattern gives the day without a leading zero, the full month name and a four-digit
        // year, in the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("d. MMMM yyyy");
        return format.format(this.messageDate);
    }

    @Override
    public Fragment getFragment()
    {
        return ContactBookMessagesFragment.newInstance(this.ChildId);
    }

    @Override
    public int getImageResource(Context context)
    {
        return R.drawable.contactbook;
    }
}
