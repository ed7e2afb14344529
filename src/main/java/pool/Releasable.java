/*
 * Tracks whether a pooled object has been released: the pool sets the package-private flag, and
 * callers use throwIfReleased to reject use after release. The private constructor keeps
 * ReleasableImpl the only subclass.
 */
package pool;

public abstract class Releasable {
  public static Releasable create() {
    return new ReleasableImpl();
  }

  private Releasable() {
  }

  public abstract void throwIfReleased();

  abstract void setReleased(boolean released);

  private static class ReleasableImpl extends Releasable {
    private volatile boolean released;

    ReleasableImpl() {
    }

    @Override
    public void throwIfReleased() {
      if (released) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void setReleased(boolean released) {
      this.released = released;
    }
  }
}
