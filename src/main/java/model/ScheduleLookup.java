package model;

/**
 * A row of PresetTables.vibrationPatterns, with the fields of ScheduleRow.
 */
public class ScheduleLookup extends ScheduleRow {
}
