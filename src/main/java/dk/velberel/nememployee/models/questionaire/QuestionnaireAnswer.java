package dk.velberel.nememployee.models.questionaire;

import java.io.Serializable;

/**
 * The answer given to a questionnaire: 1 is yes, 0 no; with its comment.
 */
public class QuestionnaireAnswer implements Serializable {
    public int Answer;
    public String Comment;
}
