/*
 * Builds the run of ? marks for an SQL statement with a variable number of bind arguments.
 */
package com.lanbelix.musicplayer.util;

public class SqlPlaceholders {

    /**
     * Creates a comma-separated string of ? characters, numBindArgs long.
     */
    public static String makePlaceholders(int numBindArgs) {
        String placeholders;
        if (numBindArgs == 0) {
            placeholders = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("?");
            // The first ? is written before the loop so commas fall only between marks, and 3
            // gives ?,?,?.
            for (int i = 1; i < numBindArgs; i++) {
                sb.append(",?");
            }
            placeholders = sb.toString();
        }
        return placeholders;
    }

}
