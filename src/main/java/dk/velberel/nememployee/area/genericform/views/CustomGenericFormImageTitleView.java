/*
 * Shows a title above an image decoded from a file path on the device, and sends taps on the
 * element to a listener. setupView must run before a tap or getModel, because it stores the model
 * that getModel and the static click routes read. It also installs a
 * CustomGenericIconValueClickListener with kind 0. onIconValueClick passes the model to the
 * model's own listener only when the model is editable and has a listener, and the network image
 * view reuses that same rule.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A picture on the device (a picked image or a drawn signature) with its title. A tap hands the
 * model to the model's listener.
 */
public class CustomGenericFormImageTitleView extends FormElementView {

    /**
     * Null until setupView runs; getModel and dispatchClick return or pass whatever is stored
     * here.
     */
    private CustomGenericIconValueModel model;
    private final TextView title;
    private final ImageView image;

    public CustomGenericFormImageTitleView(Context context) {
        super(context);
        title = new TextView(context);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // Caps the image at 160 dp, which is 320 px at density 2.0; adjustViewBounds keeps the
        // aspect ratio when the cap shrinks it.
        image.setMaxHeight(Math.round(160 * context.getResources().getDisplayMetrics().density));
        addView(title);
        addView(image);
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        model = (CustomGenericIconValueModel) container;
        title.setText(model.getTitle());
        // Decodes the file at the URI's path on the calling thread; if the file cannot be decoded,
        // decodeFile gives null and the image is left empty.
        image.setImageBitmap(BitmapFactory.decodeFile(model.getImageUri().getPath()));
        setOnClickListener(new CustomGenericIconValueClickListener(model, 0));
    }

    /** Click route of RoutingClickListener kind 0: the listener gets this view's model. */
    public static void dispatchClick(CustomGenericFormImageTitleView view, OnGetContainerModelListener listener, View v) {
        listener.onContainerModelGet(view.model);
    }

    /** Click route of CustomGenericIconValueClickListener kind 0. */
    public static void onIconValueClick(CustomGenericIconValueModel model, View v) {
        // A read-only model, or one with no listener, ignores the tap.
        if (!model.isReadOnly() && model.getListener() != null) {
            model.getListener().onContainerModelGet(model);
        }
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return model;
    }
}
