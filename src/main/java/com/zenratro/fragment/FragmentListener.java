package com.zenratro.fragment;

/*
 * The fragment listener is only a marker.
 */
public interface FragmentListener {
}
