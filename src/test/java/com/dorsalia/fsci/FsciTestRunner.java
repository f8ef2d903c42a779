/*
 * Has every test that uses this runner load ITelephony from the test classpath instead of through
 * Robolectric's instrumenting class loader, by extending the default configuration for each test
 * method.
 */
package com.dorsalia.fsci;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's declaration of ITelephony (stubs/) in place of the SDK jar's, which
 * lacks the endCall() that the reject handlers call.
 */
public class FsciTestRunner extends RobolectricTestRunner {

	public FsciTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Built from the default configuration, so all other instrumentation stays as Robolectric
		// sets it.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
	}
}
