package com.dordevel.ffadsdk;

import android.os.Looper;

import com.dordevel.ffadsdk.common.ConfigLoader;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static com.tortemex.fread.usercenter.UcTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Shared parts of the ad SDK tests: the stand-in server, recording listeners, and settling the SDK's requests. */
final class AdTestSupport {

    static final StubServer SERVER = stubserver.TestBackend.server();

    private AdTestSupport() {
    }

    /** A listener of the given interface that records each call as "method arg1 arg2 ...". */
    @SuppressWarnings("unchecked")
    static <T> T record(Class<T> type, final List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("equals".equals(method.getName()) && method.getDeclaringClass() == Object.class) {
                    return proxy == args[0];
                }
                if ("hashCode".equals(method.getName()) && method.getDeclaringClass() == Object.class) {
                    return System.identityHashCode(proxy);
                }
                if (method.getDeclaringClass() == Object.class) {
                    return type.getSimpleName();
                }
                StringBuilder sb = new StringBuilder(method.getName());
                for (Object a : args == null ? new Object[0] : args) {
                    sb.append(' ').append(a instanceof Object[] ? Arrays.toString((Object[]) a) : a);
                }
                calls.add(sb.toString());
                return null;
            }
        });
    }

    /** Waits until one recorded call starts with the prefix. */
    static void waitForCall(final List<String> calls, final String prefix) throws Exception {
        waitFor(prefix, () -> {
            for (String c : calls) {
                if (c.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Runs until every request the SDK sent is answered and its answer handled on the main looper. */
    static void settle() throws Exception {
        Field f = ConfigLoader.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        waitFor("ad requests answered", () -> {
            if (pool.getCompletedTaskCount() != pool.getTaskCount()) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return pool.getCompletedTaskCount() == pool.getTaskCount();
        });
    }

    /** The ad requests the server saw whose path and parameters contain every part. */
    static List<String> hits(String... parts) {
        List<String> out = new ArrayList<>();
        synchronized (SERVER.store()) {
            for (String hit : SERVER.store().adLog) {
                boolean all = true;
                for (String p : parts) {
                    all &= hit.contains(p);
                }
                if (all) {
                    out.add(hit);
                }
            }
        }
        return out;
    }

    static List<String> one(String call) {
        return Collections.singletonList(call);
    }
}
