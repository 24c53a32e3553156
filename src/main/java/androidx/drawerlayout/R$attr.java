/*
 * Holds a single int resource ID constant, drawerLayoutStyle, for attribute lookup.
 */
package androidx.drawerlayout;

public abstract class R$attr {
    public static final int drawerLayoutStyle = 2130903450;
}
