package co.lokalise.android.sdk.library.api.utils;

import com.google.gson.Gson;

/**
 * Stand-in for the Lokalise SDK's ParseUtils (the SDK is served by no registry here): the Gson
 * instance the code parses with.
 */
public class ParseUtils {
    public static Gson gson = new Gson();
}
