/*
 * Process-wide event bus built on RxJava subjects: one per entity type, plus a contacts-sync flag.
 * Senders push items through the send overloads. Subscribers of the entity streams get each item
 * moved to the computation scheduler, passed through the per-ID time check in debounceEmissions
 * and delivered on the Android main thread. init must run before getInstance returns a usable bus.
 */
package com.zentazo.android.application;

import android.util.LongSparseArray;

import com.zentazo.android.data.ContactGroupMember;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.data.Notification;
import com.zentazo.android.data.User;
import com.zentazo.android.database.DatabaseEntity;
import com.zentazo.android.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxBus {

    private static final String RX_USER = "RX_USER";

    private static final String RX_GROUP_MEMBER = "RX_GROUP_MEMBER";

    private static final String RX_EVENT = "RX_EVENT";

    private static final String RX_EVENT_GUEST = "RX_EVENT_GUEST";

    private static final String RX_EVENT_TASK = "RX_EVENT_TASK";

    /**
     * Minimum gap, per entity ID, that debounceEmissions requires since that ID last passed.
     */
    private static final long DEBOUNCE_TIMEOUT_MILLIS = 100L;

    private static RxBus instance = null;

    /**
     * Each call builds a new bus; subscribers of an earlier bus no longer receive what is sent
     * through getInstance().
     */
    public static void init() {
        instance = new RxBus();
    }

    /**
     * Null until init has run.
     */
    public static RxBus getInstance() {
        return instance;
    }

    private final PublishSubject<Notification> mNotificationSubject = PublishSubject.create();

    private final PublishSubject<User> mUsersSubject = PublishSubject.create();

    private final PublishSubject<ContactGroupMember> mGroupMembersSubject = PublishSubject.create();

    private final PublishSubject<Event> mEventsSubject = PublishSubject.create();

    private final PublishSubject<EventGuest> mEventGuestsSubject = PublishSubject.create();

    private final PublishSubject<EventTask> mEventTasksSubject = PublishSubject.create();

    /**
     * Starts as false and, being a BehaviorSubject, replays its latest value to each new
     * subscriber.
     */
    private final BehaviorSubject<Boolean> mContactsStateSubject = BehaviorSubject.createDefault(false);

    /**
     * Keyed by the RX_ constants; each LongSparseArray maps an entity ID to the time its last
     * emission passed.
     */
    private final Map<String, LongSparseArray<Long>> mEmittedValuesMap;

    private RxBus() {
        mNotificationSubject.subscribeOn(Schedulers.computation());
        mUsersSubject.subscribeOn(Schedulers.computation());
        mGroupMembersSubject.subscribeOn(Schedulers.computation());
        mEventsSubject.subscribeOn(Schedulers.computation());
        mEventGuestsSubject.subscribeOn(Schedulers.computation());
        mEventTasksSubject.subscribeOn(Schedulers.computation());
        mContactsStateSubject.subscribeOn(Schedulers.computation());

        mEmittedValuesMap = new HashMap<>();
        mEmittedValuesMap.put(RX_USER, new LongSparseArray<Long>());
        mEmittedValuesMap.put(RX_GROUP_MEMBER, new LongSparseArray<Long>());
        mEmittedValuesMap.put(RX_EVENT, new LongSparseArray<Long>());
        mEmittedValuesMap.put(RX_EVENT_GUEST, new LongSparseArray<Long>());
        mEmittedValuesMap.put(RX_EVENT_TASK, new LongSparseArray<Long>());
    }

    /**
     * rxFilter must be one of the five map keys, or the lookup is null. When more than 100 ms have
     * passed since this ID last passed, the value is returned as a one-item Observable and the new
     * time is recorded; otherwise an empty Observable comes back and the time is left alone. For
     * ID 7: at 1000 ms it passes and 1000 is stored; at 1050 the gap is 50, so the result is
     * empty; at 1150 the gap is 150 and it passes again. An unseen ID reads 0.
     */
    private <E extends DatabaseEntity> Observable<E> debounceEmissions(String rxFilter, E value) {
        LongSparseArray<Long> emittedValuesMap = mEmittedValuesMap.get(rxFilter);
        Long lastEmissionTime = emittedValuesMap.get(value.getId(), 0L);
        Long now = TimeUtils.getTime();
        Observable<E> returnValue;
        if (now - lastEmissionTime > DEBOUNCE_TIMEOUT_MILLIS) {
            emittedValuesMap.put(value.getId(), TimeUtils.getTime());
            returnValue = Observable.just(value);
        } else {
            returnValue = Observable.empty();
        }
        return returnValue;
    }

    /**
     * Stops delivery to that one subscriber; the subject stays live for the others.
     */
    public void unSubscribe(Disposable disposable) {
        disposable.dispose();
    }

    /**
     * Returns the raw subject, so callers add their own operators and threading.
     */
    public Observable<Notification> toObservableNotifications() {
        return mNotificationSubject;
    }

    /**
     * No debounce and no thread switch: the consumer runs on whichever thread calls send.
     */
    public Disposable subscribeNotifications(Consumer<Notification> consumer) {
        return mNotificationSubject.subscribe(consumer);
    }

    public void send(Notification notification) {
        mNotificationSubject.onNext(notification);
    }

    public Observable<User> toObservableUsers() {
        return mUsersSubject;
    }

    /**
     * The selector runs debounceEmissions while holding a lock on the RX_USER constant, because
     * LongSparseArray isn't synchronized and items are handled on computation threads; the
     * consumer runs on the main thread.
     */
    public Disposable subscribeUsers(Consumer<User> consumer) {
        return mUsersSubject
                .observeOn(Schedulers.computation())
                .debounce(user -> {
                    synchronized (RX_USER) {
                        return debounceEmissions(RX_USER, user);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void send(User user) {
        mUsersSubject.onNext(user);
    }

    public Observable<ContactGroupMember> toObservableGroupMembers() {
        return mGroupMembersSubject;
    }

    /**
     * Same pipeline as subscribeUsers, with its own lock and its own time table.
     */
    public Disposable subscribeGroupMembers(Consumer<ContactGroupMember> consumer) {
        return mGroupMembersSubject
                .observeOn(Schedulers.computation())
                .debounce(groupMember -> {
                    synchronized (RX_GROUP_MEMBER) {
                        return debounceEmissions(RX_GROUP_MEMBER, groupMember);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void send(ContactGroupMember groupMember) {
        mGroupMembersSubject.onNext(groupMember);
    }

    public Observable<Event> toObservableEvents() {
        return mEventsSubject;
    }

    /**
     * Same pipeline as subscribeUsers, locking on RX_EVENT and using the event time table.
     */
    public Disposable subscribeEvents(Consumer<Event> consumer) {
        return mEventsSubject
                .observeOn(Schedulers.computation())
                .debounce(groupMember -> {
                    synchronized (RX_EVENT) {
                        return debounceEmissions(RX_EVENT, groupMember);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void send(Event event) {
        mEventsSubject.onNext(event);
    }

    public Observable<EventGuest> toObservableEventGuests() {
        return mEventGuestsSubject;
    }

    /**
     * Same pipeline as subscribeUsers, locking on RX_EVENT_GUEST and using its own time table.
     */
    public Disposable subscribeEventGuests(Consumer<EventGuest> consumer) {
        return mEventGuestsSubject
                .observeOn(Schedulers.computation())
                .debounce(groupMember -> {
                    synchronized (RX_EVENT_GUEST) {
                        return debounceEmissions(RX_EVENT_GUEST, groupMember);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void send(EventGuest eventGuest) {
        mEventGuestsSubject.onNext(eventGuest);
    }

    public Observable<EventTask> toObservableEventTasks() {
        return mEventTasksSubject;
    }

    /**
     * Same pipeline as subscribeUsers, locking on RX_EVENT_TASK and using its own time table.
     */
    public Disposable subscribeEventTasks(Consumer<EventTask> consumer) {
        return mEventTasksSubject
                .observeOn(Schedulers.computation())
                .debounce(groupMember -> {
                    synchronized (RX_EVENT_TASK) {
                        return debounceEmissions(RX_EVENT_TASK, groupMember);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void send(EventTask eventTask) {
        mEventTasksSubject.onNext(eventTask);
    }

    public Observable<Boolean> toObservableContactsState() {
        return mContactsStateSubject;
    }

    /**
     * A new subscriber first gets the current value; distinctUntilChanged then drops repeats, so
     * two false values in a row reach the consumer once.
     */
    public Disposable subscribeContactsState(Consumer<Boolean> consumer) {
        return mContactsStateSubject
                .observeOn(Schedulers.computation())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * The latest value pushed, or the initial false if none was pushed.
     */
    public Boolean getContactsState() {
        return mContactsStateSubject.getValue();
    }

    /**
     * ContactsProvider pushes false here when a refresh completes or fails.
     */
    public void setContactsState(boolean refreshing) {
        mContactsStateSubject.onNext(refreshing);
    }
}
