package org.dortemex.ind.proclassify.ui.widgets;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.dortemex.ind.proclassify.util.ProgressListener;
import org.dortemex.ind.proclassify.util.ProgressTracker;

/**
 * Modal dialog that shows the progress of a {@link ProgressTask} and lets the user cancel it.
 * Register it with the task's tracker, start the task, then call setVisible(true), which returns
 * once the process has finished or was cancelled.
 */
public class ProgressDialog extends JDialog implements ProgressListener
{
    private ProgressTask task;

    /** If true, the overall progress and the remaining times are shown as well. */
    private boolean showTotal;

    private JLabel taskLabel = new JLabel(" ");
    private JLabel subtaskLabel = new JLabel(" ");
    private JProgressBar taskBar = new JProgressBar(0, 100);
    private JLabel taskTimeLabel = new JLabel(" ");
    private JProgressBar totalBar = new JProgressBar(0, 100);
    private JLabel totalTimeLabel = new JLabel(" ");

    public ProgressDialog(Frame owner, String title, ProgressTask task, boolean showTotal)
    {
        super(owner, title, true);
        this.task = task;
        this.showTotal = showTotal;

        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        setContentPane(content);

        JPanel rows = new JPanel(new GridLayout(0, 1, 0, 3));
        rows.add(taskLabel);
        rows.add(subtaskLabel);
        taskBar.setStringPainted(true);
        rows.add(taskBar);
        if (showTotal)
        {
            rows.add(taskTimeLabel);
            rows.add(new JLabel("Overall progress:"));
            totalBar.setStringPainted(true);
            rows.add(totalBar);
            rows.add(totalTimeLabel);
        }
        content.add(rows, BorderLayout.CENTER);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        content.add(buttons, BorderLayout.SOUTH);

        // Closing the window cancels the task like the Cancel button.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });

        setSize(400, showTotal ? 260 : 170);
        setLocationRelativeTo(owner);
        update();
    }

    private void cancel()
    {
        task.cancel();
    }

    /** Shows the current state of the task. Runs on the event dispatch thread. */
    private void update()
    {
        taskLabel.setText(text(task.getTaskName()));
        subtaskLabel.setText(text(task.getSubtaskName()));
        taskBar.setValue(percent(task.getTaskProgress()));
        if (showTotal)
        {
            taskTimeLabel.setText("Task time left: " + formatTime(task.getEstimatedTaskRemainingTime()));
            totalBar.setValue(percent(task.getTotalProgress()));
            totalTimeLabel.setText("Total time left: " + formatTime(task.getEstimatedRemainingTime()));
        }
    }

    private static String text(String s)
    {
        // An empty label would collapse, so a blank keeps its row.
        return (s == null || s.length() == 0) ? " " : s;
    }

    private static int percent(double progress)
    {
        return (int) Math.round(progress * 100);
    }

    /**
     * Formats milliseconds as h:mm:ss, e.g. 3723000 gives "1:02:03". The tracker gives a
     * negative time while no progress is made yet.
     */
    private static String formatTime(long millis)
    {
        if (millis < 0)
            return "unknown";
        long seconds = millis / 1000;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        return (seconds / 3600) + ":" + (minutes < 10 ? "0" : "") + minutes + ":"
            + (secs < 10 ? "0" : "") + secs;
    }

    private void close()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dispose();
            }
        });
    }

    public void progressChanged(ProgressTracker tracker)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                update();
            }
        });
    }

    public void processFinished(ProgressTracker tracker)
    {
        close();
    }

    public void processCancelled(ProgressTracker tracker)
    {
        close();
    }
}
