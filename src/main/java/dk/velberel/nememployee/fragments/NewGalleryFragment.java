/*
 * Shows a two-level media gallery. The first level is a two-column grid of album tiles, one per
 * child in the Profile singleton. Tapping a tile opens a three-column grid of that child's images
 * and videos, fetched over the network. The childSelection flag records which level is on screen
 * and decides how taps, long presses, pull-to-refresh and back behave, while imageAdapter is
 * swapped between AlbumAdapter and NewImageAdapter as the level changes. On the media level a long
 * press starts multi-selection, and the save button hands each selected item to DownloadManager. A
 * broadcast receiver counts the completions and posts one notification when the whole batch has
 * finished.
 */
package dk.velberel.nememployee.fragments;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.MiniGalleryActivity;
import dk.velberel.nememployee.activities.VideoActivity;
import dk.velberel.nememployee.api.Hosts;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.feed.model.MediaItem;
import dk.velberel.nememployee.feed.model.NewMediaItem;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.newgallery.AlbumAdapter;
import dk.velberel.nememployee.newgallery.AlbumItem;
import dk.velberel.nememployee.newgallery.NewImageAdapter;
import dk.velberel.nememployee.utils.PrefUtils;
import dk.velberel.nememployee.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NewGalleryFragment extends BaseFragment {
    private GridView grid;
    /**
     * Declared as a raw adapter because it holds an AlbumAdapter or a NewImageAdapter, and it is
     * replaced on every level change; the code casts it to NewImageAdapter only on paths reached
     * while childSelection is false.
     */
    private ArrayAdapter imageAdapter;
    private DownloadManager dm;
    private ImageView mSaveButton;
    private SwipeRefreshLayout swipeContainer;
    private final int pageSize = 20;
    /**
     * Path segment placed in a media URL by getItemsForChild when the item's MediaType is not 0;
     * imageString is used for 0.
     */
    private final String videoString = "videos";
    private final String imageString = "images";
    /**
     * True while long-press multi-selection is on in the media grid; taps then toggle an item's
     * selection instead of opening it.
     */
    private boolean inSelectionMode = false;
    /**
     * Downloads in the current batch not yet reported complete; onComplete counts it down to zero.
     */
    private int downloadCount = 0;
    /**
     * Batch size kept unchanged for the notification text, because downloadCount has reached zero
     * by the time the notification is built.
     */
    private int lastDownloadCount = 0;

    private static final int CODE_DOWNLOAD_GALLERY_FRAGMENT = 101;

    public static NewGalleryFragment newInstance() {
        return new NewGalleryFragment();
    }

    /**
     * Adds one AlbumItem per child in the Profile's child-list order, so a grid position equals
     * the child's index, which childSelected and the refresh listener rely on.
     */
    private void addItems() {
        ArrayList items = new ArrayList();
        List<Child> childList = Profile.getInstance().getChildList();
        for (final Child child : childList) {
            items.add(new AlbumItem(child.getDisplayName(), child.profileImageUrl));
        }
        imageAdapter.addAll(items);
    }

    /**
     * Registered by startDownload for ACTION_DOWNLOAD_COMPLETE. Each broadcast decrements
     * downloadCount, so three selected files give three broadcasts and one notification saying 3
     * files were downloaded.
     */
    public BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadCount--;

            if (downloadCount == 0) {
                // The last file of the batch: startDownload registers again for the next one.
                getActivity().unregisterReceiver(this);
                NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(getActivity(), "default")
                        .setSmallIcon(R.drawable.download_icon)
                        .setContentTitle(getString(R.string.gallery_files_downloaded))
                        .setContentText(getString(R.string.gallery_has_downloaded) + " " + lastDownloadCount + " " + getString(R.string.gallery_files));

                NotificationManager mNotificationManager =
                        (NotificationManager) getActivity()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1 means a later batch's notification replaces an earlier one
                // instead of adding a second.
                mNotificationManager.notify(1, mNotifyBuilder.build());
            }
        }
    };

    public NewGalleryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * True while the album level is shown; set in getRealView and backPressed, cleared when a
     * child is opened.
     */
    private boolean childSelection = false;
    /**
     * Index into Profile's child list of the child whose media is shown, reused by pull-to-refresh
     * to reload the same child.
     */
    private int currentPosition = -1;

    /**
     * On the album level, position is a child index: the method swaps in an empty NewImageAdapter
     * with three columns, enables refresh, starts the spinner and requests that child's media. On
     * the media level, position is an item index: in selection mode it toggles that item,
     * otherwise an image opens MiniGalleryActivity and any other type opens VideoActivity.
     */
    private void childSelected(int position) {
        if (childSelection) {
            imageAdapter = new NewImageAdapter(getActivity());
            grid.setAdapter(imageAdapter);
            childSelection = false;
            grid.setNumColumns(3);
            // Posting defers the spinner start until the view's message queue runs the Runnable,
            // after the adapter and column changes above.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                }
            });
            swipeContainer.setEnabled(true);
            currentPosition = position;
            Child child = Profile.getInstance().getChildList().get(position);
            getItemsForChild(child);
        } else {

            MediaItem item = (MediaItem) imageAdapter.getItem(position);
            if (inSelectionMode) {
                item.setSelected(!item.isSelected());
                imageAdapter.notifyDataSetChanged();
            } else if (item != null) {
                ArrayList<MediaItem> mediaItems = ((NewImageAdapter) imageAdapter).getAllItems();
                if (item.type == MediaItem.MediaType.Image) {
                    Intent intent = new Intent(getActivity(), MiniGalleryActivity.class);
                    // The whole item list goes through preferences under "miniGalleryWrite", and
                    // only the tapped item's position, found with indexOf, travels in the intent.
                    PrefUtils.saveSerializeable(getActivity(), "miniGalleryWrite", mediaItems);
                    intent.putExtra("index", mediaItems.indexOf(item));
                    intent.putExtra("showDots", false);
                    startActivity(intent);
                } else { // Video file
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                }
            }
        }
    }


    @Override
    public void normalResume() {

    }

    private int atPage = 0;

    @Nullable
    @Override
    public View getRealView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_gallery, container, false);
        // Service used by downLoadFile to enqueue each selected file.
        dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        grid = view.findViewById(R.id.gallery_fragment_grid);
        mSaveButton = view.findViewById(R.id.fragment_gallery_header_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        swipeContainer = view.findViewById(R.id.gallery_fragment_swipe);
        // Discards the current media adapter and fetches the child at currentPosition again.
        // Refresh is disabled on the album level and enabled only when a child is opened.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(true);
                imageAdapter = new NewImageAdapter(getActivity());
                grid.setAdapter(imageAdapter);
                ((NewImageAdapter) imageAdapter).notifyDataSetChanged();
                Child child = Profile.getInstance().getChildList().get(currentPosition);
                getItemsForChild(child);
            }
        });
        swipeContainer.setColorSchemeResources(R.color.main);

        // The fragment starts on the album level, with pull-to-refresh off, two columns and the
        // album adapter.
        swipeContainer.setEnabled(false);
        imageAdapter = new AlbumAdapter(getActivity());
        grid.setAdapter(imageAdapter);
        grid.setNumColumns(2);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                childSelected(position);
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
                longPressPosition(index);
                // Returning true consumes the long press, so the grid does not also report it as a
                // click.
                return true;
            }

        });
        // Marks the album level before the tiles are added, so the first tap is read as a child
        // index.
        childSelection = true;

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        addItems();
        return view;
    }

    /**
     * Fetches the child's media list with VolleyFeedHandles. On success each NewMediaItem becomes
     * a MediaItem that is appended to the current adapter and the spinner stops; on error only the
     * spinner stops, and the grid is left as it was.
     */
    private void getItemsForChild(Child child) {
        VolleyFeedHandles feedHandles = new VolleyFeedHandles(getActivity());
        feedHandles.getNewGalleryItems(child.id, new NetworkListener<NewMediaItem[]>() {
            @Override
            public void onError(String message, int errorCode) {
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void acceptResponse(NewMediaItem[] response) {
                ArrayList<MediaItem> items = new ArrayList<>();
                for (NewMediaItem item : response) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.description = item.PhotoDescription;
                    // Fills tempUrl with host, segment and id: MediaType 0 with Id 42 gives the
                    // host followed by "/images/42", and any other MediaType gives "/videos/42".
                    // The thumbnail uses the same URL.
                    mediaItem.imageUrl = String.format(tempUrl, Hosts.resolve("https://media-api.example"), item.MediaType == 0? imageString : videoString, item.Id);
                    mediaItem.thumbnailUrl = mediaItem.imageUrl;
                    if (item.FileName != null) {
                        // The Java literal is a regex matching one backslash, so "a\b\photo.jpg"
                        // yields "photo.jpg", which also becomes the title; a name without
                        // backslashes is kept whole.
                        String[] arr = item.FileName.split("\\\\");
                        mediaItem.FileName = arr[arr.length - 1];
                        mediaItem.Title = mediaItem.FileName;
                    }
                    mediaItem.type = item.MediaType == 0?MediaItem.MediaType.Image:MediaItem.MediaType.Video;
                    items.add(mediaItem);
                }
                imageAdapter.addAll(items);
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Format for host, media-type segment and numeric id, in that order.
     */
    private String tempUrl = "%s/%s/%d";

    /**
     * On the media level it rebuilds the album grid, ends selection mode, hides the save button
     * and disables refresh, but skips all of that while a fetch is still refreshing; either way it
     * returns false. On the album level it changes nothing and returns true.
     */
    public boolean backPressed() {
        if (!childSelection) {
            if (!swipeContainer.isRefreshing()) {
                grid.setNumColumns(2);
                imageAdapter = new AlbumAdapter(getActivity());
                grid.setAdapter(imageAdapter);
                addItems();
                childSelection = true;
                inSelectionMode = false;
                mSaveButton.setVisibility(View.INVISIBLE);
                swipeContainer.setEnabled(false);
            }
            return false;
        }
        return true;
    }

    /**
     * Acts only on the media level. Each long press flips selection mode and the save button's
     * visibility, and marks the pressed item selected in both directions before telling the
     * adapter.
     */
    private void longPressPosition(int index) {
        if (!childSelection) {
            inSelectionMode = !inSelectionMode;
            mSaveButton.setVisibility(inSelectionMode ? View.VISIBLE : View.INVISIBLE);
            MediaItem item = (MediaItem) imageAdapter.getItem(index);
            item.setSelected(true);
            ((NewImageAdapter) imageAdapter).setSelectionMode(inSelectionMode);
            imageAdapter.notifyDataSetChanged();
        }
    }


    private void startDownload() {
        // Before Android 10, without write permission nothing downloads. After the permission
        // dialog, onRequestPermissionsResult calls this method again, and the check runs again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !ViewUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ViewUtils.showMessageOKCancel(getContext(), getContext().getString(R.string.permissions_access_write_to_disk),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    CODE_DOWNLOAD_GALLERY_FRAGMENT);
                        }
                    });
            return;
        }
        // Only the items flagged by taps or long presses in selection mode.
        ArrayList<MediaItem> mediaItems = ((NewImageAdapter) imageAdapter).getSelectedItems();

        // With no selected items the receiver is not registered, the loop does nothing and the
        // toast reports 0.
        downloadCount = mediaItems.size();
        lastDownloadCount = mediaItems.size();
        // One registration per batch, so each finished download counts down once.
        if (downloadCount > 0) {
            getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        int index = 0;
        for (MediaItem item : mediaItems) {
            downLoadFile(item);
            // Selection is cleared as each item is queued, so the next batch starts empty.
            item.setSelected(false);
            index++;
        }
        Toast.makeText(getActivity(), getString(R.string.gallery_downloading_files) + ": " + index, Toast.LENGTH_LONG).show();
        // Ends selection mode after every download, returning the grid to plain tapping.
        inSelectionMode = false;
        mSaveButton.setVisibility(View.INVISIBLE);
        ((NewImageAdapter) imageAdapter).setSelectionMode(false);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the download request code restarts startDownload, which checks the permission
        // again; other codes go to the superclass.
        switch (requestCode) {
            case CODE_DOWNLOAD_GALLERY_FRAGMENT:
                startDownload();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Queues one download into the public Pictures directory, named by getTitleWithPrefix. It
     * carries the User-Agent and session token taken from VolleySingleton, and is shown in the
     * system Downloads list.
     */
    private void downLoadFile(MediaItem item) {

        Uri downloadUri = Uri.parse(item.getImageUrl());
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, item.getTitleWithPrefix());

        request.addRequestHeader("User-Agent", VolleySingleton.userAgent);
        request.addRequestHeader("X-SessionToken", VolleySingleton.getInstance().getToken());
        request.setVisibleInDownloadsUi(true);
        dm.enqueue(request);
    }
}
