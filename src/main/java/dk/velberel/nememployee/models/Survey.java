/*
 * Serializable survey: title, description, institution, a DateFrom to DateTo window, an anonymity
 * flag, answer grouping per child or per parent, and its questions.
 */
package dk.velberel.nememployee.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Survey implements Serializable {
    public String Id;
    public String Title;
    public String Description;
    public int InstitutionId;
    public Date DateFrom;
    public Date DateTo;
    public boolean AnswersAreAnonymous;
    public SurveyAnswerGroupingType AnswerGroupingType;
    public enum SurveyAnswerGroupingType {
        OnePerChild,
        OnePerParent
    }
    public ArrayList<SurveyQuestion> Questions;
}
