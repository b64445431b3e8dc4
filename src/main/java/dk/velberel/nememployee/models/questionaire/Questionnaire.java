package dk.velberel.nememployee.models.questionaire;

import java.io.Serializable;
import java.util.Date;

import dk.velberel.nememployee.feed.model.BaseAttachment;
import dk.velberel.nememployee.models.ListItem;

/**
 * A yes/no question about a child (UserId), with its text, files and the answer given so far
 * (null before one); UserComment allows a comment with the answer.
 */
public class Questionnaire implements ListItem, Serializable {
    public int Id;
    public int UserId;
    public String Title;
    public String Question;
    public String ContentHtml;
    public QuestionnaireAnswer Answer;
    public boolean UserComment;
    public BaseAttachment[] Attachments;

    public int getUserId() {
        return UserId;
    }

    public BaseAttachment[] getAttachments() {
        return Attachments;
    }

    @Override
    public ListItem.type getType() {
        return ListItem.type.QUESTIONNAIRE;
    }

    @Override
    public Date getFrom() {
        return null;
    }

    @Override
    public Date getUntil() {
        return null;
    }

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public int compareTo(Object o) {
        return Integer.compare(Id, ((Questionnaire) o).Id);
    }
}
