/*
 * Tracks a single pending share and its Flutter result callback. begin stores the callback and
 * marks a share as waiting. The first of cancel or a matching activity result flips the flag back
 * and replies, so a later call for the same share sends nothing. The flag is true when nothing is
 * waiting.
 */
package app.share;

import android.content.Context;
import android.content.Intent;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import channel.MethodChannel;
import channel.RelationKey;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SharePendingResultHandler implements RelationKey {
    private MethodChannel.FlutterResult pendingCallback;
    /**
     * true means idle; compareAndSet on this flag decides which path answers the waiting callback.
     */
    private AtomicBoolean inProgress = new AtomicBoolean(true);

    /**
     * The context is not kept.
     */
    public SharePendingResultHandler(Context context) {
    }

    /**
     * Returns to the idle state and drops the callback without replying to it.
     */
    public final void reset() {
        this.inProgress.set(true);
        this.pendingCallback = null;
    }

    public final void begin(MethodChannel.FlutterResult flutterResult) {
        // Idle case: claim the flag and store the new callback, with nothing to answer first.
        if (this.inProgress.compareAndSet(true, false)) {
            SharePlusPendingIntent.b();
            this.inProgress.set(false);
            this.pendingCallback = flutterResult;
            return;
        }
        // A previous share is still waiting: report it as unavailable before replacing it.
        MethodChannel.FlutterResult previous = this.pendingCallback;
        if (previous != null) {
            previous.reply("dev.fluttercommunity.plus/share/unavailable");
        }
        SharePlusPendingIntent.b();
        this.inProgress.set(false);
        this.pendingCallback = flutterResult;
    }

    public final void cancel() {
        // Acts only while a share is waiting. It replies unavailable and clears the callback, so a
        // later activity result finds the flag idle and sends nothing.
        if (this.inProgress.compareAndSet(false, true)) {
            MethodChannel.FlutterResult flutterResult = this.pendingCallback;
            if (flutterResult != null) {
                flutterResult.reply("dev.fluttercommunity.plus/share/unavailable");
                this.pendingCallback = null;
            }
        }
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves other request codes to other handlers.
        if (requestCode != 22643) {
            return false;
        }
        // The result is read even when no share is waiting, and true is returned either way once
        // the code matches.
        String result = SharePlusPendingIntent.a();
        if (this.inProgress.compareAndSet(false, true)) {
            MethodChannel.FlutterResult flutterResult = this.pendingCallback;
            if (flutterResult != null) {
                flutterResult.reply(result);
                this.pendingCallback = null;
            }
        }
        return true;
    }
}
