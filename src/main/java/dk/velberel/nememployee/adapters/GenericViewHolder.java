/*
 * Keeps a row's root view so adapters can reach it through mainView or getMainView when
 * RecyclerView hands the holder back.
 */
package dk.velberel.nememployee.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one row's view.
 */
public class GenericViewHolder extends RecyclerView.ViewHolder {

    public final View mainView;

    public GenericViewHolder(View mainView) {
        super(mainView);
        this.mainView = mainView;
    }

    public View getMainView() {
        return mainView;
    }
}
