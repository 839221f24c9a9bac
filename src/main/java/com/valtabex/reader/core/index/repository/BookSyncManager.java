/*
 * Stores book entities fetched per API channel and one SyncRecord per book holding a timestamp for
 * each channel. saveBook inserts or updates the entity matched by its bookId and apiChannel, then
 * stamps the channel's field in that book's SyncRecord: the current time when an entity was saved,
 * -1 when the entity was null. The two timestamp updaters create the record on first use and
 * otherwise change only their own field.
 */
package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.common.core.base.BaseManager;
import com.valtabex.reader.common.core.enums.ApiChannel;
import com.valtabex.reader.core.index.data.IndexDatabase;
import com.valtabex.reader.core.index.data.db.BookDao;
import com.valtabex.reader.core.index.data.db.BookEntity;
import com.valtabex.reader.core.index.data.db.RecordDao;
import com.valtabex.reader.core.index.data.db.SyncRecord;

import java.util.List;

public class BookSyncManager extends BaseManager {

    private static BookSyncManager instance = new BookSyncManager();

    private IndexDatabase database;


    private BookSyncManager() {
        // The database handle is created once, when the single instance is built.
        database = createStore(IndexDatabase.class);
    }


    public static BookSyncManager getInstance() {
        return instance;
    }


    public List<BookEntity> findBooks(String id) {
        return database.bookDao().queryByBookId(id);
    }


    public SyncRecord findRecord(String bookId) {
        return database.recordDao().findByBookId(bookId);
    }


    /**
     * Synchronized so two threads cannot both find no row and insert duplicates for the same book
     * and channel. The lookup uses the entity's own bookId and apiChannel, while the timestamp
     * uses the arguments.
     */
    public synchronized void saveBook(BookEntity entity, String bookId, ApiChannel apiChannel) {
        if (entity != null) {
            BookDao bookDao = database.bookDao();
            BookEntity existing = bookDao.queryByBookIdAndChannel(entity.bookId, entity.apiChannel);
            if (existing == null) {
                bookDao.save(entity);
            } else {
                // Reusing the stored row's id makes update overwrite that row instead of adding
                // one.
                entity.id = existing.id;
                bookDao.update(entity);
            }

            dispatchTimestamp(bookId, apiChannel, System.currentTimeMillis());
        } else {
            // -1 records that this channel produced no entity for the book.
            dispatchTimestamp(bookId, apiChannel, -1);
        }
    }


    private void dispatchTimestamp(String bookId, ApiChannel apiChannel, long timestamp) {
        // Channels other than ZHUISHU and JIASTON record no timestamp.
        if (apiChannel == ApiChannel.ZHUISHU) {
            updateZssqTimestamp(bookId, timestamp);
        } else if (apiChannel == ApiChannel.JIASTON) {
            updateJstTimestamp(bookId, timestamp);
        }
    }


    private boolean updateJstTimestamp(String bookId, long timestamp) {
        RecordDao recordDao = database.recordDao();

        SyncRecord record = recordDao.findByBookId(bookId);
        // The first timestamp for a book creates its record; later ones change only jstTimestamp
        // on the existing row.
        if (record == null) {
            SyncRecord newRecord = new SyncRecord(bookId);
            newRecord.jstTimestamp = timestamp;

            return recordDao.save(newRecord);
        }

        return recordDao.updateJst(record.id, timestamp) > 0;
    }


    private boolean updateZssqTimestamp(String bookId, long timestamp) {
        RecordDao recordDao = database.recordDao();

        SyncRecord record = recordDao.findByBookId(bookId);
        // Same flow as updateJstTimestamp, but for the zssqTimestamp field.
        if (record == null) {
            SyncRecord newRecord = new SyncRecord(bookId);
            newRecord.zssqTimestamp = timestamp;

            return recordDao.save(newRecord);
        }

        return recordDao.updateZssq(record.id, timestamp) > 0;
    }
}
