/*
 * A history card for a vacation that shows the child's picture, a comment and the date span. Once
 * bound it is swipeable: the touch helper slides its main container and widens its negative
 * background, and onItemClear hides that background and moves the container back.
 */
package dk.velberel.nememployee.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;
import dk.velberel.nememployee.models.ListItem;
import dk.velberel.nememployee.models.Vacation;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

// class to display a vacation card in the history
public class VacationItem extends HistoryItemView {

    private final TextView comment;
    private final TextView time;
    private final RelativeLayout main;
    private final RelativeLayout negative;
    private final RoundedNetworkImageView picture;
    private final Context mContext;
    private Vacation vacation;

    public VacationItem(View view, Context context) {
        super(view, context);
        mContext = context;

        picture = view.findViewById(R.id.history_vacation_picture);
        comment = view.findViewById(R.id.history_vacation_comment);
        time = view.findViewById(R.id.history_vacation_time);
        main = view.findViewById(R.id.history_vacation_main);
        negative = view.findViewById(R.id.history_vacation_negative_background);
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        // Asking for the background also shows it, so it is visible from the first frame of a
        // swipe until onItemClear hides it again.
        negative.setVisibility(View.VISIBLE);
        return negative;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return main;
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
        negative.setVisibility(View.GONE);
        main.setTranslationX(0);
    }

    @Override
    public boolean isSwipeable() {
        // Swiping is only allowed after init has bound a vacation.
        return vacation != null;
    }

    // set up the view for a card
    @Override
    public void init(ListItem item) {
        this.vacation = (Vacation) item;

        // The child is found by the vacation's UserId and supplies both the initials and the image
        // URL.
        Child child = Profile.getInstance().getChildById(vacation.UserId);
        picture.setInitials(child.getInitials());
        picture.setImageUrl(child.profileImageUrl, VolleySingleton.getInstance().getImageLoader());

        // An empty or missing comment falls back to a string resource.
        comment.setText(vacation.Comment != null && !vacation.Comment.equals("") ? vacation.Comment : mContext.getString(R.string.Fri__ferie));

        DateFormat dateFormat = new SimpleDateFormat("d. MMMM");

        String timeText = "";

        // display a from to date
        Calendar calendarFirst = Calendar.getInstance(Config.locale);
        calendarFirst.setTime(vacation.FirstAbsentDay);
        Calendar calendarLast = Calendar.getInstance(Config.locale);
        calendarLast.setTime(vacation.LastAbsentDay);
        // Year and day of year are both compared so that a one-day absence shows a single date;
        // day of year alone could match days in different years. For example, 3 to 5 July gives
        // "3. July - 5. July" under an English default locale, while 3 to 3 July gives "3. July".
        if(calendarFirst.get(Calendar.YEAR) == calendarLast.get(Calendar.YEAR) && calendarFirst.get(Calendar.DAY_OF_YEAR) == calendarLast.get(Calendar.DAY_OF_YEAR))
            timeText += dateFormat.format(vacation.FirstAbsentDay);
        else
            timeText += dateFormat.format(vacation.FirstAbsentDay) + " - " + dateFormat.format(vacation.LastAbsentDay);

        time.setText(timeText);
    }
}
