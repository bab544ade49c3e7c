package model;

/**
 * A watch found by the capability search: its node id, display name and selected flag (1 =
 * selected).
 */
public class WearNode {
    private String id = "";
    private String name = "";
    private int selected = 0;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelected() {
        return this.selected;
    }
}
