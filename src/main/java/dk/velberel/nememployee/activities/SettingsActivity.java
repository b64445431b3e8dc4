/*
 * Shows the settings headers from R.xml.pref_headers through a PreferenceHeaderAdapter, minus
 * those hidden by the flags in Config.headerBoolArray or by missing fingerprint support. onCreate
 * checks whether a profile is loaded: if its id is 0 it relaunches ResumeActivity with the last
 * stored token and institution id under request 71 and restarts itself on RESULT_OK; otherwise it
 * copies the user's phone and email from the server into default shared preferences. onResume
 * invalidates the headers, so onBuildHeaders and its filtering run again each time the screen
 * returns.
 */
package dk.velberel.nememployee.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.fragments.settings.AboutPreferenceFragment;
import dk.velberel.nememployee.fragments.settings.CheckinNotificationPreferenceFragment;
import dk.velberel.nememployee.fragments.settings.CheckinPinCodePreferenceFragment;
import dk.velberel.nememployee.fragments.settings.ContactPermissionsPreferenceFragment;
import dk.velberel.nememployee.fragments.settings.FaqPreferenceFragment;
import dk.velberel.nememployee.fragments.settings.GeneralPreferenceFragment;
import dk.velberel.nememployee.fragments.settings.HotlinePreferenceFragment;
import dk.velberel.nememployee.fragments.settings.NotificationPreferenceFragment;
import dk.velberel.nememployee.fragments.settings.PicturePreferenceFragment;
import dk.velberel.nememployee.fragments.settings.PrivacyPolicyPreferenceFragment;
import dk.velberel.nememployee.fragments.settings.ProfilePreferenceFragment;
import dk.velberel.nememployee.fragments.settings.SecurityPreferenceFragment;
import dk.velberel.nememployee.fragments.settings.TermsOfAgreementPreferenceFragment;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.models.settings.ContactInfo;
import dk.velberel.nememployee.utils.ConfigUtils;
import dk.velberel.nememployee.utils.PrefUtils;
import dk.velberel.nememployee.utils.PreferenceHeaderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingsActivity extends AppCompatPreferenceActivity
{

	private List<Header> mHeaders;
	private Fragment currentFragment;
	private KeyguardManager keyguardManager;
	private FingerprintManager fingerprintManager;

	private int childCount = 0;

	/**
	 * hideNoneConfigMenus uses this to see whether any header tagged with a category string as its
	 * summary is left.
	 */
	private static boolean containsSummary(List<Header> headers, int summary)
	{
		for (Header h : headers)
		{
			if (h.summaryRes == summary)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True only if the device lock is secure, USE_FINGERPRINT is granted, fingerprint hardware
	 * exists and at least one fingerprint is enrolled; a missing keyguard or fingerprint service
	 * gives false.
	 */
	private boolean hasFingerPrint()
	{
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
		if (keyguardManager != null)
		{
			if(!keyguardManager.isKeyguardSecure())
			{
				return false;
			}
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
			if(fingerprintManager != null)
			{
				if(fingerprintManager.isHardwareDetected())
				{
					if(fingerprintManager.hasEnrolledFingerprints())
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Removes, in place, every header whose id the config array maps to false, plus the security
	 * header when hasFingerPrint is false; headers with no entry in the array stay. Then drops the
	 * profile or info category title once no remaining header carries that category as its
	 * summary.
	 */
	private void hideNoneConfigMenus(List<Header> headerList)
	{
		SparseBooleanArray sparseBooleanArray = Config.headerBoolArray;
		ArrayList<Integer> indexNumbers = new ArrayList<>();

		if (sparseBooleanArray == null)
		{
			ConfigUtils.Companion.prepareSettingsHeaderList(new SparseBooleanArray());
			sparseBooleanArray = Config.headerBoolArray;
		}

		for (int x = 0; x < headerList.size(); x++)
		{
			for(int y = 0; y < sparseBooleanArray.size(); y++)
			{
				long id = headerList.get(x).id;
				long config = sparseBooleanArray.keyAt(y);
				boolean show = sparseBooleanArray.valueAt(y);
				if (id == config)
				{
					if (!show)
					{
						indexNumbers.add(x);
					}
				}
			}
			// The contains check stops the security header's index being added twice when the
			// config already hides it.
			if (headerList.get(x).id == R.id.pref_header_security && !hasFingerPrint() && !indexNumbers.contains(x))
			{
				indexNumbers.add(x);
			}
		}

		// Indices are removed from highest to lowest so earlier removals don't shift later ones:
		// removing 3 then 1 from [a,b,c,d] leaves [a,c], while removing 1 first would leave only
		// three items, so index 3 would no longer exist.
		Collections.sort(indexNumbers, new Comparator<Integer>(){
			public int compare(Integer a, Integer b) {
				return b - a;
			}});

		for (int removeIndex : indexNumbers)
		{
			// removeIndex is a primitive int, so this calls remove by position, not remove by
			// object.
			headerList.remove(removeIndex);
		}

		// Category titles are collected first and removed after the loop, since removing while
		// iterating with for-each would throw ConcurrentModificationException.
		ArrayList removeHeaders = new ArrayList();

		boolean hasProfile = containsSummary(headerList, R.string.settings_pref_header_category_profile);
		boolean hasInfo = containsSummary(headerList, R.string.settings_pref_header_category_info);

		for (Header h : headerList)
		{
			if(!hasProfile)
			{
				if (h.titleRes == R.string.settings_pref_header_category_profile)
				{
					removeHeaders.add(h);
				}
			}
			if(!hasInfo)
			{
				if (h.titleRes == R.string.settings_pref_header_category_info)
				{
					removeHeaders.add(h);
				}
			}
		}

		for (Object r : removeHeaders)
		{
			headerList.remove((Header) r);
		}


	}

	/**
	 * Fetches contact info for the own profile and stores phone and email under pref_profile_phone
	 * and pref_profile_email; commit writes synchronously. On error the stored values are left as
	 * they were.
	 */
	private void loadData()
	{
		new VolleyFeedHandles(this).getContactInfo(Profile.getInstance().id, new NetworkListener<ContactInfo>()
		{
			@Override
			public void acceptResponse(ContactInfo param)
			{
				SharedPreferences sharedPreferences
						= PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				editor.putString("pref_profile_phone", param.Phone);
				editor.putString("pref_profile_email", param.Mail);

				editor.commit();
			}

			@Override
			public void onError(String message, int code)
			{

			}
		});
	}

	private void startResume()
	{
		String token = PrefUtils.getFromPrefs(this, "last_known_token", null);
		String empId = PrefUtils.getFromPrefs(this, "last_known_institution_id", null);

		// If either stored value is missing, nothing is launched and the screen stays without a
		// loaded profile.
		if (token != null && empId != null)
		{
			// ResumeActivity reads the institution id as an int extra
			int institutionId = 0;
			try
			{
				// An unparseable id leaves 0, which ResumeActivity treats as missing and answers
				// by logging the user out.
				institutionId = Integer.parseInt(empId);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			Intent intent = new Intent(this, ResumeActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("employee_institution_id", institutionId);
			startActivityForResult(intent, 71);
		}
	}

	@Override
	public boolean isValidFragment(String fragmentName)
	{
		// Only these fragment classes may be opened from a header or intent; any other name is
		// refused.
		return PreferenceFragment.class.getName().equals(fragmentName) ||
				GeneralPreferenceFragment.class.getName().equals(fragmentName) ||
				ProfilePreferenceFragment.class.getName().equals(fragmentName) ||
				ContactPermissionsPreferenceFragment.class.getName().equals(fragmentName) ||
				NotificationPreferenceFragment.class.getName().equals(fragmentName) ||
				PicturePreferenceFragment.class.getName().equals(fragmentName) ||
				CheckinNotificationPreferenceFragment.class.getName().equals(fragmentName) ||
				CheckinPinCodePreferenceFragment.class.getName().equals(fragmentName) ||
				SecurityPreferenceFragment.class.getName().equals(fragmentName) ||
				HotlinePreferenceFragment.class.getName().equals(fragmentName) ||
				AboutPreferenceFragment.class.getName().equals(fragmentName) ||
				PrivacyPolicyPreferenceFragment.class.getName().equals(fragmentName) ||
				FaqPreferenceFragment.class.getName().equals(fragmentName) ||
				TermsOfAgreementPreferenceFragment.class.getName().equals(fragmentName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful resume the activity replaces itself with a fresh copy from the same
		// intent, so onCreate runs again after the profile has been set.
		if (requestCode == 71 && resultCode == Activity.RESULT_OK)
		{
			this.finish();
			startActivity(getIntent());
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		currentFragment = fragment;
		super.onAttachFragment(fragment);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBuildHeaders(List<Header> target)
	{
		loadHeadersFromResource(R.xml.pref_headers, target);
		hideNoneConfigMenus(target);
		for (Header h : target)
		{
			// The About header's title is built at runtime from two strings joined by a space,
			// overriding the resource title.
			if (AboutPreferenceFragment.class.getName().equals(h.fragment))
			{
				h.title = getString(R.string.settings_menuitem_about_detail_header_about) + " " + getString(R.string.app_name);
			}
		}
		mHeaders = target;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		int id = Profile.getInstance().id;
		// Id 0 means no profile is loaded, so the session is restored first instead of loading
		// contact info.
		if (id == 0)
		{
			startResume();
		}
		else
		{
			loadData();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int i = 0;
		for (String permission : permissions)
		{
			if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION))
			{
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					// A granted fine-location permission with GPS turned off sends the user to the
					// system location settings.
					if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					{
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}
			}
			else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// The storage message is shown for this permission whether it was granted or
				// denied.
				Toast.makeText(this, getResources().getString(R.string.permission_enable_storage_message), Toast.LENGTH_SHORT).show();
			}
			i++;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Forces onBuildHeaders to run again so header visibility reflects the current config and
		// fingerprint state.
		invalidateHeaders();
	}

	@Override
	public void setListAdapter(ListAdapter adapter)
	{
		// Falls back to copying headers out of the given adapter when onBuildHeaders has not set
		// mHeaders; either way the list is shown through PreferenceHeaderAdapter.
		if (mHeaders == null)
		{
			mHeaders = new ArrayList<>();
			int len = adapter.getCount();
			for (int i = 0; i < len; i++)
			{
				Header header = (Header) adapter.getItem(i);
				mHeaders.add(header);

			}
		}
		super.setListAdapter(new PreferenceHeaderAdapter(this, mHeaders));
	}


	@Override
	public boolean onIsMultiPane()
	{
		return SettingsActivity.isXLargeTablet(this);
	}

	private static boolean isXLargeTablet(Context context)
	{
		// Masks out the size bits of screenLayout; only extra-large screens get the two-pane
		// header layout via onIsMultiPane.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
