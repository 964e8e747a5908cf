/*
 * Turns the validator descriptions in a list of ValidatorDto into Validator objects for one
 * ViewType, keeping the input order. Each DTO's type string is matched against the TYPE_
 * constants, which decides which DTO fields are read and which validator class is built. An
 * unknown type or a date that fails to parse ends the whole call with a JsonParseException, so no
 * partial list is returned.
 */
package de.rendavia.mticket.gson;

import com.google.gson.JsonParseException;

import de.rendavia.mobileservice.core.model.ValidatorDto;
import de.rendavia.mticket.helper.RegexFormatter;
import de.rendavia.mticket.view.validator.AbsoluteDateValidator;
import de.rendavia.mticket.view.validator.DateValidator;
import de.rendavia.mticket.view.validator.EqualToValidator;
import de.rendavia.mticket.view.validator.MaxLengthValidator;
import de.rendavia.mticket.view.validator.MaxValueValidator;
import de.rendavia.mticket.view.validator.MinLengthValidator;
import de.rendavia.mticket.view.validator.MinValueValidator;
import de.rendavia.mticket.view.validator.RegexValidator;
import de.rendavia.mticket.view.validator.RelativeDateValidator;
import de.rendavia.mticket.view.validator.RequiredForOthersValidator;
import de.rendavia.mticket.view.validator.RequiredIfValidator;
import de.rendavia.mticket.view.validator.RequiredValidator;
import de.rendavia.mticket.view.validator.Validator;
import de.rendavia.mticket.view.viewtypes.ViewType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ValidatorDeserializer
{


    public static final String TAG = "ValidatorDeserializer";

    /**
     * Type strings compared with ValidatorDto.getType(); renaming one stops DTOs that carry the
     * old string from matching.
     */
    public static final String TYPE_REQUIRED = "required";

    public static final String TYPE_REQUIRED_IF = "required_if";

    public static final String TYPE_REQUIRED_FOR_OTHERS = "required_for_others";

    public static final String TYPE_REGEXP = "regexp";

    public static final String TYPE_MIN_LENGTH = "min_length";

    public static final String TYPE_MAX_LENGTH = "max_length";

    public static final String TYPE_MIN = "min";

    public static final String TYPE_MAX = "max";

    public static final String TYPE_MIN_DATE = "min_date";

    public static final String TYPE_MAX_DATE = "max_date";

    public static final String TYPE_MIN_RELATIVE_DATE = "min_relative_date";

    public static final String TYPE_MAX_RELATIVE_DATE = "max_relative_date";

    public static final String TYPE_EQUAL_TO_FIELD = "equal_to_field";

    public static List<Validator> createValidators(final ViewType viewType,
                                                   final List<ValidatorDto> validatorList)
            throws JsonParseException
    {
        // An empty validatorList yields an empty list.
        final List<Validator> result = new ArrayList<>();

        for (final ValidatorDto dto : validatorList) {
            try {
                // A null type makes the String switch throw NullPointerException, which stays
                // unwrapped because only ParseException is caught below.
                final String type = dto.getType();
                final String message = dto.getMessage();
                switch (type) {
                    case TYPE_REQUIRED:
                        result.add(new RequiredValidator(viewType, message));
                        break;
                    case TYPE_REQUIRED_FOR_OTHERS:
                        result.add(new RequiredForOthersValidator(viewType, message));
                        break;
                    case TYPE_REQUIRED_IF:
                        // required_if reads both a pattern and another field's name. The pattern
                        // goes through RegexFormatter.createPatternFromPHP before
                        // RequiredIfValidator receives it.
                        final String pattern = dto.getPattern();
                        final String field = dto.getField();
                        final Pattern regexPattern = RegexFormatter
                                .createPatternFromPHP(pattern);
                        result.add(new RequiredIfValidator(viewType, message, regexPattern, field));
                        break;
                    case TYPE_REGEXP:
                        final String regexp = dto.getPattern();
                        // Same pattern conversion as required_if, but no field is read.
                        final Pattern pattern1 = RegexFormatter.createPatternFromPHP(regexp);
                        result.add(new RegexValidator(viewType, message, pattern1));
                        break;
                    case TYPE_MIN_LENGTH:
                        final int minLength = dto.getMinLength();
                        result.add(new MinLengthValidator(viewType, message, minLength));
                        break;
                    case TYPE_MAX_LENGTH:
                        final int maxLength = dto.getMaxLength();
                        result.add(new MaxLengthValidator(viewType, message, maxLength));
                        break;
                    case TYPE_MIN:
                        // min and max arrive as strings and are parsed as integers, so "18" gives
                        // 18. A non-numeric value throws NumberFormatException, which the
                        // ParseException catch does not turn into JsonParseException.
                        final int min = Integer.parseInt(dto.getMin());
                        result.add(new MinValueValidator(viewType, message, min));
                        break;
                    case TYPE_MAX:
                        final int max = Integer.parseInt(dto.getMax());
                        result.add(new MaxValueValidator(viewType, message, max));
                        break;
                    case TYPE_MIN_DATE:
                        // min_date and max_date read the same min and max strings as dates in
                        // DateValidator.SERVER_DATE_FORMAT. The type string passed on is the only
                        // argument that differs between the two cases.
                        final String minDate = dto.getMin();
                        final Date minDateFormatted = DateValidator.SERVER_DATE_FORMAT
                                .parse(minDate);
                        result.add(new AbsoluteDateValidator(viewType, type, message,
                                                             minDateFormatted));
                        break;
                    case TYPE_MAX_DATE:
                        final String maxDate = dto.getMax().toString();
                        final Date maxDateFormatted = DateValidator.SERVER_DATE_FORMAT
                                .parse(maxDate);
                        result.add(new AbsoluteDateValidator(viewType, type, message,
                                                             maxDateFormatted));
                        break;
                    case TYPE_MIN_RELATIVE_DATE:
                        // Relative bounds are integer day counts from minRelative and maxRelative.
                        // Here too, the type string is the only argument that separates the min
                        // and max cases.
                        final int minRelativeDays = dto.getMinRelative();
                        result.add(
                                new RelativeDateValidator(viewType, type, message, minRelativeDays));
                        break;
                    case TYPE_MAX_RELATIVE_DATE:
                        final int maxRelativeDays = dto.getMaxRelative();
                        result.add(
                                new RelativeDateValidator(viewType, type, message, maxRelativeDays));
                        break;
                    case TYPE_EQUAL_TO_FIELD:
                        // equal_to_field reads only the name of the field to compare against,
                        // besides the message.
                        final String field2 = dto.getField();
                        result.add(new EqualToValidator(viewType, message, field2));
                        break;
                    default:
                        // An unrecognized type aborts the whole list instead of being skipped, so
                        // a DTO with a new type string makes this call fail.
                        throw new JsonParseException("unknown Validator type: " + type);
                }
            } catch (final ParseException e) {
                // A date parse error reaches callers as JsonParseException, with the
                // ParseException as its cause.
                throw new JsonParseException(e);
            }
        }

        return result;
    }
}
