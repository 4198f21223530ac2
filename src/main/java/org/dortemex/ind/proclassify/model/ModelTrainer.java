package org.dortemex.ind.proclassify.model;

import java.awt.Component;
import java.util.Map;

import org.dortemex.ind.proclassify.core.math.DoubleMatrix;
import org.dortemex.ind.proclassify.util.Interruptible;
import org.dortemex.ind.proclassify.util.ProgressTracker;

/**
 * Represents a trainer that trains a model.
 */
public interface ModelTrainer extends Interruptible
{
	/**
	 * Gets the id (name) of the trainer. The id must be an
	 * unambiguous name because it is used to reference the 
	 * trainer from the model properties. Use dot notation
	 * (e.g. "group.my-trainer") to have a simple
	 * grouping of your trainers.
	 * @return
	 */
	String getId();
	
	/**
	 * Gets a human readably name, describing the trainer.
	 * @return
	 */
	String getName();
	
	/**
	 * Returns a list with properties, the trainer possesses.
	 * @return
	 */
	ModelPropertyDefs getPropertyDefs();
	
	/**
	 * Checks if the trainer is able to work with the set of 
	 * specified properties. If the props are okay, this call 
	 * simply returns, otherwise a runtime exception is thrown.
	 * @param props the props to validate.
	 * @param exclIndexes the excluded indexes.
	 * @throws PropertyValidationException if the properties are invalid.
	 */
	void validateProps(Map props, int[] exclIndexes) throws ModelPropertyDef.PropertyValidationException;
	
	/**
	 * Trains a model using the specified properties
	 * and training samples.
	 * @param props the properties the trainer uses to 
	 * build the model.
	 * @param classValues the class indexes of all samples used in training.
	 * @param trainingSamples the samples to use in training.
	 * @param tracker handles callback communication about training progress.
	 * @return the trained model
	 */
	TrainedModel trainModel(ModelProperties props, double[] classValues, 
			DoubleMatrix[] trainingSamples, ProgressTracker tracker);
	
	/**
	 * All following processes will start from scratch.
	 */
	void reset();
	
	/**
	 * Returns if this model supports cross validation.
	 * @return true if this model supports cross validation.
	 */
	boolean allowsCrossValdation();
	
	/**
	 * Returns the visualization panel for this trainer.
	 * @return the panel
	 */
	Component getVisPanel();
}
