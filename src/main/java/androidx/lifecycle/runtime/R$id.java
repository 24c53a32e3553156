/*
 * Holds one int resource ID constant, view_tree_lifecycle_owner, with no other members.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
    public static final int view_tree_lifecycle_owner = 2131231663;
}
