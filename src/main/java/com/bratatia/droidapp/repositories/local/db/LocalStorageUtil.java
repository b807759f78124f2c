/*
 * Offers static helpers over a greenDAO DaoSession for storing, querying and deleting entities
 * without naming their DAO. The generic methods take a sample object; getDao turns its class into
 * the matching DaoSession getter by name, calls it by reflection and caches the Method per class.
 * When no getter fits, they return null or false, or do nothing. The other methods call specific
 * DAOs (latest feeds, feeds, artist, image detail) directly, some with raw SQL on the DATE_CREATED
 * column, and all share the one session captured at class load.
 */
package com.bratatia.droidapp.repositories.local.db;

import android.text.TextUtils;
import android.util.Log;

import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.repositories.local.db.entity.Artist;
import com.bratatia.droidapp.repositories.local.db.entity.ArtistDao;
import com.bratatia.droidapp.repositories.local.db.entity.DaoSession;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItemDao;
import com.bratatia.droidapp.repositories.local.db.entity.ImageDetailResult;
import com.bratatia.droidapp.repositories.local.db.entity.ImageDetailResultDao;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItemDao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class LocalStorageUtil {

    /**
     * Caches the DaoSession getter found for each entity class, so the reflective lookup by name
     * runs once per class.
     */
    private final static Map<Class, Method> methods = new HashMap<>();
    private final static DaoSession session;
    private LocalStorageUtil() {
        // hidden constructor
    }

    static {
        // The session is fetched once when the class loads, so the BratatiaApplication instance must
        // exist before first use.
        session = BratatiaApplication.getInstance().getDaoSession();
    }

    public static <T> void put(T... items) {
        if (items.length > 0) {
            // The DAO is chosen from the first item's class alone, so every item passed is
            // expected to be of that same entity type.
            AbstractDao<T, Void> dao = getDao(items[0]);
            if (dao != null) {
                // These switch on greenDAO's logging of the SQL and bound values before the write.
                dao.queryBuilder().LOG_VALUES = true;
                dao.queryBuilder().LOG_SQL = true;
                // Runs in one transaction; any item whose key already exists overwrites the stored
                // row.
                dao.insertOrReplaceInTx(items);
            }
        }
    }

    public static <T> void replace(T... items) {
        if (items.length > 0) {
            AbstractDao<T, Void> dao = getDao(items[0]);
            if (dao != null) {
                dao.queryBuilder().LOG_VALUES = true;
                dao.queryBuilder().LOG_SQL = true;
                // The whole table is cleared before inserting, so afterwards it holds exactly the
                // given items. With zero items the length check skips both steps and the table is
                // left as it was.
                dao.deleteAll();
                dao.insertInTx(items);
            }
        }
    }

    public static <T> List<T> getAll(T type, Property order) {
        AbstractDao<T, Void> dao = getDao(type);
        if (dao != null) {
            return dao.queryBuilder()
                    .orderDesc(order)
                    .list();
        }
        return null;
    }

    public static <T> List<T> getAll(T type) {
        AbstractDao<T, Void> dao = getDao(type);
        if (dao != null) {
            // loadAll gives no ordering guarantee.
            return dao.loadAll();
        }
        return null;
    }

    public static <T> List<T> getAllByProperty(T type, Property queryKey, String val) {
        AbstractDao<T, Void> dao = getDao(type);
        if (dao != null) {
            // Matches by equality against a string value.
            return dao.queryBuilder().where(queryKey.eq(val)).list();
        }
        return null;
    }

    public static <T> List<T> getAllByProperty(T type, Property order, String asc, WhereCondition queryKey, WhereCondition... val) {
        AbstractDao<T, Void> dao = getDao(type);
        if (dao != null) {
            QueryBuilder<T> qb = dao.queryBuilder();
            if (queryKey != null) {
                // The first condition is required by where; the varargs conditions are combined
                // with it as AND. With a null first condition, the extra ones are ignored and no
                // filter is applied.
                qb = qb.where(queryKey, val);
            }
            if (order != null && asc != null) {
                // orderCustom appends the asc text after the column as raw SQL, for example "ASC"
                // or "DESC". Ordering applies only when both order and asc are given.
                qb = qb.orderCustom(order, asc);
            }
            return qb.list();
        }
        return null;
    }

    public static <T> List<T> getAllByOrder(T type, Property order, String asc) {
        AbstractDao<T, Void> dao = getDao(type);
        if (dao != null) {
            QueryBuilder<T> queryBuilder = dao.queryBuilder();
            if (order != null && asc != null) {
                queryBuilder = queryBuilder.orderCustom(order, asc);
            }
            return queryBuilder.list();
        }
        return null;
    }


    public static <T> List<T> getAllByProperty(T type, WhereCondition queryKey, WhereCondition... val) {
        AbstractDao<T, Void> dao = getDao(type);
        if (dao != null) {
            QueryBuilder<T> qb = dao.queryBuilder();
            if (queryKey != null) {
                // With a null first condition, every row is returned unfiltered.
                return qb.where(queryKey, val).list();
            }

            return qb.list();
        }
        return null;
    }

    public static <T> T getByProperty(T type, Property queryKey, String val) {
        AbstractDao<T, Void> dao = getDao(type);
        if (dao != null) {
            // greenDAO's unique() yields null when nothing matches and fails when more than one
            // row matches.
            return dao.queryBuilder().where(queryKey.eq(val)).unique();
        }
        return null;
    }

    public static boolean isExistInDB(Property queryKey, String val) {
        // The lookup always targets the latest-feeds table, so queryKey must be a property of
        // LatestFeedsItem.
        LatestFeedsItemDao latestFeedsItemDao = session.getLatestFeedsItemDao();
        if(latestFeedsItemDao != null){
            LatestFeedsItem latestFeedsItem = latestFeedsItemDao.queryBuilder().where(queryKey.eq(val)).unique();
            return (null != latestFeedsItem);
        }
        return false;
    }

    public static void clearDataOlderThenNDays(Database database, long feeddate, String s) throws Exception {
        // The table name comes from the caller, while the column is fixed to DATE_CREATED. Rows
        // whose DATE_CREATED is strictly below feeddate are removed.
        String query = "DELETE FROM " + s
                + " WHERE " + "DATE_CREATED" + " < " + feeddate;
        database.execSQL(query);
    }

    public static List<LatestFeedsItem> selectDataOlderThen(Database database, long feeddate, String s) throws Exception {
        LatestFeedsItemDao feedsItemDao = session.getLatestFeedsItemDao();
        // T is greenDAO's alias for the entity's own table in deep queries; feeddate is written
        // into the SQL as a number.
        String query = "where T."+"DATE_CREATED" + " < " + feeddate;

        List<LatestFeedsItem> feedsItemList  =   feedsItemDao.queryDeep(query);
        if(!feedsItemList.isEmpty()) {
            return feedsItemList;
        } else {
            // Returns null rather than an empty list when nothing is older than feeddate.
            return null;
        }
    }

    public static ImageDetailResult getDetail(String id){
        if(null != id && !TextUtils.isEmpty(id)) {
            // The id is bound as a query argument, and only the first matching row is returned.
            String query = "where T.id = ?";
            ImageDetailResultDao resultDao = session.getImageDetailResultDao();
            List<ImageDetailResult> imageDetailResults = resultDao.queryDeep(query,id);
            if(!imageDetailResults.isEmpty()) {
                return imageDetailResults.get(0);
            } else {
                return null;
            }

        }
        return null;
    }

    public static List<LatestFeedsItem> getDetail(LatestFeedsItem latestFeedsItem, Property article_id){
        LatestFeedsItemDao artistDao = session.getLatestFeedsItemDao();
        String query = "";

        // An empty query string loads every latest-feeds row with its related data; the result is
        // null when there are none.
        List<LatestFeedsItem> artistList  =   artistDao.queryDeep(query);
        if(!artistList.isEmpty()) {
            return artistList;
        } else {
            return null;
        }
    }


    public static boolean isItemExitst(Database database, long feeddate, String s) {
        LatestFeedsItemDao latestFeedsItemDao = session.getLatestFeedsItemDao();
        String query = " WHERE " + "DATE_CREATED" + " < " + feeddate;
        // queryRaw appends this text to the DAO's own select. The method answers true when any
        // latest-feeds row has a DATE_CREATED earlier than feeddate.
        List<LatestFeedsItem> itemList  =  latestFeedsItemDao.queryRaw(query);
        if(itemList != null && itemList.size() > 0) {
            return  true;
        } else {
            return false;
        }
    }

    public static Artist getArtist() {
        ArtistDao artistDao = session.getArtistDao();
        List<Artist> list = artistDao.loadAll();
        if(list != null && !list.isEmpty()) {
            // Takes whichever row loadAll returns first, because no ordering is requested.
            return  list.get(0);
        }
        return null;
    }

    public static List<FeedsItem> getDetail(FeedsItem feedsItem, Property article_id){
     FeedsItemDao artistDao = session.getFeedsItemDao();
     String query = "";

     // As with the latest-feeds variant, every feeds row is loaded deeply, and an empty table
     // yields null.
     List<FeedsItem> artistList  =   artistDao.queryDeep(query);
     if(!artistList.isEmpty()) {
         return artistList;
     } else {
         return null;
     }
    }

    public static  <T> boolean deleteByProperty(T type, Property queryKey, String val) {
        boolean deleted =false;
        AbstractDao<T, Void> dao = getDao(type);
        Log.d("LocalStorageUtils","Inside Delete");
        if (dao != null) {
            // The row is looked up first through getByProperty, and true is returned only when one
            // was found and deleted.
            T toDelete = getByProperty(type,queryKey, val);
            if(toDelete!=null){
                dao.delete(toDelete);
                deleted = true;
                Log.d("LocalStorageUtils","Deleted");
            }

        }
        return deleted;
    }



    @SuppressWarnings("unchecked")
    private static <T> AbstractDao<T, Void> getDao(T type) {
        try {
            Method method;
            // The cache key is the runtime class, so a sample object of a subclass is looked up
            // under that subclass's own name.
            if (methods.containsKey(type.getClass())) {
                method = methods.get(type.getClass());
            } else {
                String methodName = getMethodName(type);
                method = DaoSession.class.getMethod(methodName);
                methods.put(type.getClass(), method);
            }
            // The getter is invoked on the shared session. Reflection failures are only printed,
            // and the method falls through to return null.
            return (AbstractDao<T, Void>) method.invoke(session);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static <T> String getMethodName(T obj) {
        String simpleName = obj.getClass().getSimpleName();
        // For example, a FeedsItem instance yields getFeedsItemDao, the DaoSession getter that
        // returns its DAO.
        return "get" + simpleName + "Dao";
    }
}
