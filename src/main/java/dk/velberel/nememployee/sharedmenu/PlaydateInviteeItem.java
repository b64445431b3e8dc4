/*
 * A row widget showing an icon beside a text. Both constructors inflate the invitee layout into
 * the view itself, and init then fills the two children found in it.
 */
package dk.velberel.nememployee.sharedmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.nememployee.R;

public class PlaydateInviteeItem extends RelativeLayout {

    private final Context mContext;

    public PlaydateInviteeItem(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.playdate_invitee_item, this);
    }

    /**
     * Looks the children up on each call, so it works only after a constructor has inflated the
     * layout; imageResource must be a drawable resource id.
     */
    public void init(String text, int imageResource){
        ImageView image = findViewById(R.id.playdate_invitee_item_icon);
        TextView textView = findViewById(R.id.playdate_invitee_item_text);
        image.setImageResource(imageResource);
        textView.setText(text);
    }

    public PlaydateInviteeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.playdate_invitee_item, this);
    }
}
