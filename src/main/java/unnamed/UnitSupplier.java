package unnamed;

import y.t.c.l_2;

/**
 * Both instances return y.m.a from d(); any other value makes d() throw.
 */
public final class UnitSupplier extends l_2 implements y.t.b.a {
    public static final UnitSupplier ZERO_INSTANCE = new UnitSupplier(0);
    public static final UnitSupplier ONE_INSTANCE = new UnitSupplier(1);
    public final int value;

    public UnitSupplier(int i) {
        super(0);
        this.value = i;
    }

    @Override
    public final Object d() {
        switch (this.value) {
            case 0:
            case 1:
                return y.m.a;
            default:
                throw null;
        }
    }
}
