/*
 * Kind 0 formats an offline validity window from two Length values; any other kind builds a
 * RegionIndex from the asset source in end and the data version read from start.
 */
package ticketing;

import app.device.Length;
import app.function.Function0;
import gis.tiles.AssetFileSource;
import gis.tiles.DataVersion;
import gis.tiles.VersionedSource;
import region.RegionIndex;

public final class ValidityTimeMessage implements Function0
{
   public final int kind;
   public final Object start;
   public final Object end;

   public ValidityTimeMessage(int kind, Object start, Object end)
   {
      this.kind = kind;
      this.start = start;
      this.end = end;
   }

   @Override
   public Object invoke() {
      switch (kind)
      {
         case 0: {
            // The separator has two spaces on each side, so lengths A and B give "...ValidityTime:
            // A  -  B".
            return "Offline Activation: Calculated ValidityTime: " + (Length) this.start + "  -  " + (Length) this.end;
         }

         default: {
            // The data version is read before the source is cast, so start must be a
            // VersionedSource and end an AssetFileSource.
            DataVersion version = ((VersionedSource) start).getDataVersion();
            AssetFileSource source = (AssetFileSource) end;

            return new RegionIndex(source, version);
         }
      }
   }
}
