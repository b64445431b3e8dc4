/*
 * Gson deserializer for IFeedItem that reads the JSON "Type" string, maps it to a FeedItemType by
 * exact enum name, and parses the same element into the matching concrete class. The inner Gson
 * reads dates as yyyy-MM-dd'T'HH:mm:ss and uses OverviewSubTypeAdapter for OverviewSubType values.
 */
package dk.velberel.nememployee.feed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.feed.model.DiaryFeedItem;
import dk.velberel.nememployee.feed.model.FeedItemType;
import dk.velberel.nememployee.feed.model.IFeedItem;
import dk.velberel.nememployee.feed.model.MealPlanFeedItem;
import dk.velberel.nememployee.feed.model.MediaAlbumFeedItem;
import dk.velberel.nememployee.feed.model.NewsFeedItem;
import dk.velberel.nememployee.feed.model.OverviewFeedItem;
import dk.velberel.nememployee.feed.model.OverviewSubType;

import java.lang.reflect.Type;

/**
 * Takes care of mapping correct deserialization options for incoming json types.
 */
public class IFeedItemTypeAdapter implements JsonDeserializer<IFeedItem> {
  /**
   * Returns the correct IFeedItem-type, given a JSON input.
   */
  @Override
  public IFeedItem deserialize(JsonElement jsonObject, Type type, JsonDeserializationContext context)
          throws JsonParseException {
    // A fresh builder is made on every call and the passed context is never used, so adapters
    // registered on the calling Gson do not apply to the item's fields.
    final GsonBuilder builder = new GsonBuilder();
    builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    builder.registerTypeAdapter(OverviewSubType.class, new OverviewSubTypeAdapter());

    // A name that is not an enum constant makes valueOf throw IllegalArgumentException, and a
    // missing Type field fails with an exception before that.
    FeedItemType feedItemType = FeedItemType.valueOf(jsonObject.getAsJsonObject().get("Type").getAsString());
    Gson gson = builder.create();

    switch (feedItemType) {
      case Activity:
        return gson.fromJson(jsonObject, ActivityFeedItem.class);

      case News:
        return gson.fromJson(jsonObject, NewsFeedItem.class);

      case Diary:
        return gson.fromJson(jsonObject, DiaryFeedItem.class);

      case MealPlan:
        return gson.fromJson(jsonObject, MealPlanFeedItem.class);

      case MediaAlbum:
        return gson.fromJson(jsonObject, MediaAlbumFeedItem.class);

      case Conference:
        return gson.fromJson(jsonObject, ConferenceFeedItem.class);

      case Overview:
        return gson.fromJson(jsonObject, OverviewFeedItem.class);

      // Types with no case here, such as Meta or Sticky, yield null.
      default:
        return null;
    }
  }
}
