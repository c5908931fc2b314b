package com.zentazo.android.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zentazo.android.utils.Preconditions;

import io.reactivex.Maybe;

import java.util.List;

public abstract class AppDatabase$$CC {
    /**
     * Null, zero and negative ids are invalid, e.g. isValid(0L) is false and isValid(1L) is true.
     */
    public static boolean isValid(@Nullable AppDatabase _this, Long id) {
        return id != null && id > 0;
    }

    @NonNull
    public static Class getClass(AppDatabase _this, @NonNull DatabaseEntity object) {
        return object.getClass();
    }

    @Nullable
    public static Class getClass(AppDatabase _this, @Nullable DatabaseEntity[] entity) {
        // Only the first element's class is returned, so a mixed array is treated as that type.
        return Preconditions.isNull(entity) || entity.length == 0 ? null : _this.getClass(entity[0]);
    }

    @Nullable
    public static Class getClass(AppDatabase _this, @Nullable List entity) {
        return Preconditions.isNull(entity) || entity.isEmpty() ? null : _this.getClass((DatabaseEntity) entity.get(0));
    }


    public static Long getID(@Nullable AppDatabase _this, DatabaseEntity object) {
        return Preconditions.isNull(object) ? null : object.getId();
    }

    public static DatabaseEntity extract(AppDatabase _this, @NonNull Maybe maybe) {
        // Subscribes to the Maybe twice and blocks the calling thread. An empty Maybe yields null.
        return ((Boolean) maybe.isEmpty().blockingGet()) ? null : (DatabaseEntity) maybe.blockingGet();
    }

    public static DatabaseEntity deliver(AppDatabase _this, @NonNull Maybe maybe) {
        // Null from extract passes through without join().
        DatabaseEntity object = _this.extract(maybe);
        if (object != null) {
            object.join();
        }
        return object;
    }

    public static DatabaseEntity deliver(@Nullable AppDatabase _this, DatabaseEntity object) {
        if (Preconditions.isNotNull(object)) {
            object.join();
        }
        return object;
    }

    public static List deliver(@Nullable AppDatabase _this, List list) {
        if (Preconditions.isNotNull(list)) {
            for (Object object : list) {
                ((DatabaseEntity) object).join();
            }
        }
        return list;
    }

    public static DatabaseEntity load(AppDatabase _this, DatabaseEntity object) {
        Long id = _this.getID(object);
        // A null id means the entity was never saved, so it is returned unchanged and not joined
        // instead of queried.
        return Preconditions.isNull(id) ? object : _this.deliver(_this.lookUp(_this.getClass(object), id));
    }

    public static DatabaseEntity load(@NonNull AppDatabase _this, @Nullable Class table, Long id) {
        return Preconditions.isNull(id) ? null : _this.deliver(_this.lookUp(table, id));
    }

    public static DatabaseEntity lookUp(AppDatabase _this, DatabaseEntity object) {
        Long id = _this.getID(object);
        // Same rule as load: a null id returns the argument itself.
        return Preconditions.isNull(id) ? object : _this.lookUp(_this.getClass(object), id);
    }

    public static boolean exist(AppDatabase _this, DatabaseEntity object) {
        Long id = _this.getID(object);
        // An entity with a null id is reported as absent without any query.
        return !Preconditions.isNull(id) && _this.lookUp(_this.getClass(object), id) != null;
    }

    public static boolean exist(@NonNull AppDatabase _this, @Nullable Class table, Long id) {
        return !Preconditions.isNull(id) && _this.lookUp(table, id) != null;
    }

    public static boolean isEmpty(@NonNull AppDatabase _this, Class table) {
        // Any count of zero or below counts as empty.
        return _this.count(table ) <= 0;
    }
}
