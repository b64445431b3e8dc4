/*
 * Turns form element models into Android views, picking the view class from the model's runtime
 * type. getViewForModels maps a whole list in order by calling getConvertedView for each model.
 * Button, image, text input, selectable text and spinner elements get the shared listener, either
 * on the model or on the view, so taps and edits reach the screen that owns the engine. Every view
 * except buttons and multiple pickers is a FormElementView that is bound with setupView and then
 * given the divider background when its model asks for one.
 */
package dk.velberel.nememployee.area.genericform;

import android.content.Context;
import android.view.View;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.area.genericform.models.FormViewDatePickerModel;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.CustomFormSelectableTextHintView;
import dk.velberel.nememployee.area.genericform.views.CustomGenericFormImageTitleView;
import dk.velberel.nememployee.area.genericform.views.CustomGenericFormNetworkImageTitleView;
import dk.velberel.nememployee.area.genericform.views.CustomGenericFormSpinnerView;
import dk.velberel.nememployee.area.genericform.views.CustomGenericTextInputView;
import dk.velberel.nememployee.area.genericform.views.CustomSimpleTextButtonView;
import dk.velberel.nememployee.area.genericform.views.FormTextElementView;
import dk.velberel.nememployee.area.genericform.views.FormViewDatePicker;
import dk.velberel.nememployee.area.genericform.views.FormViewIconTitleSubtitleView;
import dk.velberel.nememployee.area.genericform.views.FormViewMultiplePicker;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericFormSpinnerModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.nememployee.area.genericform.views.models.FormViewIconTitleSubtitleModel;
import dk.velberel.nememployee.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view of each form element model. Taps and edits on the views go to the listener.
 */
public class GenericFormBuilderEngine {

    /**
     * Used to build every view.
     */
    private final Context context;
    /**
     * One listener shared by all interactive elements this engine builds.
     */
    private final OnGetContainerModelListener listener;

    public GenericFormBuilderEngine(Context context, OnGetContainerModelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Gives exactly one view per model, in the same order as the models.
     */
    public List<View> getViewForModels(List<BaseViewContainerModel> models) {
        List<View> views = new ArrayList<>();
        for (BaseViewContainerModel model : models) {
            views.add(getConvertedView(model));
        }
        return views;
    }

    public View getConvertedView(BaseViewContainerModel model) {
        // The type checks run in order, and the first type that matches decides the view.
        if (model instanceof CustomSimpleTextButtonModel) {
            ((CustomSimpleTextButtonModel<?>) model).setListener(listener);
            // The listener goes on the model before the view is built. Buttons and multiple
            // pickers take their model in the constructor and return here, so they skip both
            // setupView and the divider.
            return new CustomSimpleTextButtonView(context, (CustomSimpleTextButtonModel) model);
        }
        if (model instanceof FormViewMultiplePickerModel) {
            return new FormViewMultiplePicker(context, (FormViewMultiplePickerModel) model);
        }
        FormElementView view;
        if (model instanceof FormViewDatePickerModel) {
            view = new FormViewDatePicker(context);
        } else if (model instanceof CustomGenericIconValueModel) {
            CustomGenericIconValueModel image = (CustomGenericIconValueModel) model;
            // Image elements carry the listener on the model, while text input, selectable text
            // and spinner views take it in their constructor.
            image.setListener(listener);
            // isNetworkImage decides between the view that loads the picture from a server address
            // and the one that shows a local picture.
            view = image.isNetworkImage() ? new CustomGenericFormNetworkImageTitleView(context) : new CustomGenericFormImageTitleView(context);
        } else if (model instanceof CustomGenericTextInputModel) {
            view = new CustomGenericTextInputView(context, listener);
        } else if (model instanceof CustomFormSelectableTextHintModel) {
            view = new CustomFormSelectableTextHintView(context, listener);
        } else if (model instanceof CustomGenericFormSpinnerModel) {
            view = new CustomGenericFormSpinnerView(context, listener);
        } else if (model instanceof FormViewIconTitleSubtitleModel) {
            view = new FormViewIconTitleSubtitleView(context);
        } else {
            // Any other model is shown as a plain text element, so an unknown type still gets a
            // view.
            view = new FormTextElementView(context);
        }
        // The model is bound only after the view exists, whichever class was chosen above.
        view.setupView(model);
        // setBackgroundResource replaces any background the view had after setupView with the
        // divider drawable.
        if (model.showDivider) {
            view.setBackgroundResource(R.drawable.form_divider);
        }
        return view;
    }
}
