package app.tables;

/**
 * IR patterns the remote screens read. The recorded patterns are not part of the source: each
 * field holds a placeholder pattern of one burst, numbered in the order the fields stand here.
 */
public class ExtraCodes {
    /**
     * Each key has one pattern per device type, 0 to 2, named by the TypeN suffix.
     */
    public static final int[] key2Type0 = {1};
    public static final int[] key2Type1 = {2};
    public static final int[] key2Type2 = {3};
    public static final int[] key1Type0 = {4};
    public static final int[] key1Type1 = {5};
    public static final int[] key1Type2 = {6};
}
