/*
 * Groups int attribute resource IDs into arrays, one per styleable name. For the RecyclerView
 * array it also gives one index constant for each of its twelve positions. Those constants name
 * positions in that array, so they must stay in step with its order.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903089, 2130903664};
    public static final int[] FontFamily = {2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903557, 2130903566, 2130903567, 2130903568, 2130904289};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
    /**
     * Twelve entries; the constants 0 to 11 below cover each position exactly once. Reordering
     * this array without renumbering them would point each name at a different attribute.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903674, 2130903986, 2130904058, 2130904069};
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    /**
     * Example: RecyclerView_spanCount is 10, so it selects the eleventh entry of the RecyclerView
     * array.
     */
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
}
