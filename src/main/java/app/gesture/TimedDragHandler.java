/*
 * Drag observer that drives a registry selection for one selectable. onStart starts the selection
 * and records the start position, and onDrag accumulates deltas and asks the registry to update.
 * Cancel or stop end the selection only when this selectable holds one. startPosition and
 * dragDelta are shared across these callbacks, so each drag relies on onStart having reset them.
 */
package app.gesture;

import drag.DragObserver;

import geometry.Offsets;

import selection.SelectionChecks;

import selection.SelectionRegistry;

import app.function.Function0;

import token.TokenResultParameters;

public final class TimedDragHandler implements DragObserver {
   final SelectionRegistry registry;
   final Function0<TokenResultParameters> parametersProvider;
   /**
    * Position where the current accumulation began; rebased after each accepted update.
    */
   private long startPosition;
   final long selectableId;
   /**
    * Deltas combined since the last accepted update; kept while the registry rejects updates.
    */
   private long dragDelta;

   TimedDragHandler(Function0<? extends TokenResultParameters> parametersProvider, SelectionRegistry registry, long selectableId) {
      this.parametersProvider = (Function0<TokenResultParameters>)parametersProvider;
      this.registry = registry;
      this.selectableId = selectableId;
      this.startPosition = 0L;
      this.dragDelta = 0L;
   }

   @Override
   public final void onStart(long position) {
      TokenResultParameters parameters = (TokenResultParameters)((ParametersProvider)this.parametersProvider).invoke();
      SelectionRegistry registry = this.registry;
      // Null parameters skip starting the selection and leave startPosition from the previous
      // drag, but the selection check below still runs.
      if(parameters != null) {
         if(!parameters.isValid()) {
            return;
         }

         registry.startSelection();
         this.startPosition = position;
      }

      long selectableId = this.selectableId;
      boolean selected = SelectionChecks.hasSelection(registry, selectableId);
      if(!selected) {
         return;
      }

      // Cleared only when this selectable has a selection; otherwise any leftover delta survives
      // into the next drag.
      this.dragDelta = 0L;
   }

   @Override
   public final void onDrag(long delta) {
      TokenResultParameters parameters = (TokenResultParameters)((ParametersProvider)this.parametersProvider).invoke();
      if(parameters != null) {
         if(!parameters.isValid()) {
            return;
         }

         SelectionRegistry registry = this.registry;
         long selectableId = this.selectableId;
         boolean selected = SelectionChecks.hasSelection(registry, selectableId);
         if(!selected) {
            return;
         }

         this.dragDelta = Offsets.plus(this.dragDelta, delta);
         long position = Offsets.plus(this.startPosition, this.dragDelta);
         boolean updated = registry.updateSelection();
         // A rejected update keeps dragDelta, so the next onDrag adds to it. After two rejected
         // drags and then an accepted one, startPosition moves by all three deltas at once.
         if(!updated) {
            return;
         }

         this.startPosition = position;
         this.dragDelta = 0L;
      }

   }

   @Override
   public final void onCancel() {
      long selectableId = this.selectableId;
      SelectionRegistry registry = this.registry;
      boolean selected = SelectionChecks.hasSelection(registry, selectableId);
      // Ending is skipped when another selectable or none holds the selection, so this handler
      // never ends a selection it does not own.
      if(selected) {
         registry.endSelection();
      }

   }

   @Override
   public final void onStop() {
      long selectableId = this.selectableId;
      SelectionRegistry registry = this.registry;
      boolean selected = SelectionChecks.hasSelection(registry, selectableId);
      if(selected) {
         registry.endSelection();
      }

   }
}
