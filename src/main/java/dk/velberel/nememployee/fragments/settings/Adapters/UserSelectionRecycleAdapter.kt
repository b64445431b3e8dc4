/*
 * Shows a list of users, one row per UserObjectModel with its name and rounded profile picture,
 * and reports a tapped row's model to the OnUserItemClickListener given at construction. Rows are
 * inflated from one layout in onCreateViewHolder and filled by UserItemHolder.bind.
 * updateAdapterData swaps in a whole new list and redraws every row.
 */
package dk.velberel.nememployee.fragments.settings.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.velberel.nememployee.R
import dk.velberel.nememployee.api.NetworkManager
import dk.velberel.nememployee.api.image.RoundedNetworkImageView
import dk.velberel.nememployee.fragments.settings.listeners.OnUserItemClickListener
import dk.velberel.nememployee.models.UserObjectModel
import dk.velberel.nememployee.models.usermanagement.RoleUserModel
import dk.velberel.nememployee.utils.GeneralUtils

class UserSelectionRecycleAdapter(private var mUserItems : List<UserObjectModel<RoleUserModel>>,
                                  private val mUserItemClickListener: OnUserItemClickListener,
                                  private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // position always lies in 0 until mUserItems.size, because getItemCount reports that size.
        val userModel = mUserItems[position]


        (viewHolder as UserItemHolder).bind(userModel)
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mainView = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_selection_item, viewGroup, false)
        // The holder keeps the adapter so that bind and onItemClicked can reach its context and
        // click listener.
        return UserItemHolder(this, mainView)
    }

    fun updateAdapterData(itemList: List<UserObjectModel<RoleUserModel>>) {
        mUserItems = itemList
        // No diff is computed, so every visible row is rebound after the list is replaced.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mUserItems.size
    }

    class UserItemHolder(private val adapter: UserSelectionRecycleAdapter, private val mainView: View) : RecyclerView.ViewHolder(mainView) {

        private val username : TextView = mainView.findViewById(R.id.textview_user_selection_display_name)
        private val profilePicture : RoundedNetworkImageView = mainView.findViewById(R.id.imageview_user_selection_profile_picture)

        internal fun bind(item : UserObjectModel<RoleUserModel>) {
            username.text = item.name
            // The click listener is set again on each bind, so a recycled row reports the item it
            // shows now and not an earlier one.
            mainView.setOnClickListener { onItemClicked(adapter, item, it) }

            profilePicture.setInitials(GeneralUtils.getInitials(item.name))
            // The image is loaded through the image loader that NetworkManager returns for the
            // adapter's context; the initials are set from the same name.
            profilePicture.setImageUrl(item.profileImageUrl, NetworkManager.getInstance(adapter.mContext).imageLoader)
        }

        companion object {
            /** A row's tap (also RoutingClickListener's default kind). */
            @JvmStatic
            fun onItemClicked(adapter: UserSelectionRecycleAdapter, item: UserObjectModel<*>, view: View?) {
                // Only the item is passed on to the listener.
                adapter.mUserItemClickListener.onUserItemClick(item)
            }
        }
    }
}
