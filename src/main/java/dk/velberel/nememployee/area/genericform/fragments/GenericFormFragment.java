/*
 * Shows a form whose fields come from the server, lets the user fill them in, and submits the
 * result. The view model loads the form and keeps the list of field container models. This
 * fragment renders that list into a container layout. Taps on fields come back through
 * onContainerModelGet, which stores the tapped model as the current one. The callbacks that follow
 * (date picker, image picker result, signature, contract) then update that stored model through
 * the view model. A Model must be supplied through newInstance before the view is created, because
 * view-model setup reads its endpoint paths. Fields flagged for resubmit post an update, and the
 * fields that come back are handed to the view model.
 */
package dk.velberel.nememployee.area.genericform.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ckdroid.dynamicpermissions.PermissionResult;
import com.ckdroid.dynamicpermissions.PermissionUtils;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.Gson;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.ActionClickListener;
import dk.velberel.nememployee.activities.MiniGalleryActivity;
import dk.velberel.nememployee.api.Config;
import dk.velberel.nememployee.api.UrlHandler;
import dk.velberel.nememployee.api.image.MediaSource;
import dk.velberel.nememployee.area.genericform.GenericFormBuilderEngine;
import dk.velberel.nememployee.area.genericform.GenericFormViewModel;
import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignatureFragment;
import dk.velberel.nememployee.area.genericform.fragments.digitalsignature.DigitalSignaturePreview;
import dk.velberel.nememployee.area.genericform.helpers.FileManager;
import dk.velberel.nememployee.area.genericform.interfaces.OnFormSuccess;
import dk.velberel.nememployee.area.genericform.models.GenericCustomAction;
import dk.velberel.nememployee.area.genericform.models.GenericForm;
import dk.velberel.nememployee.area.genericform.models.GenericFormField;
import dk.velberel.nememployee.area.genericform.models.GenericFormFile;
import dk.velberel.nememployee.area.genericform.models.GenericformInputContractMetadata;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.FormViewInputChangeType;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnFormViewInputChanged;
import dk.velberel.nememployee.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.nememployee.area.genericform.models.metadata.FormFieldInputDateMeta;
import dk.velberel.nememployee.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericFormSpinnerModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.nememployee.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.nememployee.feed.model.FeedAttachment;
import dk.velberel.nememployee.feed.model.MediaItem;
import dk.velberel.nememployee.fragments.BaseFragment;
import dk.velberel.nememployee.imagemanipulation.PathUtils;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;
import dk.velberel.nememployee.sharedmenu.MenuTopbar;
import dk.velberel.nememployee.utils.Alert.AlertManager;
import dk.velberel.nememployee.utils.FileAttachmentDownloadManager;
import dk.velberel.nememployee.utils.ImageIntentHandler;
import dk.velberel.nememployee.utils.LocaleUtils;
import dk.velberel.nememployee.utils.MediaUtils.MediaUtil;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;
import dk.velberel.nememployee.utils.PrefUtils;
import dk.velberel.nememployee.utils.SimpleDialogBuildUtils;
import dk.velberel.nememployee.views.dialogs.CustomMessageDialog;
import dk.velberel.nememployee.views.dialogs.CustomMultipleChoiceDialog;
import dk.velberel.nememployee.views.dialogs.DialogItemModel;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as the click listener for every form view built by GenericFormBuilderEngine, and as the
 * listener for the date picker dialog that InputDate fields open.
 */
public class GenericFormFragment extends BaseFragment implements OnGetContainerModelListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "generic_form";
    /**
     * Only cleaned up here, in onDestroy and after a successful submit, and only when it is
     * non-null.
     */
    private ImageIntentHandler imageIntentHandler;

    /**
     * Request codes passed to ImagePicker. In onActivityResult, code 2 appends a new picture model
     * and any other code replaces the current one.
     */
    private static int INTENT_REQUEST_CHOOSE_MEDIA = 1;
    private static int INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA = 2;

    /**
     * Fields
     */
    private Model formModel;
    private View mMainView;
    private MenuTopbar mTopbar;
    private LinearLayout mLayoutFormContainer;
    /**
     * Scoped to this fragment through ViewModelProviders.of(this). It owns the field list, the
     * current container model and the files to upload.
     */
    private GenericFormViewModel mViewModel;

    /**
     * Observers
     */
    private Observer<RequestResponseResource<GenericForm>> getFormObserver;
    private Observer<RequestResponseResource<String>> mPostFormObserver;
    private Observer<RequestResponseResource<GenericForm>> mPostFormUpdateObserver;
    private Observer<List<BaseViewContainerModel>> mFieldListObserver;

    public GenericFormFragment() {}

    /**
     * Stores the model before the view exists, so getRealView can pass its paths to the view
     * model.
     */
    public static GenericFormFragment newInstance(Model model) {
        GenericFormFragment fragment = new GenericFormFragment();
        fragment.init(model);
        return fragment;
    }

    @Override
    public View getRealView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_generic_form, container, false);

        // Order matters: the container must be found before any form is built, and the observers
        // must exist before initViewModels attaches getFormObserver. The topbar is set up last; it
        // is only needed once the user can press accept or when submittability is toggled.
        initViews();
        initObservers();
        initViewModels();
        initTopbar();


        return mMainView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            String path = MediaUtil.Companion.getPathFromImagePIcker(context, data.getData());
            Uri uri = Uri.fromFile(new File(path));

            if (requestCode == INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA) {
                mViewModel.addPictureModel(uri);
            } else {
                mViewModel.switchPictureModel(uri);
            }
        }
    }


    @Override
    public void onContainerModelGet(BaseViewContainerModel containerModel) {
        mViewModel.setCurrentContainerModel(containerModel);

        // Models whose associated data is not a GenericFormField fall through without any action.
        if (containerModel.getAssociatedDataModel() != null && containerModel.getAssociatedDataModel() instanceof GenericFormField) {
            GenericFormField field = (GenericFormField) containerModel.getAssociatedDataModel();

            switch (field.getFieldType()) {
                case InputDate:
                    // The field's metadata is JSON and is parsed into date metadata for the
                    // dialog. The picked date returns in onDateSet.
                    FormFieldInputDateMeta dateMeta = new Gson().fromJson(field.getMetadata(), FormFieldInputDateMeta.class);
                    SimpleDialogBuildUtils.buildDatePickerDialog(context, this, dateMeta);
                    break;
                case InputImage:
                    // A button model means the slot is still empty, so the image picker opens. Any
                    // other model holds an image, so it gets the view/delete action sheet instead.
                    if (containerModel instanceof CustomSimpleTextButtonModel) {
                        handleImageIntent((CustomSimpleTextButtonModel) containerModel, field, INTENT_REQUEST_CHOOSE_MEDIA, false);
                    } else {
                        handleImageClicked(containerModel, field);
                    }
                    break;
                case InputImages:
                    if (containerModel instanceof CustomSimpleTextButtonModel) {
                        // Same as InputImage, but with request code 2, so each picked image is
                        // appended rather than replacing the current one.
                        handleImageIntent((CustomSimpleTextButtonModel) containerModel, field, INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA, true);
                    } else {
                        handleImageClicked(containerModel, field);
                    }
                    break;
                case InputSignature:
                    if (containerModel instanceof CustomSimpleTextButtonModel) {

                        // The accepted bitmap is written to disk, its Uri replaces the current
                        // signature model, and the signature screen is popped to return to the
                        // form.
                        DigitalSignatureFragment fragment = DigitalSignatureFragment.newInstance(new DigitalSignatureFragment.OnSignatureDone() {
                            @Override
                            public void onSignatureAccepted(@Nullable Bitmap bitmap) {
                                Uri uri = FileManager.Companion.writeBitmapToDisc(bitmap, context);
                                mViewModel.switchSignatureModel(uri);
                                activityCallback.removeLastFragment();
                            }
                        });

                        this.activityCallback.switchFragment(fragment);

                    } else {
                        handleImageClicked(containerModel, field);
                    }
                    break;
                case InputNumeric:
                case InputText:
                    // Text and numeric taps copy the container's current value into the view
                    // model's field map.
                    mViewModel.updateGenericModelFieldMap(containerModel);
                    break;
                case ShowImage:
                    // Display-only images get a one-item sheet with just the view action, so they
                    // cannot be deleted.
                    DialogItemModel actionItemView = getViewItemDialogItem();
                    ArrayList<DialogItemModel> actionItems = new ArrayList<>();
                    actionItems.add(actionItemView);

                    buildInputImageAttachmentChoiceDialog(containerModel, actionItems);
                    break;
                case ShowFile:

                    // The default value is JSON describing the file. Its id and this form's media
                    // source fill the download URL template. The file name is name and extension
                    // joined with no separator, so "report" and ".pdf" give "report.pdf".
                    String defaultValue = field.getDefaultValue();

                    Gson gson = new Gson();
                    GenericFormFile genericFormFile = gson.fromJson(defaultValue, GenericFormFile.class);

                    String downloadUrl = UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(new HashMap<UrlHandler.FormatTypes, String>() {{
                        put(UrlHandler.FormatTypes.ObjectId, genericFormFile.getId());
                        put(UrlHandler.FormatTypes.NemBornMediaType, formModel.formRequestMediaSource.name());
                    }});

                    FeedAttachment feedAttachment = new FeedAttachment();
                    feedAttachment.FileName = genericFormFile.getFileName() + genericFormFile.getExtension();

                    FileAttachmentDownloadManager downloadManager = new FileAttachmentDownloadManager(context);
                    downloadManager.downloadFileAndLaunch(feedAttachment, downloadUrl);
                    break;
                case InputContract:

                    // For contracts, the default value is JSON describing the contract file. The
                    // preview opens only if that file has a non-empty extension or name; otherwise
                    // an error-code alert is shown.
                    String param = field.getDefaultValue();

                    Gson gsonSignature = new Gson();
                    GenericFormFile signatureFormFile = gsonSignature.fromJson(param, GenericFormFile.class);

                    if (!TextUtils.isEmpty(signatureFormFile.getExtension()) || !TextUtils.isEmpty(signatureFormFile.getFileName())) {

                        DigitalSignaturePreview.Model model = new DigitalSignaturePreview.Model(
                                signatureFormFile,
                                new DigitalSignaturePreview.OnContractSigningComplete() {
                                    @Override
                                    public void onSignatureAccepted(@NotNull DigitalSignaturePreview.SignType signType, @NotNull List<String> files, @NotNull Object associatedData) {
                                        // An empty file list from the preview is treated as an
                                        // error and nothing is uploaded.
                                        if (files.size() > 0) {

                                            handleContract(signType, files, associatedData);
                                        } else {
                                            Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                },
                                field,
                                formModel.formRequestMediaSource

                        );

                        DigitalSignaturePreview digitalSignaturePreview = DigitalSignaturePreview.Companion.newInstance(model);
                        activityCallback.switchFragment(digitalSignaturePreview);

                    } else {
                        AlertManager.showErrorCode(context, "100");
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Runs after the contract preview reports acceptance; associatedData is the field passed to
     * the preview model. Progress is shown first. Each failure path hides it again. On success,
     * postForm either keeps it for the upload or hides it when required fields are incomplete.
     */
    private void handleContract(final DigitalSignaturePreview.SignType signType, final List<String> files, Object associatedData) {

        activityCallback.setProgressVisibility(true);

        GenericFormField field = (GenericFormField) associatedData;
        String inputMetadata = field.getMetadata();

        // The metadata supplies the multipart keys that the contract files are filed under.
        // Without it the files cannot be attached, so the user only sees an error.
        if (inputMetadata != null) {
            GenericformInputContractMetadata contractMetadata = new Gson().fromJson(inputMetadata, GenericformInputContractMetadata.class);

            if (contractMetadata != null) {


                for (String path : files) {

                    // Every returned path is added under one key chosen by sign type: digital
                    // signatures use the signature key and contract photos use the images key. All
                    // files use the field's MIME type.
                    switch (signType) {
                        case digitally:
                            mViewModel.addSignatureFile(
                                    contractMetadata.getInputSignatureMultipartKey(),
                                    path, field.getMimeType()
                            );
                            break;
                        case photo_of_contract:
                            mViewModel.addSignatureFile(
                                    contractMetadata.getInputImagesMultipartKey(),
                                    path, field.getMimeType()
                            );
                            break;
                    }

                }

                // Forced to true so a successful post also closes the form. removeLastFragment
                // pops the preview first, then the post starts from the form.
                formModel.closeWhenSubmitted = true;
                activityCallback.removeLastFragment();
                postForm();

            } else {
                activityCallback.setProgressVisibility(false);
                Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
            }

        } else {
            activityCallback.setProgressVisibility(false);
            Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Has no effect: it delegates to doIgnoreDialogClick, whose body is empty.
     */
    public static void ignoreDialogClick(DialogInterface dialog, int which) {
        doIgnoreDialogClick(dialog, which);
    }

    /**
     * Shows an action sheet for an image field. The chosen row is matched by identifier against
     * the same localized strings that getDeleteDialogItem and getViewItemDialogItem set, so both
     * sides must keep using the same resources.
     */
    private void buildInputImageAttachmentChoiceDialog(final BaseViewContainerModel containerModel, ArrayList<DialogItemModel> items) {
        final CustomMultipleChoiceDialog dialog = new CustomMultipleChoiceDialog(context);

        dialog.init(items, getString(R.string.more_menu_user_administration_action_sheet_role_actions));

        dialog.setListViewListener((parent, view, position, id) -> {
            DialogItemModel item = (DialogItemModel) parent.getItemAtPosition(position);

            if (item.getIdentifier().equals(getString(R.string.Slet))) {
                buildConfirmDeleteDialog(containerModel);
            } else if (item.getIdentifier().equals(getString(R.string.generic_form_controller_image_actionsheet_action_show))) {
                startViewImageIntent(containerModel);
            }

            // Every tap closes the sheet, including on rows whose identifier matches neither
            // action.
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (imageIntentHandler != null) {
            // Removes any temporary photo file still held when the fragment is destroyed.
            imageIntentHandler.cleanPhotoImageFile();
        }
    }

    /**
     * Non-static inner class, so creating one needs an enclosing fragment instance, for example
     * fragment.new Model(...). customActions and onFormSuccess are not constructor arguments and
     * must be assigned afterwards if wanted.
     */
    public class Model {

        public UrlHandler.RequestPath formPath;
        public UrlHandler.RequestPath formPathSubmit;
        public UrlHandler.RequestPath formPathUpdate;
        public Map<UrlHandler.FormatTypes, String> formRequestParams;
        public MediaSource formRequestMediaSource;
        /**
         * Null means the server's isSubmittable flag decides whether the accept button shows. A
         * non-null value wins over it.
         */
        public Boolean overrideIsSubmittable;
        /**
         * When true, a successful post pops this fragment. handleContract sets it to true even if
         * it was false.
         */
        public boolean closeWhenSubmitted;
        public String successMessage;
        public List<GenericCustomAction> customActions;
        public OnFormSuccess onFormSuccess;

        public Model(
                UrlHandler.RequestPath formGetPath,
                UrlHandler.RequestPath formPostPath,
                UrlHandler.RequestPath formUpdatePath,
                Map<UrlHandler.FormatTypes, String> formRequestParams,
                MediaSource formRequestMediaSource,
                Boolean overrideIsSubmittable,
                boolean closeWhenSubmitted,
                String successMessage
        ) {
            this.formPath = formGetPath;
            this.formPathSubmit = formPostPath;
            this.formPathUpdate = formUpdatePath;
            this.formRequestParams = formRequestParams;
            this.formRequestMediaSource = formRequestMediaSource;
            this.overrideIsSubmittable = overrideIsSubmittable;
            this.closeWhenSubmitted = closeWhenSubmitted;
            this.successMessage = successMessage;
        }

        /**
         * Returns null when the form has no update endpoint; the null is passed through to the
         * view model unchanged.
         */
        public String getFormPathUpdate() {
            return formPathUpdate != null ?  formPathUpdate.getFormattedUrl(formRequestParams) : null;
        }

        /**
         * formPath must be non-null, since initViewModels calls this unconditionally. The same
         * holds for formPathSubmit below.
         */
        public String getFormPath() {
            return formPath.getFormattedUrl(formRequestParams);
        }

        public String getFormPathSubmit() {
            return formPathSubmit.getFormattedUrl(formRequestParams);
        }
    }


    private List<BaseViewContainerModel> getFormMetaData() {
        List<BaseViewContainerModel> list = new ArrayList<>();

        return list;
    }

    private void init(Model model) {
        this.formModel = model;
    }

    /**
     * The accept button is the only way to submit apart from contract signing; both call postForm.
     */
    private void initTopbar() {
        mTopbar = mMainView.findViewById(R.id.form_topbar);

        mTopbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                postForm();
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);
    }

    private void initViews() {
        mLayoutFormContainer = mMainView.findViewById(R.id.form_container);
    }

    private void initObservers() {
        initObserverGetForm();
        initObserverPostForm();
        initObserverUpdateForm();
        initObserverFieldList();
    }

    /**
     * Rebuilds the whole form whenever the field list changes. The rebuild is skipped while the
     * current model is a text input, so typing does not replace the view being edited.
     */
    private void initObserverFieldList() {
        this.mFieldListObserver = new Observer<List<BaseViewContainerModel>>() {
            @Override
            public void onChanged(@Nullable List<BaseViewContainerModel> containerModels) {
                if (containerModels != null) {

                    BaseViewContainerModel currentModel = mViewModel.getCurrentContainerModel();
                    if (currentModel instanceof CustomGenericTextInputModel) {
                        return;
                    }

                    // Existing views are cleared first, otherwise each rebuild would append a
                    // second copy of the form.
                    mLayoutFormContainer.removeAllViews();
                    buildFormFromDataFields(containerModels);
                }
            }
        };
    }

    private void initObserverGetForm() {
        // Hides progress on every emission and shows it again only for LOADING.
        this.getFormObserver = new Observer<RequestResponseResource<GenericForm>>() {
            @Override
            public void onChanged(@Nullable RequestResponseResource<GenericForm> response) {
                activityCallback.setProgressVisibility(false);

                if (response != null) {
                    switch (response.getStatus()) {
                        case SUCCESS:
                            if (response.getData() != null) {

                                List<BaseViewContainerModel> forms = mViewModel.getForms();
                                // On the first load the view model has no fields yet, so the
                                // server data seeds them. Later successes rebuild from the view
                                // model's own list, which keeps local edits; the rebuild is
                                // skipped while a text input is current.
                                if (forms == null || forms.isEmpty()) {
                                    handleFormData(response.getData());
                                } else {

                                    BaseViewContainerModel currentModel = mViewModel.getCurrentContainerModel();
                                    if (!(currentModel instanceof CustomGenericTextInputModel)) {
                                        mLayoutFormContainer.removeAllViews();
                                        buildFormFromDataFields(mViewModel.getForms());
                                    }

                                }
                            }

                            break;
                        case ERROR:
                            Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                    }

                }
            }
        };
    }

    /**
     * Uses the server message when present and a generic one otherwise, and clears the accept
     * button's spinner so the user can retry.
     */
    private void handleError(RequestResponseResource<String> resource) {
        String errorMessage = resource.getMessage();
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = getString(R.string.general_error);
        }

        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        this.mTopbar.setProgressVisibleOnlyAccept(false);
    }

    private void initObserverPostForm() {
        // Success steps: clear the accept spinner, drop any temporary photo, hide progress, then
        // optionally close the form, toast the success message and notify onFormSuccess.
        this.mPostFormObserver = new Observer<RequestResponseResource<String>>() {
            @Override
            public void onChanged(@Nullable RequestResponseResource<String> stringRequestResponseResource) {

                if (stringRequestResponseResource != null) {
                    switch (stringRequestResponseResource.getStatus()) {
                        case SUCCESS:
                            mTopbar.setProgressVisibleOnlyAccept(false);

                            if (imageIntentHandler != null) {
                                imageIntentHandler.cleanPhotoImageFile();
                            }

                            activityCallback.setProgressVisibility(false);

                            // After a contract submit this pops the form too, because
                            // handleContract already popped the preview.
                            if (formModel.closeWhenSubmitted) {
                                activityCallback.removeLastFragment();
                            }

                            if (formModel.successMessage != null && !formModel.successMessage.isEmpty()) {
                                Toast.makeText(context, formModel.successMessage, Toast.LENGTH_SHORT).show();
                            }

                            if (formModel.onFormSuccess != null) {
                                formModel.onFormSuccess.onFormSuccess();
                            }

                            break;
                        case ERROR:
                            activityCallback.setProgressVisibility(false);
                            handleError(stringRequestResponseResource);
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                    }

                }
            }
        };
    }

    private void initObserverUpdateForm() {
        // Posts caused by resubmit fields. A returned form's fields go to the view model; a null
        // form shows an error-code alert instead.
        mPostFormUpdateObserver = new Observer<RequestResponseResource<GenericForm>>() {
            @Override
            public void onChanged(RequestResponseResource<GenericForm> genericFormRequestResponseResource) {
                if (genericFormRequestResponseResource != null) {
                    switch (genericFormRequestResponseResource.getStatus()) {
                        case SUCCESS:
                            activityCallback.setProgressVisibility(false);

                            GenericForm form = genericFormRequestResponseResource.getData();

                            if (form != null) {
                                mViewModel.updateGenericModelFieldList(form.getFields());
                            } else {
                                AlertManager.showErrorCode(context, AlertManager.ErrorCode.NO_FORM_RETURNED_ON_UPDATE);
                            }

                            break;
                        case ERROR:
                            activityCallback.setProgressVisibility(false);
                            Toast.makeText(context, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                            break;
                        case LOADING:
                            activityCallback.setProgressVisibility(true);
                            break;
                    }

                }
            }
        };
    }

    private void initViewModels() {
        // Requires formModel to be set, because the three paths and the media source come from it.
        // The parent fragment manager is handed to the view model together with them.
        this.mViewModel = ViewModelProviders.of(this).get(GenericFormViewModel.class);
        this.mViewModel.init(
                formModel.getFormPath(),
                formModel.getFormPathSubmit(),
                formModel.getFormPathUpdate(),
                formModel.formRequestMediaSource,
                getParentFragmentManager()
        );

        // The GET form result arrives in getFormObserver.
        this.mViewModel.getGenericForm().observe(this, getFormObserver);
    }

    /**
     * Input callbacks are attached to the models before the engine converts them. The engine gets
     * this fragment as listener, so taps reach onContainerModelGet.
     */
    private void buildFormFromDataFields(List<BaseViewContainerModel> dataModels) {
        registerUserInputCallback(dataModels);

        GenericFormBuilderEngine builderEngine = new GenericFormBuilderEngine(context, this);
        List<View> views = builderEngine.getViewForModels(dataModels);

        for (View view : views) {
            mLayoutFormContainer.addView(view);
        }

        // Custom actions
        if (formModel.customActions != null) {
            // Each custom action becomes a text button appended after the fields. Its builder uses
            // the action's own listener, so these taps never reach onContainerModelGet.
            for (GenericCustomAction action : formModel.customActions) {

                GenericFormBuilderEngine customActionViewBuilder = new GenericFormBuilderEngine(context, action.getListener());

                CustomSimpleTextButtonModel model = new CustomSimpleTextButtonModel<GenericCustomAction>(action.getActionTitle());
                model.setAssociatedDataModel(action);

                View view = customActionViewBuilder.getConvertedView(model);
                mLayoutFormContainer.addView(view);
            }
        }
    }

    private void postForm() {
        // Nothing is sent until every required field is filled. Otherwise the accept button
        // progress and the screen's progress (a signed contract shows it) are cleared and the
        // user is told to complete the form.
        if (mViewModel.isAllRequiredFieldsCompleted()) {
            // Progress, success and error for the post are reported through mPostFormObserver.
            mViewModel.postGenericForm().observe(this, mPostFormObserver);
        } else {
            mTopbar.setProgressVisibleOnlyAccept(false);
            activityCallback.setProgressVisibility(false);
            AlertManager.showGenericFormPleaseCompleteAllRequiredFields(context);
        }
    }

    private void postFormUpdate() {
        // Called from resubmit fields. The result comes back through mPostFormUpdateObserver.
        mViewModel.postGenericFormUpdate().observe(this, mPostFormUpdateObserver);
    }

    /**
     * Picks one or more images after checking media permissions. The request code decides in
     * onActivityResult whether the result is appended or replaces the current image.
     */
    private void handleImageIntent(CustomSimpleTextButtonModel containerModel, GenericFormField field, int requestCode, boolean isMultiple) {

        PermissionResult permissionResult = null;

        // Below API level 33 the check uses WRITE_EXTERNAL_STORAGE. From 33 on it asks for
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO instead.
        if (Build.VERSION.SDK_INT < 33) {
            permissionResult = PermissionUtils.Companion.checkAndRequestPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 123, false);
        } else {

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);

            permissionResult = PermissionUtils.Companion.checkAndRequestPermissions(getActivity(), permissions, 123, false);
        }

        // Only ALLOWED opens the picker. Permanent denial shows advice on enabling the permission.
        // Any other status does nothing, so the user taps again once permission is granted.
        switch (permissionResult.getFinalStatus()) {
            case ALLOWED:
                ImagePicker.with(this).start(requestCode);
                break;
            case DENIED_PERMANENTLY:
                AlertManager.showPermissionAdviceMediaAndFiles(context);
                break;
            default:
                break;
        }
    }

    private void handleResponseUri(int requestCode, Uri uri) {
        String path = PathUtils.getPath(getActivity(), uri);

        File file = new File(path);
        if (requestCode == INTENT_REQUEST_CHOOSE_MULTIPLE_MEDIA) {
            mViewModel.addPictureModel(Uri.fromFile(file));
        } else {
            mViewModel.switchPictureModel(Uri.fromFile(file));
        }
    }

    /**
     * Existing images offer both actions, view first and delete second.
     */
    private void handleImageClicked(BaseViewContainerModel containerModel, GenericFormField field) {
        DialogItemModel deleteItem = getDeleteDialogItem();
        DialogItemModel actionItemView = getViewItemDialogItem();

        ArrayList<DialogItemModel> actionItems = new ArrayList<>();
        actionItems.add(actionItemView);
        actionItems.add(deleteItem);

        buildInputImageAttachmentChoiceDialog(containerModel, actionItems);
    }


    /**
     * Confirming removes the image model through the view model. Cancelling uses the shared ignore
     * listener, which does nothing beyond the dialog closing.
     */
    private void buildConfirmDeleteDialog(final BaseViewContainerModel containerModel) {
        String alertTitle = getString(R.string.generic_form_controller_alert_delete_image_title);
        String alertMessage = context.getString(R.string.generic_form_controller_alert_delete_image_message);
        String positive = getString(R.string.generic_form_controller_alert_delete_image_action_yes);
        String negative = getString(R.string.generic_form_controller_alert_delete_image_action_no);

        AlertDialog.Builder builder = new CustomMessageDialog(context, alertTitle, alertMessage);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mViewModel.deletePictureModel(containerModel);
            }
        });
        builder.setNegativeButton(negative, ActionClickListener.IGNORE_FORM_DIALOG_CLICK);
        builder.show();
    }

    /**
     * Name and identifier are the same localized string; the action sheet matches on the
     * identifier.
     */
    private DialogItemModel getViewItemDialogItem() {
        DialogItemModel actionItemView = new DialogItemModel();
        actionItemView.setColorResource(context.getResources().getColor(R.color.azure_blue));
        actionItemView.setIdentifier(getString(R.string.generic_form_controller_image_actionsheet_action_show));
        actionItemView.setName(getString(R.string.generic_form_controller_image_actionsheet_action_show));
        return actionItemView;
    }

    private DialogItemModel getDeleteDialogItem() {
        DialogItemModel deleteItem = new DialogItemModel();
        deleteItem.setColorResource(context.getResources().getColor(R.color.closedRed));
        deleteItem.setIdentifier(getString(R.string.Slet));
        deleteItem.setName(getString(R.string.Slet));
        return deleteItem;
    }

    /**
     * The container must be a CustomGenericIconValueModel, because its image Uri is read through a
     * cast. A single local MediaItem with a random .jpg name is stored in preferences under
     * "miniGalleryWrite" for the gallery screen, and the start index is 0 because the list holds
     * one item.
     */
    private void startViewImageIntent(final BaseViewContainerModel containerModel) {

            MediaItem item = new MediaItem();
            String name = UUID.randomUUID().toString() + ".jpg";
            item.setDescription("");
            item.setFileName(name);
            item.setFileSize(1L);
            item.setLocal(true);
            item.setImageUrl(((CustomGenericIconValueModel)containerModel).getImageUri().toString());
            item.setUploadDate(new Date());
            item.setType(MediaItem.MediaType.Image);
            item.setTitle(name);

            ArrayList<MediaItem> list = new ArrayList<>();
            list.add(item);

            Intent intent = new Intent(context, MiniGalleryActivity.class);
            PrefUtils.saveSerializeable(context, "miniGalleryWrite", list);
            intent.putExtra("index", list.indexOf(item));
            intent.putExtra("showDots", false);
            context.startActivity(intent);

    }

    /**
     * Attaches change handlers before the views are built. Spinners post an update only for
     * user-made changes to fields marked shouldResubmit. Multiple pickers post one on any change
     * type for such fields. Selectable text hints get a handler that does nothing.
     */
    private void registerUserInputCallback(List<BaseViewContainerModel> dataModels) {
        for (BaseViewContainerModel container : dataModels) {

            if (container instanceof CustomGenericFormSpinnerModel) {
                container.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel model, Object value, FormViewInputChangeType changeType) {

                        if (changeType == FormViewInputChangeType.USER) {
                            if (model.getAssociatedDataModel() instanceof GenericFormField) {
                                GenericFormField field = (GenericFormField) model.getAssociatedDataModel();
                                if (field.getShouldResubmit()) {
                                    postFormUpdate();
                                }
                            }
                        }

                    }
                });
            } else if (container instanceof CustomFormSelectableTextHintModel) {
                container.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel model, Object value, FormViewInputChangeType changeType) {

                        if (changeType == FormViewInputChangeType.USER) {
                            // NOOP
                        }

                    }
                });
            } else if (container instanceof FormViewMultiplePickerModel) {
                container.setOnInputChanged(new OnFormViewInputChanged() {
                    @Override
                    public void onUserInputChanged(BaseViewContainerModel model, Object value, FormViewInputChangeType changeType) {

                        if (model.getAssociatedDataModel() instanceof GenericFormField) {
                            GenericFormField field = (GenericFormField) model.getAssociatedDataModel();
                            if (field.getShouldResubmit()) {
                                postFormUpdate();
                            }
                        }

                    }
                });
            }

        }
    }

    /**
     * Shows or hides the accept button in the topbar.
     */
    private void toggleSubmittable(boolean isSubmittable){
        this.mTopbar.setRightVisibility(isSubmittable);
    }

    /**
     * Stores the extra multipart sections sent with the submit and seeds the field list, whose
     * changes drive mFieldListObserver. Submittability is applied from the server first and then
     * from the override, so server true with override false leaves the button hidden.
     */
    private void handleFormData(GenericForm form) {
        mViewModel.setAdditionalMultipartSections(form.getAdditionalMultiPartSectionValues());
        mViewModel.setupGenericModelFieldList(form.getFields()).observe(this, mFieldListObserver);

        toggleSubmittable(form.isSubmittable());

        if (formModel.overrideIsSubmittable != null) {
            toggleSubmittable(formModel.overrideIsSubmittable);
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar calendarSet = DateUtil.getSetCalendar(year, month, dayOfMonth);

        // Two strings come from the same calendar. The API value uses the fixed pattern with
        // Config.locale, and the hint shown on the button uses the medium date style in the app
        // locale.
        String apiDateString = DateUtil.getFormattedDateStringFromCalendar("yyyy-MM-dd'T'HH:mm:ss", Config.locale, calendarSet);
        String displayDateString = DateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), calendarSet);

        CustomFormSelectableTextHintModel model = (CustomFormSelectableTextHintModel) mViewModel.getCurrentContainerModel();
        model.setButtonHint(displayDateString);
        model.setValueData(apiDateString);

        // Copies the new value into the view model's field map, the same as a text field update.
        mViewModel.updateGenericModelFieldMap(model);
    }

    /**
     * Empty on purpose of the shared ignore handler; it leaves dialog dismissal to the dialog
     * itself.
     */
    private static void doIgnoreDialogClick(DialogInterface dialog, int which) {
    }

    @Override
    public void normalResume() {

    }

    /**
     * Returns the closeWhenSubmitted flag, not anything about response text.
     */
    public boolean hasResponseText() {
        return formModel.closeWhenSubmitted;
    }

    /**
     * Returns the model's success message, which may be null or empty; the post observer toasts it
     * only when non-empty.
     */
    public String getSuccessMessage() {
        return formModel.successMessage;
    }
}
