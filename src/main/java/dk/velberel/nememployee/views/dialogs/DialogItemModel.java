package dk.velberel.nememployee.views.dialogs;

/**
 * One choice of CustomMultipleChoiceDialog: the name shown in its colour (a colour value), and
 * the identifier the choice is told apart by.
 */
public class DialogItemModel {

    private int colorResource;
    private String identifier;
    private String name;

    public int getColorResource() {
        return colorResource;
    }

    public void setColorResource(int colorResource) {
        this.colorResource = colorResource;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
