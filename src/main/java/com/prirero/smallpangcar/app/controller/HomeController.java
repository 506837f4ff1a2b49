/*
 * Declares an empty public interface with no methods or constants.
 */
package com.prirero.smallpangcar.app.controller;

public interface HomeController {
}
