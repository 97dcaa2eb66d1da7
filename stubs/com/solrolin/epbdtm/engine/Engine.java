/*
 * Stand-in for the host point-of-sale program's data engine: the program that loads this
 * library is not available here, and this host has no database, so there is no shared
 * connection.
 */
package com.solrolin.epbdtm.engine;

import java.sql.Connection;

public class Engine {

    public static Connection getSharedConnection() {
        return null;
    }
}
