/*
 * Subclasses RecyclerView with only the constructor used for layout inflation, so it behaves as a
 * plain RecyclerView.
 */
package dk.velberel.nememployee.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list view.
 */
public class EmptyRecyclerView extends RecyclerView {

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
