/*
 * Renders a calendar row for a child's health registration. init casts the item, picks a drawable
 * from the registration kind and its quality rating, and builds a localized title. It passes both,
 * with the start and end dates and the recipients, to the inherited setupView. The title depends
 * on the kind: temperature, meal and diaper entries fill format strings with the child's display
 * name from the Profile singleton and the registration time. Nap entries show the raw information
 * text, and general comments show the comment. The divider always gets the activity color.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewwithDateIconTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.HealthStatusCalendarItem;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;

public class HealthStatusItemView extends ItemViewwithDateIconTitle {

    /**
     * Maps the registration kind (temperature, meal, nap, diaper, comment) crossed with its
     * Good/Ok/Bad rating to one of fifteen drawables; for example MealTime with Bad gives the
     * food-bad icon. A kind outside the five cases returns 0.
     */
    private int getHealthIconId(HealthStatusCalendarItem healthStatus) {
        switch (healthStatus.HealthStatusType) {
            case Temperature:
                switch (healthStatus.QualityType) {
                    case Good:
                        return R.drawable.healthcare_temp_good;
                    case Ok:
                        return R.drawable.healthcare_temp_ok;
                    case Bad:
                        return R.drawable.healthcare_temp_bad;
                }
            case MealTime:
                switch (healthStatus.QualityType) {
                    case Good:
                        return R.drawable.healthcare_food_good;
                    case Ok:
                        return R.drawable.healthcare_food_ok;
                    case Bad:
                        return R.drawable.healthcare_food_bad;
                }
            case NapTime:
                switch (healthStatus.QualityType) {
                    case Good:
                        return R.drawable.healthcare_sleep_good;
                    case Ok:
                        return R.drawable.healthcare_sleep_ok;
                    case Bad:
                        return R.drawable.healthcare_sleep_bad;
                }
            case DiaperChange:
                switch (healthStatus.QualityType) {
                    case Good:
                        return R.drawable.healthcare_diaper_good;
                    case Ok:
                        return R.drawable.healthcare_diaper_ok;
                    case Bad:
                        return R.drawable.healthcare_diaper_bad;
                }
            case GeneralComment:
                switch (healthStatus.QualityType) {
                    case Good:
                        return R.drawable.healthcare_comment_good;
                    case Ok:
                        return R.drawable.healthcare_comment_ok;
                    case Bad:
                        return R.drawable.healthcare_comment_bad;
                }
        }
        return 0;
    }

    public HealthStatusItemView(View v, Context c) {
        super(v, c);
    }


    @Override
    public void init(BaseCalendarItem itemData) {
        // The cast assumes this view is only given HealthStatusCalendarItem data; any other item
        // type throws ClassCastException here.
        HealthStatusCalendarItem healthStatus = (HealthStatusCalendarItem) itemData;
        int iconId = getHealthIconId(healthStatus);
        String titleText = getStringFromStatus(healthStatus);

        setupView(iconId, healthStatus.startDate, healthStatus.endDate, titleText, healthStatus.recipients);
        divider.setBackgroundResource(R.color.calendar_item_activity);
    }

    /**
     * Translates an English meal keyword to its localized label, ignoring case, so "LUNCH" and
     * "lunch" both give the lunch string; anything other than lunch, breakfast, dinner or snack,
     * such as "brunch", is returned unchanged.
     */
    private String getMealTimeString(String mealTime) {
        if (mealTime.equalsIgnoreCase("lunch"))
            return mContext.getString(R.string.healthcare_meal_lunch);
        else if (mealTime.equalsIgnoreCase("breakfast"))
            return mContext.getString(R.string.healthcare_meal_breakfast);
        else if (mealTime.equalsIgnoreCase("dinner"))
            return mContext.getString(R.string.healthcare_meal_dinner);
        else if (mealTime.equalsIgnoreCase("snack"))
            return mContext.getString(R.string.healthcare_meal_snack);

        return mealTime;
    }

    private String getStringFromStatus(HealthStatusCalendarItem data) {
        // The child is looked up by id in the profile singleton to get the display name used by
        // the temperature, meal and diaper texts.
        Child ch = Profile.getInstance().getChildById(data.ChildId);
        String statusText;

        switch (data.HealthStatusType) {
            case Temperature:
                // The arguments are the display name, the measured value text from
                // SpecificInformation, then the registration time, in the placeholder order of the
                // temperature string.
                statusText = String.format(mContext.getString(R.string.healthcare_temperature_labeltext), ch.getDisplayName(), data.SpecificInformation, data.getTimeOfStatus());
                break;
            case MealTime:
                // For meals, SpecificInformation carries the meal keyword, which is localized
                // before formatting.
                String mealTime = getMealTimeString(data.SpecificInformation);
                statusText = String.format(mContext.getString(R.string.child_ate_food_at_time), ch.getDisplayName(), mealTime, data.getTimeOfStatus());
                break;
            case DiaperChange:
                String diaperType = mContext.getString(R.string.healthcare_diaper_labeltext);
                String statusDiaper = data.SpecificInformation;
                // Each English diaper keyword inside the text is replaced literally and
                // case-sensitively with its localized word, so "Urine, Stool" becomes both
                // localized words with the separator kept; unknown words pass through
                // untranslated.
                String stringDiaper = statusDiaper
                        .replace("Urine", mContext.getResources().getString(R.string.healthcare_urine))
                        .replace("Stool", mContext.getResources().getString(R.string.healthcare_stool))
                        .replace("Diarrhea", mContext.getResources().getString(R.string.healthcare_diarrhea))
                        .replace("DryDiaper", mContext.getResources().getString(R.string.healthcare_drydiaper))
                        .replace("Toilet", mContext.getResources().getString(R.string.healthcare_toilet));

                // Unlike the other formats, the time comes before the diaper description here.
                statusText = String.format(diaperType, ch.getDisplayName(), data.getTimeOfStatus(), stringDiaper);
                break;
            case NapTime:
                // Nap entries show SpecificInformation as is, without the child name or time.
                statusText = data.SpecificInformation;
                break;
            case GeneralComment:
                String statusComment = data.Comment;
                // A missing comment yields an empty title rather than null.
                if(statusComment == null)
                    return "";

                statusText = statusComment;
                break;
            default:
                statusText = "";
                break;
        }

        return statusText;
    }
}
