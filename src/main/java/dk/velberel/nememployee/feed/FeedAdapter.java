/*
 * Backs the home feed RecyclerView with one mutable list of FeedItem that callers grow, trim and
 * patch in place, and each change is followed by notifyDataSetChanged so every row rebinds. The
 * insert methods treat the run of Meta, CheckIn and Sticky items at the head of the list as a
 * header: notifications and work schedules go right after it, and stickies go right after the Meta
 * and CheckIn items. Each item's FeedItemType ordinal serves as its view type, which getLayout and
 * getView turn back into a row layout and a matching FeedView holder. The Meta row's holder is
 * kept so refreshStatus can ask it to recheck status.
 */
package dk.velberel.nememployee.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.Interfaces.OnFeedViewClicked;
import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.AppConfig;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.area.genericform.models.WorkScheduleRoomElement;
import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.feed.model.CheckInFeedItem;
import dk.velberel.nememployee.feed.model.ConferenceFeedItem;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.FeedItemType;
import dk.velberel.nememployee.feed.model.MetaFeedItem;
import dk.velberel.nememployee.feed.model.MyScheduleFeedItem;
import dk.velberel.nememployee.feed.model.NotificationFeedItem;
import dk.velberel.nememployee.feed.model.OverviewFeedItem;
import dk.velberel.nememployee.feed.model.RoomScheduleFeedItem;
import dk.velberel.nememployee.feed.model.stickies.StickyFeedItem;
import dk.velberel.nememployee.feed.views.ActivityFeedView;
import dk.velberel.nememployee.feed.views.CheckInFeedView;
import dk.velberel.nememployee.feed.views.ConferenceFeedView;
import dk.velberel.nememployee.feed.views.DiaryFeedView;
import dk.velberel.nememployee.feed.views.FeedView;
import dk.velberel.nememployee.feed.views.FeedWorkScheduleView;
import dk.velberel.nememployee.feed.views.MealPlanFeedView;
import dk.velberel.nememployee.feed.views.MediaAlbumFeedView;
import dk.velberel.nememployee.feed.views.NewMetaFeedView;
import dk.velberel.nememployee.feed.views.NewsFeedView;
import dk.velberel.nememployee.feed.views.NotificationFeedView;
import dk.velberel.nememployee.feed.views.OverviewFeedView;
import dk.velberel.nememployee.feed.views.StickyFeedView;
import dk.velberel.nememployee.utils.Converter;
import dk.velberel.nememployee.views.OnDetailsSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedView> {
  /**
   * Latest NewMetaFeedView holder created in onCreateViewHolder; it stays null until a Meta row is
   * created, and until then refreshStatus does nothing.
   */
  private NewMetaFeedView meta;
  /**
   * Held by reference, and every add and remove method mutates this list in place, so the caller
   * must pass a modifiable list; an Arrays.asList or immutable list throws on add.
   */
  private List<FeedItem> mDataset;
  private final Context mContext;
  private final OnDetailsSwitch onDetailsSwitch;
  private final OnFeedViewClicked onFeedViewClicked;

  public FeedAdapter(List<FeedItem> dataset, Context context, OnDetailsSwitch listener, OnFeedViewClicked onFeedViewClicked) {
    this.mDataset = dataset;
    this.mContext = context;
    this.onDetailsSwitch = listener;
    this.onFeedViewClicked = onFeedViewClicked;
  }

  /**
   * Linear scan that is true when any StickyFeedItem of the given sticky type is in the list, in
   * the header or anywhere after it.
   */
  private boolean feedContainsItemType(StickyFeedItem.StickyType stickyType) {
    for (FeedItem item : mDataset) {
      if (item instanceof StickyFeedItem && ((StickyFeedItem) item).stickyType == stickyType) {
        return true;
      }
    }

    return false;
  }

  /**
   * Counts the leading Meta, CheckIn and Sticky items and stops at the first other item, which
   * gives the insert position just after the header. Example: [Meta, CheckIn, Sticky, News,
   * Sticky] gives 3, because the second Sticky comes after News. An empty list gives 0.
   */
  private int getIndexForRegularItems() {
    int index = 0;
    for (int i = 0; i < mDataset.size(); i++) {
      if (mDataset.get(i) instanceof MetaFeedItem || mDataset.get(i) instanceof CheckInFeedItem || mDataset.get(i) instanceof StickyFeedItem) {
        index = index + 1;
      } else {
        break;
      }
    }

    return index;
  }

  /**
   * The view type is a FeedItemType ordinal from getItemViewType, read back through values(). Both
   * work-schedule types share one layout. A type with no case returns 0, which is not a layout id,
   * so each type that can reach the list needs a case both here and in getView.
   */
  private int getLayout(int viewType) {
    FeedItemType type = FeedItemType.values()[viewType];

    switch (type) {
      case Meta:
        return R.layout.feed_row_meta;

      case Activity:
        return R.layout.feed_row_activity;

      case News:
        return R.layout.feed_row_news;

      case Diary:
        return R.layout.feed_row_diary;

      case MealPlan:
        return R.layout.feed_row_mealplan;

      case MediaAlbum:
        return R.layout.feed_row_mediaalbum;

      case Overview:
        return R.layout.feed_row_overview;

      case CheckIn:
        return R.layout.feed_row_checkin;

      case Conference:
        return R.layout.feed_row_conference;

      case WorkScheduleMine:
      case WorkScheduleRoom:
        return R.layout.feed_row_work_schedule;

      case Sticky:
        return R.layout.feed_row_sticky;

      case Notification:
        return R.layout.feed_row_notification_playdate;

      default:
        return 0;
    }
  }

  /**
   * Mirrors getLayout case by case, so each inflated layout gets its matching holder class. The
   * News and Diary holders are built without the Context. An unmatched type returns null.
   */
  private FeedView getView(int viewType, View view) {
    FeedItemType type = FeedItemType.values()[viewType];

    switch (type) {
      case Meta:
        return new NewMetaFeedView(view, mContext);

      case Activity:
        return new ActivityFeedView(view, mContext);

      case News:
        return new NewsFeedView(view);

      case Diary:
        return new DiaryFeedView(view);

      case MealPlan:
        return new MealPlanFeedView(view, mContext);

      case MediaAlbum:
        return new MediaAlbumFeedView(view, mContext);

      case Overview:
        return new OverviewFeedView(view, mContext);

      case CheckIn:
        return new CheckInFeedView(view, mContext);

      case Conference:
        return new ConferenceFeedView(view, mContext);

      case WorkScheduleMine:
      case WorkScheduleRoom:
        return new FeedWorkScheduleView(view, mContext);

      case Sticky:
        return new StickyFeedView(view, mContext);

      case Notification:
        return new NotificationFeedView(view, mContext);

      default:
        return null;
    }
  }

  public void addItem(FeedItem item) {
    // An Overview item is kept only when its sub-item list is non-null and non-empty; any other
    // type is appended at the end of the list. The cast to OverviewFeedItem is only reached when
    // feedType is Overview.
    if ((item.feedType == FeedItemType.Overview && ((OverviewFeedItem) item).getItems() != null && ((OverviewFeedItem) item).getItems().size() > 0) || item.feedType != FeedItemType.Overview) {
      mDataset.add(item);
      notifyDataSetChanged();
    }
  }

  /**
   * Applies the same empty-Overview filter as addItem to each item, then notifies once for the
   * whole batch.
   */
  public void addItems(List<FeedItem> items) {
    for (FeedItem item : items) {
      if ((item.feedType == FeedItemType.Overview && ((OverviewFeedItem) item).getItems() != null && ((OverviewFeedItem) item).getItems().size() > 0) || item.feedType != FeedItemType.Overview) {
        mDataset.add(item);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Inserts the notifications in array order just after the header, ahead of the regular items
   * already there. Incrementing index keeps their order instead of reversing it. Example: with a
   * header of 2, three notifications land at positions 2, 3 and 4.
   */
  public void addNotifications(NotificationFeedItem[] items) {
    int index = getIndexForRegularItems();

    for (NotificationFeedItem item : items) {
      mDataset.add(index, item);
      index++;
    }

    notifyDataSetChanged();
  }

  /**
   * Unlike getIndexForRegularItems, this count stops at the first Sticky. New stickies therefore
   * go right after the Meta and CheckIn items and ahead of any stickies already present.
   */
  public void addStickies(StickyFeedItem[] items) {
    int index = 0;

    for (int i = 0; i < mDataset.size(); i++) {
      if (mDataset.get(i) instanceof MetaFeedItem || mDataset.get(i) instanceof CheckInFeedItem) {
        index++;
      } else {
        break;
      }
    }

    // Null entries are skipped. index is not advanced, so within one call later array entries end
    // up above earlier ones. Survey stickies are always added, the other three listed types only
    // when their navigation id is in Config.itemIds, and any other sticky type is dropped.
    for (StickyFeedItem item : items) {
      if (item == null) continue;

      if (item.stickyType == StickyFeedItem.StickyType.IncompleteIndexCard && AppConfig.hasItem(R.id.nav_indexcard, Config.itemIds)) {
        mDataset.add(index, item);
      } else if (item.stickyType == StickyFeedItem.StickyType.CareRequirementRsvp && AppConfig.hasItem(R.id.nav_holiday_periods, Config.itemIds)) {
        mDataset.add(index, item);
      } else if (item.stickyType == StickyFeedItem.StickyType.Survey) {
        mDataset.add(index, item);
      } else if (item.stickyType == StickyFeedItem.StickyType.ContactBook && AppConfig.hasItem(R.id.nav_contact_book, Config.itemIds)) {
        mDataset.add(index, item);
      }
    }

    notifyDataSetChanged();
  }

  /**
   * Inserts one MyScheduleFeedItem that holds all the elements, then one RoomScheduleFeedItem per
   * element directly below it, starting just after the header. Example: two elements after a
   * header of 1 put the schedule at 1 and the rooms at 2 and 3. An empty array still adds the root
   * item.
   */
  public void addWorkSchedule(WorkScheduleRoomElement[] workScheduleRoomElements) {
    int index = getIndexForRegularItems();

    // Add root-item
    MyScheduleFeedItem workSchedule = new MyScheduleFeedItem(Arrays.asList(workScheduleRoomElements));
    mDataset.add(index, workSchedule);

    index++;

    for (WorkScheduleRoomElement wsrElement : workScheduleRoomElements) {
      RoomScheduleFeedItem roomSchedule = new RoomScheduleFeedItem(wsrElement);
      mDataset.add(index, roomSchedule);
      index++;
    }

    notifyDataSetChanged();
  }

  /**
   * Also removes the header items.
   */
  public void clear() {
    mDataset.clear();
    notifyDataSetChanged();
  }

  /**
   * Drops every Meta and CheckIn item wherever it sits.
   */
  public List<FeedItem> getAllButMetaAndCheckInItems() {
    List<FeedItem> items = new ArrayList<>();

    for (FeedItem item : mDataset) {
      if (!(item instanceof MetaFeedItem) && !(item instanceof CheckInFeedItem)) {
        items.add(item);
      }
    }

    return items;
  }

  /**
   * True when a CheckInFeedItem sits anywhere in the list, not only in the header.
   */
  public boolean isCheckInItemInList() {
    for (FeedItem item : mDataset) {
      if (item instanceof CheckInFeedItem) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reaches only the most recently created Meta holder.
   */
  public void refreshStatus() {
    if (meta != null) {
      meta.checkStatus();
    }
  }

  /**
   * Keeps leading Meta and CheckIn items up to the first other item and drops the rest. Because a
   * Sticky ends the run, a Meta or CheckIn item placed after a Sticky is dropped too. The
   * survivors are copied out first because the list is cleared and refilled in place.
   */
  public void removeAllButLeadingMetaAndCheckInItems() {
    List<FeedItem> items = new ArrayList<>();

    for (FeedItem item : mDataset) {
      if (item instanceof MetaFeedItem || item instanceof CheckInFeedItem) {
        items.add(item);
      } else {
        break;
      }
    }

    mDataset.clear();
    mDataset.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Collects first and removes after the loop, because removing inside the for-each would throw
   * ConcurrentModificationException.
   */
  public void removeCheckInItem() {
    List<FeedItem> items = new ArrayList<>();
    for (FeedItem item : mDataset) {
      if (item instanceof CheckInFeedItem) {
        items.add(item);
      }
    }
    mDataset.removeAll(items);
    notifyDataSetChanged();
  }

  /**
   * Copies Replies and participantSpotsLeft into every ActivityFeedItem with the same ActivityId
   * and leaves its other fields unchanged. It notifies even when nothing matched.
   */
  public void updateActivityFeedItem(ActivityFeedItem activityFeedItem) {
    for (FeedItem item : mDataset) {
      if (item instanceof ActivityFeedItem) {
        ActivityFeedItem activityFeedObject = (ActivityFeedItem)item;
        if (activityFeedObject.ActivityId == activityFeedItem.ActivityId) {
          // Update the replies-flag
          activityFeedObject.Replies = activityFeedItem.Replies;
          activityFeedObject.participantSpotsLeft = activityFeedItem.participantSpotsLeft;
        }
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Replaces only Timeslots on every ConferenceFeedItem that has the given Id.
   */
  public void updateConferenceFeedItem(ConferenceFeedItem conferenceFeedItem) {
    for (FeedItem item : mDataset) {
      if (item instanceof ConferenceFeedItem) {
        ConferenceFeedItem confItem = (ConferenceFeedItem)item;
        if (confItem.Id == conferenceFeedItem.Id) {
          confItem.Timeslots = conferenceFeedItem.Timeslots;
        }
      }
    }
    notifyDataSetChanged();
  }

  /**
   * index must lie between 0 and the list size, or List.add throws. An Overview item with an empty
   * sub-item list is skipped.
   */
  public void addItem(FeedItem item, int index) {
    if ((item.feedType == FeedItemType.Overview && ((OverviewFeedItem) item).getItems().size() > 0) || item.feedType != FeedItemType.Overview) {

      mDataset.add(index, item);
      notifyDataSetChanged();
    }
  }

  @Override
  public void onBindViewHolder(FeedView holder, final int position) {
    // The holder fills itself from the item. A new click listener is set on every bind, so a
    // recycled row never keeps an earlier item's listener.
    holder.init(getItem(position));

    // Every row, whatever its type, reports clicks through onCheckinViewClicked and to the host's
    // OnDetailsSwitch. A null listener makes clicks do nothing.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onFeedViewClicked != null) {
          onFeedViewClicked.onCheckinViewClicked(getItem(position));
        }
        if (onDetailsSwitch != null) {
          onDetailsSwitch.onDetailsSwitch(getItem(position));
        }
      }
    });
  }

  @Override
  public FeedView onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false so the RecyclerView attaches the row itself; passing the parent still
    // gives the row RecyclerView.LayoutParams, which the cast below depends on.
    View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);
    RecyclerView.LayoutParams margin = ((RecyclerView.LayoutParams) view.getLayoutParams());

    // Gives every row a 20 dp bottom gap, converted to pixels for the screen density.
    margin.setMargins(0, 0, 0, Converter.dpToPx(parent.getContext(), 20));
    view.setLayoutParams(margin);

    // Elevation is in pixels; ViewCompat applies it only on platform versions that support
    // elevation.
    ViewCompat.setElevation(view, 12);

    FeedView feedView = getView(viewType, view);

    // With several Meta rows, only the last one created is reachable from refreshStatus.
    if (feedView instanceof NewMetaFeedView) {
      meta = (NewMetaFeedView) feedView;
    }
    return feedView;
  }


  public FeedItem getItem(int position) {
    return mDataset.get(position);
  }

  @Override
  public int getItemCount() {
    return mDataset.size();
  }

  @Override
  public int getItemViewType(int position) {
    // getLayout and getView read this ordinal back through FeedItemType.values(), so all three
    // depend on the same enum order.
    return mDataset.get(position).getFeedType().ordinal();
  }

}
