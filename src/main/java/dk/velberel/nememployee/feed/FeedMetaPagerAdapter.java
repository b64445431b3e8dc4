/*
 * Fills a ViewPager with child avatars and status badges. With several children, page 0 shows
 * every child side by side and each later page shows one child; a single child gets one page of
 * its own. Each inflated avatar is recorded with its Child in pictures, and both the status
 * listeners registered in the constructor and checkStatus walk that list to update the badge
 * icons. changeStatus shows the cached status icon at once, then asks the server for the current
 * status and writes it back into the Child. Tapping an avatar on page 0 passes that child and its
 * page number to the page click listener.
 */
package dk.velberel.nememployee.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.AppConfig;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.RoundedNetworkImageView;
import dk.velberel.nememployee.feed.views.OnChildPagerItemClickListener;
import dk.velberel.nememployee.models.Status;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.utils.Converter;

import java.util.ArrayList;
import java.util.List;

public class FeedMetaPagerAdapter extends PagerAdapter {
  private Context context;
  /**
   * Slots 0 to n-1 hold the avatars on page 0, and slot n + position - 1 holds the single avatar
   * on a later page, as computed in addChildPictureToList.
   */
  private ArrayList<ChildPictureConnection> pictures;
  private OnChildPagerItemClickListener pagerItemClickListener;

  private final List<Child> childList;

  /**
   * Example: 3 children give 4 pages, one child gives 1, and 0 children give 0 + 1 = 1, because 0
   * is not 1.
   */
  private int count = 0;

  public FeedMetaPagerAdapter(Context context, final List<Child> childList) {
    count = childList.size() != 1
            ? childList.size() + 1
            : 1;
    this.childList = childList;
    this.context = context;
    pictures = new ArrayList<>();

    // Each child's listener finds that child's recorded avatars by id and sets the badge from the
    // stored child's current status. Avatars not yet instantiated are not in pictures, so they are
    // simply not updated.
    for (Child child : childList) {
      child.addChildStatusChangeListener(new Child.ChildStatusChangeListener() {
        @Override
        public void onStatusChanged(Child c, Status status) {
          for (ChildPictureConnection picConn : pictures) {
            if (picConn.child.id == c.id) {
              View metaImageContainer = picConn.picture;
              ImageView statusImageView = metaImageContainer.findViewById(R.id.imageview_meta_image_status);
              statusImageView.setImageResource(picConn.child.getStatus().getIcon(picConn.child.getStatus().getStatusType()));
            }
          }
        }
      });
    }
  }

  /**
   * Example with 3 children: overview child 2 goes to slot 2, and page 2 goes to slot 3 + 2 - 1 =
   * 4. An existing slot is overwritten, a slot exactly at the end is appended, and a slot past the
   * end is not recorded at all.
   */
  private void addChildPictureToList(Child child, View picture, int position, int childItem) {
    int insertAt = position == 0 ? childItem : childList.size() + position - 1;

    if (pictures.size() > insertAt) {
      pictures.remove(insertAt);
      pictures.add(insertAt, new ChildPictureConnection(child, picture));
    } else if (pictures.size() == insertAt) {
      pictures.add(insertAt, new ChildPictureConnection(child, picture));
    }
  }

  /**
   * Draws a 5 dp white ring and sets the initials that the avatar shows.
   */
  private void setupRoundedImageView(RoundedNetworkImageView roundedImageView, String initials) {
    roundedImageView.setBorderWidth(Converter.dpToPx(context, 5));
    roundedImageView.setBorderColor(Color.WHITE);
    roundedImageView.setInitials(initials);
  }

  /**
   * When the status image id is not in Config.itemIds, the badge is hidden and no request is sent.
   * Otherwise the cached icon is shown first and a status request goes out; a non-null reply
   * updates both the icon and the Child, and an error leaves the cached icon in place.
   * instantiateItem resizes the returned view.
   */
  public ImageView changeStatus(final View layout, final Child child, Context context) {
    final ImageView statusImageView = layout.findViewById(R.id.imageview_meta_image_status);
    if (!AppConfig.hasItem(R.id.imageview_meta_image_status, Config.itemIds)) {
      statusImageView.setVisibility(View.GONE);
      return statusImageView;
    } else {
      statusImageView.setVisibility(View.VISIBLE);
    }

    if (child.getStatus() != null) {
      statusImageView.setImageResource(child.getStatus().getIcon(child.getStatus().getStatusType()));
    }

    VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(context);
    volleyFeedHandles.getStatus(child.id, new NetworkListener<Status>() {
      @Override
      public void acceptResponse(Status status) {
        if (status != null) {
          statusImageView.setImageResource(status.getIcon(status.getStatusType()));
          child.setStatus(status);
        }
      }

      @Override
      public void onError(String error, int status) {

      }
    });

    return statusImageView;
  }

  /**
   * Sends a fresh status request for each recorded avatar.
   */
  public void checkStatus(Context context) {
    if (pictures == null) return;

    for (ChildPictureConnection conn : pictures) {
      changeStatus(conn.picture, conn.child, context);
    }
  }

  /**
   * Each page object is the inflated root view itself, so identity is the match.
   */
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }


  /**
   * Removes the page view, but its avatars stay recorded in pictures.
   */
  @Override
  public void destroyItem(View container, int position, Object object) {
    ((ViewPager) container).removeView((View) object);
  }

  @Override
  public Object instantiateItem(View collection, int position) {
    LayoutInflater layoutInflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, so the root layout parameters are dropped; the view is added to
    // the pager further down.
    View view = layoutInflater.inflate(R.layout.feed_meta_image_container, null);

    // With no children, the empty container is returned without being added to the pager.
    if (childList.size() == 0) {
      return view;
    }

    ViewGroup container = (LinearLayout) view.findViewById(R.id.feed_meta_image_container);

    container.removeAllViews();

    // The overview case applies only when there is more than one page.
    if (position == 0 && count != 1) {
      // Add pictures of all child.

      for (int i = 0, l = childList.size(); i < l; i++) {
        View imageLayout = layoutInflater.inflate(R.layout.feed_meta_image_layout, null);
        Child c = childList.get(i);
        addChildPictureToList(c, imageLayout, position, i);

        View status = changeStatus(imageLayout, c, collection.getContext());
        RoundedNetworkImageView imageView = imageLayout.findViewById(R.id.imageview_meta_image_avatar);

        // The display size in pixels is measured again for each child.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int marginDp = 20;
        int paddingDp = 160;

        // Each avatar nominally needs 160 dp plus 20 dp. When n of them exceed the display width,
        // each becomes a square of (width - n * 10 dp) / n, with a badge one quarter that size.
        // Example at density 1, 3 children, 480 px screen: 540 > 480, so each is (480 - 30) / 3 =
        // 150 px and the badge is 37 px.
        int margin = childList.size() * Converter.dpToPx(context, marginDp);
        // Regular size 160 width and height.
        int padding = childList.size() * Converter.dpToPx(context, paddingDp);
        int totalSize = padding + margin;

        LinearLayout.LayoutParams layoutParams;

        // A parentless inflate may leave no params, hence the wrap-content fallback.
        if (imageLayout.getLayoutParams() != null) {
          layoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
        } else {
          layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int sideMargin = Converter.dpToPx(context, 5);
        layoutParams.setMargins(sideMargin, 0, sideMargin, 0);

        if (totalSize > size.x) {
          // Compress it, if it takes up too much space.
          int marginSize = childList.size() * (sideMargin * 2);
          int widthAndHeight = (size.x - marginSize) / childList.size();
          layoutParams.width = widthAndHeight;
          layoutParams.height = widthAndHeight;

          RelativeLayout.LayoutParams statusMarginLayoutParams = (RelativeLayout.LayoutParams) status.getLayoutParams();
          statusMarginLayoutParams.width = widthAndHeight / 4;
          statusMarginLayoutParams.height = statusMarginLayoutParams.width;

          status.setLayoutParams(statusMarginLayoutParams);
        }

        imageLayout.setLayoutParams(layoutParams);

        setupRoundedImageView(imageView, c.getInitials());

        container.addView(imageLayout);

        // Page 0 is the overview, so child i opens page i + 1.
        int page = i + 1;
        imageLayout.setOnClickListener(v -> pagerItemClickListener.selectPage(c, page));
      }


      ((ViewPager) collection).addView(view, 0);

      // Load the url into the correct imageViews.
      View imageLayout = null;
      RoundedNetworkImageView imageView = null;
      // URLs are taken by index from the profile's child list, not from childList, so container
      // child j is paired with profile child j.
      for (int j = 0, l = container.getChildCount(); j < l; j++) {
        imageLayout = container.getChildAt(j);
        imageView = imageLayout.findViewById(R.id.imageview_meta_image_avatar);
        if (imageView == null) continue;
        imageView.setImageUrl(Profile.getInstance().getChildList().get(j).profileImageUrl, VolleySingleton.getInstance().getImageLoader());
      }
    } else {
      // With a single child use it directly; otherwise page 0 is the overview, so pages are shifted by one.
      int navIndex = 0;

      if (count == 1) {
        navIndex = 0;
      } else {
        navIndex = position - 1;
      }

      // Add a specific child picture.
      View imageLayout = layoutInflater.inflate(R.layout.feed_meta_image_layout, null);
      Child c = childList.get(navIndex);

      // With childItem 0 the slot depends only on the position, except on the single-child page,
      // where position 0 maps to slot 0.
      addChildPictureToList(c, imageLayout, position, 0);

      changeStatus(imageLayout, c, collection.getContext());
      RoundedNetworkImageView imageView = imageLayout.findViewById(R.id.imageview_meta_image_avatar);

      setupRoundedImageView(imageView, c.getInitials());
      container.addView(imageLayout);

      ((ViewPager) collection).addView(view, 0);

      // Load the url into the correct imageView.
      imageView.setImageUrl(c.profileImageUrl, VolleySingleton.getInstance().getImageLoader());
    }

    return view;
  }

  @Override
  public int getCount() {
    return count;
  }

  @Nullable
  public Child getItemAtPosition(int position) {
    // Page 0 is the overview and has no single child, unless the only child has the only page.
    if (position == 0) return childList.size() == 1 ? childList.get(0) : null;
    // A position at or beyond the page count gives an index past the list end and throws.
    return childList.get(position - 1);
  }

  /**
   * Returning null means the pager keeps no adapter state across recreation.
   */
  @Override
  public Parcelable saveState() {
    return null;
  }

  /**
   * The overview avatars' click handlers call this listener when they are tapped.
   */
  public void setPageClickListner(OnChildPagerItemClickListener listener) {
    this.pagerItemClickListener = listener;
  }

  /**
   * Pairs a Child with the avatar layout inflated for it, whose badge the status updates rewrite.
   */
  public class ChildPictureConnection {
    public Child child;

    public ChildPictureConnection(Child c, View v) {
      this.child = c;
      picture = v;
    }

    public View picture;
  }

  /**
   * Uses the same lookup by child id as the constructor's listeners and reads the stored child's
   * status rather than the status argument.
   */
  public Child.ChildStatusChangeListener listener = new Child.ChildStatusChangeListener() {
    @Override
    public void onStatusChanged(Child c, Status status) {
      for (ChildPictureConnection picConn : pictures) {
        if (picConn.child.id == c.id) {
          View metaImageContainer = picConn.picture;
          ImageView statusImageView = metaImageContainer.findViewById(R.id.imageview_meta_image_status);
          statusImageView.setImageResource(picConn.child.getStatus().getIcon(picConn.child.getStatus().getStatusType()));
        }
      }
    }
  };
}
