package org.dortemex.ind.proclassify.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.dortemex.ind.proclassify.model.ModelPropertiesImpl;
import org.dortemex.ind.proclassify.util.IdentityTransformer;
import org.dortemex.ind.proclassify.util.IndexConsumer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainProcessTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder(new File(System.getProperty("user.home")));

  /** Peaks in bins 100..107: the first four at level a, the last four at level b. */
  private String peaks(String name, int a, int b) throws IOException {
    File f = new File(dir.getRoot(), name);
    PrintWriter w = new PrintWriter(new FileWriter(f));
    w.println("M/Z,Intensity");
    for (int i = 0; i < 8; i++) {
      w.println((100.5 + i) + "," + (i < 4 ? a : b));
    }
    w.close();
    return f.getPath();
  }

  @Test
  public void libsvmModelIsTrainedSavedLoadedAndClassifies() throws Exception {
    ModelTrainerRegistry.getInstance().loadTrainers(dir.getRoot() + File.separator + "plugins",
      System.getProperty("java.class.path"));
    List c1 = new ArrayList();
    List c2 = new ArrayList();
    for (int k = 0; k < 4; k++) {
      c1.add(peaks("a" + k + ".csv", 100 + k, 10 + k));
      c2.add(peaks("b" + k + ".csv", 10 + k, 100 + k));
    }
    ModelPropertiesImpl props = new ModelPropertiesImpl();
    props.setProperty("trainer.name", "libsvm");
    ModelTrainerRegistry.getInstance().findTrainer("libsvm").getPropertyDefs().initDefaults(props);
    MainProcess process = new MainProcess(dir.getRoot().getPath(), new IdentityTransformer());
    final List steps = new ArrayList();
    process.getProgress().addTaskCompletionListener(new IndexConsumer() {
      public void accept(int index) {
        steps.add(String.valueOf(index));
      }
    });

    process.trainModel("m", 0, c1, c2, props);
    List tests = new ArrayList();
    tests.add(peaks("t1.csv", 10, 90));
    tests.add(peaks("t0.csv", 95, 12));
    // loads m.mod with TrainedModel.load
    ClassificationResult result = process.classifySamples("r", "m", tests);

    assertEquals(1, result.getClassId(0));
    assertEquals(0, result.getClassId(1));
    // the training and classification tasks carry no step index
    assertEquals("[0, 1, 2, 3]", steps.toString());
  }
}
