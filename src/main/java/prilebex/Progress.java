/*
 * Shows a borderless, always-on-top window of 250 by 30 pixels, centred on screen, holding a label
 * and a progress bar. It receives progress percentages from the zipping thread through
 * ProgressListener.
 */
package prilebex;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class Progress extends JFrame implements ProgressListener {
    private JPanel panel;
    private JProgressBar progressbar;
    private JLabel label;
    public Progress(){
        super("Compressing...");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setUndecorated(true);
        setAlwaysOnTop(true);
        this.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        setLayout(new BorderLayout(5,5));
        panel = new JPanel(new GridLayout(1,1));
        progressbar = new JProgressBar();
        // Indeterminate mode animates the bar instead of filling it to its current value.
        progressbar.setIndeterminate(true);
        label = new JLabel();
        label.setText("compressing...");
        panel.add(label);
        panel.add(progressbar);
        panel.setBorder(new BevelBorder(BevelBorder.RAISED));
        getContentPane().add(panel);
        setSize(250,30);
        setLocationRelativeTo(null);
        setVisible(true);
    }
    /**
     * Updates the bar on the calling thread, unlike progressChanged, so callers off the Swing
     * event thread should use progressChanged instead.
     */
    public void setValue(int progress) {
        progressbar.setValue(progress);
    }
    /**
     * Hides the window on the Swing event thread but does not dispose of it.
     */
    public void close() { 
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setVisible(false);
            }
        });
    }

    @Override
    public void progressChanged(final int progress) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                progressbar.setValue(progress);
            }
        });
    }
}
