/*
 * Inflates the calendar popup layout into itself from either constructor. On init it loads a
 * rounded profile picture from a URL through the shared Volley image loader.
 */
package dk.velberel.nememployee.feed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;

/*
 * Feed view for the calendar on the feed.
 */
public class FeedCalendarView extends RelativeLayout {
    public FeedCalendarView(Context context) {
        super(context);
        View.inflate(context, R.layout.feed_calendar_popup, this);
    }

    public void init(String imageUrl) {
        RoundedNetworkImageView rnit = findViewById(R.id.calendar_profile_picture);
        // With a null URL nothing is loaded, and the image view keeps whatever it showed before.
        if(imageUrl != null){
            rnit.setImageUrl(imageUrl, VolleySingleton.getInstance().getImageLoader());
        }
    }

    public FeedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.feed_calendar_popup, this);
    }
}
