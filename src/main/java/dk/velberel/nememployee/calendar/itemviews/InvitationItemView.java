/*
 * Shows an invitation as a calendar row: init casts the item to InvitationCalendarItem, passes its
 * start and end dates, title and recipients unchanged to the inherited setupView, then colors the
 * divider with the invitation color.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.InvitationCalendarItem;

public class InvitationItemView extends ItemViewWithDateTitle {

    public InvitationItemView(View v, Context c) {
        super(v, c);
    }

    @Override
    public void init(BaseCalendarItem itemData) {
        InvitationCalendarItem invitation = (InvitationCalendarItem) itemData;

        setupView(invitation.startDate, invitation.endDate, invitation.Title, invitation.recipients);
        divider.setBackgroundResource(R.color.calendar_item_invitation);
    }
}
