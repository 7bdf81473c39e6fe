/*
 * Fills a concurrent queue with i objects from the subclass's create() while the pool is being
 * constructed. Any i of zero or less leaves the queue empty.
 */
package app.net.pool;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ObjectPool<T> {
    public abstract T create();

    public ConcurrentLinkedQueue<T> pool = new ConcurrentLinkedQueue<>();
    public ObjectPool(int i) {
        if (i>0){
            int i1 = 0;
            do{
                pool.add(create());
                i1 = i1 + 1;
            }while(i1 < i);
        }
    }
}
