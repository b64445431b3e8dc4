/*
 * A history card for a questionnaire. init casts the bound item to a Questionnaire, looks up the
 * child it belongs to in the shared Profile for initials and photo, and shows the title with the
 * question below it. The card returns its main container but reports itself not swipeable, so the
 * touch helper never moves it.
 */
package dk.velberel.nememployee.sharedmenu;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;
import dk.velberel.nememployee.models.ListItem;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.models.questionaire.Questionnaire;
import dk.velberel.nememployee.views.IDualTouch;

public class QuestionaireItem extends HistoryItemView implements IDualTouch {

    private final RoundedNetworkImageView picture;
    private final TextView cause;
    private final TextView time;
    private final RelativeLayout main;
    private Questionnaire questionnaire;
    private final Context mContext;

    public QuestionaireItem(View itemView, Context context) {
        super(itemView, context);
        mContext = context;

        picture = itemView.findViewById(R.id.history_sickness_picture);
        cause = itemView.findViewById(R.id.history_sickness_cause);
        time = itemView.findViewById(R.id.history_sickness_time);
        main = itemView.findViewById(R.id.history_illness_main);
    }

    @Override
    public void init(ListItem item){
        this.questionnaire = (Questionnaire) item;
        // The child found by the questionnaire's user id supplies both the initials and the image
        // URL shown on the picture.
        Child child = Profile.getInstance().getChildById(this.questionnaire.getUserId());
        picture.setInitials(child.getInitials());
        picture.setImageUrl(child.profileImageUrl, VolleySingleton.getInstance().getImageLoader());

        cause.setText(questionnaire.Title);
        // The question text may carry HTML markup, which Html.fromHtml turns into styled text;
        // with no question the line is set to GONE so it takes no space in the layout.
        if(questionnaire.Question != null){
            time.setText(Html.fromHtml(questionnaire.Question));
            time.setVisibility(View.VISIBLE);
        } else
            time.setVisibility(View.GONE);
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return main;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }
}
