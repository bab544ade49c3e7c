package model;

/**
 * A vibration-pattern row: the same row as ScheduleRow, under the name its callers use.
 */
public class ScheduleLookup extends ScheduleRow {
}
