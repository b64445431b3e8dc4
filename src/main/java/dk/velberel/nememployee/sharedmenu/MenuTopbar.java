package dk.velberel.nememployee.sharedmenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dk.velberel.nememployee.R;

/**
 * The app's top bar: a back button on the left, a title, and one registerable button on the
 * right. Tapping an ACCEPT button shows a progress indicator in its place until the screen hides
 * it again.
 */
public class MenuTopbar extends LinearLayout {

    public interface OnMenuRightClicked {
        void onMenuRightClick();
    }

    /**
     * The right button's kind; translationKeyId is the string resource of its label.
     */
    public enum MenuButtonType {
        ACCEPT(R.string.menu_topbar_accept),
        ADD(R.string.menu_topbar_add),
        CUSTOM(0);

        public int translationKeyId;

        MenuButtonType(int translationKeyId) {
            this.translationKeyId = translationKeyId;
        }
    }

    private final Button leftButton;
    private final TextView title;
    private final ProgressBar progress;
    private final Button rightButton;

    private MenuButtonType rightType;
    private boolean rightVisible;
    private boolean progressVisible;

    public MenuTopbar(Context context) {
        this(context, null);
    }

    public MenuTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.topbar_background);
        LayoutInflater.from(context).inflate(R.layout.menu_topbar, this, true);

        leftButton = findViewById(R.id.menu_topbar_left);
        title = findViewById(R.id.menu_topbar_title);
        progress = findViewById(R.id.menu_topbar_progress);
        rightButton = findViewById(R.id.menu_topbar_right);

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = findActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftVisibility(boolean visible) {
        leftButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightVisibility(boolean visible) {
        rightVisible = visible;
        updateRight();
    }

    /**
     * Shows the progress indicator in place of the right button, or hides it again.
     */
    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        updateRight();
    }

    /**
     * Same as setProgressVisible, but only when the right button is an ACCEPT button.
     */
    public void setProgressVisibleOnlyAccept(boolean visible) {
        if (rightType == MenuButtonType.ACCEPT) {
            setProgressVisible(visible);
        }
    }

    /**
     * Shows the right button with the label of type; a tap calls listener.
     */
    public void registerRightButton(final OnMenuRightClicked listener, final MenuButtonType type) {
        rightType = type;
        rightButton.setText(type.translationKeyId != 0 ? getContext().getString(type.translationKeyId) : "");
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == MenuButtonType.ACCEPT) {
                    setProgressVisible(true);
                }
                listener.onMenuRightClick();
            }
        });
        setRightVisibility(true);
    }

    private void updateRight() {
        progress.setVisibility(progressVisible ? VISIBLE : GONE);
        rightButton.setVisibility(rightVisible && !progressVisible ? VISIBLE : GONE);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
