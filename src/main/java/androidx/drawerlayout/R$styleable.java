/*
 * Groups int attribute resource IDs into arrays, one per styleable name, and adds one index
 * constant, DrawerLayout_elevation. That constant is a position into the DrawerLayout array: 0
 * picks its first and only entry. None of the other arrays has an index constant here.
 */
package androidx.drawerlayout;

public abstract class R$styleable {
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903089, 2130903664};
    public static final int[] DrawerLayout = {2130903459};
    public static final int DrawerLayout_elevation = 0;
    public static final int[] FontFamily = {2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903557, 2130903566, 2130903567, 2130903568, 2130904289};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
}
