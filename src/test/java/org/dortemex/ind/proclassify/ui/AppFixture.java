package org.dortemex.ind.proclassify.ui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.swing.SwingUtilities;

import at.ixdavan.genome.utils.JUProxy;

import org.dortemex.ind.proclassify.core.ModelTrainerRegistry;

/**
 * Starts the program as main does, behind the licence check, and disposes its window.
 */
public class AppFixture {

    /**
     * Builds and shows the main window on the Swing thread: settings, trainers, then the GUI.
     */
    public static ProClassify start() throws Exception {
        Locale.setDefault(new Locale("en", "US"));
        JUProxy.createInstance();
        final ProClassify app = new ProClassify();
        onSwingThread(new Runnable() {
            public void run() {
                try {
                    call(app, "initSettings");
                    ModelTrainerRegistry.getInstance().loadTrainers(System.getProperty("user.dir")
                            + File.separator + "plugins", System.getProperty("java.class.path"));
                    call(app, "createGui");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return app;
    }

    public static void dispose(final ProClassify app) throws Exception {
        onSwingThread(new Runnable() {
            public void run() {
                app.dispose();
            }
        });
    }

    /**
     * Runs the code on the Swing thread and waits; an exception there is thrown here.
     */
    public static void onSwingThread(Runnable code) throws Exception {
        try {
            SwingUtilities.invokeAndWait(code);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : e);
        }
    }

    /**
     * Returns the first component of the given class within the container, or null.
     */
    public static Component find(Container parent, Class type) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]))
                return children[i];
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void call(ProClassify app, String name) throws Exception {
        Method m = ProClassify.class.getDeclaredMethod(name, new Class[0]);
        m.setAccessible(true);
        m.invoke(app, new Object[0]);
    }
}
