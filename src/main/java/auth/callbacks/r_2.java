package auth.callbacks;

/**
 * Binds arguments into a query (s_2), so another query's arguments can be copied into it.
 */
public final class r_2 implements p1.Program {
    private final s_2 query;

    public r_2(s_2 query) {
        this.query = query;
    }

    @Override
    public void X(int index) {
        query.X(index);
    }

    @Override
    public void P(int index, long value) {
        query.P(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        query.bindDouble(index, value);
    }

    @Override
    public void I(int index, String value) {
        query.I(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        query.bindBlob(index, value);
    }

    @Override
    public void close() {
    }
}
