/*
 * Stand-in of the host platform's API, written from how the controller calls it: rows held in
 * memory, read once in order, and grouped in memory.
 */
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

public class DataSet implements AutoCloseable {

    private final List<Row> rows;

    private final Iterator<Row> iterator;

    public DataSet(List<Row> rows) {
        this.rows = rows;
        this.iterator = rows.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Row next() {
        return iterator.next();
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(rows, fields);
    }

    /**
     * 行已全部读入内存，无资源需要释放
     */
    @Override
    public void close() {
    }
}
