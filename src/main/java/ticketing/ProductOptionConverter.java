/*
 * Maps each concrete product option type to its Requirement by testing the option against a fixed
 * chain of instanceof checks and calling that type's static toRequirement with it. Some
 * conversions take only the option; others also receive null or false placeholders and a trailing
 * int constant, all fixed here rather than supplied by the caller. A static logger tagged
 * "ProductOption" is kept alongside. A new option type needs its own branch in the chain, or
 * convert throws for it.
 */
package ticketing;

import base.IllegalStateFailure;
import app.logging.TaggedLogger;

public final class ProductOptionConverter
{
   /**
    * Created once when the class initializes and shared by every caller of getLogger.
    */
   private static final TaggedLogger logger = new TaggedLogger("ProductOption");

   public static TaggedLogger getLogger()
   {
      return logger;
   }

   /**
    * Branches are tried top to bottom and the first matching type wins, so if one option type
    * extends another listed type, the order decides which conversion runs.
    */
   public static Requirement convert(ProductOption option)
   {
      if(option instanceof AreaChoiceProductOption areaChoiceProductOption)
      {
         return AreaChoiceProductOption.toRequirement(areaChoiceProductOption);
      }

      else if(option instanceof AuthorizationPermissionProductionOption authorizationPermissionProductionOption)
      {
         return AuthorizationPermissionProductionOption.toRequirement(authorizationPermissionProductionOption);
      }

      else if(option instanceof ChildBlueprint child)
      {
         // The child blueprint conversion takes the most extra arguments: a null, false, four more
         // nulls and the constant 32767, all passed as they stand.
         return ChildBlueprint.toRequirement(child, null, false, null, null, null, null, 32767);
      }

      else if(option instanceof EavCodeProductOption eavCodeProductOption)
      {
         // Extra arguments are fixed at two nulls and 255, so the option itself is the only input
         // that varies.
         return EavCodeProductOption.toRequirement(eavCodeProductOption, null, null, 255);
      }

      else if(option instanceof EndStopProductOption endStopProductOption)
      {
         // Same shape as the EAV code case, but with the constant 511.
         return EndStopProductOption.toRequirement(endStopProductOption, null, null, 511);
      }

      else if(option instanceof ExtraTariffAreasProductOption extraTariffAreasProductOption)
      {
         // Like the two-null cases, except that a false comes before the nulls.
         return ExtraTariffAreasProductOption.toRequirement(extraTariffAreasProductOption, false, null, null, 255);
      }

      else if(option instanceof LicensePlateProductOption licensePlateProductOption)
      {
         // Like the area choice and authorization cases above, this conversion takes the option
         // alone with no placeholder arguments.
         return LicensePlateProductOption.toRequirement(licensePlateProductOption);
      }

      else if(option instanceof MunicipalityProductOption municipalityProductOption)
      {
         return MunicipalityProductOption.toRequirement(municipalityProductOption);
      }

      else if(option instanceof OriginStopTariffAuthorityAssignedIdProductOption originStopTariffAuthorityAssignedIdProductOption)
      {
         // This and the origin zone, zone name, price level code, product number, route area,
         // start stop and target zone cases all pass two nulls and then a constant; only the
         // constant differs.
         return OriginStopTariffAuthorityAssignedIdProductOption.toRequirement(originStopTariffAuthorityAssignedIdProductOption, null, null, 255);
      }

      else if(option instanceof OriginZoneIdProductOption originZoneIdProductOption)
      {
         return OriginZoneIdProductOption.toRequirement(originZoneIdProductOption, null, null, 511);
      }

      else if(option instanceof OriginZoneNameProductOption originZoneNameProductOption)
      {
         return OriginZoneNameProductOption.toRequirement(originZoneNameProductOption, null, null, 255);
      }

      else if(option instanceof ParkingPlaceProductOption parkingPlaceProductOption)
      {
         return ParkingPlaceProductOption.toRequirement(parkingPlaceProductOption);
      }

      else if(option instanceof PassengerCountProductOption passengerCountProductOption)
      {
         return PassengerCountProductOption.toRequirement(passengerCountProductOption);
      }

      else if(option instanceof PassengerInfoProductOption passengerInfoProductOption)
      {
         return PassengerInfoProductOption.toRequirement(passengerInfoProductOption);
      }

      else if(option instanceof PassengerTypeProductOption passengerTypeProductOption)
      {
         return PassengerTypeProductOption.toRequirement(passengerTypeProductOption);
      }

      else if(option instanceof PriceLevelCodeProductOption priceLevelCodeProductOption)
      {
         return PriceLevelCodeProductOption.toRequirement(priceLevelCodeProductOption, null, null, 255);
      }

      else if(option instanceof PriceLevelProductionOption priceLevelProductionOption)
      {
         // Three nulls come before the constant 1023 here, as three come before 511 for the
         // relation id value option below.
         return PriceLevelProductionOption.toRequirement(priceLevelProductionOption, null, null, null, 1023);
      }

      else if(option instanceof ProductNumberProductOption productNumberProductOption)
      {
         return ProductNumberProductOption.toRequirement(productNumberProductOption, null, null, 255);
      }

      else if(option instanceof ProductionOption productionOption)
      {
         return ProductionOption.toRequirement(productionOption);
      }

      else if(option instanceof RelationProductOption relationProductOption)
      {
         return RelationProductOption.toRequirement(relationProductOption);
      }

      else if(option instanceof ProductionOption2 productionOption)
      {
         return ProductionOption2.toRequirement(productionOption);
      }

      else if(option instanceof RelationTariffAreaOption relationTariffAreaOption)
      {
         return RelationTariffAreaOption.toRequirement(relationTariffAreaOption);
      }

      else if(option instanceof ProductOption2 productOption)
      {
         return ProductOption2.toRequirement(productOption);
      }

      else if(option instanceof RelationIdTicketTypeProductionOption relationIdTicketTypeProductionOption)
      {
         return RelationIdTicketTypeProductionOption.toRequirement(relationIdTicketTypeProductionOption);
      }

      else if(option instanceof RelationIdValueProductionOption relationIdValueProductionOption)
      {
         // Three nulls and then 511, unlike the single-argument relation conversions just above.
         return RelationIdValueProductionOption.toRequirement(relationIdValueProductionOption, null, null, null, 511);
      }

      else if(option instanceof RequiredTicketClassProductOption requiredTicketClassProductOption)
      {
         return RequiredTicketClassProductOption.toRequirement(requiredTicketClassProductOption);
      }

      else if(option instanceof RequiredTicketNumberProductOption requiredTicketNumberProductOption)
      {
         return RequiredTicketNumberProductOption.toRequirement(requiredTicketNumberProductOption);
      }

      else if(option instanceof RouteAreasProductOption routeAreasProductOption)
      {
         return RouteAreasProductOption.toRequirement(routeAreasProductOption, null, null, 255);
      }

      else if(option instanceof StartStopProductOption startStopProductOption)
      {
         // Start stop passes 2047 after its two nulls.
         return StartStopProductOption.toRequirement(startStopProductOption, null, null, 2047);
      }

      else if(option instanceof TargetZoneIdProductOption targetZoneIdProductOption)
      {
         return TargetZoneIdProductOption.toRequirement(targetZoneIdProductOption, null, null, 511);
      }

      else if(option instanceof TargetZoneNameProductOption targetZoneNameProductOption)
      {
         return TargetZoneNameProductOption.toRequirement(targetZoneNameProductOption, null, null, 255);
      }

      else if(option instanceof ValidUntilProductOption validUntilProductOption)
      {
         // Takes the option and only the constant 255, with no null placeholders.
         return ValidUntilProductOption.toRequirement(validUntilProductOption, 255);
      }

      else if(option instanceof DeliveryTypeProductOption deliveryTypeProductOption)
      {
         // Two false values and three nulls come before the constant 511 here.
         return DeliveryTypeProductOption.toRequirement(deliveryTypeProductOption, false, false, null, null, null, 511);
      }

      else if(option instanceof FirstClassProductOption firstClassProductOption)
      {
         return FirstClassProductOption.toRequirement(firstClassProductOption);
      }

      else
      {
         // Reached for any option no branch matches, including a null option, since instanceof is
         // false for null; callers get IllegalStateFailure rather than a null Requirement.
         throw new IllegalStateFailure();
      }
   }
}
