package com.pelnelix.ventures.tools.change_activity;

/**
 * Marks a host activity whose title a page may change; pages only test for it.
 */
public interface TitleChange {
}
