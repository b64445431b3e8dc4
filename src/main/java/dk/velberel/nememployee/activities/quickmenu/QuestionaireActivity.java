/*
 * Shows a questionnaire passed under "item", with a header, HTML info text, a yes/no choice
 * showing the child's profile image, an optional comment field and an attachment icon. Tapping the
 * icon lists the attachment file names. Choosing one stores its index in lastWhich, then downloads
 * and opens the file from a fixed base URL with the attachment id appended. After any permission
 * result the last chosen download is tried again. The accept button sends the yes/no answer, the
 * comment and the child id, and the activity finishes on success.
 */
package dk.velberel.nememployee.activities.quickmenu;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.activities.BaseActivity;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.feed.model.BaseAttachment;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.models.questionaire.PutQuestionaireAnswer;
import dk.velberel.nememployee.models.questionaire.Questionnaire;
import dk.velberel.nememployee.models.questionaire.QuestionnaireAnswer;
import dk.velberel.nememployee.questionaire.YesNoItem;
import dk.velberel.nememployee.sharedmenu.MenuTopbar;
import dk.velberel.nememployee.utils.FileAttachmentDownloadManager;
import dk.velberel.nememployee.utils.ViewUtils;

import java.util.List;

import org.json.JSONObject;

public class QuestionaireActivity extends BaseActivity {

    private YesNoItem yesNoItem;
    private TextView header, info;
    private EditText comment;
    private Questionnaire questionaireItem;
    private ImageView attachmentView;
    private MenuTopbar menuTop;
    private FileAttachmentDownloadManager attachmentManager;
    /**
     * -1 until an attachment is chosen in the dialog; after that it holds that attachment's
     * position.
     */
    private int lastWhich = -1;
    private final static String BASE_DOWNLOAD_URL = "https://api.childcare.example/attachment/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionaire);
        Bundle bundle = this.getIntent().getExtras();
        // Null without extras, yet setupViews dereferences it, so callers must always pass the
        // item.
        questionaireItem = bundle != null ? (Questionnaire) bundle.getSerializable("item") : null;
        initTopbar();
        initViews();
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the last chosen download for any request code, whether or not the permission was
        // granted.
        if (this.lastWhich != -1) setupDownload(lastWhich);
    }

    private void initTopbar() {
        menuTop = findViewById(R.id.activity_questionaire_topbar);
        menuTop.setLeftVisibility(true);
        menuTop.registerRightButton(this::sendData, MenuTopbar.MenuButtonType.ACCEPT);
    }

    private void initViews() {
        yesNoItem = findViewById(R.id.activity_questionaire_yes_no);
        header = findViewById(R.id.activity_questionaire_header);
        comment = findViewById(R.id.activity_questionaire_comment);
        info = findViewById(R.id.activity_questionaire_info);
        attachmentView = findViewById(R.id.activity_questionaire_attachments);
    }

    private void setupViews() {
        // The questionnaire's user id has to match a child in the profile, since the result is
        // used without a null check.
        yesNoItem.init(Profile.getInstance().getChildById(questionaireItem.getUserId()).profileImageUrl);
        attachmentManager = new FileAttachmentDownloadManager(this);

        // Question is preferred over Title; its HTML is reduced to plain text and trimmed.
        if (questionaireItem.Question != null) {
            String headerText = Html.fromHtml(questionaireItem.Question).toString().trim();
            header.setText(headerText);
        } else if (questionaireItem.Title != null) {
            header.setText(questionaireItem.Title);
        }
        if (questionaireItem.ContentHtml != null) {
            info.setText(Html.fromHtml(questionaireItem.ContentHtml));
        }
        QuestionnaireAnswer answer = questionaireItem.Answer;
        if (answer != null) {
            comment.setText(answer.Comment);
            // An answer value of 1 shows yes; any other value shows no.
            yesNoItem.setYes(questionaireItem.Answer.Answer == 1);
        }
        if (questionaireItem.UserComment) {
            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
            // Clearing the hidden field makes getAnswer send empty text rather than an older
            // comment.
            comment.setText(null);
        }
        // The icon is shown and made clickable only when there is at least one attachment.
        if(questionaireItem.getAttachments() != null && questionaireItem.getAttachments().length != 0) {
            attachmentView.setVisibility(View.VISIBLE);
            attachmentView.setOnClickListener(v -> buildDialog());
        }
    }

    private void setupDownload(int index) {
        // index has to be a valid position in the attachments array.
        BaseAttachment fileToDownload = questionaireItem.getAttachments()[index];
        String downloadUrl = BASE_DOWNLOAD_URL + fileToDownload.Id;
        attachmentManager.downloadFileAndLaunch(fileToDownload, downloadUrl);
    }

    private void sendData() {
        new VolleyFeedHandles(this).putQuestionaireAnswer(questionaireItem.Id, getAnswer(), new NetworkListener<JSONObject>() {
            @Override
            public void onError(String message, int statusCode) {
                // On error only the progress indicator is hidden; no message is shown and the
                // screen stays open.
                menuTop.setProgressVisible(false);
            }

            @Override
            public void acceptResponse(JSONObject arg) {
                finish();
            }
        });
    }

    private PutQuestionaireAnswer getAnswer() {
        PutQuestionaireAnswer answer = new PutQuestionaireAnswer();
        answer.Answer = yesNoItem.getAnswer();
        answer.text = comment.getText().toString();
        answer.ChildId = questionaireItem.getUserId();
        return answer;
    }

    private void buildDialog() {
        List<String> fileNames = attachmentManager.getFileNames(questionaireItem.getAttachments());
        // The position is saved before downloading so that onRequestPermissionsResult can repeat
        // the same download.
        ViewUtils.createAndShowStringDialog(this, getString(R.string.questionaire_dialog_download_file),
                fileNames, position -> {this.lastWhich = position; setupDownload(position);});
    }
}
