/*
 * Shows the titles of the model's choices in a ListView whose check mode and row layout follow
 * singleSelection, with each row's starting check state taken from its Choice. Row i is choice i,
 * because the titles are collected in list order. A tap writes the new selection straight into the
 * Choice objects of the model's list and then calls listener.onChange, so the caller's own list is
 * what changes and the ListView only mirrors it. The Done and Cancel row is added below the list.
 */
package dk.velberel.nememployee.area.genericform.dialogs.stringpicker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.image.MediaSource;
import dk.velberel.nememployee.utils.SimpleDialogBuildUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the model's choices to select one (singleSelection) or several; selecting changes the
 * choices themselves. Done and Cancel go to the listener, which closes the dialog.
 */
public class FormPickerStringDialog extends DialogFragment {

    private final Context context;
    private final Model model;
    private final OnStringPickerEvent listener;

    public FormPickerStringDialog(Context context, Model model, OnStringPickerEvent listener) {
        this.context = context;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final ListView list = new ListView(context);
        List<String> titles = new ArrayList<>();
        for (Choice choice : model.choices) {
            titles.add(choice.getTitle());
        }
        list.setChoiceMode(model.singleSelection ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(context, model.singleSelection
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, titles));
        for (int i = 0; i < model.choices.size(); i++) {
            // Rows start checked from the choices' own flags, matched by index.
            list.setItemChecked(i, model.choices.get(i).getSelected());
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Single mode sets every choice, so the tapped one is selected and all others cleared:
            // with A selected, tapping C leaves A and B off and C on. Multiple mode flips only the
            // tapped choice, so tapping a selected B turns it off and leaves the rest alone.
            for (int i = 0; i < model.choices.size(); i++) {
                if (model.singleSelection) {
                    model.choices.get(i).setSelected(i == position);
                } else if (i == position) {
                    model.choices.get(i).setSelected(!model.choices.get(i).getSelected());
                }
            }
            // Called on every tap, even when a single-mode tap hits the row already selected and
            // no flag changes.
            listener.onChange(model, this);
        });
        layout.addView(list);

        // Cancel does not undo the taps; the listener gets the choices as they were last set.
        SimpleDialogBuildUtils.addDoneAndCancel(layout, v -> listener.OnDone(model, this), v -> listener.OnCancel(model, this));
        return layout;
    }

    public static class Model {
        private final boolean singleSelection;
        /**
         * Assigned by reference, so the dialog and the caller work on the same Choice objects.
         */
        private final List<Choice> choices;
        private final Object associated;

        public Model(boolean singleSelection, List<Choice> choices, Object associated) {
            this.singleSelection = singleSelection;
            this.choices = choices;
            this.associated = associated;
        }
    }

    /**
     * One choice: its title, whether it is selected, an optional image, and the data it stands for.
     */
    public static class Choice {
        private final String title;
        /**
         * The only mutable part of a choice, written by the dialog's taps.
         */
        private boolean selected;
        private final String mediaId;
        private final MediaSource mediaSource;
        private final Object additionalObject;

        public Choice(String title, boolean selected, String mediaId, MediaSource mediaSource, Object additionalObject) {
            this.title = title;
            this.selected = selected;
            this.mediaId = mediaId;
            this.mediaSource = mediaSource;
            this.additionalObject = additionalObject;
        }

        public String getTitle() {
            return title;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getMediaId() {
            return mediaId;
        }

        public MediaSource getMediaSource() {
            return mediaSource;
        }

        public Object getAdditionalObject() {
            return additionalObject;
        }
    }

    public interface OnStringPickerEvent {
        void onChange(@NonNull Model model, @NonNull DialogFragment dialogFragment);

        void OnDone(@NonNull Model model, @NonNull DialogFragment dialogFragment);

        void OnCancel(@NonNull Model model, @NonNull DialogFragment dialogFragment);
    }
}
