package com.seldania.support;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host fix (test support only): on SDK 35 ActivityThread asks the package manager for the SDK
 * sandbox's package name when an ActivityGroup launches a child, which Robolectric refuses.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SandboxPackageManagerShadow extends ShadowApplicationPackageManager {

	@Implementation
	protected String getSdkSandboxPackageName() {
		return "com.android.sdksandbox";
	}
}
