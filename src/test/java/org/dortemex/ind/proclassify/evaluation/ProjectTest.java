/*
 * Saves a project holding one entry of every kind, with values carrying markup characters, quotes,
 * a newline and edge spaces, then loads it back from its project file. Every value must return
 * unchanged, including the last completed step, the sample class id and a numeric model property
 * read as a double.
 */
package org.dortemex.ind.proclassify.evaluation;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void savedProjectLoadsBack() throws Exception {
    Project p = new Project("demo");
    p.setDirectory(dir.getRoot().getPath());
    // The ampersand and angle brackets must come back exactly as written.
    p.setSampleClassName(1, "Tumour & <b>");
    p.addTrainSample(new TrainSample("s1", 1, "s1.csv", true));
    p.addTestSample(new TestSample("t1", "/data/t1 \"x\".csv", false));
    p.addModel("m");
    p.addReport("r");
    p.addClassifyReport("c");
    // The leading and trailing spaces and the newline must all survive the round trip.
    p.setProperty("note", " two\nlines ");
    p.getModelProperties().setProperty("bin.step", "0.5");
    p.accept(2);
    p.save();

    Project q = Project.load(new File(p.getProjectFilePath()));
    assertEquals("demo", q.getName());
    assertEquals(2, q.getLastCompletedStep());
    assertEquals("Tumour & <b>", q.getSampleClassName(1));
    assertEquals(p.getTrainSamples(), q.getTrainSamples());
    assertEquals(1, ((TrainSample) q.getTrainSamples().get(0)).getClassId());
    assertEquals(p.getTestSamples(), q.getTestSamples());
    assertEquals("[m] [r] [c]", q.getModels() + " " + q.getReports() + " " + q.getClassifyReports());
    assertEquals(" two\nlines ", q.getProperty("note"));
    assertEquals(0.5, q.getModelProperties().getDouble("bin.step"), 0);
  }
}
