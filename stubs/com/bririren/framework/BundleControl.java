/*
 * Stand-in for the host point-of-sale program's class of the same name: the program that loads
 * this library is not available here. It serves the library's own epbqrpay.properties.
 */
package com.bririren.framework;

import java.util.ResourceBundle;

public class BundleControl {

    private static final ResourceBundle.Control LIB_CONTROL
            = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    public static ResourceBundle.Control getLibBundleControl() {
        return LIB_CONTROL;
    }
}
