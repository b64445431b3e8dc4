/*
 * Renders one entry of the feed's overview as a row with an icon, a main sentence, an optional
 * location line and an optional comment line, all inflated from one layout in the constructor. A
 * caller passes an entry and a display name to init. init derives a short time from the entry's
 * timestamp, builds the sentence through getStringFromEntry and picks a drawable through
 * getImageResourceFromEntry. It then shows or hides the location and comment lines by entry type.
 * Every helper casts the entry by its Type field, so Type must match the entry's actual class.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.OverviewSubType;
import dk.velberel.nememployee.feed.model.overview.HealthStatusModel;
import dk.velberel.nememployee.feed.model.overview.HealthStatusType;
import dk.velberel.nememployee.feed.model.overview.NemTjekIndEntry;
import dk.velberel.nememployee.feed.model.overview.SleepRegistration;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;

public class OverviewRowView extends RelativeLayout {
    private final ImageView icon;
    private final TextView text;
    private final TextView comment;
    private final TextView additional;
    private final LinearLayout additionalContainer;
    private final Context mContext;

    public OverviewRowView(Context context, AttributeSet attrs) {
        // The attribute set is not passed on; this delegates to the one-argument constructor, so
        // inflation from XML and creation in code run the same setup.
        this(context);
    }
    public OverviewRowView(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById calls below only work after this line.
        inflate(context, R.layout.feed_row_overview_row_entry, this);

        mContext = context;

        this.icon = findViewById(R.id.feed_row_overview_row_entry_icon);
        this.text = findViewById(R.id.feed_row_overview_row_entry_text);
        this.comment = findViewById(R.id.feed_row_overview_row_entry_comment_text);
        this.additional = findViewById(R.id.feed_row_overview_additional_text);
        this.additionalContainer = findViewById(R.id.feed_row_overview_additional_container);
    }

    /**
     * Gives a check-in entry's trip name, or its location when there is no trip name. Every other
     * entry type, and a check-in with neither value set, gives an empty string. The result fills
     * the Returning sentence in getStringFromEntry.
     */
    private String getAdditionalInfo(OverviewSubType overviewItem) {
        if(overviewItem.Type == OverviewSubType.OverviewType.NemTjekIndEntry) {
            NemTjekIndEntry nemtjekInItem = (NemTjekIndEntry) overviewItem;
            if(nemtjekInItem.TripName != null) {
                return nemtjekInItem.TripName;
            }
            if(nemtjekInItem.Location != null) {
                return nemtjekInItem.Location;
            }
        }
        return "";
    }

    /**
     * Maps an entry to a drawable id, first by its Type and then by its event, its registration
     * type, or its health status type and quality. A return of zero means no icon matched; init
     * passes that value to setImageResource unchanged.
     */
    private int getImageResourceFromEntry(OverviewSubType entry) {
        switch (entry.Type) {
            case NemTjekIndEntry:
                NemTjekIndEntry nemTjekIndEntry = (NemTjekIndEntry) entry;
                switch (nemTjekIndEntry.Event){
                    case CheckedIn:
                        return R.drawable.status_checkedin;
                    case BusCheckIn:
                        return R.drawable.status_bus_checkedin;
                    case BusCheckOut:
                        return R.drawable.stauts_bus_checkedout;
                    case CheckedOut:
                        return R.drawable.status_checkedout;
                    case Returning:
                        return R.drawable.status_returning;
                    default:
                        return 0;
                }
            case SleepRegistration:
                SleepRegistration registration = (SleepRegistration) entry;
                // Any registration type other than Sleep gets the awake icon.
                return registration.RegistrationType == SleepRegistration.RegType.Sleep ? R.drawable.status_sleeping : R.drawable.status_awake;
            case HealthStatus:
                HealthStatusModel status = (HealthStatusModel) entry;

                // Each health status type has three icons, chosen by the status Quality of Good,
                // Ok or Bad.
                switch (status.StatusType){
                    case Temperature:
                        switch (status.Quality){
                            case Good:
                                return R.drawable.healthcare_temp_good;
                            case Ok:
                                return R.drawable.healthcare_temp_ok;
                            case Bad:
                                return R.drawable.healthcare_temp_bad;
                        }
                    case DiaperChange:
                        switch (status.Quality){
                            case Good:
                                return R.drawable.healthcare_diaper_good;
                            case Ok:
                                return R.drawable.healthcare_diaper_ok;
                            case Bad:
                                return R.drawable.healthcare_diaper_bad;
                        }
                    case GeneralComment:
                        switch (status.Quality){
                            case Good:
                                return R.drawable.healthcare_comment_good;
                            case Ok:
                                return R.drawable.healthcare_comment_ok;
                            case Bad:
                                return R.drawable.healthcare_comment_bad;
                        }
                    case MealTime:
                        switch (status.Quality){
                            case Good:
                                return R.drawable.healthcare_food_good;
                            case Ok:
                                return R.drawable.healthcare_food_ok;
                            case Bad:
                                return R.drawable.healthcare_food_bad;
                        }
                    case NapTime:
                        switch (status.Quality){
                            case Good:
                                return R.drawable.healthcare_sleep_good;
                            case Ok:
                                return R.drawable.healthcare_sleep_ok;
                            case Bad:
                                return R.drawable.healthcare_sleep_bad;
                        }
                    default:
                        return 0;
                }
        }
        return 0;
    }

    /**
     * Translates the four known meal names, matched without regard to case, to localized labels.
     * For example, "LUNCH" gives the lunch label, while an unknown name such as "brunch" is
     * returned as it is.
     */
    private String getMealTimeString(String mealTime) {
        if (mealTime.equalsIgnoreCase("lunch")) {
            return mContext.getString(R.string.MealPlanLunch);
        } else if (mealTime.equalsIgnoreCase("breakfast")) {
            return mContext.getString(R.string.healthcare_meal_breakfast);
        } else if (mealTime.equalsIgnoreCase("dinner")) {
            return mContext.getString(R.string.healthcare_meal_dinner);
        } else if (mealTime.equalsIgnoreCase("snack")) {
            return mContext.getString(R.string.healthcare_meal_snack);
        }
        return mealTime;
    }

    /**
     * Builds the row's main sentence from a format resource chosen the same way as the icon.
     * Check-in and sleep sentences use the name and short time passed in. Health statuses instead
     * look up the child by ChildId in the profile and use the status's own time. Returns null for
     * an unknown check-in event or an unhandled entry type, which makes init leave the text view
     * as it was.
     */
    private String getStringFromEntry(OverviewSubType entry, String name, String time, String additional) {
        switch (entry.Type) {
            case NemTjekIndEntry:
                NemTjekIndEntry nemTjekIndEntry = (NemTjekIndEntry) entry;
                switch (nemTjekIndEntry.Event){
                    case CheckedIn:
                        // Each check-in format takes the name and the short time; the two bus
                        // formats also take the entry's BusName between them.
                        return String.format(mContext.getResources().getString(R.string.person_checked_in_at), name, time);
                    case BusCheckIn:
                        return String.format(mContext.getResources().getString(R.string.person_checked_in_bus_at), name, nemTjekIndEntry.BusName, time);
                    case BusCheckOut:
                        return String.format(mContext.getResources().getString(R.string.person_checked_out_bus_at), name, nemTjekIndEntry.BusName, time);
                    case CheckedOut:
                        return String.format(mContext.getResources().getString(R.string.person_checked_out_at), name, time);
                    case Returning:
                        // additional comes from getAdditionalInfo, so the Returning sentence reads
                        // the trip name, or else the location.
                        return String.format(mContext.getResources().getString(R.string.person_returning_from_at), name, additional, time);
                    default:
                        return null;
                }
            case SleepRegistration:
                SleepRegistration registration = (SleepRegistration) entry;
                return registration.RegistrationType == SleepRegistration.RegType.Sleep ?
                        String.format(mContext.getResources().getString(R.string.person_slept_from_time), name, time) :
                        String.format(mContext.getResources().getString(R.string.person_woke_at_time), name, time);

            case HealthStatus:
                HealthStatusModel status = (HealthStatusModel) entry;
                // Only the temperature, diaper and meal sentences read this child.
                Child child = Profile.getInstance().getChildById(status.ChildId);

                switch (status.StatusType){
                    case Temperature:
                        return String.format(mContext.getString(R.string.healthcare_temperature_labeltext), child.getDisplayName(), status.TypeSpecificInformation, status.getTimeOfStatus());
                    case DiaperChange:
                        // TypeSpecificInformation holds diaper keywords, and each keyword is
                        // replaced by its localized word wherever it occurs. For example, "Urine,
                        // Stool" becomes the two localized words with the comma kept.
                        String diaperText = String.format(mContext.getString(R.string.healthcare_diaper_labeltext), child.getDisplayName(), status.getTimeOfStatus(),
                                status.TypeSpecificInformation
                                        .replace("Urine", getResources().getString(R.string.healthcare_urine))
                                        .replace("Stool", getResources().getString(R.string.healthcare_stool))
                                        .replace("Diarrhea", getResources().getString(R.string.healthcare_diarrhea))
                                        .replace("DryDiaper", getResources().getString(R.string.healthcare_drydiaper))
                                        .replace("Toilet", getResources().getString(R.string.healthcare_toilet)));
                        return diaperText;
                    case GeneralComment:
                        // A general comment becomes the main text itself, or an empty string when
                        // there is no comment. For this reason, init hides the separate comment
                        // line for this status type.
                        String commentString = status.Comment;
                        return commentString != null ? commentString : "";
                    case MealTime:
                        String mealTimeString = getMealTimeString(status.TypeSpecificInformation);

                    return String.format(mContext.getString(R.string.child_ate_food_at_time), child.getDisplayName(), mealTimeString, status.getTimeOfStatus());
                    case NapTime:
                        // Nap time shows the raw type-specific text without any format resource.
                        return status.TypeSpecificInformation;
                    default:
                        return "";
                }
        }
        return null;
    }

    /**
     * Fills the row for one entry. Each call sets the visibility of the location and comment lines
     * and the icon, so a row can be refilled with another entry. The main text keeps its earlier
     * value when no sentence is built.
     */
    public void init(OverviewSubType entry, String name) {
        String additional = getAdditionalInfo(entry);
        // Keeps the first five characters of the timestamp, so a value such as "08:15:30" gives
        // "08:15"; a timestamp of five or fewer characters is kept whole.
        String time = entry.Timestamp.length() > 5 ? entry.Timestamp.substring(0,5) : entry.Timestamp;
        String textString = getStringFromEntry(entry, name, time, additional);
        int resId = getImageResourceFromEntry(entry);
        // The location line shows for every check-in entry that has a location, even when that
        // same location was already used in the Returning sentence.
        if(entry.Type == OverviewSubType.OverviewType.NemTjekIndEntry) {
            NemTjekIndEntry nemTjekIndEntry = (NemTjekIndEntry) entry;
            if(nemTjekIndEntry.Location != null){
                additionalContainer.setVisibility(VISIBLE);
                this.additional.setText(nemTjekIndEntry.Location);
            } else {
                additionalContainer.setVisibility(GONE);
            }
        } else {
            additionalContainer.setVisibility(GONE);
        }
        // The extra comment line appears for a health status that has a comment, except a general
        // comment, whose comment is already the main text.
        if(entry.Type == OverviewSubType.OverviewType.HealthStatus
                && (((HealthStatusModel)entry).StatusType != HealthStatusType.GeneralComment)
                && ((HealthStatusModel)entry).Comment != null)
        {
            HealthStatusModel status = (HealthStatusModel)entry;
            this.comment.setVisibility(VISIBLE);
            this.comment.setText(status.Comment);
        } else {
            this.comment.setVisibility(GONE);
        }
        // A null sentence leaves any earlier text in place.
        if(textString != null) {
            this.text.setText(textString);
        }
        // resId is zero when getImageResourceFromEntry found no icon for the entry.
        this.icon.setImageResource(resId);
    }
}
