package at.ixdavan.genome.utils;

public class LogarithmUtil
{

  private static final int DECIMAL_BASE = 10;
  private static final int BINARY_BASE = 2;

  /**
   * Natural logs of the bases are computed once; log_b(x) = ln(x) / ln(b).
   */
  private static double LN_10 = Math.log(DECIMAL_BASE);
  private static double LN_2 = Math.log(BINARY_BASE);


  /**
     * Method that calculates the logarithm with the specified base (10 in this
     * case) and returns the according value of the value passed in to the
     * method. If the value for which the logarithm shall be calculated for is
     * smaller than or equal to zero this method returns zero instead.
     * 
     * @param value double containing the value for which the logarithm shall be
     *            calculated
     * @return double-value of the logarithm of the value passed in
     */
    public static double log10(double value)
    {
        double log = 0.0;

        try
        {
            // Zero, negative and NaN inputs all give 0.0, the same as log10(1), so 0.0 alone
            // cannot tell them apart. Example: log10(10000) = 4.
            log = (value > 0.0) ? (Math.log(value) / LN_10) : 0.0;
        }
        catch (ArithmeticException aE)
        {
            System.err.println("Wrong argument given!");
        }
        catch (Exception e)
        {
            System.err
                .println("General exception please check your argument again: \n" + e);
        }

        return log;
    }


  /**
     * Method that calculates the logarithm with the specified base (2 in this
     * case) and returns the according value of the value passed in to the
     * method. If the value for which the logarithm shall be calculated for is
     * smaller than or equal to zero this method returns 0 instead.
     * 
     * @param value double containing the value for which the logarithm shall be
     *            calculated
     * @return double-value of the logarithm of the value passed in
     */
  public static double log2(double value)
  {
    double log = 0.0;

    try
    {
      // Same rule as log10; log2(512) is about 9.
      log = (value > 0.0) ? (Math.log(value) / LN_2) : 0.0;
    }
    catch (ArithmeticException aE)
    {
      System.err.println("Wrong argument given!");
    }
    catch (Exception e)
    {
      System.err
          .println("General exception please check your argument again: \n" +
                   e);
    }

    return log;
  }


  /**
     * Method that calculates the logarithm with the specified base (10 in this
     * case) and returns the according values of the values passed in to the
     * method. If the values for which the logarithm shall be calculated for are
     * smaller than or equal to zero this method returns zero instead.
     * 
     * @param values double-array containing the values for which the logarithm
     *            shall be calculated
     * @return double-array of the logarithms of the values passed in
     */
    public static double[] log10(double[] values)
    {
      // This does not copy: results overwrite the caller's array, and the same array is returned.
      // {10, 1000, -5} becomes {1, about 3, 0}.
      double[] logarithms = values;

      try
      {
        // A null array throws here, is caught by the general handler, and null is returned.
        for (int i = 0; i < values.length; i++)
        {

          logarithms[i] = (values[i] > 0.0) ? (Math.log(values[i])/LN_10) : 0.0;

        }
      }
      catch (ArithmeticException aE)
      {
        System.err.println("Wrong argument given!");
      }
      catch (Exception e)
      {
        System.err.println(
            "General exception please check your argument again: \n" + e);
      }

      return logarithms;
    }

  /**
     * Method that calculates the logarithm with the specified base (2 in this
     * case) and returns the according values of the values passed in to the
     * method. If the values for which the logarithm shall be calculated for are
     * smaller than or equal to zero this method returns zero instead.
     * 
     * @param values double-array containing the values for which the logarithm
     *            shall be calculated
     * @return double-array of the logarithms of the values passed in
     */
  public static double[] log2(double[] values)
  {
    // Overwrites the caller's array in place, as log10(double[]) does.
    double[] logarithms = values;

    try
    {
      for (int i = 0; i < values.length; i++)
      {

        logarithms[i] = (values[i] > 0.0) ? (Math.log(values[i])/LN_2) : 0.0;

      }
    }
    catch (ArithmeticException aE)
    {
      System.err.println("Wrong argument given!");
    }
    catch (Exception e)
    {
      System.err.println(
          "General exception please check your argument again: \n" + e);
    }

    return logarithms;
  }

  /**
   * The sample calls include a negative value in each array to show that it maps to 0.0.
   */
  public static void main(String args[])
  {
     /*First method call */
    System.out.println("First method:  "+log10(10000));

       /*Second method call */
    System.out.println("Second method:  "+log2(512));

     /*Third method call */
    double[] values = {10,1000000,1000,10000000,-2.3121564654564E08};
    double[] b = log10(values);
    for (int i = 0; i<b.length;i++)
    {
      System.out.println("Third method:  "+b[i]);
    }

     /*Fourth method call */
    double[] values2 = {1024,4096,128,-3.265564545645647E15};
    double[] c = log2(values2);
    for (int i = 0; i<c.length;i++)
    {
       System.out.println("Fourth method:  "+c[i]);
    }

      }
}
