/*
 * Assembles SQL text from keyword constants: create() gives a fresh Builder, append adds tokens
 * separated by single spaces, and build() returns the text gathered so far.
 */
package com.zentazo.android.database;

public class RoomQuery {
    public static final String SPACE = " ";
    public static final String SELECT = "SELECT";
    public static final String FROM = "FROM";
    public static final String WHERE = "WHERE";
    public static final String ALL = "*";
    public static final String OR = "OR";
    public static final String AND = "AND";
    public static final String LIKE = "LIKE";
    public static final String IN = "IN";
    public static final String ARG = ":";
    public static final String LIMIT = "LIMIT";

    public static Builder create(){
        return new Builder();
    }

    public static class Builder {
        private StringBuilder sb = new StringBuilder();

        /**
         * A space goes before every token except the first one ever added, so append(SELECT,
         * ALL).append(FROM, "Contact") builds "SELECT * FROM Contact".
         */
        public Builder append(String... args) {
            for (String s : args) {
                if (sb.length() > 0) {
                    sb.append(SPACE);
                }
                sb.append(s);
            }
            return this;
        }
        public String build(){
            return sb.toString();
        }
    }
}
