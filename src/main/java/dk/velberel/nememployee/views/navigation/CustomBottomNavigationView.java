package dk.velberel.nememployee.views.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import dk.velberel.nememployee.R;

public class CustomBottomNavigationView extends BottomNavigationView {


    public CustomBottomNavigationView(Context context) {
        super(context);
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * position is the tab's index in the menu view, child 0. A count of zero or less attaches
     * nothing. Each positive call adds another badge view and keeps earlier ones.
     */
    public void setBadge(int count, int position) {

        ViewGroup menuView = (BottomNavigationMenuView) getChildAt(0);
        ViewGroup itemView = (BottomNavigationItemView) menuView.getChildAt(position);

        // menuView is passed only for layout params. attachToRoot is false, so the badge is added
        // to the item view below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.component_tabbar_badge, menuView, false);

        if(count > 0)
        {
            TextView textView = view.findViewById(R.id.text_view_notification_badge);
            textView.setText(String.valueOf(count));
            itemView.addView(view);
        }
        else
        {
            view.setVisibility(GONE);
        }
    }
}
