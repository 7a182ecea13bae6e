package com.quaranor.zhaocaimao;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * The host's part of starting the app's process, which a device does and Robolectric leaves out:
 * the process is named after the package (App.isMainProcess reads it from /proc, which has no such
 * entry here), and each test is a new process, so Koin and ARouter start afresh with the new App.
 * A thread that dies only prints its error.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        setStatic(loader, "com.quaranor.zhaocaimao.App", "processName", "com.quaranor.zhaocaimao");
        loader.loadClass("org.koin.core.context.GlobalContextKt").getMethod("stopKoin").invoke(null);
        setStatic(loader, "com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
        setStatic(loader, "com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
        setStatic(loader, "com.alibaba.android.arouter.core.InterceptorServiceImpl", "interceptorHasInit", false);
        Method clear = loader.loadClass("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // The crash reporter's handler ends the process; here that would end every test after it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    private static void setStatic(ClassLoader loader, String className, String name, Object value) throws Exception {
        Field field = loader.loadClass(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
