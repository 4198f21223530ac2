package org.dortemex.ind.proclassify.ui.widgets;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.dortemex.ind.proclassify.ui.Preferences;
import org.dortemex.ind.proclassify.ui.ProClassify;
import org.dortemex.ind.proclassify.util.StringTransformer;

/**
 * Locates sample files that are no longer at their recorded path.
 */
public class SampleFileLocator implements StringTransformer
{
  private ProClassify frame;
  
  /**
   * Once "Yes for all" is chosen, later missing samples found in the search path are taken without
   * asking. chooseSampleFile resets this.
   */
  private boolean applyToAll = false;
  
  public SampleFileLocator (ProClassify frame)
  {
    this.frame = frame;
  }
  
  /**
   * Transforms the given sample path.
   * Checks if the sample exists at this path.
   * If it doesn't, tries to locate this sample in the samplesPath.
   * If this doesn't help either, asks the user to select the
   * sample file manually with a FileChooser.
   * If successful, replaces the given sample in the current project
   * to reflect the new sample path change.
   * Returns the new path of the sample, or null if none was chosen.
   */
  public String transform(String path)
  {
    File sample = new File(path);
    
    // if exists, no transformations are necessary  
    if (sample.exists())
      return sample.getAbsolutePath();
    
    String newPath = null;
    String fileName = sample.getName();
      
    // check here for file samples
    String samplesPath = frame.getSettings().getSamplesSearchPath();
    if (null != samplesPath)
    {
      // The candidate is a file of the same name directly inside the search directory, for example
      // <samplesPath>/a.wav for a.wav.
      File newFile = new File(new StringBuffer(samplesPath).append(File.separator).append(fileName).toString());
      
      if (newFile.exists())
      {
        if (applyToAll)
          newPath = newFile.getAbsolutePath();
        else
        { 
          MessageDialog md = new MessageDialog(new StringBuffer("Sample file '").append(fileName)
                                                  .append("' was removed, but there is a file with ")
                                                  .append("the same name in the '").append(samplesPath).append("' directory. ")
                                                  .append("Use this file instead of the removed one? ")
                                                  .append("(Choose 'No' to specify another location).").toString(), JOptionPane.QUESTION_MESSAGE);
       
          md.setOptions(new String[]{"Yes", "Yes for all", "No", "Cancel"});
          JDialog dialog = md.createDialog(frame, "Locate sample");
          dialog.show();
          dialog.dispose();
          // getValue holds the chosen option string. Cancel or closing the dialog leaves newPath
          // null, so the confirm prompt below still follows.
          String result = (String)md.getValue();
         
          if ("Yes".equals(result))
            newPath = newFile.getAbsolutePath();
          else if ("Yes for all".equals(result))
          {  
            applyToAll = true;
            newPath = newFile.getAbsolutePath();   
          }
          else if ("No".equals(result))
            newPath = chooseSampleFile(fileName);
        }
      }
    }
    
    // Also reached when no search path is set, no same-name file exists, or the chooser was
    // cancelled. The OK button returns 0, the same value as YES_OPTION.
    if (newPath == null &&
        JOptionPane.YES_OPTION == MessageDialog.showConfirmDialog(frame, new StringBuffer("Sample file '").append(fileName).append("' was removed. ")
        .append("Do you want to specify the new location?").toString(), "Sample file moved", JOptionPane.OK_CANCEL_OPTION))
    {
      newPath = chooseSampleFile(fileName); 
    }
        
    if (newPath != null)
    {
      // Replaces the existing sample with the new path
      frame.getProject().renameSample(path, newPath);
    }     
      
    return newPath;
  }
  
    
  protected String chooseSampleFile(final String fileName)
  {
    String result = null;
    
    // Display the FileChooser
    JFileChooser fc = new JFileChooser();
    fc.setDialogTitle(new StringBuffer("Specify the sample file '").append(fileName).append("' location").toString());
    fc.setFileFilter(new javax.swing.filechooser.FileFilter()
    {
      public boolean accept(File file)
      {
        // Directories are accepted so the user can navigate. Among files, only one with exactly
        // the missing file's name is shown.
        if (file.isDirectory() || file.getName().equals(fileName))
          return true;
        else
          return false;
      }
      
      public String getDescription()
      {
        return fileName;
      }
    });
  
    File samplesDir;
    Preferences settings = frame.getSettings();
    
    String samplesPath = settings.getSamplesSearchPath();
    
    if (null == samplesPath)
      samplesDir = new File(settings.getSamplesDir());        
    else
      samplesDir = new File(samplesPath);
    
    // Walks up to the nearest existing ancestor. If there is none, the chooser keeps its default
    // directory.
    while (samplesDir != null && !samplesDir.exists())
    {
      samplesDir = samplesDir.getParentFile();
    }
    
    if (samplesDir != null)
      fc.setCurrentDirectory(samplesDir);        
    
    if (JFileChooser.APPROVE_OPTION == fc.showDialog(frame, "OK"))
    {
      File choosedFile = fc.getSelectedFile();
      String parent = choosedFile.getParent();
      
      // Sets the settings to the selected path
      settings.setSamplesSearchPath(parent);
      settings.setSamplesDir(parent);
    
      result = choosedFile.getAbsolutePath();
    }
    
    // Reset whether or not a file was chosen, so "Yes for all" lasts only until the chooser is
    // opened again.
    applyToAll = false;
    return result;      
  } 
}
