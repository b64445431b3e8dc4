/*
 * Base for form elements: a vertical LinearLayout that fills its parent's width, wraps its
 * content's height and is padded. Subclasses fill it from a model in setupView and return that
 * model from getModel.
 */
package dk.velberel.nememployee.area.genericform.views.base;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * One element of a form, laid out top to bottom, showing its model.
 */
public abstract class FormElementView extends LinearLayout {

    public FormElementView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp rounded to pixels; at density 2.0 this gives 24 px on the sides and 12 px at the
        // top and bottom.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public abstract void setupView(@NonNull BaseViewContainerModel<?> container);

    @NonNull
    public abstract BaseViewContainerModel<?> getModel();
}
