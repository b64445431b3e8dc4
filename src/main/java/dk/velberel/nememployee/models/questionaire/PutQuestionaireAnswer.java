package dk.velberel.nememployee.models.questionaire;

/**
 * The answer sent for a questionnaire: 1 is yes, 0 no; the comment; the child it is about.
 */
public class PutQuestionaireAnswer {
    public int Answer;
    public String text;
    public int ChildId;
}
