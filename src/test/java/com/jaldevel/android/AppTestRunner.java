package com.jaldevel.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric with the part of the Android host that it leaves out by default: the content
 * providers that the manifest declares are created before the application, as on a device
 * (Firebase's init provider among them); and no JobIntentService work left from an earlier test.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // JobIntentService work of an earlier test is not this one's (start/RecordingJobScheduler).
        sandbox.getRobolectricClassLoader().loadClass("com.jaldevel.android.start.RecordingJobScheduler")
                .getMethod("clear").invoke(null);
    }
}
