package com.jaldevel.android.start;

/**
 * Host part of the tests: Retrofit 2 picks its platform once, from the VM name. On a device
 * ("Dalvik") it hands answers to the main looper; on the JVM that runs Robolectric it would call
 * the app's callbacks on OkHttp's threads, where the screens may not touch their views. This lets
 * Retrofit's platform class (loaded per Robolectric sandbox) start as on a device, and puts the VM
 * name back at once.
 */
public final class AndroidRetrofit {

    private AndroidRetrofit() {
    }

    public static void install() throws ClassNotFoundException {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AndroidRetrofit.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }
}
