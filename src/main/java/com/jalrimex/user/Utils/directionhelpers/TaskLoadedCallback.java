/*
 * Callback contract for reporting a finished task, with its results passed as untyped varargs.
 */
package com.jalrimex.user.Utils.directionhelpers;

public interface TaskLoadedCallback {
    void onTaskDone(Object... values);
}
