/*
 * Shows the details of one feed item. newInstance stores the item as a fragment argument, and
 * getRealView reads it back, wires the header and collage, then adds rows that depend on the
 * item's concrete type. Tapping an attachment in the header opens a dialog of file names. Picking
 * one downloads that attachment through FileAttachmentDownloadManager. The picked index is kept so
 * a permission result can repeat the same download.
 */
package dk.velberel.nememployee.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.feed.model.ActivityFeedItem;
import dk.velberel.nememployee.feed.model.BaseAttachment;
import dk.velberel.nememployee.feed.model.FeedItem;
import dk.velberel.nememployee.feed.model.IAttachmentFeedItem;
import dk.velberel.nememployee.feed.model.MealPlanFeedItem;
import dk.velberel.nememployee.feed.model.OverviewFeedItem;
import dk.velberel.nememployee.feed.model.OverviewSubType;
import dk.velberel.nememployee.feed.shared.CollageView;
import dk.velberel.nememployee.feed.shared.DetailsContentHeader;
import dk.velberel.nememployee.feed.views.OverviewRowView;
import dk.velberel.nememployee.feed.views.SubActivityView;
import dk.velberel.nememployee.utils.Converter;
import dk.velberel.nememployee.utils.FileAttachmentDownloadManager;
import dk.velberel.nememployee.utils.ViewUtils;
import dk.velberel.nememployee.views.MealListItem;

import java.util.List;

public class DetailsFragment extends BaseFragment {

    private static final String BASE_DOWNLOAD_URL = "https://attachments.childcare.example/attachment/";

    private FeedItem feedItem;
    private CollageView collageView;
    private DetailsContentHeader detailsContentHeader;
    private LinearLayout detailsContainerLayout;
    private FileAttachmentDownloadManager attachmentManager;

    private View mainView;
    /**
     * Index of the attachment last picked in the dialog; -1 means none picked yet, so a permission
     * result triggers nothing.
     */
    private int lastWhich = -1;

    /**
     * The details of the item, which travels in the "feeditem" argument.
     */
    public static DetailsFragment newInstance (FeedItem item) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle arguments = new Bundle();
        // getRealView reads the item back under this same "feeditem" key.
        arguments.putSerializable("feeditem", item);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getRealView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_details, container, false);

        feedItem = (FeedItem) getArguments().getSerializable("feeditem");
        // With no stored item the bare layout is returned, and no views, handlers or download
        // manager are set up.
        if (feedItem == null) {
            return mainView;
        }
        attachmentManager = new FileAttachmentDownloadManager(getActivity());

        initViews();
        setupViews();
        handleFeedItemType();
        return mainView;
    }

    @Override
    public void normalResume () {

    }

    /*
     * Retries the last selected download after a permission request.
     */
    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults ) {
        // Runs for any request code and whatever the grant results are, repeating the download for
        // the index saved in lastWhich.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (lastWhich != -1) {
            setupDownload(lastWhich);
        }
    }

    private void initViews () {
        detailsContentHeader = mainView.findViewById(R.id.fragment_details_header);
        collageView = mainView.findViewById(R.id.fragment_details_collage);
        detailsContainerLayout = mainView.findViewById(R.id.fragment_details_container);
    }

    private void setupViews () {
        // The header's attachment click is the only path into buildDialog, and so into its
        // IAttachmentFeedItem cast.
        detailsContentHeader.initDetails(feedItem, new DetailsContentHeader.AttachmentClickListener() {
            @Override
            public void onAttachmentClick () {
                buildDialog();
            }
        });
        collageView.initCollage(feedItem.mediaItems);
    }

    private void handleFeedItemType () {
        if (feedItem instanceof MealPlanFeedItem) {
            MealPlanFeedItem planFeedItem = (MealPlanFeedItem) feedItem;
            // Walks the seven day indexes 0 to 6 and adds a row only where lunch or the afternoon
            // meal is non-null and non-empty. A day with only an afternoon meal still gets a row,
            // named from R.array.days at the same index.
            for (int i = 0; i < 7; i++) {
                String lunch = planFeedItem.getLunchString(i);
                String afternoon = planFeedItem.getAfternoonString(i);
                if ((lunch != null && !lunch.equals("")) || (afternoon != null && !afternoon.equals(""))) {
                    String dayName = getContext().getResources().getStringArray(R.array.days)[i];
                    MealListItem dayMeals = new MealListItem(getContext());
                    dayMeals.init(dayName, lunch, afternoon);
                    detailsContainerLayout.addView(dayMeals);
                }
            }
        } else if (feedItem instanceof OverviewFeedItem) {
            OverviewFeedItem overviewFeedItem = (OverviewFeedItem) feedItem;
            // Overview items hide the header's second line and show their sub-items as rows
            // instead.
            detailsContentHeader.setSecondHeaderVisibility(View.GONE);
            int i = 0;
            for (OverviewSubType item : overviewFeedItem.getItems()) {
                OverviewRowView rowView = new OverviewRowView(getContext());
                rowView.init(item, overviewFeedItem.getDisplayName());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every row gets a left margin of dpToPx(10), and only the first row also gets a
                // negative top margin of twice that. If dpToPx returns 20, the first row is pulled
                // up by 40 px, while later rows keep a top margin of 0.
                layoutParams.setMargins(Converter.dpToPx(getContext(), 10), (i == 0) ? -2 * Converter.dpToPx(getActivity(), 10) : 0, 0, 0);
                rowView.setLayoutParams(layoutParams);
                detailsContainerLayout.addView(rowView);
                i++;
            }
        } else if (feedItem instanceof ActivityFeedItem) {
            SubActivityView subActivityView = new SubActivityView(getActivity());
            subActivityView.initData((ActivityFeedItem) feedItem);
            detailsContainerLayout.addView(subActivityView);
        }
    }

    public void updateActivity (ActivityFeedItem activityFeedItem) {

        // The held item must be an ActivityFeedItem for this cast to succeed.
        ActivityFeedItem activityFeedItemToUpdate = (ActivityFeedItem) feedItem;

        // Only Replies and participantSpotsLeft are copied into the held item; no view is redrawn
        // here.
        activityFeedItemToUpdate.Replies = activityFeedItem.Replies;
        activityFeedItemToUpdate.participantSpotsLeft = activityFeedItem.participantSpotsLeft;
    }

    private void buildDialog () {
        // feedItem must implement IAttachmentFeedItem, since the name list comes from its
        // attachments.
        IAttachmentFeedItem attachmentFeedItem = (IAttachmentFeedItem) feedItem;
        List<String> nameList = attachmentManager.getFileNames(attachmentFeedItem.getAttachments());
        String title = getContext().getString(R.string.details_fragment_downloading_file);
        ViewUtils.createAndShowStringDialog(getContext(), title, nameList, new ViewUtils.StringDialogResponds() {
            @Override
            public void onItemSelected ( int which ) {
                // Saved before downloading so onRequestPermissionsResult can repeat the same
                // choice.
                lastWhich = which;
                setupDownload(which);
            }
        });
    }

    private void setupDownload ( int which ) {
        IAttachmentFeedItem attachmentFeedItem = (IAttachmentFeedItem) feedItem;
        // The dialog index is used directly on getAttachments(), so the names from getFileNames
        // must keep that array's order. The URL is the base followed by the attachment's Id, so Id
        // 42 gives the base plus "42".
        BaseAttachment attachment = attachmentFeedItem.getAttachments()[which];
        String downloadUrl = BASE_DOWNLOAD_URL + attachment.Id;
        attachmentManager.downloadFileAndLaunch(attachment, downloadUrl);
    }
}
