/*
 * Shows read-only text in two stacked TextViews and picks the layout from the model's type. A
 * subheader gets a large bold title with its subtitle below it. A title-value model gets a bold
 * title with its value. Any other model is treated as a text body, with only its text shown. show
 * hides the second line whenever it has nothing to display.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericTextBodyModel;
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelSubheader;
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelTitleValue;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * Text that is shown only: a paragraph, a section heading with its line, or a title and value.
 */
public class FormTextElementView extends FormElementView {

    private BaseViewContainerModel<?> model;
    private final TextView first;
    private final TextView second;

    public FormTextElementView(Context context) {
        super(context);
        first = new TextView(context);
        second = new TextView(context);
        addView(first);
        addView(second);
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        // Stored as given, because this view accepts several model types.
        model = container;
        if (container instanceof FormViewModelSubheader) {
            first.setTypeface(Typeface.DEFAULT_BOLD);
            // The size is in scaled pixels, which is the default unit of TextView.setTextSize.
            first.setTextSize(18);
            show(((FormViewModelSubheader) container).getTitle(), ((FormViewModelSubheader) container).getSubtitle());
        } else if (container instanceof FormViewModelTitleValue) {
            first.setTypeface(Typeface.DEFAULT_BOLD);
            show(((FormViewModelTitleValue<?>) container).getTitle(), ((FormViewModelTitleValue<?>) container).getValue());
        } else {
            // Precondition: a model that is neither a subheader nor a title-value must be a text
            // body, or this cast throws ClassCastException.
            show(((CustomGenericTextBodyModel) container).getText(), null);
        }
    }

    private void show(String text, String secondText) {
        first.setText(text);
        second.setText(secondText);
        // Both null and empty hide the second line with GONE so it takes no space; a subheader
        // with an empty subtitle shows only its title.
        second.setVisibility(secondText == null || secondText.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return model;
    }
}
