/*
 * Lazily created singleton that loads model trainer plugins through a PluginLoader, then lists
 * them or looks one up by id. loadTrainers must run before getTrainers, findTrainer or
 * getClassLoader. Each call replaces the loader, and the trainer list too when instantiation
 * succeeds.
 */
package org.dortemex.ind.proclassify.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.model.ModelTrainer;
import org.dortemex.ind.proclassify.model.TrainedModel;
import org.dortemex.ind.proclassify.util.PluginLoader;

public class ModelTrainerRegistry {
    private final Logger logger = Logger.getLogger(getClass().getName());

    private PluginLoader pluginLoader;

    private List trainers;

    protected static ModelTrainerRegistry instance;

    protected ModelTrainerRegistry() {
    }

    public static ModelTrainerRegistry getInstance() {
        if (instance == null) {
            instance = new ModelTrainerRegistry();
        }
        return instance;
    }

    public void loadTrainers(String pluginDir, String pluginConfigFile)
            throws FileNotFoundException, IOException {
        // Passes null as the parent class loader.
        loadTrainers(pluginDir, pluginConfigFile, null);
    }

    public void loadTrainers(String pluginDir, String pluginConfigFile,
            ClassLoader parentClassLoader) throws FileNotFoundException,
            IOException {
        // Both ModelTrainer and TrainedModel are plugin types, but only ModelTrainer
        // implementations are instantiated here.
        Class[] pluginClasses = new Class[2];
        pluginClasses[0] = ModelTrainer.class;
        pluginClasses[1] = TrainedModel.class;

        pluginLoader = new PluginLoader(pluginClasses, pluginDir,
                pluginConfigFile, parentClassLoader);
        pluginLoader.loadPlugins();

        try {
            trainers = pluginLoader.instantiateAll(ModelTrainer.class);
        } catch (InstantiationException ex) {
            logger.error("One of the loaded plugins couldn't be instantiated",
                    ex);
        } catch (IllegalAccessException ex) {
            logger.error(
                    "The constructor of one of the loaded plugins couldn't be invoked",
                    ex);
        }
    }

    public List getTrainers() {
        return trainers;
    }

    /**
     * Linear search against each trainer's getId; the first match wins, and null means no trainer
     * has that id.
     */
    public ModelTrainer findTrainer(String modelId) {
        Iterator it = trainers.iterator();
        while (it.hasNext()) {
            ModelTrainer curTrainer = (ModelTrainer) it.next();
            if (modelId.equals(curTrainer.getId())) {
                return curTrainer;
            }
        }
        return null;
    }

    public ClassLoader getClassLoader() {
        return pluginLoader.getClassLoader();
    }
}
