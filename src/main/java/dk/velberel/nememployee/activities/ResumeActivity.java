/*
 * Restores a session from the "token" and "employee_institution_id" extras: it puts both into the
 * network singleton, fetches the user's own profile, and on success installs it and returns
 * RESULT_OK. A missing extra, a zero id or a failed request logs the user out instead.
 */
package dk.velberel.nememployee.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.utils.AppCacheUtils;
import dk.velberel.nememployee.utils.ConfigUtils;
import dk.velberel.nememployee.utils.ViewUtils;

public class ResumeActivity extends AppCompatActivity implements AppCacheUtils.OnLoadListener
{
	private Profile profileData;

	@Override
	public void doneLoading(boolean success)
	{
		// Runs only after getMe delivered a profile; the success flag is not read, and the profile
		// becomes the global instance and has its config applied before the caller gets RESULT_OK.
		Profile.setSelf(profileData);
		ConfigUtils.Companion.handleConfig(profileData, this);

		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_resume);

		Intent intent = getIntent();
		Profile.getInstance();
		if(intent != null && intent.getExtras() != null)
		{
			String token = intent.getExtras().getString("token", null);
			int empId = intent.getExtras().getInt("employee_institution_id", 0);

			if(token != null && empId != 0)
			{
				VolleySingleton.getInstance().setToken(token);
				VolleySingleton.getInstance().setEmployeeInstitutionId(empId);

				Profile.getInstance();
				new VolleyFeedHandles(this).getMe(new NetworkListener<Profile>()
				{
					@Override
					public void acceptResponse(Profile param)
					{
						profileData = param;
						doneLoading(true);
					}

					@Override
					public void onError(String message, int code)
					{
						ViewUtils.logUserOut(ResumeActivity.this);
					}
				});
			}
			else
			{
				ViewUtils.logUserOut(this);
			}
		}
		else
		{
			ViewUtils.logUserOut(this);
		}

	}
}
