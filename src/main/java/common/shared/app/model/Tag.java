package common.shared.app.model;

/**
 * A search tag; selected is 1 when the search filters by it.
 */
public class Tag {

    public String name;
    /**
     * Any value other than 1 counts as unselected, and a tap then sets it to 1.
     */
    public int selected;

    public Tag(String name, int selected) {
        this.name = name;
        this.selected = selected;
    }
}
