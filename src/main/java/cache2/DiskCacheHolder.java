package cache2;

import Db.l_2;
import Db.m_2;

import app.image.LazyInit;

/**
 * Holds the lazily created shared disk cache.
 */
public final class DiskCacheHolder {

  /**
   * getInstance casts the held value, so this initializer must produce a DiskCache.
   */
  private static final l_2 cacheLazy = m_2.b(new LazyInit(2));

  public static final DiskCache getInstance() {
    return (DiskCache) cacheLazy.getValue();
  }
}
