package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPools {
  public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
    public void reset(Object object) {
    }
  };

  public interface Poolable {
    StateVerifier getPoolOwner();
  }

  public static final class ManagedPool<T> implements ObjectPool<T> {
    public final ObjectPool<T> pool;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public ManagedPool(ObjectPool<T> pool, Factory<T> factory,
                       Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    // Resets the object and hands it back to the underlying pool.
    @Override
    public boolean release(T object) {
      if (object instanceof Poolable) {
        ((Poolable) object).getPoolOwner().setRecycled(true);
      }
      resetter.reset(object);
      return pool.release(object);
    }

    // Takes an object from the underlying pool, creating one when the pool is empty.
    @Override
    public T acquire() {
      T obj = pool.acquire();

      if (obj == null) {
        obj = factory.create();

        String tag = StringDecoder.decode("").intern();
        if (Log.isLoggable(tag, Log.VERBOSE)) {
          Log.v(tag, StringDecoder.decode("").intern()
                  + obj.getClass());
        }
      }

      if (obj instanceof Poolable) {
        ((Poolable) obj).getPoolOwner().setRecycled(false);
      }
      return obj;
    }
  }

  @SuppressWarnings("unchecked")
  public static <T> Resetter<T> noOpResetterOf() {
    return (Resetter<T>) noOpResetter;
  }

  /**
   * Returns a new pool with the given max pool size. Pooled objects implement
   * {@link Poolable} so that their pool state is updated when acquired
   * and released. On acquire, the {@code factory} will be called if a new instance
   * is constructed.
   *
   * @param maxPoolSize The max number of objects the pool will hold.
   * @param factory     The factory that will be used if a new instance of T needs to be constructed.
   * @param <T>         The type of object being pooled.
   * @return A pool.
   */
  public static <T extends Poolable> ObjectPool<T> createPool(int maxPoolSize, Factory<T> factory) {
    return createManaged(new SimpleObjectPool<T>(maxPoolSize), factory);
  }

  /**
   * Returns a pool that manages the {@link ObjectPools.Poolable#getPoolOwner()} state
   * when objects are acquired and released. On acquire, the {@code factory} will
   * be called if a new instance needs to be created.
   *
   * @param pool    The underlying pool to manage.
   * @param factory The factory that will be invoked if a new instance of {@code T} must be created.
   * @param <T>     The type of object being managed.
   * @return A managed pool wrapping the provided {@code pool}.
   */
  public static <T extends Poolable> ObjectPool<T> createManaged(ObjectPool<T> pool, Factory<T> factory) {
    return createManagedWith(pool, factory, ObjectPools.<T>noOpResetterOf());
  }

  /**
   * Returns a pool that manages the {@link ObjectPools.Poolable#getPoolOwner()} state when objects
   * are acquired and released. Objects are cleaned up with the provided {@link Resetter}.
   * A new instance will be acquired from {@code factory} if one is required.
   *
   * @param pool     The underlying pool to manage.
   * @param factory  A factory to build a new instance if required.
   * @param resetter Called when a released instance is being added into the pool.
   * @param <T>      The type of object being managed.
   * @return A managed pool wrapping the provided {@code pool}.
   */
  public static <T> ObjectPool<T> createManagedWith(ObjectPool<T> pool, Factory<T> factory,
                                              Resetter<T> resetter) {
    return new ManagedPool<T>(pool, factory, resetter);
  }

  /**
   * Creates a generic pool of lists with a pool size of 20.
   * <p/>
   * See {@link #createListPool(int)} to create a list pool of a different size.
   *
   * @param <T> The type of data stored in the list.
   * @return A Pool of Lists to be reused.
   */
  public static <T> ObjectPool<List<T>> createDefaultListPool() {
    return createListPool(20);
  }

  /**
   * Creates a generic pool of lists.
   *
   * @param poolSize The capacity of lists to be stored in the pool.
   * @param <T>      The type of data stored in the list.
   * @return A Pool of Lists to be reused.
   */
  public static <T> ObjectPool<List<T>> createListPool(int poolSize) {
    return createManagedWith(new SimpleObjectPool<List<T>>(poolSize), new Factory<List<T>>() {
      @Override
      public List<T> create() {
        return new ArrayList<T>();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(List<T> list) {
        list.clear();
      }
    });
  }

  /**
   * Callback for pooled objects.
   *
   * @param <T> The type of the pooled object managed.
   */
  public interface Resetter<T> {
    /**
     * Called when an object is released.
     *
     * @param object The object being released.
     */
    void reset(T object);
  }

  /**
   * Factory for creating new pooled objects if the pool is empty.
   *
   * @param <T> The type of object to be constructed.
   */
  public interface Factory<T> {
    T create();
  }
}
