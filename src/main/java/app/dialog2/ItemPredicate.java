package app.dialog2;

import java.util.function.Predicate;

import tv.solvinia.mol3.dravaBex.language.Attribute;

/**
 * Kind 0 accepts the subtitle language attributes marked as default.
 */
public final class ItemPredicate implements Predicate {
    public final int kind;

    public ItemPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        return ((Attribute) obj).isDefault();
    }
}
