/*
 * Shows a list of institutions as selectable rows and leaves click handling to subclasses. Callers
 * may first hand over a site list with setSitesToBePicked. getRealView then inflates the layout,
 * binds the views and builds the adapter. The adapter uses the given sites, or every institution
 * of the current profile when none were given, converted into row models through the overridable
 * getSiteList.
 */
package dk.velberel.nememployee.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.koushikdutta.ion.Ion
import dk.velberel.nememployee.R
import dk.velberel.nememployee.adapters.GenericAdapter
import dk.velberel.nememployee.adapters.UserItemHolder
import dk.velberel.nememployee.fragments.settings.listeners.OnUserItemClickListener
import dk.velberel.nememployee.models.UserObjectModel
import dk.velberel.nememployee.models.profile.EmployeeInstitution
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.sharedmenu.MenuTopbar
import dk.velberel.nememployee.utils.GeneralUtils

abstract class SiteListFragment : BaseFragment(), OnUserItemClickListener {
    private lateinit var mMainView: View
    lateinit var mTopBar: MenuTopbar
    lateinit var mRecycleView: RecyclerView
    /**
     * Stays null until setSitesToBePicked is called. Null makes initAdapter fall back to the
     * profile's institutions and makes siteIfOnlyOne return null.
     */
    private var sitesToPresent: List<EmployeeInstitution>? = null

    private fun initAdapter() {
        // Falls back to all institutions of the profile when no sites were given
        val siteList: List<EmployeeInstitution> = sitesToPresent ?: Profile.getInstance().institutions
        // Rows come from getSiteList, so a subclass override decides which entries appear.
        mRecycleView.adapter = object : GenericAdapter<UserObjectModel<*>>(
            context,
            getSiteList(siteList),
        ) {
            override fun setViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
                return UserItemHolder(
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.user_selection_item, viewGroup, false)
                )
            }

            override fun onBindData(
                holder: RecyclerView.ViewHolder,
                item: UserObjectModel<*>,
                position: Int
            ) {
                val itemHolder: UserItemHolder = holder as UserItemHolder
                itemHolder.displayName.text = item.name
                itemHolder.mainView.setOnClickListener {
                    // Qualified this is needed because plain this here is the anonymous adapter.
                    // The call reaches the subclass's onUserItemClick.
                    this@SiteListFragment.onUserItemClick(item)
                }
                // Initials are set first so the row shows something while Ion loads the profile
                // image into the same view.
                itemHolder.profilePicture.setInitials(GeneralUtils.getInitials(item.name))

                Ion.with(itemHolder.profilePicture).load(item.profileImageUrl)
            }
        }
    }

    private fun initViews() {
        mTopBar = mMainView.findViewById(R.id.topbar_fragment_child_list)
        mRecycleView = mMainView.findViewById(R.id.recycleview_fragment_child_list)
        mRecycleView.setLayoutManager(LinearLayoutManager(this.context))
    }

    /**
     * Each institution becomes one row model with the institution id in both id positions and the
     * institution name as the display name. An empty input yields an empty list.
     */
    private fun parseToUserObjectModel(sites: List<EmployeeInstitution>): List<UserObjectModel<*>> {
        val retList: MutableList<UserObjectModel<*>> = ArrayList<UserObjectModel<*>>()
        for (site in sites) {
            retList.add(
                UserObjectModel<Any?>(
                    site.institutionId,
                    site.institutionName,
                    site.institutionId
                )
            )
        }
        return retList
    }

    override fun normalResume() {

    }

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The inflater is asserted non-null, so a null inflater throws here.
        mMainView = inflater!!.inflate(R.layout.fragment_site_list, container, false)
        // initViews must run before initAdapter, because initAdapter writes to mRecycleView, which
        // initViews assigns.
        initViews()
        initAdapter()
        return mMainView
    }

    open fun getSiteList(sites: List<EmployeeInstitution>): List<UserObjectModel<*>>? {
        return parseToUserObjectModel(sites)
    }

    abstract override fun onUserItemClick(listItem: UserObjectModel<*>)

    /**
     * This only takes effect when called before getRealView, since the adapter reads
     * sitesToPresent once, while the view is built.
     */
    fun setSitesToBePicked(sites: List<EmployeeInstitution>) {
        sitesToPresent = sites
    }

    /**
     * Returns the site only when an explicitly given list has exactly one entry. An empty list,
     * several entries, or no list at all give null, and the profile fallback is not considered.
     */
    open val siteIfOnlyOne: EmployeeInstitution?
        get() {
            val sites = sitesToPresent
            if (sites != null && sites.size == 1) return sites[0]
            return null
        }
}
