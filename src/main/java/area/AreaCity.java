package area;

import java.io.Serializable;

/** A city of the bundled area list (assets/Area.json): its id, its administrative code and its name. */
public class AreaCity implements Serializable {
    /**
     * Kept fixed so that instances serialised before a compatible field change can still be read.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Filled by Gson from the JSON keys of the same name. There are no setters.
     */
    private String id;
    private String code;
    private String name;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
