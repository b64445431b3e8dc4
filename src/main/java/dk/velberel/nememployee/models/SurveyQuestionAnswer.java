/*
 * Serializable answer option of a question, linked by QuestionId and ordered by SortOrder.
 */
package dk.velberel.nememployee.models;

import java.io.Serializable;

public class SurveyQuestionAnswer implements Serializable {
    public String Id;
    public String QuestionId;
    public String AnswerText;
    public int SortOrder;
}
