/*
 * Integer codes for the two sample classes and the pipeline steps, with step names and
 * abbreviations, helpers to move between steps and array indices, and cross-validation property
 * keys with display labels.
 */
package org.dortemex.ind.proclassify.core;

public class Constants {
    public static final int CLASSES_NUM = 2;
    public static final int CLASS1 = 0;
    public static final int CLASS2 = 1;

    public static final int STEP_NUM = 5;
    public static final int STEP_NONE = -1;
    public static final int STEP_BINNING = 0;
    public static final int STEP_KS_TEST_FILTER = 1;
    public static final int STEP_CV_RESTRICTION = 2;
    public static final int STEP_WAVELET_TRANSFORM = 3;
    public static final int STEP_TRAIN_MODEL = 4;

    /**
     * Both arrays are indexed by step codes 0..4; STEP_NONE has no entry.
     */
    public static final String[] STEP_NAME = {"Binning", "KS-Test Filtering",
            "CV Restriction", "Wavelet Transform", "Model Training"};
    public static final String[] STEP_ABBREV = {"bn", "ks", "rcv", "wl",
            "trn"};

    /**
     * Clamps at STEP_NONE, so prevStep(STEP_BINNING) and prevStep(STEP_NONE) both give -1.
     */
    public static int prevStep(int step) {
        return step > STEP_NONE ? step - 1 : STEP_NONE;
    }

    /**
     * Clamps at STEP_TRAIN_MODEL, so nextStep(4) stays 4.
     */
    public static int nextStep(int step) {
        return step < STEP_TRAIN_MODEL ? step + 1 : STEP_TRAIN_MODEL;
    }

    /**
     * Shifts by one, mapping STEP_NONE to 0 and STEP_TRAIN_MODEL to 5; idxToStep reverses it.
     */
    public static int stepToIdx(int step) {
        return step - STEP_NONE;
    }

    public static int idxToStep(int idx) {
        return STEP_NONE + idx;
    }

    public static final String PROPERTY_XV_TYPE = "xv.type";
    public static final String PROPERTY_XV_NUM_FOLDS = "xv.num-folds";
    public static final String PROPERTY_XV_ITERATIONS = "xv.num-iters";

    public static final String XV_TYPE_K_FOLD = "K-Fold";
    public static final String XV_TYPE_LEAVE_ONE_OUT = "Leave-one-out";

    /**
     * Returns the display label for a cross-validation key, or null for any other key.
     */
    public static String xvSettingIdToString(String settingId) {
        if (PROPERTY_XV_TYPE.equals(settingId)) {
            return "Cross-Validation Type";
        }
        if (PROPERTY_XV_NUM_FOLDS.equals(settingId)) {
            return "Number of Folds";
        }
        if (PROPERTY_XV_ITERATIONS.equals(settingId)) {
            return "Number of Iterations";
        }
        return null;
    }
}
