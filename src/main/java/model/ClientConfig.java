package model;

/**
 * Watch (Wear OS) data. As the holder of the chosen watches it keeps the "|"-joined node ids and
 * names stored under com_wearNode/com_wearName. As a row of the device check list it keeps one
 * device: id, shown title, status, registered and checked flags.
 */
public class ClientConfig {
    /**
     * In the chosen-watches use, nodeId and nodeName can each hold several values joined by "|".
     * Split them to get one watch.
     */
    private String nodeId = "";
    private String nodeName = "";
    private String id = "";
    private String title = "";
    /**
     * status, registered and checked are ints, not booleans, and 0 is the unset value.
     */
    private int status = 0;
    private int registered = 0;
    private int checked = 0;

    public String getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return this.nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

    public int getChecked() {
        return this.checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
