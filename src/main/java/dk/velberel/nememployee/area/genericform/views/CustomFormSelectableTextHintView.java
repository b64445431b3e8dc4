/*
 * Shows a model's title above its button hint, falling back to a placeholder text and colour when
 * the hint is null or empty. setupView must run before getModel or a tap is useful, since it
 * stores the model that both return or pass on.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A titled value (such as a date) under which a tap hands the model to the listener to pick it.
 */
public class CustomFormSelectableTextHintView extends FormElementView {

    private CustomFormSelectableTextHintModel model;
    private final OnGetContainerModelListener listener;
    private final TextView title;
    private final TextView hint;

    public CustomFormSelectableTextHintView(Context context, OnGetContainerModelListener listener) {
        super(context);
        this.listener = listener;
        title = new TextView(context);
        hint = new TextView(context);
        addView(title);
        addView(hint);
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        // The cast requires a CustomFormSelectableTextHintModel; any other model throws
        // ClassCastException.
        model = (CustomFormSelectableTextHintModel) container;
        title.setText(model.getTitle());
        boolean empty = model.getButtonHint() == null || model.getButtonHint().isEmpty();
        hint.setText(empty ? getContext().getString(R.string.generic_form_date_placeholder) : model.getButtonHint());
        // The colour sets a placeholder apart from a picked value.
        hint.setTextColor(getResources().getColor(empty ? R.color.generic_form_placeholder_text : R.color.generic_form_selected_text));
        if (!model.isReadOnly()) {
            // A read-only model gets no click listener here; the lambda reads the model field at
            // tap time.
            setOnClickListener(v -> listener.onContainerModelGet(model));
        }
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return model;
    }
}
