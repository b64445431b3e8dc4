/*
 * Shows a titled text field bound to a CustomGenericTextInputModel. setupView chooses the keyboard
 * from the model's flags, fills in the stored value, and disables the field for read-only models.
 * Every later edit is written back to the model first and then handed to the constructor's
 * listener, so the listener always reads the latest text from the model.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A titled text entry. Each change is stored on the model and then handed to the listener.
 */
public class CustomGenericTextInputView extends FormElementView {

    private CustomGenericTextInputModel model;
    private final OnGetContainerModelListener listener;
    private final TextView title;
    private final EditText input;

    public CustomGenericTextInputView(Context context, OnGetContainerModelListener listener) {
        super(context);
        this.listener = listener;
        title = new TextView(context);
        input = new EditText(context);
        addView(title);
        addView(input);
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        model = (CustomGenericTextInputModel) container;
        title.setText(model.getTitle());
        // Numeric takes priority: a numeric model gets a decimal number keyboard and its multiline
        // flag is ignored. Otherwise the field is plain text, with the multi-line flag added only
        // when the model asks for it.
        input.setInputType(model.isNumeric() ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_TEXT | (model.isMultipleLines() ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
        // The text is set before the watcher is added, so filling in the stored value neither
        // writes it back nor notifies the listener.
        input.setText(model.getValue());
        input.setEnabled(!model.isReadOnly());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including each keystroke, and stores the full current
                // text rather than just the edit.
                model.setValue(s.toString());
                // Called after the value is stored so that the listener reads the new text from
                // the model.
                listener.onContainerModelGet(model);
            }
        });
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return model;
    }
}
