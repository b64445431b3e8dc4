/*
 * Gson hook that reads "StickyType" and deserializes the same JSON again as the matching concrete
 * sticky class through the context. Only "Survey" and "ContactBook" have a class here; every other
 * value returns null.
 */
package dk.velberel.nememployee.feed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import dk.velberel.nememployee.feed.model.stickies.StickyContactBook;
import dk.velberel.nememployee.feed.model.stickies.StickyFeedItem;
import dk.velberel.nememployee.feed.model.stickies.StickySurvey;

import java.lang.reflect.Type;

/**
 * Reads a sticky into the class its "StickyType" names. Types without a class give null, which the
 * feed skips.
 */
public class StickyFeedItemTypeAdapter implements JsonDeserializer<StickyFeedItem> {
    @Override
    public StickyFeedItem deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        JsonElement stickyType = json.getAsJsonObject().get("StickyType");
        // An absent or JSON-null field becomes the empty string so the switch never receives null,
        // which would throw; the empty string then reaches default.
        String name = stickyType == null || stickyType.isJsonNull() ? "" : stickyType.getAsString();
        switch (name) {
            case "Survey":
                return context.deserialize(json, StickySurvey.class);
            case "ContactBook":
                return context.deserialize(json, StickyContactBook.class);
            default:
                return null;
        }
    }
}
