/*
 * Filters a Swing file chooser by file name ending. Directories always pass so the user can still
 * navigate. A file passes when the text from its last dot onward exactly equals one of the given
 * extensions.
 */
package at.ixdavan.genome.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Extension based file filter to show only the files with the given
 * extensions in a file chooser.
 */
public class ExtensionFileFilter
    extends FileFilter
{

    private String description;
    private String[] extensions;

    public ExtensionFileFilter(String description,
        String[] extensions)
    {
        // The description shown in the chooser gets the patterns appended. For example, "JPEG
        // Images" with {".jpg", ".jpeg"} becomes "JPEG Images (*.jpg;*.jpeg)".
        description += " (";
        for (int n = 0; n < extensions.length; n++)
        {
            if (n > 0)
            {
                description += ";";
            }
            description += "*" + extensions[n];
        }
        description += ")";

        this.description = description;
        this.extensions = extensions;
    }

    public boolean accept(File f)
    {
        boolean accepted = false;
        if (f.isDirectory())
        {
            accepted = true;
        }
        else
        {
            int i = f.getName().lastIndexOf(".");
            if (i >= 0)
            {
                // The extension keeps its dot and is compared case-sensitively, so extensions must
                // be given with the dot. "a.PNG" fails against ".png", and "x.tar.gz" yields
                // ".gz".
                String extension = f.getName().substring(i);
                for (int n = 0; n < this.extensions.length; n++)
                {
                    if (extension.equals(this.extensions[n]))
                    {
                        accepted = true;
                    }
                }
            }
        }
        return accepted;
    }

    public String getDescription()
    {
        return description;
    }

    public String[] getExtensions()
    {
        return extensions;
    }

}
