package app.tables2;

/**
 * IR patterns the remote screens read. The recorded patterns are not part of the source: each
 * field holds a placeholder pattern of one burst, numbered in the order the fields stand here.
 */
public class ChannelTables {
    public static final int[] channelTable055 = {1};
    public static final int[] channelTable056 = {2};
    public static final int[] channelTable057 = {3};
    public static final int[] channelTable001 = {4};
    public static final int[] channelTable002 = {5};
    public static final int[] channelTable003 = {6};
    public static final int[] channelTable004 = {7};
    public static final int[] channelTable005 = {8};
    public static final int[] channelTable006 = {9};
    public static final int[] channelTable022 = {10};
    public static final int[] channelTable023 = {11};
    public static final int[] channelTable024 = {12};
    public static final int[] channelTable019 = {13};
    public static final int[] channelTable020 = {14};
    public static final int[] channelTable021 = {15};
}
