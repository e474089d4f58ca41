package fj.dropdownmenu.lib.pojo;

/**
 * Stand-in for DropdownMenu's row (fj.dropdownmenu.lib, not on Maven Central): an id, the text
 * shown in the list, the value shown on the button once chosen, and, for a right-column row, the
 * id of its left-column parent.
 */
public class DropdownItemObject {

    public String parentId = "";
    public String id;
    public String text;
    public String value;

    public DropdownItemObject(String id, String text, String value) {
        this.id = id;
        this.text = text;
        this.value = value;
    }

    public DropdownItemObject(String parentId, String id, String text, String value) {
        this(id, text, value);
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
