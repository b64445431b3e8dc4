/*
 * Shows the current profile's meta avatar over a background image chosen by ViewUtils. init
 * ignores the feed item and only runs initViews, which looks up both views and fills them.
 */
package dk.velberel.nememployee.feed.views

import android.content.Context
import android.view.View
import android.widget.ImageView

import dk.velberel.nememployee.R
import dk.velberel.nememployee.feed.model.FeedItem
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.utils.ViewUtils
import dk.velberel.nememployee.views.CustomMetaImageView

class NewMetaFeedView(itemView: View, context: Context) : FeedView(itemView)
{
    private lateinit var metaImageView: CustomMetaImageView

    private lateinit var mIvBackground: ImageView
    private val mainView: View = itemView
    private val mContext: Context = context

    /**
     * Runs on every init, so the views are looked up again and the avatar is re-initialised each
     * time.
     */
    private fun initViews()
    {
        //Init controls

        mIvBackground = mainView.findViewById(R.id.feed_meta_pager_background)

        metaImageView = mainView.findViewById(R.id.feed_meta_pager_avatar)
        // The avatar always reflects the Profile singleton, not anything carried by the feed item.
        metaImageView.init(Profile.getInstance())

        mIvBackground.setImageResource(ViewUtils.getMetaAvatarBackgroundImage())
    }

    override fun init(item:FeedItem)
    {
        initViews()
    }

    fun checkStatus()
    {
    }
}
