/*
 * Shows a title above an image fetched from a URL through the shared Volley image loader, with the
 * same tap handling as the on-device image view. setupView stores the model that getModel and
 * dispatchClick read, so it must run first, and it installs a CustomGenericIconValueClickListener
 * with kind 1. onIconValueClick delegates to the device view's handler, so both kinds of picture
 * follow one rule: only an editable model that has a listener receives the tap.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A picture on the server with its title, fetched with the app's image loader. A tap hands the
 * model to the model's listener.
 */
public class CustomGenericFormNetworkImageTitleView extends FormElementView {

    private CustomGenericIconValueModel model;
    private final TextView title;
    private final NetworkImageView image;

    public CustomGenericFormNetworkImageTitleView(Context context) {
        super(context);
        title = new TextView(context);
        image = new NetworkImageView(context);
        image.setAdjustViewBounds(true);
        // Same 160 dp cap as the device image view, so both kinds of picture take the same height.
        image.setMaxHeight(Math.round(160 * context.getResources().getDisplayMetrics().density));
        addView(title);
        addView(image);
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        model = (CustomGenericIconValueModel) container;
        title.setText(model.getTitle());
        // The whole URI string becomes the request URL; NetworkImageView loads it asynchronously
        // through the shared loader rather than on the calling thread.
        image.setImageUrl(model.getImageUri().toString(), VolleySingleton.getInstance().getImageLoader());
        setOnClickListener(new CustomGenericIconValueClickListener(model, 1));
    }

    /** Click route of RoutingClickListener kind 1: the listener gets this view's model. */
    public static void dispatchClick(CustomGenericFormNetworkImageTitleView view, OnGetContainerModelListener listener, View v) {
        // Hands the stored model to the given listener without the read-only and null checks that
        // onIconValueClick makes.
        listener.onContainerModelGet(view.model);
    }

    /** Click route of CustomGenericIconValueClickListener kind 1. */
    public static void onIconValueClick(CustomGenericIconValueModel model, View v) {
        CustomGenericFormImageTitleView.onIconValueClick(model, v);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return model;
    }
}
