/*
 * A callback contract with one method that takes no arguments, called when opening navigation is
 * requested.
 */
package com.calvoria.helpers.utilities;

public interface NavHandlerListener {
    void onNavOpenRequested();
}
