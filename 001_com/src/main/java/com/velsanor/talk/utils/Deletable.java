/*
 * Declares a two-method contract, delete and clear, both taking no arguments and returning
 * nothing.
 */
package com.velsanor.talk.utils;

public interface Deletable {

    void delete();

    void clear();
}
