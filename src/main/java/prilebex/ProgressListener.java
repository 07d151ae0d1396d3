/*
 * Callback through which zipfiles reports completion percentages from 0 to 100.
 */
package prilebex;

public interface ProgressListener {
    public void progressChanged(int progress);
}
