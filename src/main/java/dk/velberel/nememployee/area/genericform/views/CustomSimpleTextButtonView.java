/*
 * Shows a single tappable text row in a generic form, styled as a link. The title comes from a
 * CustomSimpleTextButtonModel, given to the constructor or later to setupView. A tap hands that
 * model to the model's own OnGetContainerModelListener unless the model is read-only. The static
 * dispatchClick lets an outside click listener start the same notification.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.nememployee.utils.style.NBStyle;

public class CustomSimpleTextButtonView extends FormElementView {

    /**
     * Stays unset after the one-argument constructor until setupView receives a
     * CustomSimpleTextButtonModel, so getModel returns whatever was last assigned here.
     */
    private CustomSimpleTextButtonModel containerModel;
    private TextView mTvTitle;

    /**
     * Only inflates and styles the row; the title stays empty and no click listener is set until
     * setupView is called.
     */
    public CustomSimpleTextButtonView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // A view set up again shows the new model in place of the old row.
        removeAllViews();
        inflate(getContext(), R.layout.custom_simple_text_button_layout, this);
        this.mTvTitle = findViewById(R.id.textview_custom_simple_text_button_text);
        NBStyle.textView(mTvTitle,
                NBStyle.Weight.light, NBStyle.Size.button_text_normal,
                NBStyle.Color.text_link);
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        // Any other container type is ignored and the view keeps its earlier model and content.
        if (container instanceof CustomSimpleTextButtonModel) {
            this.containerModel = (CustomSimpleTextButtonModel) container;
            initViews();
            setupOnClickListener(containerModel.isReadOnly(),
                    containerModel.getListener());
            setTitle(containerModel.getTitle());
        }
    }

    /**
     * Runs the same steps as setupView with a model known up front.
     */
    public CustomSimpleTextButtonView(@NonNull Context context, @NonNull CustomSimpleTextButtonModel containerModel) {
        super(context);
        this.containerModel = containerModel;
        initViews();
        setupOnClickListener(this.containerModel.isReadOnly(),
                this.containerModel.getListener());
        setTitle(this.containerModel.getTitle());
    }

    /**
     * Static entry used by RoutingClickListener kind 2; the view argument is passed along but not
     * used by notifyListener.
     */
    public static void dispatchClick(CustomSimpleTextButtonView view, OnGetContainerModelListener listener, View v) {
        view.notifyListener(listener, v);
    }

    private void setTitle(@NonNull String title) {
        this.mTvTitle.setText(title);
    }

    /**
     * Read-only clears any earlier listener, so a view set up again as read-only stops reacting to
     * taps.
     */
    private void setupOnClickListener(boolean readOnly, @NonNull OnGetContainerModelListener listener) {
        if (!readOnly) {
            this.setOnClickListener(v -> notifyListener(listener, v));
        } else {
            this.setOnClickListener(null);
        }
    }

    private void notifyListener(@NonNull OnGetContainerModelListener listener, @NonNull View v) {
        // Reads the field at click time, so after a later setupView the listener receives the
        // newer model, not the one current when the listener was attached.
        listener.onContainerModelGet(containerModel);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }
}
