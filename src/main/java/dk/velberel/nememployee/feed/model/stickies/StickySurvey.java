/*
 * Sticky feed card for a survey aimed at one child, showing the survey title, the child's name and
 * the closing date.
 */
package dk.velberel.nememployee.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.models.profile.Profile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StickySurvey extends StickyFeedItem
{
    @SerializedName("Id")
    public String Id;
    @SerializedName("DateTo")
    public Date dateTo;

    public StickySurvey()
    {
        this.stickyType = StickyType.Survey;
    }

    @Override
    public String getStickyString(Context context)
    {
        // Uses the title field inherited from the feed item unchanged.
        return this.title;
    }

    @Override
    public String getDetailsSecond(Context context)
    {
        DateFormat format = new SimpleDateFormat("d. MMMM yyyy");
        // The formatted closing date is passed as the only argument to the survey details string
        // resource's format placeholder.
        return String.format(context.getString(R.string.feed_sticky_survey_details_secondary), format.format(this.dateTo));
    }

    @Override
    public String getDetails(Context context)
    {
        // Looks the child up by ChildId in the profile singleton.
        return Profile.getInstance().getChildById(this.ChildId).getDisplayName();
    }

    @Override
    public int getImageResource(Context context)
    {
        return R.drawable.survey;
    }

    @Override
    public Fragment getFragment()
    {
        return null;
    }
}
