package com.dradevia.cacl;

/**
 * Binding variable ids. The activities pass the view model's id as a number (4, 5, 7, 8 or 9) and 3 for
 * the actions; the binding classes compare against the same numbers.
 */
public class BR {
    public static final int _all = 0;

    public static final int actions = 3;

    public static final int vm = 9;
}
