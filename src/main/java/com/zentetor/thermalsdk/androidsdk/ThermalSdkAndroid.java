/*
 * Sets up the core thermal SDK and then registers the Android scanner, connector and importer
 * factories, passing the Android Context to each of them. Every one of these targets is loaded by
 * class name and called through reflection, so this class holds no compile-time reference to them.
 * The order is fixed: core init runs first, then the Android registrations. Any reflection failure
 * is thrown as an unchecked RuntimeException that carries only the original exception's message.
 */
package com.zentetor.thermalsdk.androidsdk;

import android.content.Context;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThermalSdkAndroid {
	/**
	 * Written only by initForTests; because it is static it outlives that call, and it stays null
	 * unless that method has run.
	 */
	private static Context testContext;

	/**
	 * Only static members, so the constructor is private and nothing creates an instance.
	 */
	private ThermalSdkAndroid() {

	}

	/**
	 * Uses LogLevel.NONE, so a plain init turns SDK logging off.
	 */
	public static void init(Context context) {
		init(context, ThermalLog.LogLevel.NONE);
	}

	/**
	 * Core init must run before the Android registrations; if it throws, none of the scanners,
	 * connectors or importers get registered.
	 */
	public static void init(Context context, ThermalLog.LogLevel logLevel) {
		callThermalSdkInit(logLevel);
		initAndroidComponents(context);
	}

	private static void initForTests(Context context) {
		testContext = context;
		init(context, ThermalLog.LogLevel.VERBOSE);
	}

	/**
	 * Return the test context we last used for init, this will be null in normal use
	 *
	 * @return the test context we used for init() in tests
	 */
	private static Context getTestContext() {
		return testContext;
	}

	public static String getVersion() {
		return callThermalSdkGetVersion();
	}

	public static String getCommitHash() {
		return callThermalSdkGetCommitHash();
	}

	/**
	 * Each helper must declare a static method taking exactly one Context, because invoke is
	 * called with a null receiver. setAccessible allows calling it even if it is not public.
	 * Registration runs as scanners, then connectors, then importers, so if a later step fails,
	 * the earlier registrations have already happened.
	 */
	private static void initAndroidComponents(Context context) {
		try {
			Class<?> scannerFactoryHelperClass = Class.forName("com.zentetor.thermalsdk.androidsdk.live.discovery.ScannerFactoryAndroidHelper");
			Class<?> connectorFactoryHelperClass = Class.forName("com.zentetor.thermalsdk.androidsdk.live.connectivity.ConnectorFactoryAndroidHelper");
			Class<?> importerFactoryHelperClass = Class.forName("com.zentetor.thermalsdk.androidsdk.live.importing.ImporterFactoryAndroidHelper");

			Method registerAndroidScannersMethod = scannerFactoryHelperClass.getDeclaredMethod("registerAndroidScanners", Context.class);
			Method registerAndroidConnectorsMethod = connectorFactoryHelperClass.getDeclaredMethod("registerAndroidConnectors", Context.class);
			Method registerAndroidImportersMethod = importerFactoryHelperClass.getDeclaredMethod("registerAndroidImporters", Context.class);

			registerAndroidScannersMethod.setAccessible(true);
			registerAndroidConnectorsMethod.setAccessible(true);
			registerAndroidImportersMethod.setAccessible(true);

			registerAndroidScannersMethod.invoke(null, context);
			registerAndroidConnectorsMethod.invoke(null, context);
			registerAndroidImportersMethod.invoke(null, context);
		}
		catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new RuntimeException("Unable to initialize Android connectors/scanners/importers: " + e.getMessage());
		}
	}

	/**
	 * The lookup needs an init method whose single parameter type is exactly ThermalLog.LogLevel;
	 * a different signature raises NoSuchMethodException, which surfaces as the RuntimeException
	 * below.
	 */
	private static void callThermalSdkInit(ThermalLog.LogLevel logLevel) {
		try {
			Class<?> thermalSdkClass = Class.forName("com.zentetor.thermalsdk.ThermalSdk");
			Method initMethod = thermalSdkClass.getDeclaredMethod("init", ThermalLog.LogLevel.class);
			initMethod.setAccessible(true);
			initMethod.invoke(null, logLevel);
		}
		catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new RuntimeException("Unable to call ThermalSdk.init(): " + e.getMessage());
		}
	}

	private static String callThermalSdkGetVersion() {
		try {
			Class<?> thermalSdkClass = Class.forName("com.zentetor.thermalsdk.ThermalSdk");
			Method getVersionMethod = thermalSdkClass.getDeclaredMethod("getVersion");
			getVersionMethod.setAccessible(true);
			// The result is cast to String, so a non-String return would raise ClassCastException,
			// which this catch does not handle.
			return (String) getVersionMethod.invoke(null);
		}
		catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new RuntimeException("Unable to call ThermalSdk.getVersion(): " + e.getMessage());
		}
	}

	private static String callThermalSdkGetCommitHash() {
		try {
			Class<?> thermalSdkClass = Class.forName("com.zentetor.thermalsdk.ThermalSdk");
			Method getCommitHashMethod = thermalSdkClass.getDeclaredMethod("getCommitHash");
			getCommitHashMethod.setAccessible(true);
			return (String) getCommitHashMethod.invoke(null);
		}
		catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new RuntimeException("Unable to call ThermalSdk.getCommitHash(): " + e.getMessage());
		}
	}
}
