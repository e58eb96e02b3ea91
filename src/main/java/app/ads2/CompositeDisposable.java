/*
 * Holds a group of Disposable resources that are disposed together. A volatile flag is checked
 * before and after taking the lock, so calls made after disposal skip locking entirely. add stores
 * items until dispose swaps the list out under the lock and disposes each item outside it. After
 * that point add disposes its argument at once, while remove and delete return false. delete is
 * remove followed by disposing the item it removed.
 */
package app.ads2;

import com.snap.renbezo.internal.B7;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements Disposable, Disposable2 {
    public List<Disposable> resources;
    public volatile boolean disposed;

    @Override
    public boolean remove(Disposable disposable) {
        // Returns false when already disposed, when nothing was ever added, or when the item is
        // not present; it never disposes the item itself.
        Preconditions.checkNotNull(disposable, "Disposable item is null");
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    List<Disposable> list = this.resources;
                    if (list == null) {
                        return false;
                    }
                    if (!list.remove(disposable)) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        if (!remove(disposable)) {
            return false;
        }
        disposable.dispose();
        return true;
    }

    @Override
    public void dispose() {
        if (this.disposed) {
            return;
        }
        List<Disposable> list;
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            // Setting the flag and taking the list happen under one lock, so only one caller gets
            // the list; the items are then disposed outside the lock.
            this.disposed = true;
            list = this.resources;
            this.resources = null;
        }
        disposeAll(list);
    }

    @Override
    public boolean add(Disposable disposable) {
        Preconditions.checkNotNull(disposable, "d is null");
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    List<Disposable> list = this.resources;
                    if (list == null) {
                        // The list is created lazily on the first successful add.
                        list = new LinkedList<>();
                        this.resources = list;
                    }
                    list.add(disposable);
                    return true;
                }
            }
        }
        // An item added after disposal is disposed immediately instead of being stored.
        disposable.dispose();
        return false;
    }

    public void disposeAll(List<Disposable> list) {
        if (list != null) {
            // Every item is disposed even if earlier ones throw. A single failure is rethrown
            // through ExceptionHelper.wrap, and two or more are thrown together in a B7.
            List errors = null;
            for (Disposable disposable : list) {
                try {
                    disposable.dispose();
                } catch (Throwable e) {
                    Logger4.report(e);
                    if (errors == null) {
                        errors = new ArrayList();
                    }
                    errors.add(e);
                }
            }
            if (errors != null) {
                if (errors.size() == 1) {
                    throw ExceptionHelper.wrap((Throwable) errors.get(0));
                }
                throw new B7(errors);
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return this.disposed;
    }
}
