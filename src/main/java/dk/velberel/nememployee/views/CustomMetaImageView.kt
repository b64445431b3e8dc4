/*
 * Shows an employee's round avatar with a status icon, both inflated from one layout into this
 * RelativeLayout. Either constructor inflates the layout and finds the two child views. A caller
 * must then call init with a Profile, which stores it and sets up the avatar and status icon in
 * that order.
 */
package dk.velberel.nememployee.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import dk.velberel.nememployee.R
import dk.velberel.nememployee.api.VolleySingleton
import dk.velberel.nememployee.api.image.RoundedNetworkImageView
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.utils.Converter

class CustomMetaImageView : RelativeLayout {
    private lateinit var mEmployeeProfile: Profile
    private lateinit var mIvMetaAvatarView: RoundedNetworkImageView
    private lateinit var mIvMetaStatusView: ImageView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.feed_meta_image_layout, this)
        mIvMetaAvatarView = findViewById(R.id.imageview_meta_image_avatar)
        mIvMetaStatusView = findViewById(R.id.imageview_meta_image_status)
    }

    private fun setupRoundedImageView(imageView: RoundedNetworkImageView, initials: String) {
        // The 5 dp border is converted to pixels for the current screen density.
        imageView.setBorderWidth(Converter.dpToPx(context, 5))
        imageView.setBorderColor(Color.WHITE)
        imageView.setInitials(initials)
        // Loads the profile image into the avatar view
        imageView.setImageUrl(mEmployeeProfile.profileImageUrl, VolleySingleton.getInstance().imageLoader)
    }

    fun init(employee: Profile) {
        // The profile must be stored first, because setupRoundedImageView reads profileImageUrl
        // from this lateinit field and would throw if it were still unset.
        mEmployeeProfile = employee
        setupRoundedImageView(mIvMetaAvatarView, employee.initials)
        setupViewValues()
    }

    private fun setupViewValues() {
        val status = mEmployeeProfile.status
        // The icon resource comes from the status object's own getIcon, given that status's type.
        mIvMetaStatusView.setImageResource(status.getIcon(mEmployeeProfile.status.statusType))
    }
}
