package com.dradevia.cacl;

/**
 * Binding variable ids. The activities pass these, or the view model's id as a number where it has no
 * name here (4, 5, 7, 8, and 9 for VIP info's viewModel); the binding classes compare against the same ids.
 */
public class BR {
    public static final int _all = 0;

    public static final int actions = 3;

    public static final int vm = 9;
}
