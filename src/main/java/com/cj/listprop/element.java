/*
 * Holds one key and value pair for the tag's list, and sorts entries by comparing their keys as
 * strings.
 */
package com.cj.listprop;

/**
 * One entry of the list, its key and its value. Entries are ordered by key.
 */
public class element implements Comparable {

    /** key of the entry **/
    private final String key;
    /** value shown for the entry **/
    private final String value;

    public element(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    /** Return the key **/
    public String getKey() { return this.key; }

    /** Return the value **/
    public String getValue() { return this.value; }

    /** Compare by key **/
    public int compareTo(final Object o) {
        // Throws ClassCastException for a non-element argument and NullPointerException for a null
        // key; equal keys compare as 0.
        return this.key.compareTo(((element) o).key);
    }
}
