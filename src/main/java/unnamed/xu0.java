package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public abstract class xu0<V> implements u11<Object, V> {
    public V a;

    public xu0(V initialValue) {
        super();
        this.a = initialValue;
    }

    @Override
    public V a(Object thisRef, ji0<?> property) {
        xf0.e(property, StringDecoder._se_v1("").intern());

        return a;
    }

    @Override
    public void b(Object thisRef, ji0<?> property, V value) {
        xf0.e(property, StringDecoder._se_v1("").intern());

        V oldValue = this.a;
        if (!d(property, oldValue, value)) return;

        this.a = value;
        c(property, oldValue, value);
    }

    public boolean d(ji0<?> property, V oldValue, V newValue) {
        xf0.e(property, StringDecoder._se_v1("").intern());
        return true;
    }

    public abstract void c(ji0<?> property, V oldValue, V newValue);

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + a + "";
    }
}
