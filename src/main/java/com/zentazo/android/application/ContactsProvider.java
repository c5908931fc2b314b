/*
 * Builds an in-memory address book from the device's phone rows and merges it with a list of
 * server users. loadContactsSynchronous reads the contacts provider, normalizes each number with
 * toE164, and fills mAllContacts and mContactNumbersMap. refreshContactsSynchronous then looks up
 * server users in that map and writes both matched and unmatched contacts to the database, so it
 * depends on a load having run first. The two AsyncTask subclasses run these steps off the main
 * thread, raise isSyncing first and report results to the single registered Callback.
 * Container.COUNTRY_ISO and Container.USER must be set before loading.
 */
package com.zentazo.android.application;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneNumberUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.User;
import com.zentazo.android.network.Logger;
import com.zentazo.android.utils.ImageUtils;
import com.zentazo.android.utils.PreferencesUtils;
import com.zentazo.android.utils.TextUtils;
import com.zentazo.android.utils.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactsProvider {

    /**
     * Orders names by String.compareTo, which is case-sensitive, so "Zoe" sorts before "adam"; a
     * null name throws.
     */
    public static Comparator<Contact> CONTACT_COMPARATOR = (lhs, rhs) -> lhs.getName().compareTo(rhs.getName());

    public static Comparator<ContactGroup> GROUP_COMPARATOR = (lhs, rhs) -> lhs.getName().compareTo(rhs.getName());

    /**
     * Keeps only '+' and digits, so "+44 (20) 1234" becomes "+44201234"; null or empty input is
     * returned unchanged.
     */
    private static String wrap(String number) {
        return !TextUtils.isEmpty(number) ? number.replaceAll("[^\\+0-9]", "") : number;
    }

    /**
     * Uses Container.COUNTRY_ISO as the default region. When the region is unknown or the number
     * already starts with "+", the number is only stripped by wrap. A "00" prefix is turned into
     * "+" first, so "0044 20 1234" gives "+44201234". Other numbers go through libphonenumber;
     * when parsing fails, the input is returned as given, without wrap.
     */
    public static String toE164(String number) {
        if (TextUtils.isEmpty(Container.COUNTRY_ISO) || TextUtils.isEmpty(number) || number.startsWith("+")) {
            return wrap(number);
        }
        if (number.startsWith("00")) {
            return wrap(number.replaceFirst("00", "+"));
        }
        String e164 = number;
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, Container.COUNTRY_ISO);
            e164 = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            // A zero right after the country code is dropped, unless the number keeps it (Italy).
            int afterCountryCode = String.valueOf(phoneNumber.getCountryCode()).length() + 1;
            // afterCountryCode is the index just past "+" and the country code: for code 44 it is
            // 3, so in "+44..." the character at index 3 is the one tested and cut.
            if (!phoneNumber.isItalianLeadingZero() && e164.charAt(afterCountryCode) == '0') {
                e164 = e164.substring(0, afterCountryCode) + e164.substring(afterCountryCode + 1);
            }
        } catch (NumberParseException e) {
            Logger.WARN(e.getMessage());
        } catch (Exception e) {
            // Any other runtime failure is logged, and e164 keeps its last assigned value, either
            // the raw input or the formatted string.
            Logger.ERROR(e);
        }
        return e164;
    }

    /**
     * Uses the platform formatter, available from API 21, with the same region; with no region the
     * number comes back untouched.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String formatNumberToE164(String number) {
        return TextUtils.isEmpty(Container.COUNTRY_ISO) ? number :
                PhoneNumberUtils.formatNumberToE164(number, Container.COUNTRY_ISO);
    }

    /**
     * Plain libphonenumber E.164 formatting, without wrap or the zero removal done by toE164; a
     * parse failure or an unknown region returns the input unchanged.
     */
    public static String formatNumberToE164Deprecated(String number) {
        if (!TextUtils.isEmpty(Container.COUNTRY_ISO)) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, Container.COUNTRY_ISO);
                number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            } catch (NumberParseException e) {
                // ignore
            }
        }
        return number;
    }

    /**
     * Both tasks set this before they start; it is cleared by onRefreshCompleted, onRefreshFailed
     * and the refresh task, but never by the load task.
     */
    private final AtomicBoolean isSyncing = new AtomicBoolean(false);

    /**
     * Loaded contacts not matched to a server user; refreshContactsSynchronous removes the matched
     * ones and saves the rest.
     */
    private List<Contact> mAllContacts;

    /**
     * Keyed by the normalized number without its leading "+", one contact per number; unlike
     * mAllContacts it still holds matched contacts after a refresh.
     */
    private HashMap<String, Contact> mContactNumbersMap;

    private Callback mCallback;

    private Context mContext;

    public ContactsProvider(Context context) {
        mContext = context.getApplicationContext();
        mAllContacts = new ArrayList<>();
        mContactNumbersMap = new HashMap<>();
    }

    public void clear() {
        mAllContacts.clear();
        mContactNumbersMap.clear();
    }

    public boolean isSyncing() {
        return isSyncing.get();
    }

    public void setIsSyncing(boolean syncing) {
        isSyncing.set(syncing);
    }

    /**
     * Returns the live list, not a copy; each load clears and refills it.
     */
    public List<Contact> getAllContacts() {
        return mAllContacts;
    }

    public HashMap<String, Contact> getContactNumbersMap() {
        return mContactNumbersMap;
    }

    /**
     * A refresh is needed when no Contact rows are stored, or when TimeUtils judges the saved
     * last-sync time too old.
     */
    public synchronized boolean isRefreshRequired() {
        return Injector.getInstance().getDatabase().isEmpty(Contact.class)
                || TimeUtils.isContactsSyncRequired(PreferencesUtils.getLastSyncContacts(mContext));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Ends a sync: drops the flag, publishes false on the RxBus contacts state and stores the sync
     * time, returning whether that preference write succeeded.
     */
    public synchronized boolean onRefreshCompleted() {
        setIsSyncing(false);
        RxBus.getInstance().setContactsState(false);
        return PreferencesUtils.setLastSyncContacts(mContext);
    }

    public synchronized boolean onRefreshFailed() {
        setIsSyncing(false);
        RxBus.getInstance().setContactsState(false);
        return true;
    }

    public void loadContactsAsynchronous() {
        new AsyncTaskLoadContacts(this).execute();
    }

    /**
     * Runs the provider query and every bitmap decode on the calling thread. Returns a new list of
     * the map keys, so an empty address book gives an empty list. Throws RuntimeException when the
     * resolver or the cursor is null.
     */
    public List<String> loadContactsSynchronous() {
        mAllContacts.clear();
        mContactNumbersMap.clear();

        ContentResolver cResolver = mContext.getContentResolver();
        if (cResolver == null) {
            throw new RuntimeException("ContentResolver cannot be null");
        }

        // Phone rows come back sorted by display name, one row per phone number, so a contact with
        // two numbers yields two rows.
        Cursor phones = cResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (phones == null) {
            throw new RuntimeException("Cursor cannot be null");
        }

        final int picIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI),
                picThumbnailIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI),
                nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME),
                phoneIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        // moveToFirst is false for an empty cursor; the map was just cleared, so the returned list
        // is empty.
        if (!phones.moveToFirst()) {
            phones.close();
            return new ArrayList<>(mContactNumbersMap.keySet());
        }

        // Container.USER must be loaded with a non-null phone, or the equals call further down
        // throws.
        String name, phone, userPhone = Container.USER.getPhone();
        Contact Contact;
        String picUri;
        do {
            name = phones.getString(nameIndex);
            phone = phones.getString(phoneIndex);

            // continue in a do-while jumps to the moveToNext condition, so skipped rows still
            // advance the cursor.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(name)) {
                continue;
            }

            // toE164 can't see an empty number here; once the '+' is dropped, keys look like
            // "44201234".
            phone = toE164(phone);
            if (phone.startsWith("+")) {
                phone = phone.substring(1);
            }

            // Rows are sorted by name, so the first name seen for a shared number wins and later
            // rows with that number are skipped.
            if (Boolean.TRUE.equals(mContactNumbersMap.containsKey(phone))) {
                continue;
            }

            // Every loaded contact gets type 1; a refresh switches matched ones to type 2.
            Contact = new Contact(1);
            Contact.setName(name);
            // The display phone keeps the row's raw text, while the phone holds the normalized
            // key.
            Contact.setDisplayPhone(phones.getString(phoneIndex));
            Contact.setPhone(phone);
            // The photo columns hold the pictures' URIs; each picture is read through the resolver.
            picUri = phones.getString(picIndex);
            if (picUri != null) {
                Contact.setLocalPicture(decodePicture(picUri));
            }
            picUri = phones.getString(picThumbnailIndex);
            if (picUri != null) {
                Contact.setLocalThumbnail(decodePicture(picUri));
            }
            // The user's own number never becomes a key, so later rows with that number pass the
            // duplicate check, are rebuilt and are dropped here again.
            if (!userPhone.equals(phone)) {
                mContactNumbersMap.put(phone, Contact);
                mAllContacts.add(Contact);
            }

        } while (phones.moveToNext());

        phones.close();
        // A new list, so later changes to the map don't alter what the caller holds.
        return new ArrayList<>(mContactNumbersMap.keySet());
    }

    /**
     * The picture at an address-book photo URI, or null when it can't be read.
     */
    @Nullable
    private Bitmap decodePicture(String uri) {
        // try-with-resources closes the stream; BitmapFactory.decodeStream itself returns null for
        // data it can't decode.
        try (InputStream in = ImageUtils.fromUri(mContext, Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.WARN(e.getMessage());
            return null;
        }
    }

    public void refreshContactsAsynchronous(List<User> users) {
        new AsyncTaskRefreshContacts(this, users).execute();
    }

    /**
     * Matches are found by user.getPhone() in mContactNumbersMap, so server phones only match in
     * the key form, digits without "+". With null users the database isn't cleared, and every
     * loaded contact is saved as an address-book entry. Returns the matched contacts sorted by
     * name and empties the caller's list.
     */
    public List<Contact> refreshContactsSynchronous(@Nullable List<User> users) {
        List<Contact> onAppContacts = new ArrayList<>();
        //sync data with server data
        if (users != null) {
            // Stored contacts and groups are wiped only when server data is present, before
            // matched and unmatched contacts are written back.
            Injector.getInstance().getDatabase().clearContactsAndGroups();

            Contact Contact;
            for (User user : users) {
                Contact = mContactNumbersMap.get(user.getPhone());
                if (Contact != null) {
                    // Removed so the later save of mAllContacts holds only unmatched contacts; the
                    // map keeps it.
                    mAllContacts.remove(Contact);
                    Contact.setType(2);
                    Contact.setUser(user);
                    // The user row is written before the contact is saved; the contact's user is
                    // then replaced by the copy loaded back from the database by ID.
                    user.update();
                    Contact.save();
                    Contact.setUser(Injector.getInstance().getDatabase().load(User.class, user.getId()));
                    onAppContacts.add(Contact);
                }
            }
        }
        Collections.sort(onAppContacts, CONTACT_COMPARATOR);
        // At this point mAllContacts holds only unmatched contacts, and they are saved in name
        // order.
        Collections.sort(mAllContacts, CONTACT_COMPARATOR);

        // sync all contacts
        Injector.getInstance().getDatabase().save(mAllContacts);

        //clear server data from memory
        if (users != null) {
            // Clears the list object passed in, the same one AsyncTaskRefreshContacts holds.
            users.clear();
        }

        return onAppContacts;
    }

    private static class AsyncTaskLoadContacts extends AsyncTask<Void, Integer, List<String>> {

        private ContactsProvider contactsProvider;

        private AsyncTaskLoadContacts(ContactsProvider contactsProvider) {
            this.contactsProvider = contactsProvider;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so isSyncing() is already true while
            // the load runs.
            contactsProvider.setIsSyncing(true);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return contactsProvider.loadContactsSynchronous();
        }

        @Override
        protected void onPostExecute(List<String> contactNumberMapKeys) {
            // Runs on the main thread; the callback is read at this point, so one set after the
            // task started still gets the keys, and nothing is sent when it is unset.
            if (contactsProvider.mCallback != null) {
                contactsProvider.mCallback.onContactsLoaded(contactNumberMapKeys);
            }
        }
    }

    private static class AsyncTaskRefreshContacts extends AsyncTask<Void, Integer, List<Contact>> {

        private ContactsProvider contactsProvider;

        private List<User> users;

        private AsyncTaskRefreshContacts(ContactsProvider contactsProvider, List<User> users) {
            this.contactsProvider = contactsProvider;
            this.users = users;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            contactsProvider.setIsSyncing(true);
        }

        @Override
        protected List<Contact> doInBackground(Void... params) {
            // A null list skips the database clear and saves every loaded contact as unmatched.
            return contactsProvider.refreshContactsSynchronous(users);
        }

        @Override
        protected void onPostExecute(List<Contact> contactNumberMapKeys) {
            if (contactsProvider.mCallback != null) {
                contactsProvider.mCallback.onContactsRefreshed(contactNumberMapKeys);
            }
            // Cleared after the callback, so inside onContactsRefreshed isSyncing() still reads
            // true.
            contactsProvider.setIsSyncing(false);
        }
    }

    /**
     * onContactsLoaded receives the normalized number keys; onContactsRefreshed receives the
     * matched contacts sorted by name.
     */
    public interface Callback {

        public void onContactsLoaded(List<String> contactsNumbers);

        public void onContactsRefreshed(List<Contact> onAppContacts);
    }
}
