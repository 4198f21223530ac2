package org.dortemex.ind.proclassify.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.dortemex.ind.proclassify.core.Constants;
import org.dortemex.ind.proclassify.core.ModelTrainerRegistry;

/**
 * 
 * Extends AbstractModelProperties by creating the model property definitions, a 
 * serial id, and some constants for the property values.
 *
 */
public class ModelPropertiesImpl extends AbstractModelProperties implements Serializable
{
	/** The serial id */
	private static final long serialVersionUID = 1191943984983455357L;
	
	/**
	 * The name of the bin step attribute.
	 */
	public static final String PROPERTY_BIN_STEP = "bin.step";

	/**
	 * Name of the KS significance level attribute.
	 */
	public static final String PROPERTY_KS_ALPHA = "ks.alpha";

	/**
	 * Name of the CV restriction threshold attribute.
	 */
	public static final String PROPERTY_CVR_THRESHOLD_C1 = "cv.threshold-c1";

	/**
	 * Name of the CV restriction threshold attribute.
	 */
	public static final String PROPERTY_CVR_THRESHOLD_C2 = "cv.threshold-c2";
	
	/**
	 * The name of the trainer attribute.
	 */
	public static final String PROPERTY_TRAINER = "trainer.name";
	
	/**
	 * The id of the data reduction group in the model property
	 * defs.
	 */
	public static final String PROPERTY_GRP_DIM_REDUCTION = "dim-reduction-params";

	/**
	 * Group holding the trainer choice and the trainer's parameter group.
	 */
	public static final String PROPERTY_GRP_TRAINING = "training";
	
	/**
	 * The id of the trainer parameter group in the model property def
	 * list.
	 */
	public static final String PROPERTY_GRP_TRAINER_PARAMS = "trainer-params";

	/**
	 * The id of the binning parameter group in the model property def
	 * list.
	 */
	public static final String PROPERTY_GRP_BINNING = "binning-params";

	/**
	 * The id of the KS-Test parameters group in the model property def
	 * list.
	 */
	public static final String PROPERTY_GRP_KS_TEST = "ks-test-params";

	/**
	 * The id of the CV restriction parameters group in the model 
	 * property def list.
	 */
	public static final String PROPERTY_GRP_CV_RESTRICTION = "cv-restr-params";

	
	/**
	 * Creates an instance and initializes it with default values defined by the properties.
	 */
	public ModelPropertiesImpl()
	{
		// Listeners go in before initDefaults, so change events raised while defaults are applied
		// already reach the trainer listener.
		super(createPropertyDefs());
		installListeners();
		initDefaults();
	}
	
	/**
	 * Helper, installs new property change listeners.
	 */
	private void installListeners()
	{
		addChangeListener(new ModelProperties.ModelPropertyChangeListener()
		{
			public void modelPropertyChanged(int step, String propName, Object oldValue, Object newValue) 
			{
				// Values stored under PROPERTY_TRAINER must be Strings or null, or the cast below
				// fails.
				if (PROPERTY_TRAINER.equals(propName))
				{
					replaceTrainerPropertyDefs((String)newValue);
				}
			}			
		});
	}
	
	/**
	 * Called when the selected model trainer changed.
	 * Removes the old trainer property def group and 
	 * adds a new one according to the specified trainer.
	 */
	private void replaceTrainerPropertyDefs(String id)
	{
		ModelTrainerRegistry registry = ModelTrainerRegistry.getInstance();
		ModelTrainer trainer = null;
		
		// A null id, or an id the registry does not find, passes null to replaceDefs for the
		// trainer parameter group.
		if (id != null)
		{
			trainer = registry.findTrainer(id);
		}

		getModelPropertyDefs().replaceDefs(PROPERTY_GRP_TRAINER_PARAMS, 
				(trainer != null) ? trainer.getPropertyDefs() : null);
	}
	
	/*
	 * Re-creates the model properties, installs listeners and 
	 * initializes the properties with necessary values.
	 */
	private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException 
	{
		// Definitions and the listener are rebuilt after reading rather than restored from the
		// stream.
		is.defaultReadObject();
		
		setModelPropertyDefs(createPropertyDefs());
		installListeners();
		
		// init trainer props
		String trainerId = getString(PROPERTY_TRAINER);
		// The fresh trainer parameter group has no children and no change event fires here, so the
		// stored trainer's definitions are added explicitly.
		if (trainerId != null)
		{
			replaceTrainerPropertyDefs(trainerId);
		}
	}
	
	/*
	 * Creates the model property definitions.
	 */
	private static ModelPropertyDefs createPropertyDefs()
	{
		// Tree layout: dimension reduction (binning, KS test, CV restriction) and training
		// (trainer name plus its parameter group, which starts empty). Bin step must be > 0 with
		// default 1; alpha lies in [0, 1] with default 0.05; CV thresholds are unbounded with
		// default 0.40.
		return new DefaultModelPropertyDefs(
				new ModelPropertyNode[]
		            {
						new DefaultModelPropertyGroup(PROPERTY_GRP_DIM_REDUCTION, 
								"Dimension Reduction Settings", 
								new ModelPropertyNode[] 
				            {
				                new DefaultModelPropertyGroup(PROPERTY_GRP_BINNING, "Binning", 
				                		new ModelPropertyNode[]
				                   { 
					                    // Real: name, label, step, range, default
					                    new RealModelPropertyDef(PROPERTY_BIN_STEP, "Bin step", Constants.STEP_BINNING, 
					                    		DoubleIntervalFactory.createOpenRay(0), 1)
				                   }
				                ),
				                new DefaultModelPropertyGroup(PROPERTY_GRP_KS_TEST, "KS-Test", 
				                		new ModelPropertyNode[]
				                   {
					                   new RealModelPropertyDef(PROPERTY_KS_ALPHA, "Significance level (alpha)", 
					                		   Constants.STEP_KS_TEST_FILTER, DoubleIntervalFactory.createClosedInterval(0, 1), 0.05)
				                   }
				                ),
				                new DefaultModelPropertyGroup(PROPERTY_GRP_CV_RESTRICTION, "CV Restriction", 
				                		new ModelPropertyNode[]
				                   {
				                	   // (name, label, step, default);
					                   new RealModelPropertyDef(PROPERTY_CVR_THRESHOLD_C1, "CV Threshold for class1", Constants.STEP_CV_RESTRICTION, 0.40),
					                   new RealModelPropertyDef(PROPERTY_CVR_THRESHOLD_C2, "CV Threshold for class2", Constants.STEP_CV_RESTRICTION, 0.40)
				                   }
				                )
				            }
							),
				            
							new DefaultModelPropertyGroup(PROPERTY_GRP_TRAINING, "Model Training Settings", 
									new ModelPropertyNode[] 
				               	{
				                     // name, label, step, default
				                     new StringModelPropertyDef(PROPERTY_TRAINER, "Trainer", Constants.STEP_TRAIN_MODEL, null),
				                     new DefaultModelPropertyGroup(PROPERTY_GRP_TRAINER_PARAMS, "Trainer Parameters", null)
				               	}
									)
		            }
		);
	}

	/*
	 * (non-Javadoc)
	 * @see org.dortemex.ind.proclassify.model.AbstractModelProperties#loadPropertyValues(java.util.Map)
	 */
	public void loadPropertyValues(Map props) 
	{
		// The trainer is set first, so its parameter definitions are in place before the loop and
		// trainer parameters from the map are loaded too.
		String trainerId = (String)props.get(PROPERTY_TRAINER);
		if (trainerId != null) 
			setProperty(PROPERTY_TRAINER, trainerId);

		ModelPropertyDefs defs = getModelPropertyDefs();
		for (Iterator it = defs.iterator(); it.hasNext();) 
		{
			ModelPropertyDef propDef = (ModelPropertyDef)it.next();
			// Map values must be Strings; names missing from the map keep their current value.
			String val = (String)props.get(propDef.getName());
			if (val != null)
			{
				setProperty(propDef.getName(), val);
			}
		}
	}
}
