package com.zentazo.android.database;

import java.util.Locale;

public abstract class DatabaseEntity$$CC {
	public static String toTag(DatabaseEntity _this) {
		// Simple class name plus id, e.g. "Contact-12". An unsaved entity gives "Contact-null".
		return String.format(Locale.ENGLISH, "%s-%d", _this.getClass().getSimpleName(), _this.getId());
	}
}
