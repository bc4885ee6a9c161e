/*
 * Shows a standard progress dialog and schedules it to be cancelled ten seconds later on one Timer
 * shared by all callers. The static show returns the dialog, so callers can close it sooner.
 */
package tv.galvoria.pakistan.plugin;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressDialogTimer extends ProgressDialog {
	/**
	 * Overwritten by every show call, so it holds only the latest dialog; each task keeps its own
	 * reference instead.
	 */
	private static ProgressDialog dialog;
	private static Timer  mTimer = new Timer();
	
	public ProgressDialogTimer(Context context) {
		super(context);
	}
	
	public ProgressDialogTimer(Context context, int theme) {
		super(context, theme);
	}
	
	public static ProgressDialog show(Context context, CharSequence title,
			CharSequence message) {
		CancelDialogTask task = new CancelDialogTask();
		dialog = ProgressDialog.show(context, title, message);
		task.dialog = dialog;
		// The delay is in milliseconds: 10 * 1000 = 10000 ms, or 10 s. The task runs on the
		// Timer's background thread.
		mTimer.schedule(task, 10 * 1000);
		return dialog;
	}
	
	static class CancelDialogTask extends TimerTask {
		// Each task cancels the dialog it was made for, once, 10 s after it shows.
		ProgressDialog dialog;

	    @Override
	    public void run() {
	        if(dialog!=null){
	            dialog.cancel();
	        }
	    }
	}
	
}
