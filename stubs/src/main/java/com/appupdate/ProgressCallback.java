// Stand-in for an app-update/promotion SDK: the progress listener its update prompt reports to.
package com.appupdate;

/**
 * Receives progress of an update prompt started by UpdateChecker.showUpdateIfDue.
 */
public interface ProgressCallback {

	void reportProgress(int percentageComplete);
}
