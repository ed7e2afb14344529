/*
 * Builds one DAO for BookMarks and one for BookSelfs from per-class configs and registers each
 * under its entity class. Each config is cloned before its identity scope is set, so this
 * session's entity cache is separate from other sessions built from the same map, and clear()
 * empties both caches.
 */
package cn.sylatec.idxyer.book.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

  private final DaoConfig bookMarksDaoConfig;
  private final DaoConfig bookSelfsDaoConfig;

  private final BookMarksDao bookMarksDao;
  private final BookSelfsDao bookSelfsDao;

  public DaoSession(final Database db, final IdentityScopeType type,
      final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
    super(db);
    // Cloning keeps the identity scope set up here private to this session instead of stored on
    // the shared config in the map.
    bookMarksDaoConfig = daoConfigMap.get(BookMarksDao.class).clone();
    bookMarksDaoConfig.initIdentityScope(type);

    bookSelfsDaoConfig = daoConfigMap.get(BookSelfsDao.class).clone();
    bookSelfsDaoConfig.initIdentityScope(type);

    bookMarksDao = new BookMarksDao(bookMarksDaoConfig, this);
    bookSelfsDao = new BookSelfsDao(bookSelfsDaoConfig, this);

    registerDao(BookMarks.class, bookMarksDao);
    registerDao(BookSelfs.class, bookSelfsDao);
  }

  /**
   * Only the cached entities are dropped, and no database rows are touched.
   */
  public void clear() {
    bookMarksDaoConfig.clearIdentityScope();
    bookSelfsDaoConfig.clearIdentityScope();
  }

  public BookMarksDao getBookMarksDao() {
    return bookMarksDao;
  }

  public BookSelfsDao getBookSelfsDao() {
    return bookSelfsDao;
  }

}
