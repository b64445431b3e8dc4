/*
 * Lays out an icon beside a bold title and a subtitle, filled from a
 * FormViewIconTitleSubtitleModel. The model's icon definition decides the icon's visibility and
 * its drawable, and the subtitle line disappears when it is empty. For a model that is not
 * read-only, a tap sends the model and its associated data model to the model's input callback as
 * a USER change. Read-only rows get no click listener from here.
 */
package dk.velberel.nememployee.area.genericform.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.area.genericform.models.IconDefinition;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.FormViewInputChangeType;
import dk.velberel.nememployee.area.genericform.views.base.FormElementView;
import dk.velberel.nememployee.area.genericform.views.models.FormViewIconTitleSubtitleModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;

/**
 * A row with an icon beside its title and subtitle. Unless read-only, a tap reports the row's data
 * model to its input listener.
 */
public class FormViewIconTitleSubtitleView extends FormElementView {

    private FormViewIconTitleSubtitleModel<?> model;
    private final ImageView icon;
    private final TextView title;
    private final TextView subtitle;

    public FormViewIconTitleSubtitleView(Context context) {
        super(context);
        // Overrides the vertical orientation set by the base class, so the icon and the text
        // column sit side by side.
        setOrientation(HORIZONTAL);
        // 32 dp in pixels, which is 96 px at density 3.0; used for both the width and the height
        // of the icon.
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // A quarter of the icon size, 8 dp, as left padding separates the text from the icon; at
        // density 3.0 that is 96 / 4 = 24 px.
        texts.setPadding(size / 4, 0, 0, 0);
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        subtitle = new TextView(context);
        texts.addView(title);
        texts.addView(subtitle);
        addView(texts);
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        model = (FormViewIconTitleSubtitleModel<?>) container;
        IconDefinition definition = model.getIcon();
        icon.setVisibility(definition.getIconVisibility());
        // Null and 0 both mean no drawable, so setImageResource is skipped and the icon keeps
        // whatever it showed before.
        if (definition.getDrawableId() != null && definition.getDrawableId() != 0) {
            icon.setImageResource(definition.getDrawableId());
        }
        title.setText(model.getTitle());
        subtitle.setText(model.getSubtitle());
        // The subtitle is a non-null Kotlin String, so only the empty case needs checking.
        subtitle.setVisibility(model.getSubtitle().isEmpty() ? GONE : VISIBLE);
        if (!model.readOnly) {
            setOnClickListener(v -> {
                // The callback is looked up on each tap, so a callback set after setupView is
                // still used.
                if (model.getOnInputChanged() != null) {
                    model.getOnInputChanged().onUserInputChanged(model, model.getAssociatedDataModel(), FormViewInputChangeType.USER);
                }
            });
        }
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return model;
    }
}
