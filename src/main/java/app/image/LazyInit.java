/*
 * Function0 whose invoke result depends on kind. Kind 0 comes from CacheDefaults, kind 1 is a
 * logger tagged "Ktor", kind 2 is a file cache in a temp-directory subfolder, and kinds 3 and up
 * return fixed strings.
 */
package app.image;

import app.function.Function0;

import app.logging.TaggedLogger;

import cache.CacheDefaults;

import cache.FileCache;

import files.FileSystems;

import ticketing.FavouriteExternalProductsUseCase;

import ticketing.TicketDependencyManager;

public final class LazyInit implements Function0 {
   public final int kind;

   public LazyInit(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         return CacheDefaults.create();
      case 1:
         // Kinds 1 and 2 build a new object on every invoke, so callers wanting a single instance
         // must cache the result.
         return new TaggedLogger("Ktor");
      case 2: {
         FileCache.Builder builder = new FileCache.Builder();
         builder.directory(FileSystems.TEMP_DIRECTORY.resolve("coil3_disk_cache"));
         return builder.build();
      }
      case 3:
         return "onDidLogout()";
      case 4: {
         // The static value read here is not used.
         int ignored = FavouriteExternalProductsUseCase.DEFAULT_VALUE;
         return "Requesting Ticketdetails...";
      }
      // Catches every kind other than 0 to 4, including negative values.
      default: {
         // The static value read here is not used.
         int ignored = TicketDependencyManager.DEFAULT_VALUE;
         return "Found ticket dependency product";
      }
      }
   }
}
