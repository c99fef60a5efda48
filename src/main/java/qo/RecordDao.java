package qo;

import java.util.List;

/**
 * Access to one table of call records: rows matching a WHERE clause (its ? filled from args),
 * delete, insert-or-replace and update.
 */
public interface RecordDao<T> {
    List<T> queryRaw(String where, String... args);

    void delete(T entity);

    void insertOrReplaceInTx(T... entities);

    void update(T entity);
}
