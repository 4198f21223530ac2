package at.ixdavan.genome.utils;

import java.util.Vector;

/**
 * Splits one line into fields on a single delimiter character, keeps empty fields, and does no
 * quoting.
 */
public class DelimitedLine
{
    private String source;
    private Vector fields = new Vector();
    private int position=0;


    /**
     *	Creates a Delimited line based on a String, delimited by tabs
     */
    public DelimitedLine(String s)
    {
        this(s, '\t');
    }


    /**
     *	Creates a Delimited line based on a String and a delimiter
     */
    public DelimitedLine(String s, char delim)
    {
        String token=new String();
        int field=0;
        // The extra delimiter flushes the last field: "a\t\tb" gives "a", "", "b"; "a\t" gives
        // "a", ""; and "" gives one empty field.
        s=s+delim;

        for(int i=0; i<s.length(); i++)
        {
            if(s.charAt(i)==delim)
            {
                fields.add(field++, token);
                token=new String();
            }
            else
            {
                token=token+s.charAt(i);
            }
        }
    }


    /**
     *	Gets a field at position i
     */
    public String getField(int i)
    {
        // An index at or past the end gives null, but a negative index makes Vector.get throw.
        if(i<fields.size())
            return (String)fields.get(i);
        else
            return null;
    }


    /**
     *	Returns the next field in the line
     */
    public String nextField()
    {
        return getField(position++);
    }


    /**
     *	Checks if there are any fields left in the line
     */
    public boolean hasMoreFields()
    {
        if(position< fields.size())
            return true;
        return false;
    }


    /**
     *	Returns the total number of fields in the line
     */
    public int getFieldCount()
    {
        return(fields.size());
    }


    /**
     *	Gets the vector with all fields for faster access
     */
    public Vector getFields()
    {
        // Returns the internal Vector itself, so changes to it change this line.
        return(fields);
    }
}
