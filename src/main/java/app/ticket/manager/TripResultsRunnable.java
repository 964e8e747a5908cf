/*
 * Runs one of three jobs, chosen by kind. Kind 0 sends a LibResult's JSON, or null, to a Flutter
 * result. Kind 1 passes a FirebaseApp and a TaskCompletionSource to
 * FlutterFirebasePluginRegistry.b. Any other kind tells a JobInfoSchedulerService that the given
 * job is finished.
 */
package app.ticket.manager;

import android.app.job.JobParameters;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class TripResultsRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TripResultsRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Read into locals once, then cast per branch; each branch needs its own target and
        // argument types.
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                LibResult libResult = (LibResult) argument;
                String json = libResult != null ? libResult.toJson() : null;
                ((MethodChannel.Result) target).success(json);
                return;
            case 1:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
                // The task source is passed on and not completed in this class.
                FlutterFirebasePluginRegistry.b((FirebaseApp) target, taskCompletionSource);
                return;
            default:
                int jobId = JobInfoSchedulerService.a;
                ((JobInfoSchedulerService) target).jobFinished((JobParameters) argument, false);
                return;
        }
    }
}
