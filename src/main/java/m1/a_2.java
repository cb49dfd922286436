/*
 * Forwards its change callback to its owner: a ignores which tables changed and calls a() on b.b.
 */
package m1;

import java.util.Set;

import auth.callbacks.m;

public final class a_2 extends m.c_2 {

    public final b_2 b;

    public a_2(b_2 owner, String[] tableNames) {
        super(tableNames);
        this.b = owner;
    }

    @Override
    public final void a(Set<String> tables) {
        b.b.a();
    }
}
