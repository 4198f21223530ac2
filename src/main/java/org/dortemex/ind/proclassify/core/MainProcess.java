/*
 * Runs a two-class pipeline for spectra: it reads sample files into binned spectra and lays each
 * class out as a matrix with one row per sample, over a shared sorted m/z vector. It then reduces
 * the data step by step (KS-test filter, CV filter, wavelet transform) before a trainer builds a
 * model, runs cross-validation, or a saved model classifies new samples. The class matrices, the
 * m/z vector and loadedDataStep are shared state that each step rewrites in place. Each finished
 * step is written to interim files, so a later run can resume after the last saved step. A
 * volatile interrupt flag is polled between stages and inside loops, so a cancel returns null or
 * false part-way.
 */
package org.dortemex.ind.proclassify.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.dortemex.ind.proclassify.core.math.ArrayVector;
import org.dortemex.ind.proclassify.core.math.DoubleMatrix;
import org.dortemex.ind.proclassify.core.math.DoubleVector;
import org.dortemex.ind.proclassify.core.math.KolmogorovSmirnov;
import org.dortemex.ind.proclassify.core.math.Statistics;
import org.dortemex.ind.proclassify.core.math.WaveletArrays;
import org.dortemex.ind.proclassify.model.ModelProperties;
import org.dortemex.ind.proclassify.model.ModelTrainer;
import org.dortemex.ind.proclassify.model.TrainedModel;
import org.dortemex.ind.proclassify.util.FileNames;
import org.dortemex.ind.proclassify.util.IndexConsumer;
import org.dortemex.ind.proclassify.util.Interruptible;
import org.dortemex.ind.proclassify.util.ProgressTracker;
import org.dortemex.ind.proclassify.util.StringTransformer;

public class MainProcess implements Interruptible {
  private Logger logger = Logger.getLogger(getClass().getName());
  
  /**
   * Subdirectory of the project directory that holds the per-step files, named "<step
   * abbrev>-class1", "-class2" or "-mz" plus this extension.
   */
  public final static String INTERIM_DATA_SUBDIR = "interim";
  public final static String INTERIM_DATA_FILES_EXT = ".dat";
  /**
   * Used to parse interim matrices; US symbols fix the decimal separator to '.' whatever the
   * default locale is.
   */
  private final static DecimalFormat NFORMAT = 
    new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));
  
  private String projectDir;
  private String interimDataDir;
  
  /**
   * Index 0 holds class1 and index 1 holds class2; rows are samples, and until the wavelet step
   * the columns line up one-to-one with mzVector.
   */
  private DoubleMatrixImpl[] classMatrix;
  /**
   * Sorted union of the m/z bins of all samples of both classes. The filters mark a rejected entry
   * as NaN, compaction drops those entries, and runWaveletTransform leaves it unchanged.
   */
  private double[] mzVector;
  
  private ProgressTracker progress;

  /**
   * Raw list of Interruptible; a trainer is added only while it trains, so interrupt() can reach
   * it.
   */
  private List interruptListeners = new ArrayList();
  /**
   * Volatile so that a flag set by interrupt() on another thread is seen by the loops that poll
   * isInterrupted().
   */
  private volatile boolean isInterrupted = false;

  /**
   * Which step's output is currently in memory; loadData skips reading when the requested step
   * equals it, and STEP_NONE forces a read.
   */
  private int loadedDataStep = Constants.STEP_NONE;

  private StringTransformer sampleFileLocator;

  /**
   * The listener ties progress to data state: completing a task whose index is a reduction step
   * records that step as the one loaded in memory.
   */
  public MainProcess(String projectDir, StringTransformer sampleFileLocator) {
    this.classMatrix = new DoubleMatrixImpl[Constants.CLASSES_NUM];
    setProjectDir(projectDir);

    this.sampleFileLocator = sampleFileLocator;

    progress = new ProgressTracker();

    progress.addTaskCompletionListener(new IndexConsumer() {
      @Override
      public void accept(int value) {
        // Only steps 0..3 have interim data; any other completed-task value leaves loadedDataStep
        // unchanged.
        if (value >= 0 && value <= 3) {
          loadedDataStep = value;
        }
      }
    });
  }
  
  public double[] getMZVector() {
    return mzVector;
  }

  /**
   * interimDataDir is projectDir + separator + "interim". Changing it does not unload data already
   * in memory; reset() does that.
   */
  public void setProjectDir(String projectDir) {
    this.projectDir = projectDir;
    this.interimDataDir = new StringBuffer().append(
      projectDir).append(File.separator).append(INTERIM_DATA_SUBDIR).toString();
  }

  public StringTransformer getSampleFileLocator() {
    return sampleFileLocator;
  }

  public void setSampleFileLocator(StringTransformer sampleFileLocator) {
    this.sampleFileLocator = sampleFileLocator;
  }

  public void interrupt() {
    // Only the first call acts, and reset() re-arms it. The in-memory data is marked as no loaded
    // step before the listeners are told, so it can't be mistaken for finished data; the worker
    // may still be using it, and reset() unloads it.
    if (!isInterrupted) {
      isInterrupted = true;

      // discard unfinished interim data
      loadedDataStep = Constants.STEP_NONE;

      // Listeners are notified in registration order, once per arming of the flag.
      for (Iterator it = interruptListeners.iterator(); it.hasNext();) {
        Interruptible i = (Interruptible)it.next();
        i.interrupt();
      }
    }
  }
  
  public boolean isInterrupted() {
    return isInterrupted;
  }

  /**
   * Duplicates, judged by equals, are ignored, so a listener is never notified twice for one
   * interrupt.
   */
  public void addInterruptListener(Interruptible listener) {
    if (!this.interruptListeners.contains(listener)) {
      this.interruptListeners.add(listener);
    }
  }
  
  public void removeInterruptListener(Interruptible listener) {
    this.interruptListeners.remove(listener);
  }
  
  /**
   * Must be called after an interrupt before a new run; otherwise isInterrupted() stays true and
   * every stage returns at once. The interim files stay on disk, so the next run can still resume
   * from them.
   */
  public void reset() {
    progress.reset();
    isInterrupted = false;

    unloadInterimData();
  }

  /**
   * @return the progress
   */
  public ProgressTracker getProgress() {
    return progress;
  }

  /**
   * Setting STEP_NONE makes the next loadData read from disk, even when the same step is requested
   * again.
   */
  private void unloadInterimData() {
    // only unload, the interim files are kept on disk
    classMatrix[0] = classMatrix[1] = null;
    mzVector = null;
    loadedDataStep = Constants.STEP_NONE;
  }

  /**
   * Loads samples data.
   */
  private BinnedSpectrum[] loadSampleDataFrom(List sampleFiles, 
      SortedSet mzSet, double binStep) throws NumberFormatException, IOException {
    
    // Start capacity for each BinnedSpectrum, raised to the largest size seen so far; e.g. if the
    // first sample bins to 1500 entries, the next one is allocated with 1500.
    int capacity = 1000;
    
    // Each loaded file adds 100/N percent to the current subtask, e.g. 25 each for N = 4; an empty
    // list gives an empty array.
    int N = sampleFiles.size();
    
    BinnedSpectrum[] s = new BinnedSpectrum[N];
    int j = 0;
    for (Iterator it = sampleFiles.iterator(); it.hasNext(); j++) {
      // Returns null on interrupt; callers check isInterrupted() before touching the result.
      if (isInterrupted()) {
        return null;
      }

      String sourceId = (String)it.next();
      // The locator maps a source id to a path; null aborts the whole load with a runtime
      // exception.
      String sampleFile = sampleFileLocator.transform(sourceId);
      if (sampleFile == null) {
        throw new MSCRuntimeException(new StringBuffer().
          append("Sample file '").append(sourceId).append("' couldn't be found.").
          toString());
      } 

      if (isInterrupted()) {
        return null;
      }
      
      s[j] = new BinnedSpectrum(capacity, binStep);
      // Every spectrum shares mzSet as its collector, and the set that mzVector is later built
      // from is filled only through it.
      s[j].setCollector(mzSet);
      s[j].load(sampleFile);
      
      if (s[j].getSize() > capacity) {
        capacity = s[j].getSize();
      }
      
      logger.info(new StringBuffer().
          append("Sample '").append(sampleFile).
          append("' loaded, binned data size: ").
          append(s[j].getSize()).append(" entries").
          toString());
      
      progress.incSubtaskProgress(100d/N);
    }
    
    return s;
  }
  
  /**
   * Both classes feed one mzSet, so the two matrices get the same columns in the same order. The
   * subtask weights 0.35, 0.35, 0.10, 0.10 and 0.10 add up to 1.0. On interrupt it returns early
   * and leaves whatever fields were already set.
   */
  public void loadAndBinInputData(List class1SampleFiles,
      List class2SampleFiles, double binStep) 
      throws NumberFormatException, IOException {
    
    logger.info("Loading and binning input data");

    if (isInterrupted()) {
      return;
    }

    // load and bin data
    
    SortedSet mzSet = new TreeSet();
    
    // c1
    logger.info("====> Loading and binning class1 data");
    progress.startSubtask("Loading and binning class1 data", 0.35);
    BinnedSpectrum[] s1 = loadSampleDataFrom(class1SampleFiles, mzSet, binStep);

    if (isInterrupted()) {
      return;
    }
    
    // c2
    logger.info("====> Loading and binning class2 data");
    progress.startSubtask("Loading and binning class2 data", 0.35);
    BinnedSpectrum[] s2 = loadSampleDataFrom(class2SampleFiles, mzSet, binStep);
    
    if (isInterrupted()) {
      return;
    }
    
    // mz vector

    progress.startSubtask("Create m/z values vector", 0.10);
    // Copied into a primitive array in ascending order.
    mzVector = new double[mzSet.size()];
    int j = 0;
    for (Iterator it = mzSet.iterator(); it.hasNext(); j++) {
      mzVector[j] = ((Double)it.next()).doubleValue();
    }

    if (isInterrupted()) {
      return;
    }

    // data layout
    progress.startSubtask("Building class1 data matrix", 0.10); 
    logger.info(new StringBuffer().
      append("Building class1 data matrix: [").append(s1.length).
      append(",").append(mzVector.length).append("]").
      toString());
    // The matrices can only be built after both classes are loaded, since mzVector must hold the
    // union first.
    classMatrix[0] = makeDataMatrix(s1, mzVector);

    if (isInterrupted()) {
      return;
    }
    
    logger.info(new StringBuffer().
      append("Building class2 data matrix: [").append(s2.length).
      append(",").append(mzVector.length).append("]").
      toString());
    progress.startSubtask("Building class2 data matrix", 0.10);
    classMatrix[1] = makeDataMatrix(s2, mzVector);
    
    if (isInterrupted()) {
      return;
    }
  }

  /**
   * Builds an N x M matrix by a merge walk: for each column j, k advances along the spectrum's own
   * ascending m/z list until it reaches mz[j]; an equal value gives the intensity, anything else
   * gives 0. Exact equality works because mz holds the very values collected from these spectra.
   * Example: mz {1.0, 1.5, 2.0} and a spectrum with m/z {1.0, 2.0} and intensities {5, 7}. Column
   * 0 matches, giving 5. Column 1 moves k to 2.0, which is not equal, giving 0. Column 2 matches,
   * giving 7. Returns null on interrupt.
   */
  private DoubleMatrixImpl makeDataMatrix(BinnedSpectrum[] s, double[] mz) {
    int N = s.length;
    int M = mz.length;
    
    DoubleMatrixImpl dm = new DoubleMatrixImpl(N, M);
    
    for (int i = 0; i < N; i++) {

      if (isInterrupted()) {
        return null;
      }

      BinnedSpectrum spectrum = s[i];
      int k = 0;
      for (int j = 0; j < M; j++) {
        double mzVal = mz[j];
        
        // Once the spectrum's entries run out, every remaining column is 0.
        if ((k >= M) || (k >= spectrum.getSize())) {
          // sample mz's have to be sorted!
          dm.set(i, j, 0.0);
        } else {
          double mzSample = spectrum.getMz(k);
          
          while (mzSample < mzVal && k < M) {
            k++;
            if (k >= spectrum.getSize()) {
              dm.set(i, j, 0.0);
              // NaN is unequal to every value, so the check below writes 0 rather than reading
              // past the spectrum.
              mzSample = Double.NaN;
              break;
            } else {
              mzSample = spectrum.getMz(k);
            }
          }
          
          if (mzSample == mzVal) {
            dm.set(i, j, spectrum.getIntensity(k));
          } else {
            // in this case k allways points to the next greater peak to mzVal 
            dm.set(i, j, 0.0);
          }
        }
      }

      // Each sample row adds 100/N percent to the subtask.
      progress.incSubtaskProgress(100d/N);
    }
    
    return dm;
  }

  /**
   * A negative step loads nothing. Steps above 2 take their m/z values from step 2's file, because
   * no m/z file is written for step 3. Exceptions propagate, and reduceData catches them.
   */
  private void loadData(int dataStep) throws IOException {
    if (loadedDataStep == dataStep) {
      return;
    }

    if (dataStep >= 0) {
      loadInterimMatrixData(dataStep);
      mzVector = loadInterimMZValues(dataStep > 2 ? 2 : dataStep);

      loadedDataStep = dataStep;
    }
  }

  /**
   * Steps outside 0..3 are ignored. Step 3 writes matrices only, since the wavelet step leaves
   * mzVector as it was after step 2.
   */
  private void saveData(int step) throws IOException {
    if (step >= 0 && step <= 3) {
      logger.info(new StringBuffer().
          append("Saving data for step '").
          append(Constants.STEP_NAME[step]).append("'").
          toString());
      
      saveMatrixData(step);
      if (step < 3) {
        saveMZValues(step);
      }
    }
  }

  /**
   * classId 1 maps to "class2" and any other value to "class1"; the path is joined with "/".
   */
  public String getInterimMatrixDataFileName(int step, int classId) {
    return new StringBuffer().
      append(interimDataDir).append("/").
      append(Constants.STEP_ABBREV[step]).append("-").
      append(classId == 1 ? "class2" : "class1").
      append(INTERIM_DATA_FILES_EXT).
      toString();
  }

  /**
   * Missing files are skipped and a failed delete is only logged, so every step is always visited.
   * m/z files exist only for steps 0..2, matching saveData.
   */
  public void removeInterimFiles() {
    logger.info("Removing interim files");
    
    for (int dataStep = 0; dataStep < Constants.STEP_NUM; 
    dataStep++) {
      for (int i = 0; i <= 2; i++) {
        File f = new File(getInterimMatrixDataFileName(dataStep, i));
        if (f.exists()) {
          if (!f.delete()) {
            logger.error(new StringBuffer().
              append("File ").append(f.getPath()).
              append(" couldn't be deleted").
              toString());
          }
        }
      }
      
      if (dataStep < 3) {
        File f = new File(getInterimMZValuesFileName(dataStep));
        if (f.exists()) {
          if (!f.delete()) {
            logger.error(new StringBuffer().
              append("File ").append(f.getPath()).
              append(" couldn't be deleted").
              toString());
          }
        }
      }
    }
  }

  /**
   * Class1 is read before class2, and each reader is closed in finally. If the class2 read fails,
   * classMatrix[0] has already been replaced.
   */
  private void loadInterimMatrixData(int dataStep) throws IOException {
    logger.info(new StringBuffer().
      append("Loading interim data for step '").
      append(Constants.STEP_NAME[dataStep]).append("'").
      toString());
    
    BufferedReader reader = new BufferedReader(
        new FileReader(getInterimMatrixDataFileName(dataStep, 0)));
    try {
      classMatrix[0] = DoubleMatrixImpl.read(reader, NFORMAT);
    } finally {
      reader.close();
    }

    reader = new BufferedReader(
        new FileReader(getInterimMatrixDataFileName(dataStep, 1)));
    try {
      classMatrix[1] = DoubleMatrixImpl.read(reader, NFORMAT);
    } finally {
      reader.close();
    }
  }

  private String getInterimMZValuesFileName(int dataStep) {
    return new StringBuffer().
      append(interimDataDir).append("/").
      append(Constants.STEP_ABBREV[dataStep]).
      append("-mz").
      append(INTERIM_DATA_FILES_EXT).
      toString();
  }
  

  /**
   * Reads one double per line, in file order, as saveMZValues writes them. Any line that doesn't
   * parse, a blank one included, becomes an IOException, and an empty file gives an empty array.
   */
  public double[] loadInterimMZValues(int dataStep) throws IOException {
    logger.info(new StringBuffer().
      append("Loading interim mz values for step '").
      append(Constants.STEP_NAME[dataStep]).append("'").
      toString());
    
    String fileName = getInterimMZValuesFileName(dataStep);
    BufferedReader reader = new BufferedReader(new FileReader(fileName));
    try {
      String line;

      ArrayList mzVector = new ArrayList();
      while ((line = reader.readLine()) != null) {
        try {
          mzVector.add(new Double(Double.parseDouble(line)));
        } catch (NumberFormatException e) {
          throw new IOException(new StringBuffer().
            append("Parse error: ").append(e.getMessage()).
            toString());
        }
      }
      
      double[] retVal = new double[mzVector.size()];
      for (int i = 0; i < mzVector.size(); i++) {
        retVal[i] = ((Number)mzVector.get(i)).doubleValue();
      }
      
      return retVal;
    } finally {
      reader.close();
    }
  }

  /**
   * Each class's file counts as 50 percent of this subtask.
   */
  private void saveMatrixData(int dataStep) throws IOException {
    progress.startSubtask("Saving matrix data", 1.0);
    
    File f = new File(interimDataDir);
    // The directory is created only when it is missing or is not a directory; mkdirs also creates
    // a missing project directory. If mkdirs fails, the save stops with an IOException.
    if ((!f.exists() || !f.isDirectory()) && f.mkdirs() == false) {
      throw new IOException("Couldn't create interim data directory");
    }

    PrintWriter writer = new PrintWriter(
        new FileWriter(getInterimMatrixDataFileName(dataStep, 0)));
    try {
      classMatrix[0].write(writer);
    } finally {
      writer.close();
    }

    progress.incSubtaskProgress(50);

    writer = new PrintWriter(
        new FileWriter(getInterimMatrixDataFileName(dataStep, 1)));
    try {
      classMatrix[1].write(writer);
    } finally {
      writer.close();
    }
    
    progress.incSubtaskProgress(50);
  }

  /**
   * saveData runs saveMatrixData first, which has already created the directory that the
   * single-level mkdir here relies on.
   */
  private void saveMZValues(int dataStep) throws IOException {
    logger.info(new StringBuffer().
      append("Saving mz values for step '").append(Constants.STEP_NAME[dataStep]).
      append("'").
      toString());

    File f = new File(interimDataDir);
    if ((!f.exists() || !f.isDirectory()) && f.mkdir() == false) {
      throw new IOException("Couldn't create interim data directory");
    }

    PrintWriter writer = new PrintWriter(
        new FileWriter(new StringBuffer().
        append(interimDataDir).append("/").
        append(Constants.STEP_ABBREV[dataStep]).append("-mz").
        append(INTERIM_DATA_FILES_EXT).
        toString()));

    try {
      for (int i = 0; i < mzVector.length; i++) {
        // println writes Double.toString output, which Double.parseDouble reads back in
        // loadInterimMZValues.
        writer.println(mzVector[i]);
      }
    } finally {
      writer.close();
    }
  }

  /**
   * KS-test based feature selection.
   */
  public void runKSTestFilter(double ksTestAlpha) {
    // Compares each column's class1 and class2 values; when exceedsPValue is true, the entry is
    // marked NaN and counted as rejected. It only marks entries, and compactTheMatrixes removes
    // them later.
    logger.info("KS-test based Feature Selection");
    progress.startSubtask("KS-test based filtering", 1.0);

    int count = 0;
    for (int i = 0; i < mzVector.length; i++) {
      if (KolmogorovSmirnov.exceedsPValue(
          classMatrix[0].getColumn(i), 
          classMatrix[1].getColumn(i),  
          ksTestAlpha)) {
        count++;
        mzVector[i] = Double.NaN;
      }
      progress.incSubtaskProgress(100d / mzVector.length);
    }
    
    logger.info(new StringBuffer().
        append("Rejected ").
        append(count).
        append(" m/z vals (which passed the KS-test), ").
        append("selected ").
        append(mzVector.length - count).
        append(" features").
        toString());
    
    // At least 4 features must remain; e.g. 100 columns with 97 rejected leave 3, so the data is
    // unloaded and the run aborts.
    if ((mzVector.length - count) < 4) {
      unloadInterimData();
      throw new MSCRuntimeException(
        "It makes no sense to continue the process, because only very few " +
        "data is left after the KS-test based filtering. Either the " +
        "KS-test significance level is too low or the number of samples you " +
        "use is too small - you should use at least 10 samples for training.");
    }
  }

  /**
   * Rejects a still-selected column when its coefficient of variation exceeds cvt1 in class1 or
   * cvt2 in class2. Because of short-circuiting, class2's value is computed only when class1
   * passes. Columns that are already NaN are neither counted nor tested.
   */
  private void runCVRestriction(double cvt1, double cvt2) {
    logger.info("Restriction of CV");
    progress.startSubtask("CV-restriction based filtering", 1.0);

    int countRejected = 0;
    int countSelected = 0;
    
    for (int i = 0; i < mzVector.length; i++) {

      if (!Double.isNaN(mzVector[i])) {
        if ((Statistics.coefficientOfVariation(classMatrix[0].getColumn(i)) > cvt1) ||
            (Statistics.coefficientOfVariation(classMatrix[1].getColumn(i)) > cvt2) ) {
          
          mzVector[i] = Double.NaN;
          countRejected++;
        } else {
          countSelected++;
        }
      }
      
      progress.incSubtaskProgress(100d / mzVector.length);
    }
    
    logger.info(new StringBuffer().
        append("Rejected ").
        append(countRejected).
        append(" m/z vals, ").
        append("selected ").
        append(countSelected).
        append(" features").
        toString());
  }

  /**
   * Removes all unselected mz values from the data matrixes.
   */
  private void compactTheMatrixes() {
    // Collects the NaN indices in ascending order and removes the same columns from both matrices,
    // so they stay aligned. Then it rebuilds mzVector from the remaining values, e.g. {1, NaN, 3,
    // NaN} becomes {1, 3}.
    logger.info("Compacting the matrixes");
    
    // get number of unselected features
    int count = 0;
    for (int i = 0; i < mzVector.length; i++) {
      if (Double.isNaN(mzVector[i])) {
        count++;
      }
    }

    int[] rejectedFeatures = new int[count];
    int j = 0;
    for (int i = 0; i < mzVector.length; i++) {
      if (Double.isNaN(mzVector[i])) {
        rejectedFeatures[j++] = i;
      }
    }
    classMatrix[0].removeColumns(rejectedFeatures);
    classMatrix[1].removeColumns(rejectedFeatures);

    // The size line is logged at info level, but only when debug is enabled; it reports column
    // counts.
    if (logger.isDebugEnabled()) {
      logger.info(new StringBuffer().
          append("New matrix sizes: [class1: ").
          append(classMatrix[0].getColNum()).
          append(" rows] ").
          append("[class2: ").
          append(classMatrix[1].getColNum()).
          append(" rows]").
          toString());
    }

    // remove items from mzVector
    double[] mznew = new double[classMatrix[0].getColNum()];
    // The length comes from the compacted matrix, which equals the number of non-NaN entries; k
    // skips each NaN so that i fills every slot in order.
    for (int i = 0, k = 0; i < mznew.length; k++) {
      while (Double.isNaN(mzVector[k])) {
        k++;
      }
      mznew[i++] = mzVector[k];
    }
    mzVector = mznew;
  }

  /**
   * For each row, takes an array of length len (the next power of two of the width), applies one
   * level of the Daubechies-4 forward transform, and keeps origLen/2 coefficients. Example: width
   * 100 gives len 128, and the coefficients kept are row[7..56], since (128 - 100)/4 = 7. Each
   * class matrix is replaced by a new one with numRows rows and origLen/2 columns.
   */
  private void runWaveletTransform() {
    logger.info("Performing wavelet transform (daub4)");
    progress.startSubtask("Wavelet filtering class1 data", 0.5);
    
    // class 1

    int origLen = classMatrix[0].getColNum();
    int numRows = classMatrix[0].getRowNum();

    int len = WaveletArrays.nextPowerOfTwo(origLen);
    double[][] wcoeffs = new double[numRows][origLen / 2];

    for (int i = 0; i < numRows; i++) {
      double[] row = WaveletArrays.extractRow(classMatrix[0], i, len);
      
      WaveletArrays.Daubechies4.forwardTransform(row, 1);

      for (int j = 0; j < origLen / 2; j++) {
        // keep origLen / 2 coefficients starting at (len - origLen) / 4
        wcoeffs[i][j] = row[j + (len - origLen) / 4];
      }
      
      progress.incSubtaskProgress(100d / numRows);
    }

    classMatrix[0] = new DoubleMatrixImpl(wcoeffs);
    
    
    // class 2
    progress.startSubtask("Wavelet filtering class2 data", 0.5);
    
    // class 2 coefficients are taken at the class 1 offset
    int offset = (len - origLen) / 4;

    origLen = classMatrix[1].getColNum();
    numRows = classMatrix[1].getRowNum();

    len = WaveletArrays.nextPowerOfTwo(origLen);
    wcoeffs = new double[numRows][origLen / 2];

    for (int i = 0; i < numRows; i++) {
      double[] row = WaveletArrays.extractRow(classMatrix[1], i, len);
      
      WaveletArrays.Daubechies4.forwardTransform(row, 1);

      for (int j = 0; j < origLen / 2; j++) {
        wcoeffs[i][j] = row[j + offset];
      }
      
      progress.incSubtaskProgress(100d / numRows);
    }

    classMatrix[1] = new DoubleMatrixImpl(wcoeffs);
  }

  /**
   * Loads the data saved by the step before startTask. The switch then falls through from
   * startTask to step 3, saving after each step. Returns false on interrupt and true once every
   * remaining step is done.
   */
  private boolean reduceData(int startTask, 
      List class1SampleFiles, List class2SampleFiles, ModelProperties props,
      int taskCount, double[] taskWeights) 
      throws IOException {

    logger.info(new StringBuffer().
      append("Reducing data (starting task: ").
      append(Constants.STEP_NAME[startTask]).append(")").
      toString());
    logger.info(new StringBuffer().
      append("Dataset size: [class1: ").
      append(class1SampleFiles.size()).
      append(" samples, class2: ").
      append(class2SampleFiles.size()).
      append(" samples]").
      toString());

    try {
      loadData(Constants.prevStep(startTask));
      // If the data in memory comes from an earlier step than startTask needs, the run moves back
      // to the step right after it.
      if (loadedDataStep < startTask) {
        startTask = Constants.nextStep(loadedDataStep);
      }
    } catch (Throwable e) {
      // Any failure, such as a missing interim file, restarts the run from the first step. The
      // task weights are restretched and taskCount is recounted, so the "Step x of y" labels stay
      // right.
      loadedDataStep = Constants.STEP_NONE;
      logger.error("Interim data loading failed: the process will be started from " +
        "the first step");
      int nextStep = Constants.nextStep(loadedDataStep);
      
      progress.restretchTaskWeights(taskWeights, startTask, nextStep);
      startTask = nextStep;
      taskCount = Constants.STEP_NUM - startTask;
    }

    // Numbers the visible steps from 1, whatever startTask is.
    int currentTask = 0;

    // NOTE: all case statement are DELIBERATELY without break, if not
    // skipped
    switch (startTask) {
      case 0 : {
        // binning
        logger.info("Binning");
        progress.startTask(new StringBuffer().
          append("Step ").append(++currentTask).
          append(" of ").append(taskCount).
          append(" : Binning").toString(), 0, taskWeights[0]); 
  
        // The loading subtasks add up to 1.0 and are scaled by 0.9 here, leaving 0.1 for the save
        // below.
        progress.multiplySubtaskWeight(0.9);
        try {
          loadAndBinInputData(class1SampleFiles, class2SampleFiles, props.getDouble("bin.step"));
        } catch (NumberFormatException e) {
          // A number-parsing failure in a sample file is reported as invalid input; an IOException
          // passes through unchanged.
          throw new MSCRuntimeException("Input data format is invalid");
        }
        progress.removeLastSubtaskWeightMultiplier();

        if (isInterrupted()) {
          return false;
        }
    
        progress.startSubtask("Saving Binned Data", 0.1);
        saveData(0);
        if (isInterrupted()) {
          return false;
        }
        // A step is marked complete only after its save succeeds, so a step counts as done only
        // once its files are written.
        progress.taskCompleted();
      }
      
      case 1 : {
        // KS-test based feature selection
        logger.info("KS-test filter");
        progress.startTask(new StringBuffer().
          append("Step ").append(++currentTask).
          append(" of ").append(taskCount).
          append(" : KS-test Based Feature Selection").
          toString(), 1, taskWeights[1]);
  
        // 0.8 for filtering plus 0.1 for compacting and 0.1 for saving makes 1.0.
        progress.multiplySubtaskWeight(0.8);
        runKSTestFilter(props.getDouble("ks.alpha"));
        progress.removeLastSubtaskWeightMultiplier();
  
        if (isInterrupted()) {
          return false;
        }
        
        progress.startSubtask("Compacting the Matrixes", 0.1);
        // Compacting before the save means the step-1 files and mzVector hold only the selected
        // features.
        compactTheMatrixes();
        if (isInterrupted()) {
          return false;
        }
        progress.startSubtask("Saving Reduced Data", 0.1);
        saveData(1);
        if (isInterrupted()) {
          return false;
        }
        progress.taskCompleted();
      }
  
      case 2 : {
        // CV restriction
        logger.info("CV restriction");
        progress.startTask(new StringBuffer().
          append("Step ").append(++currentTask).
          append(" of ").append(taskCount).
          append(" : CV Restriction").toString(), 2, taskWeights[2]);

        // Same 0.8 / 0.1 / 0.1 split as step 1.
        progress.multiplySubtaskWeight(0.8);
        runCVRestriction(
          props.getDouble("cv.threshold-c1"), 
          props.getDouble("cv.threshold-c2"));
        progress.removeLastSubtaskWeightMultiplier();

        if (isInterrupted()) {
          return false;
        }
        progress.startSubtask("Compacting the Matrixes", 0.1);
        compactTheMatrixes();
        if (isInterrupted()) {
          return false;
        }
        
        progress.startSubtask("Saving Reduced Data", 0.1);
        saveData(2);
        if (isInterrupted()) {
          return false;
        }
        progress.taskCompleted();
      }
      
      case 3 : {
        // wavelet transform
        logger.info("Wavelet transform");
        progress.startTask(new StringBuffer().
          append("Step ").append(++currentTask).
          append(" of ").append(taskCount).
          append(" : Wavelet Transform").toString(), 3, taskWeights[3]); 

        // 0.9 for the transform plus 0.1 for saving.
        progress.multiplySubtaskWeight(0.9);
        runWaveletTransform();
        progress.removeLastSubtaskWeightMultiplier();

        if (isInterrupted()) {
          return false;
        }

        progress.startSubtask("Saving Wavelet-Filtered Data", 0.1);
        saveData(3);
        if (isInterrupted()) {
          return false;
        }
        progress.taskCompleted();
      }
    }
    
    return true;
  }
  
  /**
   * Needs samples in both classes and a trainer named by "trainer.name", which is reset first.
   * After reduction, the trainer gets mzVector and both class matrices, and the model is saved as
   * "<modelName>.mod" in the project directory. Returns null if interrupted.
   */
  public TrainedModel trainModel(String modelName, int startTask, 
      List class1SampleFiles,
      List class2SampleFiles, 
      ModelProperties props) throws IOException {

    logger.info(new StringBuffer().
        append("Training model ").append(modelName).
        toString());
    
    if (class1SampleFiles.size() == 0 || class2SampleFiles.size() == 0) {
      throw new MSCRuntimeException("No sample data for one or more sample classes");
    }

    String trainerName = props.getString("trainer.name");
    ModelTrainer trainer = ModelTrainerRegistry.getInstance().findTrainer(trainerName);
  
    if (trainer == null) {
      throw new MSCRuntimeException(new StringBuffer().
        append("Trainer ").append(trainerName).
        append(" couldn't be found").
        toString());
    }
    
    trainer.reset();
    
    // One weight per reduction step plus one for training, adding up to 1.0; stretchTaskWeights
    // adapts them to startTask.
    double[] taskWeights = new double[] { 0.5, 0.10, 0.10, 0.15, 0.15 };

    // last - training the model
    int taskCount = Constants.STEP_NUM - startTask;
    progress.stretchTaskWeights(taskWeights, startTask);

    progress.startTask("Loading sample data", 0.0);

    boolean isOK = reduceData(startTask, class1SampleFiles, class2SampleFiles,
      props, taskCount, taskWeights);
    if (!isOK) {
      return null;
    }
    if (isInterrupted()) {
      return null;
    }
    
    // Training is always the last step, so it is labelled "Step n of n".
    progress.startTask(new StringBuffer().
      append("Step ").append(taskCount).
      append(" of ").append(taskCount).
      append(" : Training a Model").
      toString(), taskWeights[4]);

    if (isInterrupted()) {
      return null;
    }

    // The trainer is a listener only for the length of this call, so an interrupt during training
    // reaches it, and later interrupts don't.
    addInterruptListener(trainer);
    TrainedModel retVal = trainer.trainModel(props, mzVector, 
      new DoubleMatrix[] {classMatrix[0], classMatrix[1]}, progress);
    // The model file is written only if training was not interrupted.
    if (!isInterrupted()) {
      retVal.save(new StringBuffer().append(projectDir).
        append(File.separator).append(modelName).
        append(".mod").
        toString()
        );
    }
    removeInterruptListener(trainer);

    if (isInterrupted()) {
      return null;
    }

    progress.taskCompleted();

    return retVal;
  }

  /**
   * Reduces the data, then fills a report whose indices 0..sz1-1 are class1 samples and sz1.. are
   * class2 samples. The names are taken from the file lists in order. It runs K-Fold or
   * Leave-one-out; any other xvType records no results. The report is saved as "<reportName>.rpx".
   */
  public CrossValidationReport runCrossValidation(
      String reportName, 
      int startTask, 
      List class1SampleFiles, 
      List class2SampleFiles, 
      ModelProperties props,
      String xvType, 
      int numFolds,
      int numIters) throws IOException {

    logger.info(new StringBuffer().
      append("Cross-validation: [report name: ").
      append(reportName).append("]").
      toString());
    logger.info(new StringBuffer().
      append("Dataset size: [class1: ").
      append(class1SampleFiles.size()).
      append(", class2: ").
      append(class2SampleFiles.size()).
      append("]").
      toString());

    if (class1SampleFiles.size() == 0 || class2SampleFiles.size() == 0) {
      throw new MSCRuntimeException("No sample data for one or more sample classes");
    }

    String trainerName = props.getString("trainer.name");
    ModelTrainer trainer = ModelTrainerRegistry.getInstance().findTrainer(trainerName);
  
    if (trainer == null) {
      throw new MSCRuntimeException(new StringBuffer().
        append("Trainer ").append(trainerName).
        append(" couldn't be found").
        toString());
    }
    
    trainer.reset();

    TrainedModel model = null;
    int taskCount = Constants.STEP_NUM - startTask; // last - cross-validation
    // Like trainModel's weights, but more of the total goes to the final validation task.
    double[] taskWeights = new double[] { 0.5, 0.07, 0.07, 0.12, 0.24 };
    
    progress.startTask("Loading sample data", 0.0);
    progress.stretchTaskWeights(taskWeights, startTask);
    
    /*
     * steps to take:
     * - load sample data
     * - for each iteration:
     *   - iterate over folds:
     *     - select <fold_no> sub-folds for training and 1 sub-fold for testing
     *   - train a model on <fold_no> folds and test it on 1 fold, 
     *     record the results
     */
    
    boolean isOK = reduceData(startTask, class1SampleFiles, class2SampleFiles,
      props, taskCount, taskWeights);
    if (!isOK) {
      return null;
    }
    if (isInterrupted()) {
      return null;
    }

    progress.startTask(new StringBuffer().
      append("Step ").append(taskCount).
      append(" of ").append(taskCount).
      append(" : Cross-Validation").
      toString(), taskWeights[taskWeights.length - 1]);

    int sz1 = classMatrix[0].getRowNum();
    int sz2 = classMatrix[1].getRowNum();

    int d1 = classMatrix[0].getColNum();
    int d2 = classMatrix[1].getColNum();
    // Both classes need the same number of columns, or a trained model couldn't take samples from
    // both.
    if (d1 != d2) {
      throw new MSCRuntimeException("Class dimensions are not equal");
    }

    CrossValidationReport report = new CrossValidationReport(
      sz1 + sz2,
      reportName);
    report.setTimestamp(System.currentTimeMillis());
    report.setModelProperties(props);
    report.setDataDimension(d1);

    for (int i = 0; i < sz1; i++) {
      report.setClassId(i, 0);
      report.setSample(i, FileNames.getBaseName((String)class1SampleFiles.get(i)));
    }
    for (int i = 0; i < sz2; i++) {
      // Class2 samples follow class1 in the report, offset by sz1.
      report.setClassId(i + sz1, 1);
      report.setSample(i + sz1, FileNames.getBaseName((String)class2SampleFiles.get(i)));
    }

    if ("K-Fold".equals(xvType)) {
      // K-Fold CV

      Object[][] testSettings = new Object[][] {
          { "xv.type", xvType },
          { "xv.num-folds", new Integer(numFolds) },
          { "xv.num-iters", new Integer(numIters) },
      };

      report.setTestSettings(testSettings);
      
      // The same FoldView objects serve as the trainer's input and supply the samples that are
      // classified (through getSize, getSample and getSampleIndex), each with its original row
      // number. permute() reshuffles them on every iteration.
      FoldView fv1 = new FoldView(classMatrix[0], numFolds);
      FoldView fv2 = new FoldView(classMatrix[1], numFolds);

      for (int iter = 0; iter < numIters; iter++) {
        fv1.permute();
        fv2.permute();

        for (int i = 0; i < numFolds; i++) {
          fv1.setFold(i);
          fv2.setFold(i);

          // Each fold gets 0.5/(numIters*numFolds) for training and the same for classifying, so
          // all folds add up to 1.0; e.g. 2 iterations of 5 folds give 0.05 each.
          progress.multiplySubtaskWeight(0.5 / numIters / numFolds);
          addInterruptListener(trainer);

          model = trainer.trainModel(props, 
            mzVector, new DoubleMatrix[] { fv1, fv2 }, progress);

          removeInterruptListener(trainer);
          progress.removeLastSubtaskWeightMultiplier();

          if (isInterrupted()) {
            return null;
          }

          progress.startSubtask("Classifying samples", 0.5 / numIters / numFolds);
          int label;
          DoubleVector sample;
          int idx;

          for (int j = 0; j < fv1.getSize(); j++) {
            label = 0;

            sample = fv1.getSample(j);
            idx = fv1.getSampleIndex(j);

            if (model.classifySample(sample) == label) {
              report.recordCorrect(idx);
            } else {
              report.recordWrong(idx);
            }

            if (isInterrupted()) {
              return null;
            }
          }

          for (int j = 0; j < fv2.getSize(); j++) {
            label = 1;

            sample = fv2.getSample(j);
            idx = fv2.getSampleIndex(j);
            if (model.classifySample(sample) == label) {
              // getSampleIndex is a row within class2, so sz1 is added to reach its report slot.
              report.recordCorrect(idx + sz1);
            } else {
              report.recordWrong(idx + sz1);
            }

            if (isInterrupted()) {
              return null;
            }
          }

          progress.subtaskCompleted();
        }
      }
    } else if ("Leave-one-out".equals(xvType)) {
      // Leave-One-Out CV
      
      Object[][] testSettings = new Object[][] {
          { "xv.type", xvType },
      };

      report.setTestSettings(testSettings);
      
      // With as many folds as samples, fold i holds one sample; the other class is passed to the
      // trainer whole.
      FoldView fv1 = new FoldView(classMatrix[0], sz1);
      FoldView fv2 = new FoldView(classMatrix[1], sz2);

      int totalSamples = sz1 + sz2;
      
      for (int i = 0; i < totalSamples; i++) {
        DoubleMatrix class1, class2;
        
        // For i below sz1, class1 sample i is the one left out; otherwise it is class2 sample i -
        // sz1.
        if (i < sz1) {
          fv1.setFold(i);
          class1 = fv1;
          class2 = classMatrix[1];
        } else {
          class1 = classMatrix[0];
          fv2.setFold(i - sz1);
          class2 = fv2;
        }

        // Per sample, 0.9/total goes to training and 0.1/total to classifying; e.g. 10 samples
        // give 0.09 and 0.01.
        progress.multiplySubtaskWeight(0.9 / totalSamples);
        addInterruptListener(trainer);

        model = trainer.trainModel(props, 
          mzVector, new DoubleMatrix[] { class1, class2 }, progress);

        removeInterruptListener(trainer);
        progress.removeLastSubtaskWeightMultiplier();

        if (isInterrupted()) {
          return null;
        }

        progress.startSubtask("Classifying sample", 0.1 / totalSamples);
        
        int label;
        DoubleVector sample;
        
        if (i < sz1) {
          sample = classMatrix[0].getRow(i);
          label = 0;
        } else {
          sample = classMatrix[1].getRow(i - sz1);
          label = 1;
        }
        
        // Labels follow the class index: 0 is class1 and 1 is class2.
        if (model.classifySample(sample) == label) {
          report.recordCorrect(i);
        } else {
          report.recordWrong(i);
        }

        if (isInterrupted()) {
          return null;
        }

        progress.subtaskCompleted();
      }
    }

    progress.taskCompleted();
    // Saved only after every fold or sample has been recorded.
    report.save(new StringBuffer().
        append(projectDir).append(File.separator).
        append(reportName).
        append(".rpx").
        toString());
    
    return report;
  }
  
  /**
   * Works from a saved "<modelName>.mod" alone, without classMatrix, mzVector or interim files.
   * Each sample is binned to the model's m/z range, wavelet-transformed, classified and recorded;
   * the report is saved as "<reportName>.rpc". Loading the model and each sample each take
   * 1/(sz+1) of the progress, e.g. 0.25 each for 3 samples.
   */
  public ClassificationResult classifySamples(
      String reportName,
      String modelName,
      List sampleFiles) throws IOException, ClassNotFoundException {

    logger.info(new StringBuffer().
        append("Classify samples: [dataset size: ").
        append(sampleFiles.size()).
        append(", report name: ").
        append(reportName).
        append(", model: ").
        append(modelName).
        append("]").
        toString());

    int sz = sampleFiles.size();
    ClassificationResult report = new ClassificationResult(sz, reportName);
    report.setTimestamp(System.currentTimeMillis());
    report.setModelName(modelName);

    /*
     * steps to take:
     * - load trained model
     * - load sample data
     * - reduce it (binning, wavelet transform) using the parameters
     *   obtained during model training
     * - classify the sample data
     */

    progress.startTask("Loading model", 1d / (sz + 1));
    
    TrainedModel model = TrainedModel.load(
        new StringBuffer().
        append(projectDir).append(File.separator).
        append(modelName).
        append(".mod").
        toString());
    
    ModelProperties props = model.getProperties();
    report.setModelProperties(props);
    report.setDataDimension(model.getDimension());

    if (isInterrupted()) {
      return null;
    }
    
    progress.taskCompleted();
    
    // short pause after the task is completed
    try {
      // A thread interruption is swallowed here; only this object's interrupt flag stops the run.
      Thread.sleep(50);
    } catch (InterruptedException e) {}

    for (int i = 0; i < sz; i++) {
      String sourceId = (String)sampleFiles.get(i);
      String sampleFile = sampleFileLocator.transform(sourceId);
      if (sampleFile == null) {
        throw new MSCRuntimeException(new StringBuffer().
          append("Sample file '").append(sourceId).append("' couldn't be found.").
          toString());
      } 

      String baseName = FileNames.getBaseName(sampleFile);

      progress.startTask(new StringBuffer().
        append("Sample ").append(i + 1).append(" of ").append(sz).
        toString(), 1d / (sz + 1));

      // 1. binning
      progress.startSubtask("Loading and binning sample", 0.4);
      progress.multiplySubtaskWeight(0.8);
      MZRange targetMZRange = model.getMZRange();
      // The bin step comes from the model's own properties, so new samples are binned with the
      // step used in training.
      BinnedSpectrum sample = new BinnedSpectrum(
        targetMZRange.getSize(), 
        props.getDouble("bin.step"));
      sample.loadBinned(sampleFile, targetMZRange, progress);

      progress.removeLastSubtaskWeightMultiplier();
      if (isInterrupted()) {
        return null;
      }
      progress.subtaskCompleted();

      // 2. wavelet transform
      progress.startSubtask("Wavelet transform", 0.1);

      double[] prevData = sample.getIntensities();
      // Unlike runWaveletTransform, which keeps a shifted window, the row here is resampled to
      // length len, transformed one level, and trimmed by lowerHalf using the binned size.
      int len = WaveletArrays.nextPowerOfTwo(prevData.length);

      double[] row = WaveletArrays.resample(prevData, len);
      WaveletArrays.Daubechies4.forwardTransform(row, 1);
      row = WaveletArrays.lowerHalf(row, sample.getSize());
      
      if (isInterrupted()) {
        return null;
      }
      progress.subtaskCompleted();
      
      // 3. classify
      progress.startSubtask("Classifying", 0.1);
      int classId = model.classifySample(new ArrayVector(row));
      if (isInterrupted()) {
        return null;
      }
      progress.subtaskCompleted();
      
      report.setClassId(i, classId);
      report.setSampleName(i, baseName);
      progress.taskCompleted();

      // short pause after each sample
      try {
        // As with the pause after loading, a thread interruption is ignored here.
        Thread.sleep(100);
      } catch (InterruptedException e) {}
    }

    report.save(
      new StringBuffer().
        append(projectDir).append(File.separator).
        append(reportName).
        append(".rpc").
    toString());

    return report;
  }
}
