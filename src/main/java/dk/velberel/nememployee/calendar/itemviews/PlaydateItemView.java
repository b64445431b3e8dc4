/*
 * Shows a playdate row whose title names the host child and one invitee by first name, alongside
 * the playdate's start and end dates and recipients, with the playdate divider color.
 */
package dk.velberel.nememployee.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.itemviews.base.ItemViewWithDateTitle;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.PlayDateCalendarItem;
import dk.velberel.nememployee.utils.NBToolbox.StringUtil;

public class PlaydateItemView extends ItemViewWithDateTitle {
    public PlaydateItemView(View v, Context c) {
        super(v, c);
    }

    @Override
    public void init(BaseCalendarItem itemData) {
        PlayDateCalendarItem playdate = (PlayDateCalendarItem) itemData;
        String hostName = StringUtil.getFirstName(playdate.HostChildName);
        // Only the first invitee name is used, so the list must hold at least one entry; further
        // invitees are left out of the title.
        String inviteeName = StringUtil.getFirstName(playdate.InviteeChildrenNames.get(0));
        // The localized format takes the host's first name first, then the invitee's.
        String title = String.format(mContext.getString(R.string.CalendarAgendaCellPlaydateAtChildNameWithInvitees), hostName, inviteeName);

        setupView(playdate.startDate, playdate.endDate, title, playdate.recipients);
        divider.setBackgroundResource(R.color.calendar_item_playdate);
    }
}
