/*
 * A history row for a relay log that shows the child's picture, the relay name and a consent
 * checkbox. init fills the row from the bound RelayLog, and ticking the box sends the new consent
 * to the server through putCheckChange. The listener is removed while init sets the box, so only a
 * user's tick causes a request; on a server error init runs again to show the stored value.
 */
package dk.velberel.nememployee.sharedmenu;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;
import dk.velberel.nememployee.models.ListItem;
import dk.velberel.nememployee.models.RelayLog;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.views.IDualTouch;

import org.json.JSONObject;

public class RelayLogItem extends HistoryItemView implements IDualTouch {

    private final Context mContext;
    private final TextView name;
    private final CheckBox consent;
    private final RoundedNetworkImageView picture;
    private RelayLog relayLog;

    public RelayLogItem(View itemView, Context context) {
        super(itemView, context);
        mContext = context;

        name = itemView.findViewById(R.id.history_relaylog_name);
        consent = itemView.findViewById(R.id.history_relaylog_consent);
        picture = itemView.findViewById(R.id.history_relaylog_picture);
    }

    /**
     * Sends the new consent value for this log's child and relay. The log keeps the consent the
     * server answers with; after an error the checkbox shows the kept value again.
     */
    private void putCheckChange(boolean checked){
        // The answer goes to the log toggled, even if the holder is bound to another meanwhile.
        final RelayLog log = relayLog;
        VolleyFeedHandles handle = new VolleyFeedHandles(mContext);
        handle.putRelaylogConsent(relayLog.ChildId, relayLog.RelayId, checked, new NetworkListener<JSONObject>() {
            @Override
            public void acceptResponse(JSONObject response) {
                // If the answer has no ConsentGiven field, the value sent is kept; the checkbox
                // itself is not touched here, and the stored value only shows on the next bind.
                log.ConsentGiven = response.optBoolean("ConsentGiven", checked);
            }

            @Override
            public void onError(String error, int ErrorCode) {
                // init resets the checkbox from the log's ConsentGiven with the listener detached,
                // so the reset does not send another request.
                init(relayLog);
            }
        });
    }

    public void restoreToNormal(){

    }

    @Override
    public void init(ListItem item){
        this.relayLog = (RelayLog) item;

        // Without detaching first, setChecked below would call putCheckChange through the listener
        // left from the last bind and send the stored value back to the server on every bind.
        consent.setOnCheckedChangeListener(null);

        picture.setInitials(Profile.getInstance().getChildById(this.relayLog.ChildId).getInitials());
        picture.setImageUrl(Profile.getInstance().getChildById(this.relayLog.ChildId).profileImageUrl, VolleySingleton.getInstance().getImageLoader());

        name.setText(this.relayLog.RelayName);
        consent.setChecked(this.relayLog.ConsentGiven);

        consent.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                putCheckChange(isChecked);
            }
        });
    }

    /**
     * Relay logs cannot be swiped, so the three container getters may return null.
     */
    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }

    @Override
    public RelativeLayout getNegativeBackground() {
        return null;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return null;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return null;
    }
}
