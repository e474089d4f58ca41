/*
 * Holds one province as Gson fills it from the area JSON; with getters only, its values come from
 * parsing.
 */
package area;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A province of the bundled area list (assets/Area.json) with its cities. */
public class AreaProvince implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String code;
    private String name;
    /**
     * Gson builds this class through its no-argument constructor, so a province without a cities
     * key keeps this empty list.
     */
    private List<AreaCity> cities = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<AreaCity> getCities() {
        return cities;
    }
}
