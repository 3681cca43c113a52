package app.tables2;

/**
 * IR patterns the remote screens read. The recorded patterns are not part of the source: each
 * field holds a placeholder pattern of one burst, numbered in the order the fields stand here.
 */
public class SignalCodes {
    /**
     * One pattern per key and device type. The TypeN suffix is the device_type value 0 to 2, as
     * ControlFragmentTest checks. Placeholders run 1 to 21 in field order, so no two match.
     */
    public static final int[] menuType0 = {1};
    public static final int[] menuType1 = {2};
    public static final int[] menuType2 = {3};
    public static final int[] volPlusType0 = {4};
    public static final int[] volPlusType1 = {5};
    public static final int[] volPlusType2 = {6};
    public static final int[] muteType0 = {7};
    public static final int[] muteType1 = {8};
    public static final int[] muteType2 = {9};
    public static final int[] chPlusType0 = {10};
    public static final int[] chPlusType1 = {11};
    public static final int[] chPlusType2 = {12};
    public static final int[] volMinusType0 = {13};
    public static final int[] volMinusType1 = {14};
    public static final int[] volMinusType2 = {15};
    public static final int[] okType0 = {16};
    public static final int[] okType1 = {17};
    public static final int[] okType2 = {18};
    public static final int[] powerType0 = {19};
    public static final int[] powerType1 = {20};
    public static final int[] powerType2 = {21};
}
