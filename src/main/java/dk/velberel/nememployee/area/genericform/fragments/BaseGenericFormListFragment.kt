/*
 * Builds the shared form-list screen: getRealView inflates the layout, then initViews finds the
 * toolbar, container and list, adds an empty-list view and gives the list a vertical
 * LinearLayoutManager. A subclass then calls initAdapter for a flat list or initAdapterWithHeaders
 * for a list that mixes header rows and item rows, and either call replaces the list's adapter.
 * Item rows take their icon from a drawable resource or from a base64 string that getEncodedString
 * looks up by status key. initViews must run before the adapter methods or resetFormWithError,
 * because the views they touch are lateinit.
 */
package dk.velberel.nememployee.area.genericform.fragments

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dk.velberel.nememployee.R
import dk.velberel.nememployee.adapters.GenericAdapter
import dk.velberel.nememployee.adapters.GenericViewHolder
import dk.velberel.nememployee.area.genericform.models.CustomHeaderModel
import dk.velberel.nememployee.area.genericform.models.FormListItemModel
import dk.velberel.nememployee.area.genericform.views.models.CustomEmptyListModel
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel
import dk.velberel.nememployee.fragments.BaseFragment
import dk.velberel.nememployee.imagemanipulation.BitmapHelper
import dk.velberel.nememployee.models.FormListItemModelWrapper
import dk.velberel.nememployee.sharedmenu.MenuTopbar
import dk.velberel.nememployee.views.CustomEmptyListView
import dk.velberel.nememployee.views.CustomHeaderView
import dk.velberel.nememployee.views.CustomIconValueView

/**
 * Base for form list screens: inflates the layout, adds the empty-list view and builds one of two
 * adapters. Subclasses supply view models, observers and toolbar setup, and handle row clicks
 * through onClick.
 */
abstract class BaseGenericFormListFragment : BaseFragment(), View.OnClickListener
{
    companion object
    {
        // View-type codes returned by getItemViewType in the header adapter; setViewHolder tests
        // only for ROW_HEADER, so any other value builds an item row.
        const val ROW_HEADER = 0
        const val ROW_ITEM = 1
    }

    //region Members
    private lateinit var mMainView: View
    private lateinit var mLayoutContainer: RelativeLayout

    // Assigned only in initViews; calling either adapter method before getRealView throws
    // UninitializedPropertyAccessException.
    private lateinit var mRecycleView: RecyclerView
    // Starts with CustomEmptyListModel(false); resetFormWithError swaps in a model built with
    // true.
    lateinit var emptyListView: CustomEmptyListView

    var institutionId = 0
    var employeeId = 0

    lateinit var mToolbar: MenuTopbar

    //endregion Members

    //region Abstractions
    abstract fun initViewModels()
    abstract fun observeViewModels()
    abstract fun setupToolbar()
    //endregion Abstractions

    override fun normalResume()
    {

    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // The inflater is forced non-null, and attachToRoot is false because the caller attaches
        // the returned view.
        mMainView = inflater!!.inflate(R.layout.fragment_generic_form_list, container, false)
        initViews()

        return mMainView
    }

    private fun initViews()
    {
        mToolbar = mMainView.findViewById(R.id.topbar_fragment_generic_form)

        emptyListView = CustomEmptyListView(getContext(), CustomEmptyListModel(false))

        mLayoutContainer = mMainView.findViewById(R.id.relativelayout_fragment_generic_form)
        // Added as the last child, so the RelativeLayout draws it above the views already in the
        // layout.
        mLayoutContainer.addView(emptyListView)

        mRecycleView = mMainView.findViewById(R.id.recycleview_fragment_generic_fragment)
        val manager = LinearLayoutManager(context)
        mRecycleView.layoutManager = manager
    }

    open fun initAdapter(items: List<FormListItemModel>)
    {
        val adapter = object : GenericAdapter<FormListItemModel>(context, items)
        {
            override fun setViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder
            {
                val iconValueView = CustomIconValueView(context)
                // Item rows use the fragment itself as their click listener, so row taps reach the
                // subclass's onClick.
                iconValueView.setOnClickListener(this@BaseGenericFormListFragment)
                return GenericViewHolder(iconValueView)
            }

            override fun onBindData(holder: RecyclerView.ViewHolder, item: FormListItemModel, position: Int)
            {
                val genericViewHolder = holder as GenericViewHolder
                val iconValueView = genericViewHolder.mainView as CustomIconValueView
                val customIconValueModel = CustomGenericIconValueModel(item.displayName)
                customIconValueModel.associatedDataModel = item

                // A non-null drawableIconID takes precedence, and the status-key lookup runs only
                // when it is null; the !! is there because the property cannot be smart-cast.
                customIconValueModel.bitmap =
                        if (item.drawableIconID != null)
                        {
                            BitmapFactory.decodeResource(context.resources, item.drawableIconID!!)
                        }
                        else
                        {
                            BitmapHelper.getBitmapFromBase64String(getEncodedString(item.statusIconKey))
                        }
                iconValueView.containerModel = customIconValueModel
            }
        }

        mRecycleView.adapter = adapter
    }

    open fun initAdapterWithHeaders(items: ArrayList<FormListItemModelWrapper>)
    {
        val adapter = object : GenericAdapter<FormListItemModelWrapper>(context, items)
        {
            override fun getItemViewType(position: Int): Int
            {
                // Indexes the same list handed to the adapter, so the list and the adapter's data
                // must stay in step.
                val wrapper = items[position]

                return if (wrapper.isHeader)
                {
                    ROW_HEADER
                }
                else
                {
                    ROW_ITEM
                }
            }

            // Header rows get no click listener, so taps on headers never reach onClick.
            override fun setViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder?
            {
                return if (viewType == ROW_HEADER)
                {
                    val headerView = CustomHeaderView(context)
                    val viewHolder = GenericViewHolder(headerView)

                    viewHolder
                }
                else
                {
                    val iconValueView = CustomIconValueView(context)
                    iconValueView.setOnClickListener(this@BaseGenericFormListFragment)
                    GenericViewHolder(iconValueView)
                }
            }

            override fun onBindData(holder: RecyclerView.ViewHolder?, itemWrapper: FormListItemModelWrapper, position: Int)
            {
                // The branch depends on whether item is null, while the view type came from
                // isHeader; the two must agree, or the cast to the row's view class fails.
                if (itemWrapper.item != null)
                {
                    val genericViewHolder = holder as GenericViewHolder
                    val iconValueView = genericViewHolder.mainView as CustomIconValueView
                    val customIconValueModel = CustomGenericIconValueModel(itemWrapper.item!!.displayName)
                    customIconValueModel.associatedDataModel = itemWrapper.item!!
                    // Unlike initAdapter, this adapter has no drawable fallback: the icon always
                    // comes from the status key.
                    customIconValueModel.bitmap = BitmapHelper.getBitmapFromBase64String(getEncodedString(itemWrapper.item!!.statusIconKey))
                    iconValueView.containerModel = customIconValueModel
                }
                else
                {
                    val genericViewHolder = holder as GenericViewHolder
                    val headerView = genericViewHolder.mainView as CustomHeaderView
                    val headerModel = CustomHeaderModel(itemWrapper.stateString)
                    // The header model keeps the whole wrapper, not just its state string.
                    headerModel.associatedDataModel = itemWrapper
                    headerView.containerModel = headerModel
                }
            }
        }

        mRecycleView.adapter = adapter
    }

    // Maps four known keys to string resources. Any other key, including an empty one, returns "".
    // For example, "icon_voucher_pending" returns the text of R.string.icon_voucher_pending. The
    // method is open, so subclasses can add keys.
    open fun getEncodedString(statusIconKey: String): String?
    {
        return when (statusIconKey)
        {
            "icon_voucher_approved" -> getString(R.string.icon_voucher_approved)
            "icon_voucher_pending" -> getString(R.string.icon_voucher_pending)
            "icon_contract_documentation_pending" -> getString(R.string.icon_contract_documentation_pending)
            "icon_voucher_rejected" -> getString(R.string.icon_voucher_rejected)
            else -> ""
        }
    }

    fun resetFormWithError()
    {
        // Replaces the model rather than changing it in place; the list's adapter is left as it
        // was, so any existing rows stay.
        emptyListView.model = CustomEmptyListModel(true)
        // Uses a short toast with the generic error string; it needs an attached context.
        Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show()
    }
}
