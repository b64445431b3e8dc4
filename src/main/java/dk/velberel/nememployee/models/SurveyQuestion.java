/*
 * Serializable survey question tied to a survey by SurveyId, with its type, comment and other
 * flags, sort position and answer options.
 */
package dk.velberel.nememployee.models;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyQuestion implements Serializable {
    public String Id;
    public String SurveyId;
    public String QuestionText;
    public SurveyQuestionType QuestionType;
    public boolean HasComment;
    public boolean HasOther;
    public int SortOrder;
    public ArrayList<SurveyQuestionAnswer> Answers;

    public enum SurveyQuestionType {
        Rating,
        MultipleChoice,
        SingleChoice,
        Text
    }
}
