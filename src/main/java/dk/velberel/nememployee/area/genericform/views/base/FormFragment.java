/*
 * Base fragment that turns a list of models into form element views inside a container from its
 * layout. On view creation it finds the top bar and the container, lets the subclass set up the
 * bar, and then builds the form. reloadForm asks the subclass for fresh models, lets defineOnInput
 * attach handlers to each one, and then replaces every child of the container with views made by
 * GenericFormBuilderEngine, with this fragment passed as the listener. onContainerModelGet does
 * nothing unless a subclass overrides it.
 */
package dk.velberel.nememployee.area.genericform.views.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.area.genericform.GenericFormBuilderEngine;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.nememployee.fragments.BaseFragment;
import dk.velberel.nememployee.sharedmenu.MenuTopbar;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen built from form element models that the subclass defines in code, under its own top
 * bar. reloadForm builds it again from defineForm.
 */
public abstract class FormFragment extends BaseFragment implements OnGetContainerModelListener {

    private MenuTopbar navigationBar;
    private LinearLayout container;

    public abstract List<BaseViewContainerModel<?>> defineForm();

    public abstract void defineOnInput(BaseViewContainerModel<?> model);

    public abstract void defineNavigationBar();

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generic_form, parent, false);
        navigationBar = view.findViewById(R.id.form_topbar);
        container = view.findViewById(R.id.form_container);
        // Runs after navigationBar is found, so a subclass can use getNavigationBar here.
        defineNavigationBar();
        reloadForm();
        return view;
    }

    @Override
    public void normalResume() {
    }

    public void reloadForm() {
        // A call made before the view exists does nothing, because there is no container to fill
        // yet.
        if (container == null) {
            return;
        }
        List<BaseViewContainerModel> models = new ArrayList<>();
        // defineForm is called on every reload, so the models reflect the subclass's current
        // state; each model passes through defineOnInput before any view is built from it.
        for (BaseViewContainerModel<?> model : defineForm()) {
            defineOnInput(model);
            models.add(model);
        }
        // Old views are removed only after all models are defined, just before the new ones are
        // added.
        container.removeAllViews();
        for (View view : new GenericFormBuilderEngine(context, this).getViewForModels(models)) {
            container.addView(view);
        }
    }

    public MenuTopbar getNavigationBar() {
        return navigationBar;
    }

    @Override
    public void onContainerModelGet(BaseViewContainerModel<?> model) {
    }
}
