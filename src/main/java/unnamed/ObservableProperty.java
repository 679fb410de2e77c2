/*
 * Holds one value for a property delegate and guards writes to it. setValue asks beforeChange
 * first; only when that returns true does it store the new value and then call afterChange with
 * the old and new values. Reads return the stored value directly.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public abstract class ObservableProperty<V> implements ReadWriteProperty<Object, V> {
    public V value;

    public ObservableProperty(V initialValue) {
        super();
        this.value = initialValue;
    }

    @Override
    public V getValue(Object thisRef, PropertyReference<?> property) {
        // xf0.e throws NullPointerException when the property reference is null.
        xf0.e(property, StringDecoder._se_v1("").intern());

        return value;
    }

    @Override
    public void setValue(Object thisRef, PropertyReference<?> property, V value) {
        xf0.e(property, StringDecoder._se_v1("").intern());

        V oldValue = this.value;
        // On a veto the stored value stays and afterChange is skipped; the default beforeChange
        // returns true.
        if (!beforeChange(property, oldValue, value)) return;

        this.value = value;
        afterChange(property, oldValue, value);
    }

    public boolean beforeChange(PropertyReference<?> property, V oldValue, V newValue) {
        xf0.e(property, StringDecoder._se_v1("").intern());
        return true;
    }

    public abstract void afterChange(PropertyReference<?> property, V oldValue, V newValue);

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + value + "";
    }
}
