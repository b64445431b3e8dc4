/*
 * Gson hook that turns one overview registration into the subclass named by its "Type" text, by
 * handing the same JSON back to the context with a concrete class. A missing or JSON-null "Type"
 * becomes the empty string, which, like any other unlisted text, falls to the default branch and
 * yields null rather than an exception.
 */
package dk.velberel.nememployee.feed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import dk.velberel.nememployee.feed.model.OverviewSubType;
import dk.velberel.nememployee.feed.model.overview.HealthStatusModel;
import dk.velberel.nememployee.feed.model.overview.NemTjekIndEntry;
import dk.velberel.nememployee.feed.model.overview.SleepRegistration;

import java.lang.reflect.Type;

/**
 * Reads an overview registration into the class its "Type" names; an unknown type gives null.
 */
public class OverviewSubTypeAdapter implements JsonDeserializer<OverviewSubType> {
    @Override
    public OverviewSubType deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        JsonElement subType = json.getAsJsonObject().get("Type");
        // The fallback to the empty string is needed because a switch on a null String throws
        // NullPointerException.
        String name = subType == null || subType.isJsonNull() ? "" : subType.getAsString();
        switch (name) {
            case "NemTjekIndEntry":
                return context.deserialize(json, NemTjekIndEntry.class);
            case "SleepRegistration":
                return context.deserialize(json, SleepRegistration.class);
            case "HealthStatus":
                return context.deserialize(json, HealthStatusModel.class);
            default:
                return null;
        }
    }
}
