/*
 * Supplies OpenClassDatabase objects: one shared, stateless factory is reached through provider(),
 * and every get() or create() call on it builds a new database object.
 */
package app.factories;

import dagger.internal.Factory;

public final class InstanceFactory implements Factory {
  private static final InstanceFactory INSTANCE = new InstanceFactory();

  @Override
  public Object get() {
    return create();
  }

  public OpenClassDatabase create() {
    return new OpenClassDatabase();
  }

  public static Factory<OpenClassDatabase> provider() {
    return INSTANCE;
  }
}
