package com.pelnelix.ventures.tools.change_activity;

/**
 * Implemented by a host activity with a bottom tab bar, so that its pages can show or hide it.
 */
public interface TablayoutChange {

    void showTablayout();

    void hideTablayout();
}
