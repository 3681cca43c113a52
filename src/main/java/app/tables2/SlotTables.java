package app.tables2;

/**
 * IR patterns the remote screens read. The recorded patterns are not part of the source: each
 * field holds a placeholder pattern of one burst, numbered in the order the fields stand here.
 */
public class SlotTables {
    public static final int[] slotTable1 = {1};
    public static final int[] slotTable2 = {2};
    public static final int[] slotTable3 = {3};
}
