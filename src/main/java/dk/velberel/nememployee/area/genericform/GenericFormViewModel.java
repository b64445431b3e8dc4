/*
 * Holds one server form for a screen. init fetches the form from formUrl into genericForm. The
 * screen then passes its fields to setupGenericModelFieldList, which builds the element models
 * into forms and publishes them through fieldList. Picture add, switch and delete calls edit forms
 * around currentContainerModel, so the screen must set that model before a picker opens. A post
 * builds multipart parts from forms, the additional sections and the signature files. A
 * recalculation answer is parsed as a new form, and updateGenericModelFieldList rebuilds the
 * models from it while keeping the picked files. storedFileIds marks images that already live on
 * the server, so for these only their id is sent.
 */
package dk.velberel.nememployee.area.genericform;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import dk.velberel.bnet.area.genericform.models.GenericFormFieldType;
import dk.velberel.nememployee.api.UrlHandler;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.api.VolleySingleton;
import dk.velberel.nememployee.api.image.MediaSource;
import dk.velberel.nememployee.api.requests.GsonRequest;
import dk.velberel.nememployee.api.requests.MultipartRequest;
import dk.velberel.nememployee.api.requests.RequestError;
import dk.velberel.nememployee.area.genericform.dialogs.stringpicker.FormPickerStringDialog;
import dk.velberel.nememployee.area.genericform.models.FormViewDatePickerModel;
import dk.velberel.nememployee.area.genericform.models.GenericForm;
import dk.velberel.nememployee.area.genericform.models.GenericFormField;
import dk.velberel.nememployee.area.genericform.models.GenericFormFile;
import dk.velberel.nememployee.area.genericform.models.GenericFormPickerValue;
import dk.velberel.nememployee.area.genericform.models.MultipartSection;
import dk.velberel.nememployee.area.genericform.models.metadata.FormFieldInputDateMeta;
import dk.velberel.nememployee.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericFormSpinnerModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericTextBodyModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.nememployee.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelSubheader;
import dk.velberel.nememployee.area.genericform.views.models.FormViewModelTitleValue;
import dk.velberel.nememployee.area.genericform.views.models.FormViewMultiplePickerModel;
import dk.velberel.nememployee.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.nememployee.area.genericform.views.models.base.FormViewStyle;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;
import dk.velberel.nememployee.utils.LocaleUtils;
import dk.velberel.nememployee.utils.NBToolbox.DateUtil;
import dk.velberel.nememployee.utils.TranslationManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A server form on one screen: loads it, keeps one element model per field value (images one
 * each), and posts the values as multipart to be stored, or to be recalculated into a new form.
 */
public class GenericFormViewModel extends AndroidViewModel {

    /**
     * The same pattern GsonRequest uses to read dates, so the dates posted here match what the
     * server writes.
     */
    private static final String API_DATE = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * The three addresses are set by the first init for a form and kept by later calls with the
     * same formUrl.
     */
    private String formUrl;
    private String submitUrl;
    private String updateUrl;
    private MediaSource mediaSource;
    /**
     * Replaced on every init and passed to the date and multiple pickers that are built
     * afterwards.
     */
    private FragmentManager fragmentManager;

    /**
     * Goes from loading to success or error for the form fetched by init.
     */
    private final MutableLiveData<RequestResponseResource<GenericForm>> genericForm = new MutableLiveData<>();
    /**
     * Always emits the forms list object itself; the screen learns of in-place changes only
     * because the list is emitted again.
     */
    private final MutableLiveData<List<BaseViewContainerModel>> fieldList = new MutableLiveData<>();
    /**
     * Models in display order. Posts send the parts in this order, and the picture methods rely on
     * positions in this list.
     */
    private List<BaseViewContainerModel> forms = new ArrayList<>();
    /**
     * Never null, because the setter turns null into an empty list.
     */
    private List<MultipartSection> additionalSections = new ArrayList<>();
    /**
     * Each file added here is sent with every later post.
     */
    private final List<MultipartRequest.Part> signatureFiles = new ArrayList<>();
    /** Server file ids of the images that were already stored with the form. */
    private final Map<BaseViewContainerModel, String> storedFileIds = new IdentityHashMap<>();
    /**
     * The model the user last acted on, such as an add button or an image. The picture methods
     * read its position and its field.
     */
    private BaseViewContainerModel currentContainerModel;

    public GenericFormViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Loads the form once; later calls (the screen's view built again) only take the new fragment
     * manager. A null updateUrl sends recalculations to the form's own address.
     */
    public void init(String formUrl, String submitUrl, String updateUrl, MediaSource mediaSource, FragmentManager fragmentManager) {
        // The fragment manager is taken before the early return, so a rebuilt screen gives its new
        // manager even when the form is not loaded again.
        this.fragmentManager = fragmentManager;
        // formUrl must not be null. A call with the address already loaded does nothing more.
        if (formUrl.equals(this.formUrl)) {
            return;
        }
        this.formUrl = formUrl;
        this.submitUrl = submitUrl;
        this.updateUrl = updateUrl;
        this.mediaSource = mediaSource;
        // Observers see loading before the request goes out.
        genericForm.setValue(RequestResponseResource.Companion.loading(null));
        // A GET with no body, read straight into a GenericForm; success is always reported with
        // code 200.
        GsonRequest<GenericForm> request = new GsonRequest<>(Request.Method.GET, formUrl, null, GenericForm.class,
                form -> genericForm.setValue(RequestResponseResource.Companion.success(form, 200)),
                error -> {
                    // Volley errors are turned into the app's error message and code.
                    RequestError requestError = VolleyFeedHandles.toRequestError(error);
                    genericForm.setValue(RequestResponseResource.Companion.error(requestError.getErrorMessage(), null, requestError.getErrorCode()));
                });
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    public LiveData<RequestResponseResource<GenericForm>> getGenericForm() {
        return genericForm;
    }

    public List<BaseViewContainerModel> getForms() {
        return forms;
    }

    public BaseViewContainerModel getCurrentContainerModel() {
        return currentContainerModel;
    }

    public void setCurrentContainerModel(BaseViewContainerModel currentContainerModel) {
        this.currentContainerModel = currentContainerModel;
    }

    public void setAdditionalMultipartSections(List<MultipartSection> sections) {
        // parts() loops over this list, so null is replaced by an empty one.
        additionalSections = sections != null ? sections : new ArrayList<>();
    }

    public LiveData<List<BaseViewContainerModel>> setupGenericModelFieldList(List<GenericFormField> fields) {
        // No kept models exist on the first build, so every field gets fresh models.
        forms = buildModels(fields, null);
        fieldList.setValue(forms);
        return fieldList;
    }

    /**
     * The recalculated form's fields replace the current ones; picked images, signatures and
     * files (GenericFormFieldType.typesToKeepWhenFormRefresh) stay as they are.
     */
    public void updateGenericModelFieldList(List<GenericFormField> fields) {
        // Kept models are grouped by multipart key in display order. An InputImages field "photos"
        // with two pictures yields kept["photos"] = [img1, img2, addButton], because its button
        // also carries the field.
        Map<String, List<BaseViewContainerModel>> kept = new HashMap<>();
        List<GenericFormFieldType> keep = Arrays.asList(GenericFormFieldType.Companion.typesToKeepWhenFormRefresh());
        for (BaseViewContainerModel model : forms) {
            GenericFormField field = fieldOf(model);
            if (field != null && keep.contains(field.getFieldType())) {
                kept.computeIfAbsent(field.getMultiPartKey(), k -> new ArrayList<>()).add(model);
            }
        }
        // A new field whose key is in kept takes those models as they are, and they still refer to
        // the old field object. Kept entries whose key no longer appears in the new form are
        // dropped.
        forms = buildModels(fields, kept);
        // The old current model may no longer be in forms.
        currentContainerModel = null;
        fieldList.setValue(forms);
    }

    /** The current model's value changed: the form is drawn again from the models. */
    public void updateGenericModelFieldMap(BaseViewContainerModel model) {
        // The models were changed in place, so emitting the same list again is enough for the
        // screen to redraw.
        fieldList.setValue(forms);
    }

    /** Adds a picture before the current "add" button, which stays. */
    public void addPictureModel(Uri uri) {
        // When the current model is not found, null included, the picture goes to the end. With
        // forms [text, img, button] and the button current (index 2), the result is [text, img,
        // new, button].
        int index = forms.indexOf(currentContainerModel);
        // With no current model the image has no field, and parts() then skips it.
        forms.add(index >= 0 ? index : forms.size(), imageModel(fieldOf(currentContainerModel), uri));
        fieldList.setValue(forms);
    }

    /** The picture takes the current model's place. */
    public void switchPictureModel(Uri uri) {
        int index = forms.indexOf(currentContainerModel);
        BaseViewContainerModel image = imageModel(fieldOf(currentContainerModel), uri);
        if (index >= 0) {
            // set returns the model it replaced, whose server id entry is dropped here.
            storedFileIds.remove(forms.set(index, image));
        } else {
            // With no current model in the list, the picture is appended instead.
            forms.add(image);
        }
        currentContainerModel = null;
        fieldList.setValue(forms);
    }

    /**
     * A signature is swapped in exactly as a picture is.
     */
    public void switchSignatureModel(Uri uri) {
        switchPictureModel(uri);
    }

    /** Removes the picture; a field that holds one picture gets its "add" button back. */
    public void deletePictureModel(BaseViewContainerModel model) {
        int index = forms.indexOf(model);
        if (index < 0) {
            return;
        }
        forms.remove(index);
        storedFileIds.remove(model);
        GenericFormField field = fieldOf(model);
        // InputImage and InputSignature fields show a single picture, so their add button returns
        // in the picture's place. InputImages keeps its own button, so none is added.
        if (field != null && field.getFieldType() != GenericFormFieldType.InputImages) {
            forms.add(index, button(field));
        }
        fieldList.setValue(forms);
    }

    /**
     * A file (such as a signed contract) sent with the next post under multipartKey: a path, or
     * the content Uri of a camera photo.
     */
    public void addSignatureFile(String multipartKey, String filePath, String mimeType) {
        // A string with no scheme, such as an absolute path, is read from disk; anything else,
        // such as a content Uri, is opened through the content resolver.
        Uri uri = Uri.parse(filePath);
        byte[] bytes;
        if (uri.getScheme() == null) {
            bytes = read(new File(filePath));
        } else {
            try (java.io.InputStream in = getApplication().getContentResolver().openInputStream(uri)) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                // Read failures turn into an unchecked exception that reaches the caller.
                throw new IllegalStateException("The file " + uri + " can't be read", e);
            }
        }
        // The part's file name is the last segment of the path; with no mime type given,
        // application/octet-stream is used.
        signatureFiles.add(new MultipartRequest.Part(multipartKey, new File(uri.getPath()).getName(), mimeType != null ? mimeType : "application/octet-stream", bytes));
    }

    /** Each required field has a value, or a picture. */
    public boolean isAllRequiredFieldsCompleted() {
        // Keyed by field identity, because one field can own several models, such as its images
        // and its button. A field counts as filled when any of its models has a value.
        Map<GenericFormField, Boolean> filled = new IdentityHashMap<>();
        for (BaseViewContainerModel model : forms) {
            GenericFormField field = fieldOf(model);
            if (field != null && Boolean.TRUE.equals(field.isRequired())) {
                String value = valueOf(model);
                // Any image model counts as a value, while text made only of spaces does not. For
                // a required InputImages field, [img, button] gives true then true OR false, so it
                // stays filled; a lone button gives false.
                boolean has = model instanceof CustomGenericIconValueModel || (value != null && !value.trim().isEmpty());
                filled.put(field, has || Boolean.TRUE.equals(filled.get(field)));
            }
        }
        // False as soon as one required field has no value.
        return !filled.containsValue(false);
    }

    public LiveData<RequestResponseResource<String>> postGenericForm() {
        MutableLiveData<RequestResponseResource<String>> result = new MutableLiveData<>(RequestResponseResource.Companion.loading(null));
        // The answer text is passed on as it is, with code 200.
        post(submitUrl, body -> result.setValue(RequestResponseResource.Companion.success(body, 200)), result);
        return result;
    }

    public LiveData<RequestResponseResource<GenericForm>> postGenericFormUpdate() {
        MutableLiveData<RequestResponseResource<GenericForm>> result = new MutableLiveData<>(RequestResponseResource.Companion.loading(null));
        // With no update address, the recalculation is posted to the form's own address.
        post(updateUrl != null ? updateUrl : formUrl, body -> {
            try {
                result.setValue(RequestResponseResource.Companion.success(GsonRequest.getGson().fromJson(body, GenericForm.class), 200));
            } catch (JsonParseException e) {
                // The post itself succeeded, so a parse failure of the answer is reported with
                // code 200 and the parser's message.
                result.setValue(RequestResponseResource.Companion.error(e.getMessage(), null, 200));
            }
        }, result);
        return result;
    }

    private <T> void post(String url, Response.Listener<String> listener, MutableLiveData<RequestResponseResource<T>> result) {
        // parts() runs here, when post is called, so the picture and file bytes are read at that
        // moment.
        VolleySingleton.getInstance().getRequestQueue().add(new MultipartRequest(url, parts(), listener, error -> {
            RequestError requestError = VolleyFeedHandles.toRequestError(error);
            result.setValue(RequestResponseResource.Companion.error(requestError.getErrorMessage(), null, requestError.getErrorCode()));
        }));
    }

    private List<MultipartRequest.Part> parts() {
        List<MultipartRequest.Part> parts = new ArrayList<>();
        for (BaseViewContainerModel model : forms) {
            GenericFormField field = fieldOf(model);
            // Headers, text bodies and other models without a field or multipart key send nothing.
            if (field == null || field.getMultiPartKey() == null) {
                continue;
            }
            String key = field.getMultiPartKey();
            // Only new pictures send their bytes; images that came with the form send their server
            // id as text below.
            if (model instanceof CustomGenericIconValueModel && !storedFileIds.containsKey(model)) {
                File file = new File(((CustomGenericIconValueModel) model).getImageUri().getPath());
                // The field's mime type wins; otherwise a name ending ".png" gives image/png and
                // any other name gives image/jpeg.
                String mimeType = field.getMimeType() != null ? field.getMimeType() : "image/" + (file.getName().endsWith(".png") ? "png" : "jpeg");
                parts.add(new MultipartRequest.Part(key, file.getName(), mimeType, read(file)));
            } else {
                // Several parts can share one key, for example each picture of an InputImages
                // field.
                String value = storedFileIds.containsKey(model) ? storedFileIds.get(model) : valueOf(model);
                if (value != null) {
                    // Buttons and display models give null and send nothing; an empty string is
                    // still sent.
                    parts.add(text(key, value, "text/plain"));
                }
            }
        }
        for (MultipartSection section : additionalSections) {
            // Extra sections come after the field parts, and the signature files come last.
            parts.add(text(section.getKey(), section.getValue(), section.getMimeType()));
        }
        parts.addAll(signatureFiles);
        return parts;
    }

    private static MultipartRequest.Part text(String key, String value, String mimeType) {
        // The value must not be null; a null mime type becomes text/plain.
        return new MultipartRequest.Part(key, null, mimeType != null ? mimeType : "text/plain", value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A file that can't be read turns into an unchecked exception.
            throw new IllegalStateException("The file " + file + " can't be read", e);
        }
    }

    /** The value a model sends: text, a date in the API's format, or the chosen keys. */
    private static String valueOf(BaseViewContainerModel model) {
        // The type checks run in order, and the first one that matches gives the value.
        if (model instanceof CustomGenericTextInputModel) {
            return ((CustomGenericTextInputModel) model).getValue();
        } else if (model instanceof CustomFormSelectableTextHintModel) {
            return ((CustomFormSelectableTextHintModel) model).getValueData();
        } else if (model instanceof FormViewDatePickerModel) {
            Date date = ((FormViewDatePickerModel) model).getDateSelected();
            // No date picked gives null, so the field is left out of the post.
            return date == null ? null : DateUtil.datePickerDateString(date, API_DATE);
        } else if (model instanceof CustomGenericFormSpinnerModel) {
            return ((CustomGenericFormSpinnerModel) model).getSelectedKey();
        } else if (model instanceof FormViewMultiplePickerModel) {
            List<String> keys = new ArrayList<>();
            // Each choice must carry its GenericFormPickerValue as the additional object, as
            // modelsOf builds it. Keys a and b give "a,b"; no selection gives "", which is still
            // sent.
            for (FormPickerStringDialog.Choice choice : ((FormViewMultiplePickerModel) model).getSelectedChoices()) {
                keys.add(((GenericFormPickerValue) choice.getAdditionalObject()).getKey());
            }
            return String.join(",", keys);
        }
        // Buttons, images and display models send no value of their own.
        return null;
    }

    private static GenericFormField fieldOf(BaseViewContainerModel model) {
        // Any model without a GenericFormField, a null model included, gives null, and callers
        // treat such models as outside the form's data.
        return model != null && model.getAssociatedDataModel() instanceof GenericFormField ? (GenericFormField) model.getAssociatedDataModel() : null;
    }

    private List<BaseViewContainerModel> buildModels(List<GenericFormField> fields, Map<String, List<BaseViewContainerModel>> kept) {
        List<BaseViewContainerModel> models = new ArrayList<>();
        for (GenericFormField field : fields) {
            // Fields with no known type get no model at all.
            if (field.getFieldType() == null) {
                continue;
            }
            if (field.getShouldResubmit() == null) {
                // A missing resubmit flag is set to false on the field object itself.
                field.setShouldResubmit(false);
            }
            // remove uses each kept group once, so a later field with the same key gets fresh
            // models.
            if (kept != null && kept.containsKey(field.getMultiPartKey())) {
                models.addAll(kept.remove(field.getMultiPartKey()));
                continue;
            }
            for (BaseViewContainerModel model : modelsOf(field)) {
                // Every model records its field, which fieldOf, parts() and the required-field
                // check depend on.
                model.setAssociatedDataModel(field);
                // Shown fields are read-only by nature; their taps (show a picture, open a file) stay.
                model.setReadOnly(field.isReadOnly() && !field.getFieldType().name().startsWith("Show"));
                models.add(model);
            }
        }
        return models;
    }

    private List<BaseViewContainerModel> modelsOf(GenericFormField field) {
        // A missing title becomes an empty string.
        String title = title(field);
        String value = field.getDefaultValue();
        switch (field.getFieldType()) {
            case InputText:
            case InputMultipleLineText:
            case InputNumeric:
                // One text input model covers all three types: the numeric flag is set for
                // InputNumeric and the multi-line flag for InputMultipleLineText.
                return one(new CustomGenericTextInputModel(title, value, field.getFieldType() == GenericFormFieldType.InputNumeric,
                        field.getFieldType() == GenericFormFieldType.InputMultipleLineText));
            case InputDate:
                return one(dateModel(field, title, value));
            case InputDropDown:
                return one(spinnerModel(field, title, value));
            case InputDropDownMultiple:
                List<FormPickerStringDialog.Choice> choices = new ArrayList<>();
                // The default value holds comma-separated keys that must match item keys exactly:
                // "a,c" selects items a and c, but "a, c" matches only a.
                List<String> selected = value == null ? new ArrayList<>() : Arrays.asList(value.split(","));
                for (GenericFormPickerValue item : pickerValues(field)) {
                    choices.add(new FormPickerStringDialog.Choice(TranslationManager.Companion.getDisplayNameForDropdownItem(item, getApplication()),
                            selected.contains(item.getKey()), null, mediaSource, item));
                }
                return one(new FormViewMultiplePickerModel(title, choices, false, FormViewStyle.multipleLines, fragmentManager));
            case InputImage:
            case InputImages:
            case InputSignature:
                List<BaseViewContainerModel> images = storedImages(value);
                // InputImages always ends with an add button after its images, while InputImage
                // and InputSignature get the button only when no image is stored. Two stored
                // images give [img, img, button] and [img, img] respectively.
                if (images.isEmpty() || field.getFieldType() == GenericFormFieldType.InputImages) {
                    images.add(button(field));
                }
                return images;
            case InputContract:
                // A contract field is shown as a button only.
                return one(button(field));
            case ShowHeader:
            case ShowSubHeader:
                return one(new FormViewModelSubheader(getApplication(), title, value));
            case ShowTextBody:
                // A text body shows its value, or its title when there is no value.
                return one(new CustomGenericTextBodyModel(value != null ? value : title));
            case ShowDate:
                Date date = FormFieldInputDateMeta.parse(value);
                // A value that parses as a date is shown in the device's format; any other value
                // is shown as it is.
                return one(new FormViewModelTitleValue<>(getApplication(), title, date == null ? value : display(date), null));
            case ShowIconValue:
                return one(new FormViewModelTitleValue<>(getApplication(), title, value, null));
            case ShowImage:
                // No add button here, so a ShowImage field with no stored images has no model at
                // all.
                return storedImages(value);
            case ShowFile:
                // The value is a JSON file description. The label is the title, ": ", then the
                // file name and extension joined with nothing in between.
                GenericFormFile file = value == null ? null : GsonRequest.getGson().fromJson(value, GenericFormFile.class);
                return one(new CustomSimpleTextButtonModel<>(file == null ? title : title + ": " + file.getFileName() + file.getExtension()));
            default:
                // Types not listed above get no model.
                return new ArrayList<>();
        }
    }

    private static List<BaseViewContainerModel> one(BaseViewContainerModel model) {
        // A mutable list, because callers may add to what modelsOf returns.
        List<BaseViewContainerModel> list = new ArrayList<>();
        list.add(model);
        return list;
    }

    private String title(GenericFormField field) {
        String title = field.getTitle(getApplication());
        return title != null ? title : "";
    }

    /**
     * The button carries its field so that fieldOf, the deletion and the refresh can find it.
     * Buttons built by modelsOf have their read-only flag set again in buildModels.
     */
    private CustomSimpleTextButtonModel<Object> button(GenericFormField field) {
        CustomSimpleTextButtonModel<Object> button = new CustomSimpleTextButtonModel<>(title(field));
        button.setAssociatedDataModel(field);
        button.setReadOnly(field.isReadOnly());
        return button;
    }

    private CustomGenericIconValueModel imageModel(GenericFormField field, Uri uri) {
        // The element's label is the file name taken from the Uri's path.
        CustomGenericIconValueModel image = new CustomGenericIconValueModel(new File(uri.getPath()).getName());
        image.setImageUri(uri);
        image.setAssociatedDataModel(field);
        return image;
    }

    /** The images already stored with the form: DefaultValue holds their files as JSON. */
    private List<BaseViewContainerModel> storedImages(String value) {
        List<BaseViewContainerModel> images = new ArrayList<>();
        // Null or non-array text means no stored images.
        if (value == null || !value.trim().startsWith("[")) {
            return images;
        }
        // Malformed JSON throws Gson's parse exception out of this method.
        List<GenericFormFile> files = GsonRequest.getGson().fromJson(value, new TypeToken<List<GenericFormFile>>() {}.getType());
        for (GenericFormFile file : files) {
            Map<UrlHandler.FormatTypes, String> params = new HashMap<>();
            params.put(UrlHandler.FormatTypes.ObjectId, file.getId());
            // Builds the file's download address from its id and the media source, which init must
            // have set.
            params.put(UrlHandler.FormatTypes.NemBornMediaType, mediaSource.name());
            CustomGenericIconValueModel image = new CustomGenericIconValueModel(file.getFileName() + file.getExtension());
            image.setImageUri(Uri.parse(UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(params)));
            // Registered as stored so that posts send the id instead of bytes.
            storedFileIds.put(image, file.getId());
            images.add(image);
        }
        return images;
    }

    private BaseViewContainerModel dateModel(GenericFormField field, String title, String value) {
        // Metadata is optional JSON; without it the field is treated as a plain date.
        FormFieldInputDateMeta meta = field.getMetadata() == null ? null : GsonRequest.getGson().fromJson(field.getMetadata(), FormFieldInputDateMeta.class);
        Date date = FormFieldInputDateMeta.parse(value);
        // Types other than plain Date get a picker limited to the metadata's minimum and maximum
        // dates.
        if (meta != null && meta.getType() != FormFieldInputDateMeta.FormFieldInputDateType.Date) {
            return new FormViewDatePickerModel(getApplication(), title, getApplication().getString(dk.velberel.nememployee.R.string.generic_form_date_placeholder),
                    meta.getType(), FormViewStyle.multipleLines, date, meta.getMinDate(), meta.getMaxDate(), fragmentManager);
        }
        // A plain date shows its display text, or nothing when the value does not parse, and also
        // keeps the raw default value.
        return new CustomFormSelectableTextHintModel(title, date == null ? null : display(date), value);
    }

    private static String display(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Medium date style in the app's locale.
        return DateUtil.getDeviceLocaleFormattedDateString(DateFormat.MEDIUM, LocaleUtils.getAppLocale(), calendar);
    }

    private CustomGenericFormSpinnerModel spinnerModel(GenericFormField field, String title, String value) {
        List<String> titles = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (GenericFormPickerValue item : pickerValues(field)) {
            titles.add(TranslationManager.Companion.getDisplayNameForDropdownItem(item, getApplication()));
            keys.add(item.getKey());
        }
        // The selected index is -1 when the default value is null or matches no key.
        return new CustomGenericFormSpinnerModel(title, titles, keys, keys.indexOf(value));
    }

    private static List<GenericFormPickerValue> pickerValues(GenericFormField field) {
        // A field with no dropdown values gets an empty list, so its picker has no items.
        return field.getDropDownValues() != null ? field.getDropDownValues() : new ArrayList<>();
    }
}
