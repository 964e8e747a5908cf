/*
 * Selection callback for one selectable id. Each query first reads the current token parameters
 * from the provider and gives up when they are invalid. It then starts or updates the selection in
 * the shared registry and checks whether this id holds a selection. Release ends the selection
 * unconditionally.
 */
package app.gesture;

import selection.SelectionCallback;

import selection.SelectionMode;

import selection.SelectionRegistry;

import selection.SelectionChecks;

import app.function.Function0;

import token.TokenResultParameters;

public final class TapHandler implements SelectionCallback {
   final SelectionRegistry registry;
   final Function0<TokenResultParameters> parametersProvider;
   final long selectableId;

   TapHandler(Function0<? extends TokenResultParameters> parametersProvider, SelectionRegistry registry, long selectableId) {
      this.parametersProvider = (Function0<TokenResultParameters>)parametersProvider;
      this.registry = registry;
      this.selectableId = selectableId;
   }

   @Override
   public final void onRelease() {
      this.registry.endSelection();
   }

   public final boolean canPlayBackward(long position, SelectionMode mode) {
      TokenResultParameters parameters = (TokenResultParameters)((ParametersProvider)this.parametersProvider).invoke();
      if(parameters != null) {
         if(!parameters.isValid()) {
            return false;
         }

         SelectionRegistry registry = this.registry;
         registry.startSelection();
         // The check runs after startSelection, so it sees whatever state that call left in the
         // registry.
         return SelectionChecks.hasSelection(registry, this.selectableId);
      }

      // Null parameters start nothing and answer false, unlike canPlayForward.
      return false;
   }

   public final boolean canPlayForward(long position, SelectionMode mode) {
      TokenResultParameters parameters = (TokenResultParameters)((ParametersProvider)this.parametersProvider).invoke();
      if(parameters != null) {
         if(!parameters.isValid()) {
            return false;
         }

         SelectionRegistry registry = this.registry;
         long selectableId = this.selectableId;
         boolean selected = SelectionChecks.hasSelection(registry, selectableId);
         if(!selected) {
            return false;
         }

         registry.updateSelection();
      }

      // Also reached when parameters are null, so a missing provider value allows forward play
      // without touching the registry.
      return true;
   }
}
