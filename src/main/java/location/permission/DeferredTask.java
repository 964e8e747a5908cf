/*
 * Deferred computation whose result depends on kind. Kind 0 builds a log line from a location
 * permission and accuracy held in first and second. Any other kind asks ResourceFactory for a
 * resource named by first, in default provider mode.
 */
package location.permission;

import app.function.Function0;

import app.device.LocationAccuracy;
import app.device.LocationPermission;

import app.ticket.DispatchingFunction;

import app.resource.ProviderMode;
import app.resource.ResourceFactory;
import app.resource.SerialDescriptor;

import app.scope.ScopeOwner;

public final class DeferredTask implements Function0 {
   public final int kind;
   public final Object first;
   public final Object second;

   public DeferredTask(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            // Both casts throw ClassCastException if first and second do not match the types that
            // kind 0 expects.
            return "LocationPermission changed: permission: " + (LocationPermission) this.first + ", acc: " + (LocationAccuracy) this.second;
         default:
            // No serial descriptors are passed, and second must be a ScopeOwner for the
            // dispatching function.
            return ResourceFactory.create((String) this.first, ProviderMode.DefaultMode.instance, new SerialDescriptor[0], new DispatchingFunction(3, (ScopeOwner) this.second));
      }
   }
}
