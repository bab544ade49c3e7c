package model;

/**
 * A watch seen by the capability search: its node id and display name.
 */
public class WearNode {
    /**
     * Both start empty, never null, until set.
     */
    private String id = "";
    private String name = "";

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
