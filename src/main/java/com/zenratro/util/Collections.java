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
     * @param elements Collection.
     * @param excludedElements Other collection.
     * @return Difference.
     */
    public static List<String> difference(Collection<String> elements, Collection<String> excludedElements) {
        // The inputs are copied and never changed. Every occurrence of an excluded value is
        // removed and other duplicates are kept, e.g. [a, b, a, c] minus [a] gives [b, c].
        List<String> collection = new LinkedList<>(elements);
        collection.removeAll(excludedElements);
        return collection;
    }

    //endregion

}
