/*
 * Routes a preference activity's lifecycle, content and title through one lazily created
 * AppCompatDelegate, so the screen gets a support action bar with Up enabled. Each callback runs
 * super and then the delegate, except onCreate, which must install the delegate's view factory and
 * call its onCreate before super.onCreate.
 */
package dk.velberel.nememployee.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * A preference activity with an AppCompat action bar: an AppCompatDelegate builds the content
 * and the action bar, which offers Up.
 */
public abstract class AppCompatPreferenceActivity extends BasePreferenceActivity {

    private AppCompatDelegate delegate;

    /**
     * Created on first use and kept for the activity's lifetime; null is passed as the callback.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed before super.onCreate inflates any views.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Depends on the theme giving the delegate an action bar; getSupportActionBar returns null
        // otherwise.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content goes through the delegate so it is placed beneath its action bar.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }
}
