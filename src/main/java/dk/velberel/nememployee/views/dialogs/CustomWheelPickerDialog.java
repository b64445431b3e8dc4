/*
 * Builds an alert dialog whose view is an inflated layout holding a string wheel picker. Inflation
 * happens in either constructor, so the view is ready before any builder call.
 */
package dk.velberel.nememployee.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.views.CustomStringWheelPicker;

public class CustomWheelPickerDialog extends AlertDialog.Builder {


    private View mMainView;

    public CustomWheelPickerDialog(@NonNull Context context)
    {
        super(context);
        initViews();
    }

    public CustomWheelPickerDialog(@NonNull Context context, int themeResId)
    {
        super(context, themeResId);
        initViews();
    }

    /**
     * Inflates the layout without a parent and loads the picker with a fixed list of three labels.
     * It then installs the layout as the builder view.
     */
    private void initViews()
    {
        mMainView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_wheel_picker, null);
        CustomStringWheelPicker wheelPicker = mMainView.findViewById(R.id.wheelpicker_dialog_custom_picker);
        String[] items = new String[]{"Option one", "Option two", "Option three"};
        wheelPicker.init(items);
        setView(mMainView);
    }

}
