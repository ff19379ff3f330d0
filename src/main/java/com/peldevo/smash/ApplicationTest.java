/*
 * Sets up an instrumentation test case around the framework's Application class.
 */
package com.peldevo.smash;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
