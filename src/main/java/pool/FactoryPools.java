package pool;

import aa.DocumentDetailView;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  /**
   * Creates a pool whose misses are filled by the factory; released items are not reset, only
   * marked released.
   */
  public static <T extends Poolable> DocumentDetailView.Pool<T> createPool(int maxPoolSize, Factory<T> factory) {
    DocumentDetailView.Pool<T> pool = new DocumentDetailView.SimplePool<>(maxPoolSize);
    return withDefaultResetter(pool, factory);
  }

  /**
   * Returns a new pool that can hold up to 20 {@link ArrayList} instances.
   *
   * @param <T> The type of {@link ArrayList} contained in the pool.
   * @see #createListPool(int)
   */
  public static <T> DocumentDetailView.Pool<List<T>> createDefaultListPool() {
    // Default capacity is 20 lists.
    return createListPool(20);
  }

  /**
   * Returns a new pool that can hold up to {@code maxSize} {@link ArrayList} instances.
   *
   * @param maxSize The maximum number of {@link ArrayList} instances the pool can hold.
   * @param <T>     The type of {@link ArrayList} contained in the pool.
   */
  public static <T> DocumentDetailView.Pool<List<T>> createListPool(int maxSize) {
    // Lists are cleared on release, so a reacquired list is always empty.
    return wrapPool(
            new DocumentDetailView.SimplePool<List<T>>(maxSize),
            new Factory<List<T>>() {

              @Override
              public List<T> create() {
                return newList();
              }

              public List<T> newList() {
                return new ArrayList<>();
              }
            },
            new Resetter<List<T>>() {
              @Override
              public void reset(List<T> object) {
                object.clear();
              }
            });
  }

  private static <T extends Poolable> DocumentDetailView.Pool<T> withDefaultResetter(DocumentDetailView.Pool<T> pool, Factory<T> factory) {
    return wrapPool(pool, factory, FactoryPools.<T>getNoOpResetter());
  }

  /**
   * Wraps the given pool so that missing items are created by the factory and released items are reset.
   */
  private static <T> DocumentDetailView.Pool<T> wrapPool(DocumentDetailView.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    // Every public pool is returned through this wrapper, so acquire never hands back null unless
    // the factory does.
    return new FactoryPool<>(pool, factory, resetter);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private static <T> Resetter<T> getNoOpResetter() {
    // One shared no-op instance serves every type; the unchecked cast is harmless because reset
    // ignores its argument.
    return (Resetter<T>) noOpResetter;
  }

  private static final Resetter<Object> noOpResetter = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  /**
   * Resets objects being added to a wrapped pool.
   *
   * @param <T> The type of object being cached in the wrapped pool.
   * @see DocumentDetailView.Pool
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  /**
   * Allocates objects to be used in a pool.
   *
   * @param <T> The type of object being allocated.
   */
  public interface Factory<T> {
    T create();
  }

  /**
   * Decorates another pool: falls back to the factory when it is empty and tracks release state on
   * Poolable items.
   */
  private static final class FactoryPool<T> implements DocumentDetailView.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final DocumentDetailView.Pool<T> pool;

    FactoryPool(DocumentDetailView.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // An empty underlying pool returns null, which is the signal to allocate.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }

      // Clears the released flag on reuse so throwIfReleased does not fire for the new owner.
      if (result instanceof Poolable) {
        ((Poolable) result).getReleasable().setReleased(false);
      }
      return result;
    }

    @Override
    public boolean release(T o) {
      // Marked released before reset and before it re-enters the pool, so stale holders fail fast
      // on their next check.
      if (o instanceof Poolable) {
        ((Poolable) o).getReleasable().setReleased(true);
      }
      resetter.reset(o);
      // The underlying pool's answer is returned as is; the item is already marked released and
      // reset even when the pool refuses it.
      return pool.release(o);
    }
  }

  /**
   * Implemented by pooled objects that expose a {@link Releasable} tracking their release state.
   */
  public interface Poolable {
    Releasable getReleasable();
  }
}
