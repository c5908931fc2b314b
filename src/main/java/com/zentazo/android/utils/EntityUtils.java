/*
 * Fills in or derives fields on User and Event objects. It moves a picture value that is a valid
 * URL into the picture-URL field, copies contact details onto users, and works out a guest's role
 * or the current user's guest entry. Several methods rely on Container.USER for the current user
 * and on the database to look up contacts by phone number.
 */
package com.zentazo.android.utils;

import android.support.annotation.Nullable;
import android.webkit.URLUtil;

import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.Event;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.User;

/**
 * A class containing utility methods related to entities.
 */

public class EntityUtils {
    /**
     * Copies the server-assigned id and secret from secretUser, then normalizes the picture
     * fields.
     */
    public static void setSecret(User user, User secretUser) {
        user.setId(secretUser.getId());
        user.setSecret(secretUser.getSecret());

        setPictureURL(user);
    }

    /**
     * When no picture URL is set and the picture field holds a valid URL, the value moves across
     * and the picture field is cleared; an existing picture URL is left untouched.
     */
    public static void setPictureURL(User user) {
        if (TextUtils.isEmpty(user.getPictureUrl()) && URLUtil.isValidUrl(user.getPicture())) {
            user.setPictureUrl(user.getPicture());
            user.setPicture(null);
        }
    }

    /**
     * Normalizes toBuild first, then copies its picture URL onto user, even when that URL is
     * empty.
     */
    public static void setPictureURL(User user, User toBuild) {
        setPictureURL(toBuild);

        user.setPictureUrl(toBuild.getPictureUrl());
    }

    public static boolean isValidUser(User user) {
        return !TextUtils.isEmpty(user.getName())
                && !TextUtils.isEmpty(user.getEmail());
    }

    /**
     * Skipped for the current user; for anyone else, a stored contact that matches the phone
     * number supplies the name, display phone and thumbnail.
     */
    public static void setDisplayInfo(User user) {
        if (Container.USER != null && !Container.USER.getId().equals(user.getId())) {
            Contact contact = Injector
                    .getInstance()
                    .getDatabase()
                    .lookUpContactByPhoneNumber(user.getPhone());

            if (contact != null) {
                fromContact(contact, user);
            }
        }
    }

    public static User fromContact(Contact contact) {
        User user = new User();

        fromContact(contact, user);

        return user;
    }

    /**
     * The phone is filled only when the user has none, while name, display phone and thumbnail are
     * always overwritten.
     */
    public static void fromContact(Contact contact, User user) {
        if (TextUtils.isEmpty(user.getPhone())) {
            user.setPhone(contact.getPhone());
        }

        user.setName(contact.getName());
        user.setDisplayPhone(contact.getDisplayPhone());
        user.setThumbnail(contact.getLocalThumbnail());
    }

    /**
     * The owner check comes first, so the owner is "host" whatever their status; for example, an
     * accepted non-organizer guest gives "guest", a rejected one gives "responded", and any other
     * status gives "pending".
     */
    public static String getRole(Event event, EventGuest guest) {
        if (guest.getMember().getId().equals(event.getOwnerId())) {
            return "host";
        } else if ("accepted".equals(guest.getStatus())) {
            return guest.isOrganizer() ? "organizor" : "guest";
        } else if ("rejected".equals(guest.getStatus())) {
            return "responded";
        } else {
            return "pending";
        }
    }

    /**
     * Returns the first guest whose member id matches Container.USER, or null when there is none;
     * Container.USER must be set.
     */
    @Nullable
    public static EventGuest getMeAsGuest(Event event) {
        for (EventGuest guest : event.getGuests()) {
            if (Container.USER.getId().equals(guest.getMember().getId())) {
                return guest;
            }
        }

        return null;
    }

    public static void setPictureURL(Event event) {
        if (TextUtils.isEmpty(event.getPictureUrl()) && URLUtil.isValidUrl(event.getPicture())) {
            event.setPictureUrl(event.getPicture());
            event.setPicture(null);
        }
    }
}
