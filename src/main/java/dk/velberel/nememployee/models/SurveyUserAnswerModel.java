/*
 * Serializable answer a user gives: the chosen AnswerId, a comment, and the by and for user ids.
 */
package dk.velberel.nememployee.models;

import java.io.Serializable;

public class SurveyUserAnswerModel implements Serializable {
    public String Id;
    public String AnswerId;

    public String Comment;
    public int ByUserId;
    public int ForUserId;
}
