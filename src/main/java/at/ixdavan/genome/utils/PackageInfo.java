/*
 * Reports the title, vendor and version of optional libraries. Each library is checked by loading
 * a marker class before its package is looked up. Missing libraries keep placeholder text, and
 * SaveOutput prints the resulting three-string arrays in its system report.
 */
package at.ixdavan.genome.utils;

public class PackageInfo
{
	/**
	 * Shared by all instances: holds the last package found, and stays null until a lookup
	 * succeeds.
	 */
	public static Package package_ = null;
	
  public PackageInfo() {

  }
  
  public String[] getJava3DInfo()
  {
  	return getPackageInfo("javax.media.j3d","com.sun.j3d.utils.universe.SimpleUniverse");
  }
  public String[] getJavaJDOMInfo()
  {
  	return getPackageInfo("org.jdom","org.jdom.Document");
  }
  public String[] getJavaJAIInfo()
  {
  	return getPackageInfo("javax.media.jai","javax.media.jai.JAI");
  }
  public String[] getJavaMailInfo()
  {
  	return getPackageInfo("javax.mail","javax.mail.Address");
  }
  public String[] getPackageInfo(String packageName,String testClass)
  {
  	String[] ret = new String[3];
  	ret[0]="not installed";
  	ret[1]="not available";
  	ret[2]="not available";
  	try{
  		// loading the test class makes sure the package is actually present
  		this.getClass().getClassLoader().loadClass(testClass);
  		Package pack = Package.getPackage(packageName);
  		// A null package leaves the placeholders; the getters may also return null when the jar
  		// manifest omits those entries.
  		if (pack != null){
  			ret[0] = pack.getSpecificationTitle();
  			ret[1] = pack.getImplementationVendor();
  			ret[2] = pack.getImplementationVersion();
  			package_ = pack;
  		}
  		
  	}catch(ClassNotFoundException cnfe)
  	{
  	}catch(Exception e)
  	{
  		e.printStackTrace();
  	}
  	return ret;
  }
  
  
  
}
