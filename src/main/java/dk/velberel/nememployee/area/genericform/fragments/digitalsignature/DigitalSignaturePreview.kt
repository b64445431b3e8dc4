/*
 * Shows a contract PDF for review and lets the user approve it, either by drawing a signature or
 * by picking or taking photos of a signed copy, or disapprove it and leave. getRealView inflates
 * the layout, finds and labels the views, then starts the download. When the file arrives it is
 * stored in pdfFile and rendered, and Share can then use it. Both approval routes end in
 * signingComplete, which asks for confirmation; only the positive button hands the sign type, the
 * list of paths and the associated model to the listener held in the model. The model must be set
 * through newInstance before the view is created, because loading, signing and result handling all
 * read it.
 */
package dk.velberel.nememployee.area.genericform.fragments.digitalsignature

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.ckdroid.dynamicpermissions.PermissionStatus
import com.ckdroid.dynamicpermissions.PermissionUtils
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.gson.Gson
import dk.velberel.nememployee.R
import dk.velberel.nememployee.api.UrlHandler
import dk.velberel.nememployee.api.image.MediaSource
import dk.velberel.nememployee.area.genericform.models.GenericFormField
import dk.velberel.nememployee.area.genericform.models.GenericFormFile
import dk.velberel.nememployee.area.genericform.models.GenericformInputContractMetadata
import dk.velberel.nememployee.feed.model.FeedAttachment
import dk.velberel.nememployee.fragments.BaseFragment
import dk.velberel.nememployee.imagemanipulation.PathUtils
import dk.velberel.nememployee.models.profile.Profile
import dk.velberel.nememployee.utils.Alert.AlertManager
import dk.velberel.nememployee.utils.DownloadTaskException
import dk.velberel.nememployee.utils.FileAttachmentDownloadManager
import dk.velberel.nememployee.utils.GeneralUtils
import dk.velberel.nememployee.utils.ImageIntentHandler
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.UUID

class DigitalSignaturePreview() : BaseFragment() {

    // The system recreates a fragment through its constructor without arguments; the model, which
    // holds the form's callback, comes only through newInstance.
    private lateinit var model: Model

    /**
     * Calls the constructor without arguments first, so the fragment keeps the form the system
     * needs to recreate it, then stores the model.
     */
    constructor(model: Model) : this() {
        this.model = model
    }

    companion object {

        /**
         * A preview built any other way leaves model uninitialised, and the first read of a
         * lateinit property that was never set throws.
         */
        fun newInstance(model: Model): DigitalSignaturePreview {
            return DigitalSignaturePreview(model)
        }

        /** Approve (DigitalSignaturePreviewClickListener selector 0). */
        @JvmStatic
        fun onAgreeClicked(preview: DigitalSignaturePreview, view: View?) = preview.buttonActionAgree()

        /** Disapprove (DigitalSignaturePreviewClickListener selector 1). */
        @JvmStatic
        fun onDisagreeClicked(preview: DigitalSignaturePreview, view: View?) = preview.buttonActionDisagree()

        /** Share (DigitalSignaturePreviewClickListener selector 2). */
        @JvmStatic
        fun onShareClicked(preview: DigitalSignaturePreview, view: View?) = with(preview) {
            // Share does nothing until the download callback has set pdfFile, so a tap before the
            // PDF arrives, or after a failed download, is ignored.
            if (pdfFile != null) {
                buttonActionShare(pdfFile!!)
            }
        }

        /** The disapprove alert's button (IndexedClickListener kind 1). */
        @JvmStatic
        fun onDisagreeDialogConfirmed(preview: DigitalSignaturePreview, dialog: DialogInterface?, which: Int) = preview.context.onBackPressed()

        /** The send-for-approval alert's buttons (MultiDialogClickListener selector 1). */
        @JvmStatic
        fun onSigningDialogChoice(preview: DigitalSignaturePreview, signType: SignType, signatures: List<String>, dialog: DialogInterface, which: Int) = with(preview) {
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                // Only the positive button reports the signature to the model's listener. The
                // negative button just closes the dialog and leaves the preview open.
                DialogInterface.BUTTON_POSITIVE -> {
                    model.onContractSigningComplete.onSignatureAccepted(signType, signatures, model.associatedModel)
                }
            }
        }

    }

    /**
     * Root view inflated in getRealView; initViews looks up every child through it, so it must be
     * set first.
     */
    private var mMainView: View? = null

    private var mTxtTitle: TextView? = null
    private var mTxtDescription: TextView? = null
    private var mBtnAgree: Button? = null
    private var mBtnDisagree: Button? = null
    private var mBtnShare: Button? = null
    private var mPDFViewer: PDFView? = null
    /**
     * Set by the download callback once a path comes back; it stays null if the download fails or
     * returns no path.
     */
    private var pdfFile: File? = null

    /**
     * Created anew on each startImageIntent call. onActivityResult reads the camera's output URI
     * from this same instance.
     */
    private var imageIntentHandler: ImageIntentHandler? = null

    /**
     * Tells the listener which route produced the paths: a drawn signature saved as a JPEG, or
     * photos of a signed copy.
     */
    enum class SignType{
        digitally,
        photo_of_contract
    }

    /**
     * Sets the localized texts and sends each click through the companion handlers. Any view that
     * initViews did not find stays null and is skipped by the safe calls.
     */
    private fun setupViews() {
        mTxtTitle?.text = getString(R.string.generic_form_sign_contract_flow_label_review_title)
        mTxtDescription?.text = getString(R.string.generic_form_sign_contract_flow_label_review_description)

        mBtnAgree?.text = getString(R.string.generic_form_sign_contract_flow_button_title_approve)
        mBtnDisagree?.text = getString(R.string.generic_form_sign_contract_flow_button_title_disapprove)
        mBtnShare?.text = getString(R.string.generic_form_sign_contract_flow_button_title_share)

        mBtnAgree?.setOnClickListener { onAgreeClicked(this, it) }
        mBtnDisagree?.setOnClickListener { onDisagreeClicked(this, it) }
        mBtnShare?.setOnClickListener { onShareClicked(this, it) }
    }

    /**
     * Builds the file URL from the contract's id and the media source's name, downloads the file,
     * and renders it into the PDF view fitted to its width. A null path, or a file or view that is
     * missing, shows an error-code alert. A failed download, or a page that fails to render, shows
     * the general error toast.
     */
    private fun loadPDF() {
        val map = hashMapOf<UrlHandler.FormatTypes, String>()
        map[UrlHandler.FormatTypes.ObjectId] = model.contractFile.id
        map[UrlHandler.FormatTypes.NemBornMediaType] = model.mediaType.name

        val url = UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(map)

        val file = FeedAttachment()
        // Name and extension are joined with no separator, so fileName "contract" and extension
        // ".pdf" give "contract.pdf".
        file.FileName = model.contractFile.fileName + model.contractFile.extension

        val fileDownloadManager = FileAttachmentDownloadManager(context)
        // One listener serves every page of the document, so each page that fails to render shows
        // its own toast.
        val pageErrorListener = OnPageErrorListener(){
            pageNumber, error ->
            Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
        }
        fileDownloadManager.downloadFile(url, file, object : FileAttachmentDownloadManager.OnAttachmentDownloaded{

            override fun onAttachmentDownloaded(path: String?) {
                if (path != null) {
                    pdfFile = File(path)

                    if (pdfFile != null) {
                        // Rendering needs both the file on disk and a found PDF view; if either is
                        // missing, the alert below is shown instead.
                        if (pdfFile!!.exists() && mPDFViewer != null) {
                            mPDFViewer!!.fromFile(pdfFile)
                                .onPageError(pageErrorListener)
                                .pageFitPolicy(FitPolicy.WIDTH)
                                .load()
                        } else {
                            AlertManager.showErrorCode(context, "980")
                        }
                    }
                } else {
                    AlertManager.showErrorCode(context, "101")
                }
            }

            override fun onAttachmentDownloadedError(ex: DownloadTaskException?) {
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.general_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

    }

    /**
     * Must run after mMainView is inflated and before setupViews, which labels the views found
     * here.
     */
    private fun initViews() {
        mTxtTitle = mMainView?.findViewById(R.id.txtTitle)
        mTxtDescription = mMainView?.findViewById(R.id.txtDescription)
        mBtnAgree = mMainView?.findViewById(R.id.buttonAgree)
        mBtnDisagree = mMainView?.findViewById(R.id.buttonDisagree)
        mBtnShare = mMainView?.findViewById(R.id.buttonShare)
        mPDFViewer = mMainView?.findViewById(R.id.pdfView)
    }

    /**
     * Offers three text choices and dispatches on the chosen label's text rather than its index.
     * If two labels had the same text, the first matching branch of the when would win for both.
     */
    private fun buttonActionAgree() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.resources.getString(R.string.generic_form_sign_contract_flow_agree_sheet_title))

        val digitalSignature = context.resources.getString(R.string.generic_form_sign_contract_flow_agree_sheet_choice_digitally)
        val photoExisting = context.resources.getString(R.string.generic_form_sign_contract_flow_agree_sheet_choice_upload)
        val cancel = context.resources.getString(R.string.generic_form_sign_contract_flow_agree_sheet_choice_cancel)

        val items = arrayOf<CharSequence>(digitalSignature, photoExisting, cancel)

        builder.setItems(items) { dialog, index ->
            val selectedOption = items[index].toString()
            when (selectedOption) {
                digitalSignature -> handleSignDigitally()
                photoExisting -> handleSignByPhoto()
                cancel -> dialog.dismiss()
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Signing by photo starts only when the associated model is a GenericFormField with metadata;
     * for any other model the choice silently does nothing. Below API 33 the code requests write
     * access to external storage, and from 33 on it requests the media image and video
     * permissions.
     */
    private fun handleSignByPhoto() {
        if (model.associatedModel is GenericFormField) {
            val field = model.associatedModel as GenericFormField
            if (field.metadata != null) {
                val contractMetadata = Gson().fromJson(
                    field.metadata,
                    GenericformInputContractMetadata::class.java
                )
                when (val writePermissionRequestResult =
                    if (android.os.Build.VERSION.SDK_INT < 33){
                        PermissionUtils.checkAndRequestPermissions(
                            requireActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 123, false
                        )
                    } else {
                        val list: MutableList<String> = ArrayList()
                        list.add(android.Manifest.permission.READ_MEDIA_IMAGES)
                        list.add(android.Manifest.permission.READ_MEDIA_VIDEO)
                        PermissionUtils.checkAndRequestPermissions(
                            requireActivity(),
                            list,
                            123,
                            false
                        )
                    }
                ) {
                    else -> {
                        when (val finalStatus: PermissionStatus? = writePermissionRequestResult.finalStatus) {
                            // ALLOWED and NOT_GIVEN both open the picker under request code 2 with
                            // the camera option on. Permanent denial shows advice about media and
                            // file access, and any other status does nothing.
                            PermissionStatus.ALLOWED, PermissionStatus.NOT_GIVEN -> {
                                startImageIntent("", 2, true)
                            }
                            PermissionStatus.DENIED_PERMANENTLY -> {
                                AlertManager.showPermissionAdviceMediaAndFiles(context)
                            }
                            else -> { }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the drawing pad as a new fragment. When the pad returns a bitmap, the code saves it as
     * a full-quality JPEG, named with a random UUID, in the app's external "signature" folder,
     * then shows the confirmation dialog.
     */
    private fun handleSignDigitally() {
        val fragment = DigitalSignatureFragment.newInstance(object : DigitalSignatureFragment.OnSignatureDone{
            override fun onSignatureAccepted(signature: Bitmap?) {
                if (signature != null) {
                    val name = "${UUID.randomUUID()}.jpg"
                    val path = "${context.getExternalFilesDir("signature")}/$name"
                    val file = File(path)

                    try {
                        writeBitmap(file, signature, Bitmap.CompressFormat.JPEG, 100)
                        // The digital path always reports exactly one entry, the plain file path
                        // of the saved JPEG. The pad closes first, so that after the post exactly
                        // the preview and the form close, as on the photo path.
                        activityCallback.removeLastFragment()
                        signingComplete(SignType.digitally, listOf(Uri.parse(file.path).toString()), model.associatedModel)
                    } catch (ex: Exception) {
                        // If the write throws, the pad stays open and only a toast appears, since
                        // removeLastFragment and signingComplete are skipped.
                        Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A null bitmap from the pad is treated as a failure: the pad stays open and
                    // no path is reported.
                    Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                }
            }
        })
        activityCallback.switchFragment(fragment)
    }

    /**
     * The alert has only a neutral button, which closes the preview through the activity's back
     * handling. Dismissing the alert any other way keeps the preview open.
     */
    private fun buttonActionDisagree() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.resources.getString(R.string.generic_form_sign_contract_flow_disagree_alert_title))
        builder.setMessage(context.resources.getString(R.string.generic_form_sign_contract_flow_disagree_alert_message))

        val disagree = context.resources.getString(R.string.generic_form_sign_contract_flow_disagree_alert_choice_disagree)

        builder.setNeutralButton(disagree) { dialog, which -> onDisagreeDialogConfirmed(this, dialog, which) }
        builder.show()
    }

    /**
     * Hands the downloaded PDF to another app through a view intent shown in a chooser. The
     * content URI and the read grant let the receiving app open a file it could not reach by path,
     * and NO_HISTORY keeps that app's screen out of the back stack.
     */
    private fun buttonActionShare(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException, which the catch below does not cover.
        val fileURI: Uri = FileProvider.getUriForFile(context.applicationContext, "dk.velberel.nememployee.pme.provider", file)

        intent.setDataAndType(fileURI, GeneralUtils.getMimeType(file.path, file.name))
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY

        try {
            // With no app able to view the type, the catch shows the general error toast instead
            // of crashing.
            val newIntent = Intent.createChooser(intent, "Open File")
            context.startActivity(newIntent)
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
            Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Nothing to refresh on resume; the view, its labels and the download are set up once in
     * getRealView.
     */
    override fun normalResume() {

    }

    /**
     * Order matters: the views are found, then labelled, then the download starts, so the PDF view
     * is already found when the download callback renders into it.
     */
    override fun getRealView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mMainView = inflater.inflate(R.layout.fragment_digital_signature_preview, container, false)

        initViews()
        setupViews()
        loadPDF()

        return mMainView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @Deprecated("")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 comes from startImageIntent in handleSignByPhoto. Every accepted result
        // goes to signingComplete as photo_of_contract. Cancelled results are ignored, and so are
        // results reaching a preview recreated after the process ended, which has no model.
        if ((requestCode == 1 || requestCode == 2) && ::model.isInitialized) {
            if (resultCode == Activity.RESULT_OK) {
// Coming in from image selection menu (gallery choice). Either single or multiple images
                if (data != null && (data.data != null || data.clipData != null)) {
                    if (data.clipData != null) {
                        val clipData = data.clipData
                        val paths = ArrayList<String>()
                        // Each picked URI is turned into a path, so three selected images give
                        // three entries, all sent in one signingComplete call.
                        for (i in 0 until clipData!!.itemCount) {
                            paths.add(PathUtils.getPath(activity, clipData.getItemAt(i).uri))
                        }

                        signingComplete(SignType.photo_of_contract, paths, model.associatedModel)
                    } else {
                        val paths = ArrayList<String>()
                        val selectedImage: Uri? = data.data
                        if (selectedImage != null) {
                            paths.add(PathUtils.getPath(activity, selectedImage))
                            signingComplete(SignType.photo_of_contract, paths, model.associatedModel)
                        } else {
                            Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Coming in from the Camera capture, only single take allowed.
                } else {
                    // A result with no data is treated as a camera capture. Its URI comes from the
                    // handler that startImageIntent created, and the URI string, not a file path,
                    // is reported as the single entry.
                    if (imageIntentHandler!!.cameraPhotoUri != null) {
                        val paths = ArrayList<String>()
                        paths.add(imageIntentHandler!!.cameraPhotoUri.toString())
                        signingComplete(SignType.photo_of_contract, paths, model.associatedModel)
                    } else {
                        Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Replaces the image handler with a new one for the current profile, builds its photo intent
     * with the given title and camera option, and launches it under the given request code, which
     * is the code onActivityResult later checks.
     */
    private fun startImageIntent(
        title: String,
        intentResultCodeChosen: Int,
        takePictureEnabled: Boolean
    ) {
        imageIntentHandler = ImageIntentHandler(context, Profile.getInstance().id)
        val picIntent = imageIntentHandler!!.openPhotoRequest(
            title,
            takePictureEnabled
        )
        startActivityForResult(picIntent, intentResultCodeChosen)
    }

    /**
     * use closes the stream even if compression or flush throws, so the exception reaches the
     * caller's catch without leaking the file handle.
     */
    private fun writeBitmap(imageFile: File, bitmap: Bitmap, imageFormat: Bitmap.CompressFormat, quality: Int) {
        FileOutputStream(imageFile).use { out ->
            bitmap.compress(imageFormat, quality, out)
            out.flush()
        }
    }

    /**
     * Builds a confirmation alert whose two buttons share one listener. The listener branches on
     * the button id in onSigningDialogChoice, so the sign type and paths captured here reach the
     * model's listener only when the user presses the positive button.
     */
    fun signingComplete(signType: SignType, signatures: List<String>, associatedModel: Any) {
        val listener = DialogInterface.OnClickListener { dialog, which -> onSigningDialogChoice(this, signType, signatures, dialog, which) }
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.digital_signature_view_alert_complete_message))
            .setPositiveButton(
                getString(R.string.digital_signature_view_alert_complete_action_send_for_approval),
                listener
            )
            .setNegativeButton(
                getString(R.string.digital_signature_view_alert_complete_action_cancel),
                listener
            )
            .show()
    }

    /**
     * contractFile and mediaType build the download URL. associatedModel must be a GenericFormField
     * with metadata for signing by photo to start.
     */
    class Model(
        var contractFile: GenericFormFile,
        var onContractSigningComplete: OnContractSigningComplete,
        var associatedModel: Any,
        var mediaType: MediaSource
    )

    /**
     * Receives the route used, the saved or picked paths or URI strings, and the model's
     * associatedModel, so the caller can tell which form field was signed.
     */
    interface OnContractSigningComplete {
        fun onSignatureAccepted(signType: SignType, signatures: List<String>, associatedModel: Any)
    }
}
