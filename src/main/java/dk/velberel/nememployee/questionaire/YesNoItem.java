/*
 * A compound view that inflates its own layout into itself: a network picture and two radio
 * buttons. Callers set the picture with init, preset a choice with setYes and read it with
 * getAnswer.
 */
package dk.velberel.nememployee.questionaire;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;

/**
 * The child's picture with a yes and a no choice. getAnswer is 1 for yes, else 0.
 */
public class YesNoItem extends LinearLayout {

    private final RoundedNetworkImageView picture;
    private final RadioButton yes;
    private final RadioButton no;

    public YesNoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root adds the layout's views as children, which is what lets the
        // lookups below find them.
        inflate(context, R.layout.yes_no_item, this);
        picture = findViewById(R.id.yes_no_item_picture);
        yes = findViewById(R.id.yes_no_item_yes);
        no = findViewById(R.id.yes_no_item_no);
    }

    public void init(String imageUrl) {
        picture.setImageUrl(imageUrl, VolleySingleton.getInstance().getImageLoader());
    }

    public void setYes(boolean isYes) {
        (isYes ? yes : no).setChecked(true);
    }

    /**
     * With neither button checked the answer is 0, the same as no.
     */
    public int getAnswer() {
        return yes.isChecked() ? 1 : 0;
    }
}
