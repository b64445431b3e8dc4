/*
 * Edits a vacation period passed in the intent under "item", with one institution spinner and one
 * row view per day, and sends the edited days to the server. onCreate reads the period first,
 * because initTop fills and preselects the spinner from it and initItems adds a row for each day.
 * The accept button collects every row's model using the selected institution id. It blocks
 * sending when no institution is chosen while some day has an institution id of 0 or more.
 * Otherwise it puts the days and closes on success.
 */
package dk.velberel.nememployee.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.holidayperiods.vacationperiods.VacationPeriod;
import dk.velberel.nememployee.holidayperiods.vacationperiods.VacationPeriodCreateItemView;
import dk.velberel.nememployee.holidayperiods.vacationperiods.VacationPeriodDayModel;
import dk.velberel.nememployee.holidayperiods.vacationperiods.VacationPeriodInstitutionModel;
import dk.velberel.nememployee.sharedmenu.MenuTopbar;
import dk.velberel.nememployee.utils.SpinnerWithDefaultText;

import java.util.ArrayList;
import java.util.List;

public class VacationPeriodActivity extends BaseActivity {


    private MenuTopbar menu;
    private VacationPeriod vp;
    private SpinnerWithDefaultText spinner;
    private ArrayAdapter<VacationPeriodInstitutionModel> typeAdapter;
    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_period);

        // initTop and initItems dereference vp, so the intent must carry a VacationPeriod under
        // "item".
        vp = (VacationPeriod)getIntent().getSerializableExtra("item");
        container = findViewById(R.id.activity_vacation_period_container);
        menu = findViewById(R.id.activity_vacation_period_topbar);
        menu.setLeftVisibility(true);
        menu.registerRightButton(this::accept, MenuTopbar.MenuButtonType.ACCEPT);
        initTop();
        initItems();

    }



    private void initItems(){
        for(VacationPeriodDayModel day : vp.Days){
            VacationPeriodCreateItemView item = new VacationPeriodCreateItemView(this);
            item.init(day);
            container.addView(item);
        }
    }

    private void initTop(){

        // The list is copied into an array in the same order, so spinner positions match list
        // indexes.
        VacationPeriodInstitutionModel[]institutions = new VacationPeriodInstitutionModel[vp.Institutions.size()];
        for(int t = 0; t < vp.Institutions.size(); t++){

            institutions[t] = vp.Institutions.get(t);

        }
        spinner = findViewById(R.id.activity_vacation_period_institutionSelector);

        typeAdapter = new ArrayAdapter<VacationPeriodInstitutionModel>(this, R.layout.single_line_spinner_item, institutions);

        spinner.setLayout(R.layout.single_line_spinner_item);
        spinner.setAdapter(typeAdapter);
        spinner.setPrompt(getString(R.string.choose_institution));
        // Only the first day decides the preselection, so Days must not be empty; an id of 0 or
        // less leaves the spinner on its prompt.
        if(vp.Days.get(0).InstitutionId > 0){

            VacationPeriodInstitutionModel institution = vp.getInstitutionById(vp.Days.get(0).InstitutionId);

            if(institution != null){

                // Because the array mirrors the list order, this index is also the spinner
                // position.
                int position = vp.Institutions.indexOf(institution);

                spinner.setSelection(position);

            }
        }


    }


    /**
     * Returns 0 when nothing is selected, and accept treats 0 as no institution chosen.
     */
    private int getSelectedInstitutionId(){
        VacationPeriodInstitutionModel model = (VacationPeriodInstitutionModel)spinner.getSelectedItem();
        if(model == null){
            return 0;
        }
        return model.InstitutionId;
    }


    /**
     * A day counts as attending when its institution id is 0 or higher; -1 and lower count as not
     * attending.
     */
    private boolean isAttendingSome(List<VacationPeriodDayModel> days){
        for(VacationPeriodDayModel day : days){
            if(day.InstitutionId > -1){
                return true;
            }
        }
        return false;
    }

    public void accept(){

        List<VacationPeriodDayModel> days = new ArrayList<>();
        int id = getSelectedInstitutionId();

        // Walks the rows in display order and skips any child that is not a day row.
        for(int t = 0; t < container.getChildCount(); t++){
            if(container.getChildAt(t) instanceof VacationPeriodCreateItemView){
                VacationPeriodCreateItemView item = (VacationPeriodCreateItemView)container.getChildAt(t);
                days.add(item.getModel(id));
            }
        }

        // For example, with nothing selected id is 0; if any collected day has id 0 or more, a
        // toast is shown and nothing is sent.
        if(id == 0 && isAttendingSome(days)){
            Toast.makeText(this, getString(R.string.no_institution_selected), Toast.LENGTH_LONG).show();
            // Clears the top bar's progress indicator before returning, as the error callback
            // does.
            if(menu != null){
                menu.setProgressVisible(false);
            }
            return;
        }

        VolleyFeedHandles handles = new VolleyFeedHandles(this);
        handles.putVacationPeriod(vp.ChildId, vp.VacationPeriodId, days, new NetworkListener<String>() {
            @Override
            public void onError(String message, int statusCode) {
                // The activity stays open after an error, with the server message shown, so the
                // user can press accept again.
                menu.setProgressVisible(false);
                Toast.makeText(VacationPeriodActivity.this, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void acceptResponse(String key) {
                finish();
            }
        });

    }

    public void cancel(){
        finish();
    }

    /** The top bar's back button, like the device's, cancels. */
    @Override
    public void onBackPressed() {
        cancel();
    }

}
