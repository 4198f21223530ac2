package org.dortemex.ind.proclassify.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.dortemex.ind.proclassify.core.MZRange;
import org.dortemex.ind.proclassify.core.ModelTrainerRegistry;
import org.dortemex.ind.proclassify.core.math.DoubleVector;

/**
 * This class represents classes for classification. Every model is trained by
 * a certain ModelTrainer instance and uses suitable parameters and training data.
 */
public abstract class TrainedModel implements Serializable {

	private static final long serialVersionUID = -3903423472376645317L;

	public static final String FILE_EXTENSION = ".mod";
	
	static public class TrainedModelInfo implements Serializable {
		
		private static final long serialVersionUID = -4759935538860192596L;
		
		private ModelProperties modelProperties;
		private MZRange mzValues;
		private int dimension;
		private long timestamp;
		
		public TrainedModelInfo(ModelProperties modelProperties, MZRange mzValues,
				int dimension, long timestamp) {
			this.modelProperties = modelProperties;
			this.mzValues = mzValues;
			this.dimension = dimension;
			this.timestamp = timestamp;
		}

		public ModelProperties getModelProperties() {
			return modelProperties;
		}

		public MZRange getMzValues() {
			return mzValues;
		}

		public int getDimension() {
			return dimension;
		}

		public long getTimestamp() {
			return timestamp;
		}		
		
	}
	
	private transient TrainedModelInfo info;
	
	public TrainedModel(MZRange mzVals, ModelProperties props, int dim) {
		this.info = new TrainedModelInfo(props, mzVals, dim, System.currentTimeMillis());
	}
	
	public TrainedModelInfo getTrainInfo() {
		return info;
	}
	
	public MZRange getMZRange() {
		return info.getMzValues();
	}
	
	public int getDimension() {
		return info.getDimension();
	}
	
	/**
	 * This method is used to identify the type of the model implementation.
	 * @return The type of the model.
	 */
	public abstract String getModelType();
	
	/**
	 * This method returns the time the model was created, in milliseconds
	 * since the epoch.
	 * @return The creation timestamp in milliseconds.
	 */
	public long getTimestamp() {
		return info.getTimestamp();
	}
	
	/**
	 * This method returns the complete model configuration. Each 
	 * implementation of this class most likely requires specific 
	 * properties, so they should be accessible somehow.
	 * @return The ModelProperties instance holding all model parameters.
	 */
	public ModelProperties getProperties() {
		return info.getModelProperties();
	}
	
	/**
	 * This method classifies a sample using a trained model. Will return either 0 or 1.
	 * @param sample The sample to classify.
	 * @return Classification value: 0 or 1.
	 */
	public abstract int classifySample(DoubleVector sample);
	
	/**
	 * Saves the trained model to a file
	 * @param filename Filename for the model
	 */
	public void save(String filename) throws FileNotFoundException, IOException {
		 ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filename));
		 try {
			 out.writeObject(info);
			 out.writeObject(this);
		 } finally {
			 out.close();
		 }
	}

	/**
	 * Loads a trained model from a file
	 * @param filename Filename of the model
	 * @return The trained model
	 */
	public static TrainedModel load(String filename) throws FileNotFoundException, IOException, ClassNotFoundException {
		 ObjectInputStream in = new ClassLoaderAwareObjectInputStream(new FileInputStream(filename), 
				 ModelTrainerRegistry.getInstance().getClassLoader());
		 try {
			 TrainedModelInfo info = (TrainedModelInfo)in.readObject();
			 
			 TrainedModel tm = (TrainedModel)in.readObject();
			 tm.info = info;
			 return tm;
		 } finally {
			 in.close();
		 }
	}
	
	/**
	 * Loads the model meta information out of a model file
	 * @param filename Filename of the model
	 * @return The model meta information
	 */
	public static TrainedModelInfo loadInfo(String filename) throws FileNotFoundException, IOException, ClassNotFoundException {
		 ObjectInputStream in = new ClassLoaderAwareObjectInputStream(new FileInputStream(filename), 
				 ModelTrainerRegistry.getInstance().getClassLoader());
		 try {
			 return (TrainedModelInfo)in.readObject();
		 } finally {
			 in.close();
		 }
	}
	
}
