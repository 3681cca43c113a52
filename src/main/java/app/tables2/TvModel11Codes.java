package app.tables2;

/**
 * IR patterns the remote screens read. The recorded patterns are not part of the source: each
 * field holds a placeholder pattern of one burst, numbered in the order the fields stand here.
 */
public class TvModel11Codes {
    public static final int[] variantA = {1};
    public static final int[] variantB = {2};
    public static final int[] variantC = {3};
    public static final int[] key2048Type0 = {4};
    public static final int[] key2048Type1 = {5};
    public static final int[] key2048Type2 = {6};
    public static final int[] key2055Type0 = {7};
    public static final int[] key2055Type1 = {8};
    public static final int[] key2055Type2 = {9};
    public static final int[] key2080Type0 = {10};
    public static final int[] key2080Type1 = {11};
    public static final int[] key2080Type2 = {12};
    public static final int[] key2089Type0 = {13};
    public static final int[] key2089Type1 = {14};
    public static final int[] key2089Type2 = {15};
    public static final int[] key2090Type0 = {16};
    public static final int[] key2090Type1 = {17};
    public static final int[] key2090Type2 = {18};
}
