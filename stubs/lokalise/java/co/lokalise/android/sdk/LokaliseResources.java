package co.lokalise.android.sdk;

/*
 * Stand-in for the Lokalise SDK's LokaliseResources (the SDK is served by no registry here, and
 * its translation service can't be had): a key's text is the app's own string resource of that
 * name, or null when there is none.
 */

import android.content.Context;

public class LokaliseResources {

    private final Context context;

    public LokaliseResources(Context context) {
        this.context = context;
    }

    public String getString(String key) {
        int id = key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
