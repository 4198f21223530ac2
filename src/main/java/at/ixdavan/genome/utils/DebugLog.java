/*
 * Console logging controlled by one global level: LEVEL_ALL prints every object, LEVEL_STRINGS
 * prints only String instances, and LEVEL_OFF or any other value prints nothing.
 */
package at.ixdavan.genome.utils;

public class DebugLog
{
    public static int LEVEL_OFF     = 0;
    public static int LEVEL_ALL     = 1;
    public static int LEVEL_STRINGS = 2;

    private static int level = LEVEL_OFF;

    public static void setLevel(int aLevel)
    {
        level = aLevel;
    }

    public static void print(Object aObject)
    {
        if (level == LEVEL_ALL) {
            System.out.println(aObject);
        }
        else if (level == LEVEL_STRINGS) {
            if (aObject instanceof String) System.out.println(aObject);
        }
    }
}
