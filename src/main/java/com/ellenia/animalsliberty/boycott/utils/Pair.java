/*
 * Pair of two values, either possibly null, held in final fields and usable as a hash key: the
 * hash is computed once in the constructor, and equals compares both parts with null-safe equals.
 */
package com.ellenia.animalsliberty.boycott.utils;

public class Pair<T, U> {

    private final T first;
    private final U second;
    private final transient int hash;

    public Pair(T f, U s) {
        first = f;
        second = s;

        // A null first adds 0, so Pair(null, x) hashes to x's own hash; parts hashing to 2 and 5
        // give 2*31+5 = 67.
        hash = (first == null ? 0 : first.hashCode() * 31) +
                (second != null ? second.hashCode() : 0);
    }

    public T getFirst() {
        return first;
    }

    public U getSecond() {
        return second;
    }

    public int hashCode() {
        return hash;
    }

    public boolean equals(Object oth) {
        boolean result;

        if (this == oth) {
            result = true;
        } else {
            if (oth == null || !(getClass().isInstance(oth))) {
                result = false;
            } else {
                Pair<T, U> other = (Pair<T, U>) getClass().cast(oth);

                result = (first == null ? other.first == null : first.equals(other.first)) &&
                        (second == null ? other.second == null : second.equals(other.second));
            }
        }

        return result;
    }
}
