/*
 * Shared activity base that wraps each context in the app locale. Whenever it resumes with no
 * loaded profile (id 0), it launches ResumeActivity with the stored token and institution id. A
 * successful result for request code 71 restarts MainActivity in a fresh task and passes on any
 * followUpClass extra from the last new intent. New intents reach handleIntent only once a profile
 * is loaded.
 */
package dk.velberel.nememployee.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dk.velberel.nememployee.api.ApplicationContext;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.utils.MyContextWrapper;
import dk.velberel.nememployee.utils.PrefUtils;

public class BaseActivity extends AppCompatActivity {

    private Intent oldIntent;

    private void startResume() {
        // Both values must be stored. If either one is missing, nothing is started.
        String token = PrefUtils.getFromPrefs(this, "last_known_token", null);
        String employment = PrefUtils.getFromPrefs(this, "last_known_institution_id", null);

        if(token != null && employment != null){
            Intent intent = new Intent(this, ResumeActivity.class);
            intent.putExtra("token", token);
            // The institution id is stored as text and converted here, so a non-numeric value
            // throws NumberFormatException.
            intent.putExtra("employee_institution_id", Integer.parseInt(employment));
            this.startActivityForResult(intent, 71);
        }
    }

    @Override
    public void attachBaseContext(Context newBase){
        newBase = MyContextWrapper.wrap(newBase, ApplicationContext.getInstance().getLocale());
        super.attachBaseContext(newBase);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode == 71 && resultCode == RESULT_OK){
            Intent mainMenuIntent = new Intent(this, MainActivity.class);
            mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            if(oldIntent != null && oldIntent.getExtras() != null){
                Bundle bundle = oldIntent.getExtras();
                mainMenuIntent.putExtra("followUpClass", bundle.getSerializable("followUpClass"));
            }

            startActivity(mainMenuIntent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stored even when no profile is loaded, so its followUpClass can still be forwarded after
        // ResumeActivity succeeds.
        this.oldIntent = intent;
        if(Profile.getInstance().getId() != 0){
            handleIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(Profile.getInstance().id == 0) {
            this.startResume();
        }
    }

    /**
     * Empty hook that subclasses override to act on a new intent.
     */
    public void handleIntent(Intent intent){

    }
}
