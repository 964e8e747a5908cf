/*
 * Supplies a File for injection by passing the Context from its provider to
 * TicketUserModule.Companion.fileDir on every get call; create only wraps the constructor.
 */
package de.rendavia.mticket.fragment.ticketuser;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class TicketUserModule_Companion_FileDirFactory implements Factory<File> {
  private final Provider<Context> contextProvider;

  public TicketUserModule_Companion_FileDirFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return fileDir(contextProvider.get());
  }

  public static TicketUserModule_Companion_FileDirFactory create(
      Provider<Context> contextProvider) {
    return new TicketUserModule_Companion_FileDirFactory(contextProvider);
  }

  public static File fileDir(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so no consumer of this
    // binding ever receives a null File.
    return Preconditions.checkNotNullFromProvides(TicketUserModule.Companion.fileDir(context));
  }
}
