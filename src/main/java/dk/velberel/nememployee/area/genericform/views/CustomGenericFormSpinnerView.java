/*
 * Shows a titled drop-down whose entries are a placeholder followed by the model's titles, and
 * keeps the model's selected index in step with the spinner. When an item is selected, the change
 * counts as the user's only if it differs from the index already stored, and only then is the
 * model passed to the constructor's listener. In every case the model's input callback, if set,
 * receives the selected key together with a USER or AUTO type.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.FormViewInputChangeType;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericFormSpinnerModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled drop-down. The selection the view starts with is an AUTO change; a different one the
 * user picks is stored on the model, handed to the listener and reported as a USER change.
 */
public class CustomGenericFormSpinnerView extends FormElementView {

    private CustomGenericFormSpinnerModel model;
    /**
     * Receives the model only for selections that differ from the stored index, so the report of
     * the starting position never reaches it.
     */
    private final OnGetContainerModelListener listener;
    private final TextView title;
    private final Spinner spinner;

    public CustomGenericFormSpinnerView(Context context, OnGetContainerModelListener listener) {
        super(context);
        this.listener = listener;
        title = new TextView(context);
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        addView(title);
        addView(spinner);
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        model = (CustomGenericFormSpinnerModel) container;
        title.setText(model.getTitle());
        // Position 0 is "nothing chosen", so the model's index is one less than the spinner's.
        List<String> titles = new ArrayList<>();
        titles.add(getContext().getString(R.string.generic_form_string_picker_selcted_value_placeholder_text));
        titles.addAll(model.getTitles());
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, titles));
        // With selectedIndex -1 this selects position 0, the placeholder; with 2 it selects
        // position 3. Passing false sets the selection without animation.
        spinner.setSelection(model.getSelectedIndex() + 1, false);
        spinner.setEnabled(!model.isReadOnly());
        // When the spinner reports its starting position, that position matches the stored index,
        // so the report is AUTO and the listener is not called.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: the stored index is 1 and the user picks position 3, so 3 - 1 = 2
                // differs and the change is USER; picking position 2 gives 1, which is equal, so
                // the change is AUTO.
                boolean user = position - 1 != model.getSelectedIndex();
                // Stored before either callback so that the listener and getSelectedKey see the
                // new index.
                model.setSelectedIndex(position - 1);
                if (user) {
                    listener.onContainerModelGet(model);
                }
                if (model.getOnInputChanged() != null) {
                    // For position 0 the index is -1, and getSelectedKey gives null.
                    model.getOnInputChanged().onUserInputChanged(model, model.getSelectedKey(),
                            user ? FormViewInputChangeType.USER : FormViewInputChangeType.AUTO);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return model;
    }
}
