package com.zenratro.util;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Utils for collections.
 */
public class Collections {

    //region public static methods

    /**
     * Returns the collection with those elements that are contained in the first object and that
     * are not contained in the second.
     *
     * @param n1 Collection.
     * @param n2 Other collection.
     * @return Difference.
     */
    public static List<String> difference(Collection<String> n1, Collection<String> n2) {
        List<String> collection = new LinkedList<>(n1);
        collection.removeAll(n2);
        return collection;
    }

    //endregion

}
