package model;

/**
 * One row of a preset table (PresetTables): its id, the comma list of milliseconds, the label and
 * whether it is the chosen one.
 */
public class ScheduleRow {
    private int id = 0;
    /**
     * A comma list of milliseconds, for example "0,500,250". It is empty until set.
     */
    private String pattern = "";
    private String label = "";
    /**
     * checked marks the chosen row. Nothing here keeps the other rows of a table unchecked.
     */
    private boolean checked = false;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
