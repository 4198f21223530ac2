/*
 * Starts SaveOutput logging under fixed company, program and release names, printing any failure.
 */
package at.ixdavan.genome.utils;

public class LogStarter {
	
	
  	
	public static void main(String[] args) {
		try
		  {
		    SaveOutput.startLogging("IxdaVan","ArrayNorm", "TestRelease");
		  }
		  catch (Exception e)
		  {
		    System.out.println("error in saveoutput");
		    e.printStackTrace();

		  }

	}

}
