/*
 * Keeps a process-wide mutable static list of main Fragment instances.
 */
package com.pelnelix.ventures.navigation.cache;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentCache {

    public static List<Fragment> mMainFragments = new ArrayList<>();
}
