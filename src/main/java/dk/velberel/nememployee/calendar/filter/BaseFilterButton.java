/*
 * A compound view that inflates the filter_button layout, shows a label and icon from the
 * filterText and filterIcon XML attributes, and flips a toggled flag on each click. The overlay is
 * hidden while toggled and shown otherwise. setToggle sets the flag from code and updates the
 * overlay the same way.
 */
package dk.velberel.nememployee.calendar.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.calendar.models.CalendarItemType;

public class BaseFilterButton extends LinearLayout {

    private String mText;
    private Drawable mRes;
    private TextView textView;
    private ImageView imageView;
    private LinearLayout overlay;

    private boolean toggled;

    public CalendarItemType type;

    public BaseFilterButton(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs );

        // Attributes are read before inflating so mText and mRes are ready when setupFilterButton
        // puts them into the views.
        handleAttributes(context,attrs);

        inflate(context, R.layout.filter_button, this);

        setupFilterButton(context);

        // The flag is set without calling handleToggleGrapichs, so the overlay keeps the
        // visibility from the layout until the first click or setToggle call.
        toggled = true;
    }

    private void handleAttributes(Context context,  AttributeSet attrs){
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BaseFilterButton,
                0, 0);

        try {
            // The TypedArray is recycled in finally so it is released even if a read fails.
            mText = a.getString(R.styleable.BaseFilterButton_filterText);
            mRes = a.getDrawable(R.styleable.BaseFilterButton_filterIcon);

        } finally {
            a.recycle();
        }
    }

    private void handleToggleGrapichs(){
        // Null if the inflated layout has no overlay view; then toggling changes only the flag.
        if(overlay != null){
            overlay.setVisibility(toggled ? GONE : VISIBLE);
        }
    }

    private  void setupFilterButton(Context context){
        textView = findViewById(R.id.filter_button_text);
        imageView = findViewById(R.id.filter_button_image);
        overlay = findViewById((R.id.filter_button_overlay));

        textView.setText(mText);
        imageView.setImageDrawable(mRes);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggled = !toggled;
                handleToggleGrapichs();
            }
        });
    }

    public void setToggle(boolean toggle){
        toggled = toggle;
        handleToggleGrapichs();
    }

    public boolean isToggled(){
        return  toggled;
    }
}
